/*
 * Holds the id and the press and release commands for one volume direction. ConnectionSetting
 * keeps one for up and one for down, and writes their three fields to parcels itself.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

public class VolumeCommand {

    private int m_id;
    private String m_pressCmd;
    private String m_releaseCmd;

    /**
     * Empty strings rather than nulls, so a new profile has blank commands.
     */
    public VolumeCommand () {
        m_pressCmd = "";
        m_releaseCmd = "";
    }

    public VolumeCommand (String pressCmd, String releaseCmd) {
        m_pressCmd = pressCmd;
        m_releaseCmd = releaseCmd;
    }

    public VolumeCommand ( int id, String pressCmd, String releaseCmd) {
        this(pressCmd, releaseCmd);
        m_id = id;
    }

    public int getId () {
        return m_id;
    }

    public void setId ( int id ) {
        m_id = id;
    }

    public String getPressCmd () {
        return m_pressCmd;
    }

    public void setPressCmd( String pressCmd ) { m_pressCmd = pressCmd; }

    public String getReleaseCmd () {
        return m_releaseCmd;
    }

    public void setReleaseCmd( String releaseCmd ) { m_releaseCmd = releaseCmd; }
}
