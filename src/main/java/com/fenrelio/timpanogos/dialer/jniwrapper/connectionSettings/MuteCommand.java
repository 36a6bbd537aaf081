/*
 * Holds one mute control: an id, the command sent on press, a query command and two notification
 * formats, one for the active state and one for the inactive state. It is not Parcelable, so
 * ConnectionSetting writes and reads these five values itself, id first.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

public class MuteCommand {

    private int m_id;
    private String m_pressCommand;
    private String m_queryCommand;
    private String m_activeNotificationFormat;
    private String m_inactiveNotificationFormat;

    /**
     * Leaves every string null, unlike VolumeCommand's empty-string defaults; ConnectionSetting's
     * constructors use this for a new profile.
     */
    public MuteCommand () {}

    public MuteCommand (String pressCommand, String queryCommand, String activeNotificationFormat, String inactiveNotificationFormat) {
        m_pressCommand = pressCommand;
        m_queryCommand = queryCommand;
        m_activeNotificationFormat = activeNotificationFormat;
        m_inactiveNotificationFormat = inactiveNotificationFormat;
    }

    /**
     * The id has no setter, so this constructor is the only way to give it a value other than 0.
     */
    public MuteCommand (int id, String pressCommand, String queryCommand, String activeNotificationFormat, String inactiveNotificationFormat) {
        this (pressCommand, queryCommand, activeNotificationFormat, inactiveNotificationFormat);
        this.m_id = id;
    }

    public int getId () {
        return m_id;
    }

    public String getPressCommand () {
        return m_pressCommand;
    }

    public void setPressCommand ( String pressCommand) {
        m_pressCommand = pressCommand;
    }

    public String getQueryCommand () {
        return m_queryCommand;
    }

    public void setQueryCommand ( String queryCommand ) {
        m_queryCommand = queryCommand;
    }

    public String getActiveNotificationFormat () {
        return m_activeNotificationFormat;
    }

    public void setActiveNotificationFormat ( String activeNotificationFormat ) {
        m_activeNotificationFormat = activeNotificationFormat;
    }

    public String getInactiveNotificationFormat () {
        return m_inactiveNotificationFormat;
    }

    public void setInactiveNotificationFormat( String inactiveNotificationFormat ) {
        m_inactiveNotificationFormat = inactiveNotificationFormat;
    }


}
