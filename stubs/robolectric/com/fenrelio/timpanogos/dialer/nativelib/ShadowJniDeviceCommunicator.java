/*
 * Stand-in for the communication side of the native library behind JniDeviceCommunicator: a Telnet
 * client to the setting's ip and port with user and password login, or the serial bridge through
 * JniDeviceCommunicator's Java methods, to a device that speaks the protocol of
 * device/DeviceStandIn. The setting's command strings go out as they are, the call side as the
 * stand-in's own commands; device replies update the Line, then go out as NotificationInfo through
 * onNotify from one event thread. An ended call is written to the call log.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.text.TextUtils;
import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniDeviceCommunicator;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.ConnectionState;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.Line;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyState;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineState;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.SIPProxyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.CmdType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.SerialState;

import org.joda.time.DateTime;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(JniDeviceCommunicator.class)
public class ShadowJniDeviceCommunicator {
    private static final String TAG = ShadowJniDeviceCommunicator.class.getSimpleName();
    private static final int TIMEOUT_MS = 5000;

    private static final ExecutorService m_events = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Guards the line state below; notifications queued under it go out after it is released.
     */
    private static final Map<Integer, Party> m_parties = new LinkedHashMap<>();
    private static final List<NotificationInfo> m_pending = new ArrayList<>();
    private static volatile ConnectionSetting m_setting;
    private static volatile ConnectionState m_state = ConnectionState.CLOSE;
    private static volatile int m_generation;
    private static volatile Socket m_socket;
    private static volatile OutputStream m_out;
    private static SIPProxyStatus m_sip = SIPProxyStatus.NONE;
    private static DoNotDisturbState m_dnd = DoNotDisturbState.DISABLED;
    private static CallForwardingType m_forwardType = CallForwardingType.NONE;
    private static String m_forwardNumber = "";
    private static String m_displayName = "";
    private static boolean m_mute;
    private static float m_volume;

    private static class Party {
        int id;
        LinePartyState state;
        String number = "";
        Contact contact;
        long start = System.currentTimeMillis();
        long active;
        boolean incoming;

        LineParty lineParty() {
            String f = flags(state);
            LineParty party = new LineParty(number, number,
                active == 0 ? 0 : (int) ((System.currentTimeMillis() - active) / 1000), 0, state,
                LinePartyState.NONE, state == LinePartyState.IDLE ? LinePartyStatus.IDLE
                : state.name().contains("DIAL") ? LinePartyStatus.OFF_HOOK : LinePartyStatus.IN_CALL,
                contact, f.contains("H"), f.contains("K"), f.contains("R"), f.contains("T"),
                f.contains("C"), f.contains("E"), f.contains("N"), f.contains("J"), f.contains("X"),
                f.contains("M"), f.contains("A"), false);
            party.setId(id);
            return party;
        }
    }

    /**
     * The buttons each state offers: Hold, Keypad, Resume, Transfer, Conference, End, New call,
     * reJect, cancel transfer (X), coMplete transfer, Answer.
     */
    private static String flags(LinePartyState state) {
        switch (state) {
            case ACTIVE:
                return "HTCENK";
            case HOLD:
                return "RCEN";
            case INCOMING:
                return "AJ";
            case CONFERENCE_ACTIVE:
                return "HEK";
            case CONFERENCE_HOLD:
                return "RE";
            case DIAL_TONE:
            case DIALING:
                return "EK";
            case TRANSFERRING_DIAL_TONE:
            case TRANSFERRING_DIALING:
            case BLIND_TRANSFERRING_DIAL_TONE:
            case BLIND_TRANSFERRING_DIALING:
                return "XK";
            case TRANSFERRING_RINGING:
            case TRANSFERRING_ACTIVE:
                return "XM";
            case TRANSFERRING_INPROCESS:
            case TRANSFERRING_BUSY:
            case BLIND_TRANSFERRING_INPROCESS:
            case BLIND_TRANSFERRING_RINGING:
            case BLIND_TRANSFERRING_BUSY:
                return "X";
            case NONE:
            case IDLE:
            case TRANSFER_HOLD:
            case BLIND_TRANSFER_HOLD:
                return "";
            default:
                return "E";
        }
    }

    /**
     * A fresh start, as at process start: drops the connection and the line.
     */
    static void reset() {
        close(null);
    }

    @Implementation
    protected void openConnection(final ConnectionSetting connectionSetting) {
        final int generation = close(connectionSetting);
        if (connectionSetting.getConnectionType() == ConnectionType.Serial) {
            m_events.execute(() -> JniDeviceCommunicator.getInstance().serialOpenConnection());
            return;
        }
        state(generation, ConnectionState.CONNECTING);
        Thread reader = new Thread(() -> telnet(connectionSetting, generation), TAG);
        reader.setDaemon(true);
        reader.start();
    }

    @Implementation
    protected boolean isLogin() {
        return login();
    }

    @Implementation
    protected ConnectionSetting getCurrentConnectionSetting() {
        return m_setting;
    }

    @Implementation
    protected Line getLine() {
        synchronized (m_parties) {
            List<LineParty> parties = new ArrayList<>();
            boolean active = false;
            boolean held = false;
            for (Party party : m_parties.values()) {
                parties.add(party.lineParty());
                active |= party.state == LinePartyState.ACTIVE;
                held |= party.state == LinePartyState.HOLD;
            }
            float[] range = range();
            Line line = new Line(m_displayName, m_forwardNumber, "", parties, m_sip, m_forwardType,
                parties.isEmpty() ? LineState.IDLE : LineState.IN_CALL, m_mute, range[0], range[1],
                m_volume, m_dnd, active && held);
            boolean login = login();
            line.setEnableCallFWing(login && voip());
            line.setEnableDND(login);
            line.setEnableVolume(login && volumeSet());
            line.setEnableMute(login && muteSet());
            line.setConnectionState(m_state);
            return line;
        }
    }

    @Implementation
    protected void call(final String number) {
        if (!number.isEmpty()) {
            send(() -> "call " + number);
        }
    }

    /**
     * Dials the number of the newest placed call in the call log.
     */
    @Implementation
    protected void redial() {
        send(() -> {
            List<CallLog> placed = CallLogManager.getInstance().getCallLogs(CallType.Placed);
            return placed.isEmpty() ? null : "call " + placed.get(0).getCallNumber();
        });
    }

    @Implementation
    protected void newCall(int callId) {
        send(() -> "newcall " + callId);
    }

    @Implementation
    protected void keyDigitPressed(String digit) {
        send(() -> "digit " + digit);
    }

    @Implementation
    protected void hookFlash() {
        send(() -> "flash");
    }

    @Implementation
    protected void endCall(int id) {
        send(() -> "end " + id);
    }

    @Implementation
    protected void answer(int id) {
        send(() -> "answer " + id);
    }

    @Implementation
    protected void hold(int id) {
        send(() -> "hold " + id);
    }

    @Implementation
    protected void resume(int id) {
        send(() -> "resume " + id);
    }

    /**
     * True asks for an assisted transfer.
     */
    @Implementation
    protected void transfer(boolean isAssistedTransfer, int id) {
        send(() -> "transfer " + id + (isAssistedTransfer ? " assisted" : " blind"));
    }

    @Implementation
    protected void reject(int id) {
        send(() -> "reject " + id);
    }

    @Implementation
    protected void conference(int id) {
        send(() -> "conference " + id);
    }

    @Implementation
    protected void cancelTransfer(int id) {
        send(() -> "cancel " + id);
    }

    @Implementation
    protected void completeTransfer(int id) {
        send(() -> "complete " + id);
    }

    /**
     * Turning it on uses the do-not-disturb mode of the preferences.
     */
    @Implementation
    protected void changeDoNotDisturbState(boolean donotDisturb) {
        send(() -> donotDisturb ? "dnd on " + PreferencesSettingsManager.getInstance()
            .getPreferencesSettings().getDoNotDisturbMode().name() : "dnd off");
    }

    @Implementation
    protected void queryDoNotDisturbState() {
        send(() -> "dnd");
    }

    /**
     * forwardType is a CallForwardingType value.
     */
    @Implementation
    protected void enableCallForward(int forwardType, String number, boolean isUpdate) {
        send(() -> "forward " + CallForwardingType.values()[forwardType].name() + " " + number.trim());
    }

    @Implementation
    protected void deactivateCallFW() {
        send(() -> "forward off");
    }

    /**
     * A speaker or microphone group has no configured strings: it uses the stand-in's named values
     * "GROUP volume" (adjust by 5, set, get) and "GROUP mute" (toggle, get).
     */
    @Implementation
    protected void volumePress(boolean up) {
        send(() -> m_setting.usesSpeakerGroup() ? "adjust " + volumeName() + (up ? " 5" : " -5")
            : volume(up).getPressCmd());
    }

    @Implementation
    protected void volumeRelease(boolean up) {
        send(() -> m_setting.usesSpeakerGroup() ? null : volume(up).getReleaseCmd());
    }

    @Implementation
    protected void volumeQuery() {
        send(ShadowJniDeviceCommunicator::volumeQueryCommand);
    }

    /**
     * value is the slider's 0..100, sent scaled between the setting's min and max in place of %d.
     */
    @Implementation
    protected void sliderAction(boolean isPressed, float value) {
        send(() -> {
            float[] range = range();
            String command = m_setting.usesSpeakerGroup() ? "set " + volumeName() + " %d"
                : isPressed ? m_setting.getSliderPressedCommand()
                : m_setting.getSliderReleasedCommand();
            return command.replace("%d",
                String.valueOf(Math.round(range[0] + value * (range[1] - range[0]) / 100)));
        });
    }

    @Implementation
    protected void mutePress() {
        send(() -> m_setting.usesMicrophoneGroup() ? "toggle " + muteName()
            : m_setting.getMute().getPressCommand());
    }

    @Implementation
    protected void muteQuery() {
        send(ShadowJniDeviceCommunicator::muteQueryCommand);
    }

    @Implementation
    protected void customButtonPressRelease(String command, boolean isPress) {
        send(() -> command);
    }

    @Implementation
    protected void sendCommand(String command) {
        send(() -> command);
    }

    @Implementation
    protected void serialReceivedData(String data) {
        received(m_generation, data);
    }

    @Implementation
    protected void serialOpenConnectionState(SerialState serialState, String message) {
        state(m_generation, ConnectionState.valueOf(serialState.name()));
    }

    @Implementation
    protected void serialClose() {
        if (m_setting != null && m_setting.getConnectionType() == ConnectionType.Serial) {
            state(m_generation, ConnectionState.CLOSE);
        }
    }

    /**
     * Drops the connection and the line, makes setting current and returns the new generation;
     * events of an older generation are ignored.
     */
    private static int close(ConnectionSetting setting) {
        if (m_setting != null && m_setting.getConnectionType() == ConnectionType.Serial) {
            JniDeviceCommunicator.getInstance().serialCloseConnection();
        }
        synchronized (m_parties) {
            try {
                if (m_socket != null) {
                    m_socket.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "close: " + e.getMessage());
            }
            m_socket = null;
            m_out = null;
            m_setting = setting;
            m_state = ConnectionState.CLOSE;
            m_parties.clear();
            m_sip = SIPProxyStatus.NONE;
            m_dnd = DoNotDisturbState.DISABLED;
            m_forwardType = CallForwardingType.NONE;
            m_forwardNumber = "";
            m_displayName = "";
            m_mute = false;
            m_volume = 0;
            return ++m_generation;
        }
    }

    /**
     * Connects, answers the login prompts ("...:" with the user name, "password:" with the
     * password; the "=>" prompt means logged in), then hands on each reply framed by "=>".
     */
    private static void telnet(ConnectionSetting setting, int generation) {
        Socket socket = new Socket();
        ConnectionState end = ConnectionState.ERROR;
        try {
            synchronized (m_parties) {
                if (generation != m_generation) {
                    return;
                }
                m_socket = socket;
            }
            socket.connect(new InetSocketAddress(setting.getIp(), setting.getPort()), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder text = new StringBuilder();
            for (int c; (c = in.read()) >= 0; ) {
                if (c == 255) {
                    // a Telnet option negotiation
                    in.read();
                    in.read();
                    continue;
                }
                text.append((char) c);
                String prompt = text.toString().trim().toLowerCase();
                if (prompt.endsWith("=>") && end == ConnectionState.CLOSE) {
                    received(generation, text.substring(0, text.lastIndexOf("=>")));
                    text.setLength(0);
                } else if (prompt.endsWith("=>")) {
                    end = ConnectionState.CLOSE;
                    socket.setSoTimeout(0);
                    synchronized (m_parties) {
                        if (generation == m_generation) {
                            m_out = out;
                        }
                    }
                    state(generation, TextUtils.isEmpty(setting.getUserName())
                        ? ConnectionState.CONNECTED : ConnectionState.LOGIN_SUCCESS);
                    text.setLength(0);
                } else if (prompt.endsWith(":") && end != ConnectionState.CLOSE) {
                    boolean password = prompt.contains("password");
                    String answer = password ? setting.getPassword() : setting.getUserName();
                    out.write((NativeStore.text(answer) + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    end = password ? ConnectionState.LOGIN_FAILED : end;
                    text.setLength(0);
                }
            }
        } catch (SocketTimeoutException e) {
            end = ConnectionState.TIMEOUT;
        } catch (IOException e) {
            Log.d(TAG, "telnet: " + e.getMessage());
        }
        state(generation, end);
    }

    private static void state(final int generation, final ConnectionState state) {
        event(() -> {
            if (generation != m_generation) {
                return;
            }
            m_state = state;
            queue(NotificationType.CONNECTION, state.name(), null);
            if (!login()) {
                return;
            }
            queue(NotificationType.DO_NOT_DISTURB, "ENABLE", null);
            queue(NotificationType.MUTE_COMMAND, muteSet() ? "ENABLE" : "DISABLE", null);
            queue(NotificationType.VOLUME_COMMAND, volumeSet() ? "ENABLE" : "DISABLE", null);
            queue(NotificationType.CALL_FW_STATUS, voip() ? "ENABLE" : "DISABLE", null);
            write("status");
            write(muteQueryCommand());
            // the answer to this query sets the slider, which pops up as for every device report
            write(volumeQueryCommand());
        });
    }

    private static void received(final int generation, final String data) {
        event(() -> {
            if (generation != m_generation) {
                return;
            }
            for (String line : data.split("[\r\n]+")) {
                if (!line.trim().isEmpty()) {
                    handle(line.trim());
                }
            }
        });
    }

    /**
     * One device line: a party report, sip, dnd, forward state or display name, or a configured
     * mute or volume reply.
     */
    private static void handle(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "party":
                party(Integer.parseInt(words[1]), LinePartyState.valueOf(words[2]),
                    words.length > 3 ? words[3] : "");
                return;
            case "sip":
                m_sip = SIPProxyStatus.valueOf(words[1]);
                if (voip()) {
                    queue(NotificationType.SIP_PROXY, words[1], null);
                }
                return;
            case "dnd":
                m_dnd = DoNotDisturbState.valueOf(words[1]);
                queue(NotificationType.DO_NOT_DISTURB,
                    m_dnd == DoNotDisturbState.DISABLED ? "DND_NOT_SET" : m_dnd.name(), null);
                return;
            case "forward":
                m_forwardType = CallForwardingType.valueOf(words[1]);
                m_forwardNumber = words.length > 2 ? words[2] : "";
                if (voip()) {
                    boolean on = m_forwardType != CallForwardingType.NONE;
                    queue(NotificationType.CALL_FW_STATUS, on ? "ACTIVE" : "ENABLE",
                        m_forwardNumber);
                    displayName();
                }
                return;
            case "name":
                m_displayName = line.substring(4).trim();
                displayName();
                return;
            default:
                break;
        }
        boolean group = m_setting.usesMicrophoneGroup();
        String active = group ? muteName() + " 1"
            : m_setting.getMute().getActiveNotificationFormat();
        if (line.equalsIgnoreCase(active) || line.equalsIgnoreCase(group ? muteName() + " 0"
            : m_setting.getMute().getInactiveNotificationFormat())) {
            m_mute = line.equalsIgnoreCase(active);
            queue(NotificationType.MUTE_COMMAND, "STATE", line);
        }
        String format = m_setting.usesSpeakerGroup() ? volumeName() + " %d"
            : m_setting.getNotificationFormat();
        Matcher value = Pattern.compile(Pattern.quote(format).replace("%d", "\\E(-?[0-9.]+)\\Q"))
            .matcher(line);
        if (format.contains("%d") && value.matches()) {
            float[] range = range();
            m_volume = Math.max(0, Math.min(100,
                (Float.parseFloat(value.group(1)) - range[0]) * 100 / (range[1] - range[0])));
            queue(NotificationType.VOLUME_COMMAND, "VALUE", value.group(1));
        }
    }

    /**
     * Updates a party; one ending now goes to the call log. Ended parties stay in the line, IDLE,
     * until all have ended: the app reads the line after the notification, maybe after the next
     * one, and drops a row only for a party it sees IDLE.
     */
    private static void party(int id, LinePartyState state, String number) {
        if (m_parties.values().stream().allMatch(party -> party.state == LinePartyState.IDLE)) {
            m_parties.clear();
        }
        Party party = m_parties.get(id);
        if (party == null) {
            party = new Party();
            party.id = id;
            party.incoming = state == LinePartyState.INCOMING;
            m_parties.put(id, party);
        }
        if (!number.equals(party.number)) {
            party.number = number;
            party.contact = ContactManager.getInstance().getContactByNumber(number);
        }
        if (state.name().endsWith("ACTIVE") && party.active == 0) {
            party.active = System.currentTimeMillis();
        }
        party.state = state;
        if (state == LinePartyState.IDLE && !number.isEmpty()) {
            Contact contact = party.contact;
            Date start = new Date(party.start);
            CallLogManager.getInstance().addCallLog(new CallLog(
                new DateTime(start).withTimeAtStartOfDay().toDate(),
                party.active == 0 ? 0 : (int) ((System.currentTimeMillis() - party.active) / 1000),
                number, !party.incoming ? CallType.Placed : party.active == 0 ? CallType.Missed
                : CallType.Received,
                contact == null ? "" : (contact.getFirstName() + " " + contact.getLastName()).trim(),
                contact == null ? "" : contact.getCompany(), start));
            NativeStore.countCall(number);
        }
        queue(NotificationType.CALL_STATUS, state.name(), String.valueOf(id));
    }

    /**
     * DISPLAY_NAME: pn ENABLE while forwarding is on (the toolbar tints the forward icon by it), the
     * display name as payload, or "CONNECTED", the text the toolbar shows for a line without one.
     */
    private static void displayName() {
        queue(NotificationType.DISPLAY_NAME,
            m_forwardType != CallForwardingType.NONE ? "ENABLE" : "DISABLE",
            m_displayName.isEmpty() ? "CONNECTED" : m_displayName);
    }

    private static boolean login() {
        return m_state == ConnectionState.LOGIN_SUCCESS || m_state == ConnectionState.CONNECTED;
    }

    private static boolean voip() {
        return m_setting != null && m_setting.getPhoneType() == PhoneType.Voip;
    }

    private static boolean volumeSet() {
        return m_setting.usesSpeakerGroup() ? !m_setting.getSpeakerGroupName().trim().isEmpty()
            : !(TextUtils.isEmpty(m_setting.getSliderPressedCommand())
            && TextUtils.isEmpty(volume(true).getPressCmd())
            && TextUtils.isEmpty(volume(false).getPressCmd()));
    }

    private static boolean muteSet() {
        return m_setting.usesMicrophoneGroup() ? !m_setting.getMicrophoneGroupName().trim().isEmpty()
            : !TextUtils.isEmpty(m_setting.getMute().getPressCommand());
    }

    private static VolumeCommand volume(boolean up) {
        return up ? m_setting.getVolumeUp() : m_setting.getVolumeDown();
    }

    private static String volumeName() {
        return m_setting.getSpeakerGroupName() + " volume";
    }

    private static String muteName() {
        return m_setting.getMicrophoneGroupName() + " mute";
    }

    private static String volumeQueryCommand() {
        return m_setting.usesSpeakerGroup() ? "get " + volumeName()
            : m_setting.getVolumeQueryCmd();
    }

    private static String muteQueryCommand() {
        return m_setting.usesMicrophoneGroup() ? "get " + muteName()
            : m_setting.getMute().getQueryCommand();
    }

    /**
     * The slider's device range: the setting's min and max, or 0..100 for a group or when unset.
     */
    private static float[] range() {
        try {
            if (!m_setting.usesSpeakerGroup()) {
                return new float[] {Float.parseFloat(m_setting.getVolumeMinValueCmd().trim()),
                    Float.parseFloat(m_setting.getVolumeMaxValueCmd().trim())};
            }
        } catch (RuntimeException e) {
            // no setting, or no numbers in it
        }
        return new float[] {0, 100};
    }

    /**
     * Sends a command worked out on the event thread, if logged in.
     */
    private static void send(final Supplier<String> command) {
        event(() -> {
            if (login()) {
                write(command.get());
            }
        });
    }

    private static boolean write(String command) {
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        Log.d(TAG, "send: " + command);
        if (m_setting.getConnectionType() == ConnectionType.Serial) {
            JniDeviceCommunicator.getInstance().sendSerialCommand(command + "\r\n");
        } else if (m_out != null) {
            try {
                m_out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
                m_out.flush();
            } catch (IOException e) {
                Log.w(TAG, "send: " + e.getMessage());
            }
        }
        return true;
    }

    private static void queue(NotificationType type, String pn, String payLoad) {
        m_pending.add(
            new NotificationInfo(CmdType.INTERNAL, null, null, null, pn, payLoad, null, type));
    }

    /**
     * Runs body on the event thread under the line's lock, then delivers what it queued.
     */
    private static void event(final Runnable body) {
        m_events.execute(() -> {
            try {
                synchronized (m_parties) {
                    body.run();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "event: " + e);
            }
            List<NotificationInfo> notifications = new ArrayList<>(m_pending);
            m_pending.clear();
            for (NotificationInfo info : notifications) {
                try {
                    JniDeviceCommunicator.getInstance().onNotify(info);
                } catch (RuntimeException e) {
                    Log.w(TAG, "onNotify: " + e);
                }
            }
        });
    }
}
