package com.fenrelio.timpanogos.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.DialerMobileLibMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.fenrelio.timpanogos.dialer.shadows.UsbSerialHost;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Serial connection setting, over the USB serial device that the host stand-in attaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private final BlockingQueue<NotificationInfo> m_notifications = new LinkedBlockingQueue<>();
    private final Observer m_observer =
        (observable, data) -> m_notifications.add((NotificationInfo) data);

    @After
    public void tearDown() {
        DialerObservable.getInstance().deleteObserver(m_observer);
    }

    @Test
    public void serialSettingConnectsRepliesAndClosesWhenTheDeviceIsDetached() throws Exception {
        UsbSerialHost.attach(new DeviceStandIn(null, null));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application application = RuntimeEnvironment.getApplication();
        DialerMobileLibMgmt.getInstance().initApplication(
            new File(m_folder.getRoot(), "dialer.sqlite3").getPath(),
            (UsbManager) application.getSystemService(Context.USB_SERVICE));
        shadowOf(Looper.getMainLooper()).idle();
        List<UsbSerialPort> ports = UsbSerialMgmtSignleton.getInstance().getUsbSerialPorts();
        assertEquals(UsbSerialHost.DEVICE_NAME, ports.get(0).getDevPath());
        DialerObservable.getInstance().addObserver(m_observer);

        ConnectionSetting setting = new ConnectionSetting();
        setting.setRoomName("Serial");
        setting.setConnectionType(ConnectionType.Serial);
        setting.setSerialDevPath(ports.get(0).getDevPath());
        setting.setUsesMicrophoneGroup(false);
        setting.setMute(new MuteCommand("toggle mic", "get mic", "mic 1", "mic 0"));
        ConnectionSettingManager.getInstance().addConnectionSetting(setting);
        List<ConnectionSetting> settings =
            ConnectionSettingManager.getInstance().getConnectionSettings(true);
        DeviceCommunicatorMgmt link = DeviceCommunicatorMgmt.getInstance();
        link.openConnection(settings.get(settings.size() - 1));
        await(NotificationType.CONNECTION, "CONNECTED", null);

        link.mutePress();
        await(NotificationType.MUTE_COMMAND, "STATE", "mic 1");
        UsbSerialHost.detach();
        await(NotificationType.CONNECTION, "CLOSE", null);
    }

    /**
     * Waits for a notification of that type and pn (and payload, unless null), skipping others.
     */
    private void await(NotificationType type, String pn, String payLoad)
        throws InterruptedException {
        while (true) {
            NotificationInfo info = m_notifications.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type + " " + pn, info);
            if (info.getNotifitionType() == type && pn.equals(info.getPn())
                && (payLoad == null || payLoad.equals(info.getPayLoad()))) {
                return;
            }
        }
    }
}
