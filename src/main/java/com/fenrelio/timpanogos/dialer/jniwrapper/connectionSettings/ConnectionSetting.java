/*
 * Holds one connection profile: host, port or serial device, credentials, phone and connection
 * type, command strings for volume, mute, slider and custom keys, notification formats and speaker
 * and microphone group settings. Three public constructors fill any field they are not given with
 * defaults, and the getters and setters expose the fields directly. Between Android components the
 * object travels as a Parcelable: writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. VolumeCommand and MuteCommand are not Parcelable, so they are
 * flattened into their id and strings, and the two enums travel by name.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSetting implements Parcelable {
    public static final String TAG = ConnectionSetting.class.getSimpleName();

    /**
     * Android uses this creator to rebuild instances from a Parcel, and CustomKey.CREATOR plays
     * the same role for the custom-key list; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<ConnectionSetting> CREATOR = new Parcelable.Creator<ConnectionSetting>() {
        public ConnectionSetting createFromParcel (Parcel in ) {
            return new ConnectionSetting ( in );
        }

        public ConnectionSetting[ ] newArray (int size ) {
            return new ConnectionSetting[ size ];
        }
    };

    private int m_id;
    private String m_roomName;
    private String m_ip;
    /**
     * 23 is the default port. Every constructor assigns it again before it may be overwritten, so
     * a profile that never sets a port keeps 23.
     */
    private int m_port = 23;
    private PhoneType m_phoneType;
    private String m_label;
    private String m_userName;
    private String m_password;
    private boolean m_isAutoConnect;

    private String m_telcoVoIPEPN;
    private boolean m_isEPN;

    private VolumeCommand m_volumeUp;
    private VolumeCommand m_volumeDown;
    private MuteCommand m_mute;

    /**
     * Every public constructor seeds this list with four blank keys, so a new profile starts with
     * four slots rather than an empty list.
     */
    private List< CustomKey > m_customKeys;

    private String m_notificationFormat;

    private String m_volumeQueryCmd;

    private String m_sliderPressedCommand;
    private String m_sliderReleasedCommand;
    private String m_volumeMaxValueCmd;
    private String m_volumeMinValueCmd;

    private boolean m_usesSpeakerGroup;
    private String m_speakerGroupName;

    private boolean m_usesMicrophoneGroup;
    private String m_microphoneGroupName;

    /**
     * No constructor takes this as an argument: all three public constructors set Telnet, and only
     * setConnectionType or the Parcel constructor changes it.
     */
    private ConnectionType m_connectionType;

    /**
     * The public constructors set this to -1 together with an empty device path, whatever the
     * connection type is.
     */
    private int m_serialPort;
    private String m_serialDevPath;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Parcel reads are positional, so
     * adding, removing or reordering a field in only one of the two methods shifts every later
     * read onto the wrong value.
     */
    protected ConnectionSetting (Parcel in)
    {
        // This default is overwritten at once by the port read from the parcel a few lines below.
        m_port = 23;

        m_id = in.readInt();
        m_roomName = in.readString ();
        m_ip = in.readString ();
        m_label = in.readString ();
        m_userName = in.readString ();
        m_password = in.readString ();
        m_port = in.readInt();
        m_telcoVoIPEPN = in.readString ();
        m_isEPN = in.readByte () != 0;
        // Uses CustomKey.CREATOR to rebuild each element, matching writeTypedList in
        // writeToParcel; a list written as null comes back as null.
        m_customKeys = in.createTypedArrayList (CustomKey.CREATOR);
        m_isAutoConnect = in.readByte () != 0;
        m_notificationFormat = in.readString ();
        m_volumeQueryCmd = in.readString ();
        m_sliderPressedCommand = in.readString();
        m_sliderReleasedCommand = in.readString();
        m_volumeMaxValueCmd = in.readString ();
        m_volumeMinValueCmd = in.readString ();
        m_usesSpeakerGroup = in.readByte () != 0;
        m_speakerGroupName = in.readString ();
        m_usesMicrophoneGroup = in.readByte () != 0;
        m_microphoneGroupName = in.readString ();
        m_serialPort = in.readInt();
        m_serialDevPath = in.readString ();
        // Java evaluates arguments left to right, so each call reads the id and then the press and
        // release strings, which is the order writeToParcel's loop wrote them, up first and then
        // down.
        m_volumeUp = new VolumeCommand (in.readInt(), in.readString(), in.readString());
        m_volumeDown = new VolumeCommand (in.readInt(), in.readString(), in.readString());
        // Reads the id, press, query, active-format and inactive-format values in the order
        // writeToParcel wrote them for m_mute.
        m_mute = new MuteCommand (in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());

        // The enums are read back by name with valueOf, so an unknown or null name throws instead
        // of returning a default; renaming an enum constant breaks parcels written under the old
        // name.
        m_phoneType = PhoneType.valueOf(in.readString ());
        m_connectionType = ConnectionType.valueOf(in.readString ());

    }

    /**
     * Builds an empty profile: VoIP phone type, Telnet connection, port 23, EPN and both group
     * flags on, auto-connect off, empty strings for the text fields, and no serial port (-1).
     */
    public ConnectionSetting ( ) {
        m_port = 23;

        m_roomName = "";

        m_ip = "";

        m_phoneType = PhoneType.Voip;

        m_userName = "";
        m_password = "";

        m_isEPN = true;

        m_volumeUp = new VolumeCommand ();
        m_volumeDown = new VolumeCommand ();

        m_mute = new MuteCommand ();
        // Four blank keys built with the three-argument constructor, so each has id 0 and is
        // disabled.
        m_customKeys = new ArrayList <> (  );
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));

        m_notificationFormat = "";

        m_volumeQueryCmd = "";

        m_sliderPressedCommand = "";
        m_sliderReleasedCommand = "";

        m_volumeMaxValueCmd = "";
        m_volumeMinValueCmd = "";

        m_usesSpeakerGroup = true;
        m_speakerGroupName = "";

        m_usesMicrophoneGroup = true;
        m_microphoneGroupName = "";

        m_connectionType = ConnectionType.Telnet;
        // -1 marks that no serial port has been chosen.
        m_serialPort = -1;
        m_serialDevPath = "";
    }

    /**
     * Takes the room, address, phone type and credentials from the caller and uses the same
     * defaults as the no-argument constructor for everything else. The label and EPN number stay
     * null.
     */
    public ConnectionSetting ( String roomName, String ip, PhoneType phoneType, String userName, String password ) {
         m_port = 23;

        m_roomName = roomName;

        m_ip = ip;

        m_phoneType = phoneType;

        m_userName = userName;
        m_password = password;

        m_isEPN = true;

        m_volumeUp = new VolumeCommand ();
        m_volumeDown = new VolumeCommand ();

        m_mute = new MuteCommand ();
        m_customKeys = new ArrayList <> (  );
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));

        m_notificationFormat = "";

        m_volumeQueryCmd = "";

        m_sliderPressedCommand = "";
        m_sliderReleasedCommand = "";

        m_volumeMaxValueCmd = "";
        m_volumeMinValueCmd = "";

        m_usesSpeakerGroup = true;
        m_speakerGroupName = "";

        m_usesMicrophoneGroup = true;
        m_microphoneGroupName = "";

        m_connectionType = ConnectionType.Telnet;
        m_serialPort = -1;
        m_serialDevPath = "";
    }

    /**
     * Copies every supplied field except the id, custom keys and serial settings. The command
     * objects are stored by reference, so later changes to them through the caller's own
     * references also change this profile.
     */
    public ConnectionSetting ( String roomName, String ip, PhoneType phoneType, String label,
                               String userName, String password, int port, String telcoVoIPEPN, boolean isEPN,
                               VolumeCommand volumeUp, VolumeCommand volumeDown, MuteCommand mute,
                               boolean isAutoConnect, String notificationFormat, String queryVolumeCmd,
                               String pressedSetCommand, String releasedSetCommand,
                               String volumeMaxValueCmd, String volumeMinValueCmd,
                               boolean usesSpeakerGroup, String speakerGroupName,
                               boolean usesMicrophoneGroup, String microphoneGroupName) {
        // This default is replaced by the port argument further down, so the argument always wins.
        m_port = 23;
        m_roomName = roomName;

        m_ip = ip;

        m_phoneType = phoneType;
        m_label = label;

        m_userName = userName;
        m_password = password;

        m_port = port;

        m_telcoVoIPEPN = telcoVoIPEPN;
        m_isEPN = isEPN;

        m_volumeUp = volumeUp;
        m_volumeDown = volumeDown;

        m_mute = mute;
        // The constructor takes no custom-key argument, so the four blank keys are always used
        // here.
        m_customKeys = new ArrayList <> (  );
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_customKeys.add(new CustomKey("", "", ""));
        m_isAutoConnect = isAutoConnect;
        m_notificationFormat = notificationFormat;

        m_volumeQueryCmd = queryVolumeCmd;
        m_sliderPressedCommand = pressedSetCommand;
        m_sliderReleasedCommand = releasedSetCommand;

        m_volumeMaxValueCmd = volumeMaxValueCmd;
        m_volumeMinValueCmd = volumeMinValueCmd;

        m_usesSpeakerGroup = usesSpeakerGroup;
        m_speakerGroupName = speakerGroupName;

        m_usesMicrophoneGroup = usesMicrophoneGroup;
        m_microphoneGroupName = microphoneGroupName;

        // The connection type and serial settings are not parameters, so even a fully specified
        // profile starts as Telnet with no serial device.
        m_connectionType = ConnectionType.Telnet;
        m_serialPort = -1;
        m_serialDevPath = "";
    }

    public String getRoomName () {
        return m_roomName;
    }

    public void setRoomName ( String roomName ) {
        m_roomName = roomName;
    }

    public String getIp () {
        return m_ip;
    }

    public void setIp ( String ip ) {
        m_ip = ip;
    }

    public PhoneType getPhoneType () {
        return m_phoneType;
    }

    public void setPhoneType ( PhoneType phoneType ) {
        this.m_phoneType = phoneType;
    }

    public String getLabel () {
        return m_label;
    }

    public void setLabel ( String label ) {
        m_label = label;
    }

    public String getUserName () {
        return m_userName;
    }

    public void setUserName ( String userName ) {
        m_userName = userName;
    }

    public String getPassword () {
        return m_password;
    }

    public void setPassword ( String password ) {
        m_password = password;
    }

    public int getPort () {
        return m_port;
    }

    public void setPort( int port ) { m_port = port; }

    public String getTelcoVoIPEPN () {
        return m_telcoVoIPEPN;
    }

    public void setTelcoVoIPEPN ( String telcoVoIPEPN ) {
        m_telcoVoIPEPN = telcoVoIPEPN;
    }

    public boolean isEPN () {
        return m_isEPN;
    }

    public void setEPN ( boolean EPN ) {
        m_isEPN = EPN;
    }

    public VolumeCommand getVolumeUp () {
        return m_volumeUp;
    }

    public void setVolumeUp ( VolumeCommand volumeUp ) {
        m_volumeUp = volumeUp;
    }

    public VolumeCommand getVolumeDown () {
        return m_volumeDown;
    }

    public void setVolumeDown ( VolumeCommand volumeDown ) {
        m_volumeDown = volumeDown;
    }

    public MuteCommand getMute () {
        return m_mute;
    }

    public void setMute ( MuteCommand mute ) {
        m_mute = mute;
    }

    /**
     * Returns the stored list itself, so a caller that edits the list edits this profile.
     */
    public List <CustomKey> getCustomKeys () {
        return m_customKeys;
    }

    /**
     * Stores the caller's list reference as it is; writeToParcel writes a null list as a null
     * entry.
     */
    public void setCustomKeys (List <CustomKey> customKeys ) {
        m_customKeys = customKeys;
    }

    public boolean isAutoConnect () {
        return m_isAutoConnect;
    }

    public void setAutoConnect ( boolean isAutoConnect ) {
        m_isAutoConnect = isAutoConnect;
    }

    public int getId () {
        return m_id;
    }

    public void setId (int id ) {
        m_id = id;
    }

    public String getNotificationFormat() {
        return m_notificationFormat;
    }

    public void setNotificationFormat( String format) {
        m_notificationFormat = format;
    }

    public String getVolumeQueryCmd () {
        return m_volumeQueryCmd;
    }

    public void setVolumeQueryCmd ( String volumeQueryCmd ) {
        m_volumeQueryCmd = volumeQueryCmd;
    }

    public String getSliderPressedCommand() {
        return m_sliderPressedCommand;
    }

    public void setSliderPressedCommand( String volumeSetCmd ) {
        m_sliderPressedCommand = volumeSetCmd;
    }

    public String getSliderReleasedCommand() {
        return m_sliderReleasedCommand;
    }

    public void setSliderReleasedCommand( String volumeSetCmd ) {
        m_sliderReleasedCommand = volumeSetCmd;
    }

    public String getVolumeMaxValueCmd () {
        return m_volumeMaxValueCmd;
    }

    public void setVolumeMaxValueCmd ( String volumeMaxValueCmd ) {
        m_volumeMaxValueCmd = volumeMaxValueCmd;
    }

    public String getVolumeMinValueCmd () {
        return m_volumeMinValueCmd;
    }

    public void setVolumeMinValueCmd ( String volumeMinValueCmd ) {
        m_volumeMinValueCmd = volumeMinValueCmd;
    }

    public boolean usesSpeakerGroup() {

        return m_usesSpeakerGroup;
    }

    public void setUsesSpeakerGroup( boolean value) {
        m_usesSpeakerGroup = value;
    }

    public String getSpeakerGroupName () {
        return m_speakerGroupName;
    }

    public void setSpeakerGroupName ( String name ) {
        m_speakerGroupName = name;
    }

    public boolean usesMicrophoneGroup() {

        return m_usesMicrophoneGroup;
    }

    public void setUsesMicrophoneGroup( boolean value) {
        m_usesMicrophoneGroup = value;
    }

    public String getMicrophoneGroupName () {
        return m_microphoneGroupName;
    }

    public void setMicrophoneGroupName ( String name ) {
        m_microphoneGroupName = name;
    }

    public int getSerialPort () { return m_serialPort; }

    public void setSerialPort( int serialPort) { m_serialPort = serialPort; }

    public String getSerialDevPath () { return m_serialDevPath; }

    public void setSerialDevPath( String serialDevPath) { m_serialDevPath = serialDevPath; }

    public ConnectionType getConnectionType() {

        return m_connectionType;
    }

    public void setConnectionType( ConnectionType connectionType ) {

        m_connectionType = connectionType;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel ( Parcel parcel, int i ) {
        parcel.writeInt(m_id);
        parcel.writeString (m_roomName);
        parcel.writeString (m_ip);
        parcel.writeString (m_label);
        parcel.writeString (m_userName);
        parcel.writeString (m_password);
        parcel.writeInt(m_port);
        parcel.writeString (m_telcoVoIPEPN);
        parcel.writeByte ((byte) (m_isEPN ? 1 : 0));
        // Writes the list size followed by each CustomKey through its own writeToParcel, so a
        // change to CustomKey's parcel layout changes this one too.
        parcel.writeTypedList (m_customKeys);
        parcel.writeByte ((byte) (m_isAutoConnect ? 1 : 0));
        parcel.writeString (m_notificationFormat);
        parcel.writeString (m_volumeQueryCmd);
        parcel.writeString (m_sliderPressedCommand);
        parcel.writeString( m_sliderReleasedCommand );
        parcel.writeString (m_volumeMaxValueCmd);
        parcel.writeString (m_volumeMinValueCmd);
        parcel.writeByte ((byte) (m_usesSpeakerGroup ? 1 : 0));
        parcel.writeString (m_speakerGroupName);
        parcel.writeByte ((byte) (m_usesMicrophoneGroup ? 1 : 0));
        parcel.writeString (m_microphoneGroupName);
        parcel.writeInt(m_serialPort);
        parcel.writeString(m_serialDevPath);
        // The loop writes up before down, and the Parcel constructor reads m_volumeUp before
        // m_volumeDown, so the two commands keep their roles after the round trip.
        for (VolumeCommand volumeCommand : new VolumeCommand[] {m_volumeUp, m_volumeDown}) {
            parcel.writeInt(volumeCommand.getId());
            parcel.writeString(volumeCommand.getPressCmd());
            parcel.writeString(volumeCommand.getReleaseCmd());
        }
        // MuteCommand has no parcel support, so its id and four strings are written one by one
        // here.
        parcel.writeInt(m_mute.getId());
        parcel.writeString(m_mute.getPressCommand());
        parcel.writeString(m_mute.getQueryCommand());
        parcel.writeString(m_mute.getActiveNotificationFormat());
        parcel.writeString(m_mute.getInactiveNotificationFormat());

        // The enums go last and by name. Enum toString returns the constant name unless
        // overridden, which is what valueOf in the Parcel constructor expects.
        parcel.writeString (m_phoneType.toString ());
        parcel.writeString (m_connectionType.toString ());



    }

    @Override
    public String toString () {
        return "ConnectionSetting{" +
                "m_id=" + m_id +
                ", m_roomName='" + m_roomName + '\'' +
                ", m_ip='" + m_ip + '\'' +
                ", m_phoneType=" + m_phoneType +
                ", m_label='" + m_label + '\'' +
                ", m_userName='" + m_userName + '\'' +
                ", m_password='" + m_password + '\'' +
                ", m_port=" + m_port +
                ", m_telcoVoIPEPN='" + m_telcoVoIPEPN + '\'' +
                ", m_isEPN=" + m_isEPN +
                ", m_volumeUp=" + m_volumeUp +
                ", m_volumeDown=" + m_volumeDown +
                ", m_mute=" + m_mute +
                ", m_customKeys=" + m_customKeys +
                ", m_isAutoConnect=" + m_isAutoConnect +
                ", m_notification='" + m_notificationFormat + '\'' +
                ", m_volumeQueryCmd='" + m_volumeQueryCmd + '\'' +
                ", m_sliderPressedCommand='" + m_sliderPressedCommand + '\'' +
                ", m_sliderReleasedCommand='" + m_sliderReleasedCommand + '\'' +
                ", m_volumeMaxValueCmd='" + m_volumeMaxValueCmd + '\'' +
                ", m_volumeMinValueCmd='" + m_volumeMinValueCmd + '\'' +
                ", m_usesSpeakerGroup=" + m_usesSpeakerGroup +
                ", m_speakerGroupName='" + m_speakerGroupName + '\'' +
                ", m_usesMicrophoneGroup=" + m_usesMicrophoneGroup +
                ", m_microphoneGroupName='" + m_microphoneGroupName + '\'' +
                '}';
    }
}
