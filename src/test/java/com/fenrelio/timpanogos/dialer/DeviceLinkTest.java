/*
 * Checks DeviceCommunicatorMgmt against a DeviceStandIn on a loopback port, with no activity, by
 * reading the notifications DialerObservable publishes. setUp opens a fresh SQLite file in a
 * temporary folder, registers one observer that queues every NotificationInfo, and starts the
 * device on port 0, keeping the port it returns. setting stores a ConnectionSetting through
 * ConnectionSettingManager and returns the stored copy for openConnection. await then drains the
 * queue until the expected type, pn and payload arrive. tearDown removes the observer from the
 * shared DialerObservable instance.
 */
package com.fenrelio.timpanogos.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.DialerMobileLibMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.SIPProxyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The link to the device stand-in on a free loopback port, through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceLinkTest {

    /**
     * A new folder per test, so each test gets its own database file.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * A blocking queue lets await wait, with a timeout, for notifications delivered by the
     * observer.
     */
    private final BlockingQueue<NotificationInfo> m_notifications = new LinkedBlockingQueue<>();
    /**
     * Every notification payload is cast to NotificationInfo; any other type would throw
     * ClassCastException inside the notifying call.
     */
    private final Observer m_observer =
        (observable, data) -> m_notifications.add((NotificationInfo) data);
    /**
     * The singleton instance, shared by every test in the class.
     */
    private final DeviceCommunicatorMgmt m_link = DeviceCommunicatorMgmt.getInstance();
    private DeviceStandIn m_device;
    private int m_port;

    @Before
    public void setUp() throws Exception {
        DialerMobileLibMgmt.getInstance().initApplication(
            new File(m_folder.getRoot(), "dialer.sqlite3").getPath(), null);
        DialerObservable.getInstance().addObserver(m_observer);
        // The credentials the device accepts. setting always sends 'admin' together with the
        // password under test.
        m_device = new DeviceStandIn("admin", "secret");
        // Port 0 asks for any free port. The returned port goes into each stored setting.
        m_port = m_device.start(0);
    }

    @After
    public void tearDown() {
        DialerObservable.getInstance().deleteObserver(m_observer);
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        // A wrong password first: the link reports CONNECTING, then LOGIN_FAILED, and stays logged
        // out.
        m_link.openConnection(setting("wrong", new ConnectionSetting()));
        await(NotificationType.CONNECTION, "CONNECTING", null);
        await(NotificationType.CONNECTION, "LOGIN_FAILED", null);
        assertFalse(m_link.isLogin());

        // The same link then logs in with a second stored setting carrying the right password.
        m_link.openConnection(setting("secret", new ConnectionSetting()));
        await(NotificationType.CONNECTION, "LOGIN_SUCCESS", null);
        assertTrue(m_link.isLogin());
        // The current setting is the one read back from storage, so the room name shows the round
        // trip.
        assertEquals("Room", m_link.getCurrentConnectionSetting().getRoomName());
        // After login the line also reports registration with the primary SIP proxy.
        await(NotificationType.SIP_PROXY, "REGISTERED_PRIMARY", null);
        assertEquals(SIPProxyStatus.REGISTERED_PRIMARY, m_link.getLine().getSipProxyStatus());
    }

    @Test
    public void placedCallGoesThroughToActiveAndIsLoggedWhenEnded() throws Exception {
        login(new ConnectionSetting());
        // A placed call steps through INPROCESS, RINGING and ACTIVE. await discards what it skips,
        // so these must arrive in this order or a later await times out.
        m_link.call("5551234");
        await(NotificationType.CALL_STATUS, "INPROCESS", null);
        await(NotificationType.CALL_STATUS, "RINGING", null);
        await(NotificationType.CALL_STATUS, "ACTIVE", null);
        LineParty party = m_link.getLine().getLineParties().get(0);
        assertEquals(LinePartyStatus.IN_CALL, party.getStatus());
        // An active call offers hold and end, but not answer.
        assertTrue(party.isShowHold() && party.isShowEndCall() && !party.isShowAnswer());

        m_link.endCall(party.getId());
        await(NotificationType.CALL_STATUS, "IDLE", null);
        // Index 0 of the Placed logs is this call, because the database is fresh for each test.
        CallLog log = CallLogManager.getInstance().getCallLogs(CallType.Placed).get(0);
        assertEquals("5551234", log.getCallNumber());
    }

    @Test
    public void incomingCallIsAnsweredAndLoggedReceivedWhenTheCallerHangsUp() throws Exception {
        login(new ConnectionSetting());
        m_device.command("ring 5550000");
        await(NotificationType.CALL_STATUS, "INCOMING", null);
        LineParty party = m_link.getLine().getLineParties().get(0);
        // The ringing party offers both answer and reject.
        assertTrue(party.isShowAnswer() && party.isShowReject());

        m_link.answer(party.getId());
        await(NotificationType.CALL_STATUS, "ACTIVE", null);
        // The caller hangs up after the answer, and the entry is logged as Received.
        m_device.command("end " + party.getId());
        await(NotificationType.CALL_STATUS, "IDLE", null);
        assertEquals(CallType.Received,
            CallLogManager.getInstance().getCallLogs().get(0).getCallType());
    }

    @Test
    public void muteAndSliderFollowTheDeviceReplies() throws Exception {
        ConnectionSetting setting = new ConnectionSetting();
        // Microphone and speaker groups are off. Mute uses the four commands given here, and the
        // slider uses the format, command and -60..0 range below.
        setting.setUsesMicrophoneGroup(false);
        setting.setMute(new MuteCommand("toggle mic", "get mic", "mic 1", "mic 0"));
        setting.setUsesSpeakerGroup(false);
        setting.setNotificationFormat("level %d");
        setting.setSliderReleasedCommand("set level %d");
        setting.setVolumeMinValueCmd("-60");
        setting.setVolumeMaxValueCmd("0");
        login(setting);
        // Login enables the mute control.
        await(NotificationType.MUTE_COMMAND, "ENABLE", null);

        m_link.mutePress();
        // The press brings a STATE notification with the device's reply 'mic 1', which the line
        // shows as muted.
        await(NotificationType.MUTE_COMMAND, "STATE", "mic 1");
        assertTrue(m_link.getLine().isMuteActivated());
        // Slider 50 on the -60..0 range: the awaited -30 is halfway, -60 + 0.5 × 60.
        m_link.sliderAction(false, 50);
        await(NotificationType.VOLUME_COMMAND, "VALUE", "-30");
        // The line keeps the slider position, 50, not the device value of -30.
        assertEquals(50f, m_link.getLine().getVolumeSliderValue(), 0.01f);
    }

    /**
     * Stores the setting as the Settings screens do and reads the newest back as the list does.
     */
    private ConnectionSetting setting(String password, ConnectionSetting setting) {
        setting.setRoomName("Room");
        setting.setIp("127.0.0.1");
        setting.setPort(m_port);
        setting.setPhoneType(PhoneType.Voip);
        setting.setUserName("admin");
        setting.setPassword(password);
        // Stored first, so the link works from a setting read back as the settings list shows it.
        ConnectionSettingManager.getInstance().addConnectionSetting(setting);
        List<ConnectionSetting> settings =
            ConnectionSettingManager.getInstance().getConnectionSettings(true);
        // Takes the last entry, which is the one just added.
        return settings.get(settings.size() - 1);
    }

    private void login(ConnectionSetting setting) throws InterruptedException {
        // Always logs in with the password the device accepts.
        m_link.openConnection(setting("secret", setting));
        await(NotificationType.CONNECTION, "LOGIN_SUCCESS", null);
    }

    /**
     * Waits for a notification of that type and pn (and payload, unless null), skipping others.
     */
    private void await(NotificationType type, String pn, String payLoad)
        throws InterruptedException {
        while (true) {
            // Each poll waits up to 10 s. A null result means nothing came in that time, and the
            // failure names the awaited type and pn.
            NotificationInfo info = m_notifications.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type + " " + pn, info);
            // Non-matching notifications are dropped, so a later await cannot see them.
            if (info.getNotifitionType() == type && pn.equals(info.getPn())
                && (payLoad == null || payLoad.equals(info.getPayLoad()))) {
                return;
            }
        }
    }
}
