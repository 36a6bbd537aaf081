/*
 * Runs one serial-connection session under Robolectric, from attaching a USB serial device to
 * losing it. UsbSerialHost attaches a DeviceStandIn, the activity starts, and the serial port list
 * is refreshed until it exposes the attached device path. A Serial ConnectionSetting with custom
 * mute commands is then stored and opened through DeviceCommunicatorMgmt. Each wait depends on the
 * state the previous step reached: CONNECTED on the toolbar, mute active, an active line party,
 * and finally NOT CONNECTED once the device is detached.
 */
package com.fenrelio.timpanogos.dialer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyState;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.fenrelio.timpanogos.dialer.shadows.UsbSerialHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A Serial connection setting, over the USB serial device that the host stand-in attaches.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {

    @Test
    public void serialSettingConnectsCallsMutesAndShowsNotConnectedWhenDetached() {
        UsbSerialHost.attach(new DeviceStandIn(null, null));
        // Makes AsyncTask work run at once on the calling thread, so whatever the device list
        // refresh schedules has finished by the following idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TabHostActivity activity = JobTestSupport.start();
        // The refresh comes after the activity has started and the device is attached, so the new
        // port is enumerated; the assertion below reads the first and only port.
        UsbSerialMgmtSignleton.getInstance().refreshDeviceList();
        JobTestSupport.idle();
        assertEquals(UsbSerialHost.DEVICE_NAME,
            UsbSerialMgmtSignleton.getInstance().getUsbSerialPorts().get(0).getDevPath());

        ConnectionSetting setting = new ConnectionSetting();
        setting.setRoomName("Serial");
        setting.setConnectionType(ConnectionType.Serial);
        setting.setSerialDevPath(UsbSerialHost.DEVICE_NAME);
        setting.setUsesMicrophoneGroup(false);
        setting.setMute(new MuteCommand("toggle mic", "get mic", "mic 1", "mic 0"));
        ConnectionSettingManager.getInstance().addConnectionSetting(setting);
        DeviceCommunicatorMgmt link = DeviceCommunicatorMgmt.getInstance();
        // The setting added just above is the only one stored, so position 0 of the list is the
        // one being opened.
        link.openConnection(ConnectionSettingManager.getInstance().getConnectionSettings(true).get(0));
        // The connection state is shown as text in the toolbar's contact number view, which the
        // first and last waits poll.
        TextView status = (TextView) activity.findViewById(R.id.global_toolbar_contact_number);
        JobTestSupport.waitUntil("CONNECTED", () -> "CONNECTED".equals(status.getText().toString()));

        // The mute is driven through the toolbar button, as a user would, rather than through the
        // link, so the button's handler is part of what is checked.
        activity.findViewById(R.id.global_toolbar_volume_toggle_mute_btn).performClick();
        JobTestSupport.waitUntil("mute", () -> link.getLine().isMuteActivated());
        link.call("5550100");
        JobTestSupport.waitUntil("active call", () -> !link.getLine().getLineParties().isEmpty()
            && link.getLine().getLineParties().get(0).getLinePartyState() == LinePartyState.ACTIVE);

        // Detaching while a call is active must still bring the toolbar back to NOT CONNECTED.
        UsbSerialHost.detach();
        JobTestSupport.waitUntil("NOT CONNECTED", () -> "NOT CONNECTED".equals(status.getText().toString()));
    }
}
