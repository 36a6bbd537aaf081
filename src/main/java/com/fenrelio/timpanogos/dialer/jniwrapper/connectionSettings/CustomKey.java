/*
 * Describes one user-defined key: a label, commands sent on press and on release, an id and an
 * enabled flag. Instances are Parcelable so that ConnectionSetting can write its list of them with
 * writeTypedList and rebuild it with CREATOR.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomKey implements Parcelable {
    public static final String TAG = CustomKey.class.getSimpleName();

    public static final Parcelable.Creator<CustomKey> CREATOR = new Parcelable.Creator<CustomKey>() {
        public CustomKey createFromParcel (Parcel in) {
            return new CustomKey ( in );
        }

        public CustomKey[ ] newArray (int size) {
            return new CustomKey[size];
        }
    };

    private int m_id;
    /**
     * The strings start out empty rather than null for the constructors that do not set them,
     * while the id stays 0 and the flag false.
     */
    private String m_label = "";
    private String m_pressCmd = "";
    private String m_releaseCmd = "";
    private boolean m_enabled;

    public CustomKey () {
    }

    /**
     * Reads the id, label, press command, release command and enabled byte in the same order
     * writeToParcel writes them.
     */
    protected CustomKey (Parcel in) {
        m_id = in.readInt();
        m_label = in.readString ();
        m_pressCmd = in.readString ();
        m_releaseCmd = in.readString ();

        m_enabled = in.readByte () != 0;
    }

    /**
     * The id stays 0 and the key stays disabled; ConnectionSetting creates its blank keys this
     * way.
     */
    public CustomKey( String label, String pressCmd, String releaseCmd ) {
        m_label = label;
        m_pressCmd = pressCmd;
        m_releaseCmd = releaseCmd;
    }

    /**
     * Delegates the strings to the three-argument constructor, then sets the id and enabled flag.
     */
    public CustomKey( int id, String label, String pressCmd, String releaseCmd, boolean enabled) {
        this( label, pressCmd, releaseCmd);
        this.m_id = id;
        this.m_enabled = enabled;
    }

    public String getLabel() { return m_label; }

    public void setLabel( String label ) {
        m_label = label;
    }

    public String getPressCmd() { return m_pressCmd; }

    public void setPressCmd( String pressCmd ) {
        m_pressCmd = pressCmd;
    }

    public String getReleaseCmd () { return m_releaseCmd; }

    public void setReleaseCmd( String releaseCmd ) {
        m_releaseCmd = releaseCmd;
    }

    public int getId () {
        return m_id;
    }

    public boolean isEnabled () {
        return m_enabled;
    }

    public void setEnabled ( boolean enabled ) {
        m_enabled = enabled;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel parcel, int i) {
        parcel.writeInt(m_id);
        parcel.writeString (m_label);
        parcel.writeString (m_pressCmd);
        parcel.writeString (m_releaseCmd);

        // The flag is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte ((byte) (m_enabled ? 1 : 0));
    }
}
