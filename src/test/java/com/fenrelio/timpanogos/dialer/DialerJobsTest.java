/*
 * Drives the Dialer tab of TabHostActivity through taps, holds and raw touch events, and checks
 * results through a DeviceStandIn's command replies. dialer starts a fresh device, the activity
 * and a connected setting of the given PhoneType, then shows the tab. awaitParty then polls
 * 'status' until it contains the expected number or line state. Speed-dial numbers come from
 * contacts that speedDial stores with a slot before the activity starts, and tearDown closes
 * windows after each test.
 */
package com.fenrelio.timpanogos.dialer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static com.fenrelio.timpanogos.dialer.JobTestSupport.hold;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.tap;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J10-J16: the Dialer tab, driven through its views against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerJobsTest {

    private TabHostActivity m_activity;
    private DeviceStandIn m_device;

    @After
    public void tearDown() {
        JobTestSupport.closeWindows();
    }

    @Test
    public void j10DialPadTypesEditsAndCallsTheText() throws Exception {
        dialer(PhoneType.Voip);
        TextView monitor = (TextView) view(R.id.dialer_dial_pad_number_monitor);
        View backspace = view(R.id.dialer_dial_pad_backspace_btn);
        // Backspace starts disabled on an empty number, and hook flash is hidden for Voip.
        assertFalse(backspace.isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.dialer_dial_pad_hook_flash_btn).getVisibility());

        // A held 0 gives '+' only at the start: the first hold types '+' and the later one '0',
        // which makes '+4*0'.
        hold(view(R.id.dialer_dial_pad_key_0), 700);
        tap(view(R.id.dialer_dial_pad_key_4));
        tap(view(R.id.dialer_dial_pad_key_star));
        hold(view(R.id.dialer_dial_pad_key_0), 700);
        assertEquals("+4*0", monitor.getText().toString());
        // A tap on backspace removes one character; a hold clears everything and disables
        // backspace again.
        tap(backspace);
        assertEquals("+4*", monitor.getText().toString());
        hold(backspace, 700);
        assertEquals("", monitor.getText().toString());
        assertFalse(backspace.isEnabled());

        tap(view(R.id.dialer_dial_pad_key_1));
        tap(view(R.id.dialer_dial_pad_key_2));
        // a tap, then soon a hold on the same key
        tap(view(R.id.dialer_dial_pad_key_0));
        JobTestSupport.idleFor(100);
        hold(view(R.id.dialer_dial_pad_key_0), 700);
        tap(view(R.id.dialer_dial_pad_key_sharp));
        // 1, 2, the tapped 0 and the held 0 each type a character, then #, which makes '1200#'.
        assertEquals("1200#", monitor.getText().toString());
        tap(view(R.id.dialer_dial_pad_call_btn));
        // The leading space matches the number from its start in the status line, so a longer
        // number ending in these characters does not count.
        awaitParty(" 1200#");
    }

    @Test
    public void j10TurnedToLandscapeTheNumberStaysBesideReadableKeys() throws Exception {
        dialer(PhoneType.Voip);
        tap(view(R.id.dialer_dial_pad_key_1));
        tap(view(R.id.dialer_dial_pad_key_2));
        // The activity is recreated with landscape qualifiers. m_activity still points at the old
        // instance, so the new one is fetched from CallForwardingSingleton.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        m_activity.recreate();
        JobTestSupport.idle();
        m_activity = CallForwardingSingleton.getInstance().getTabHostActivity();

        // Typed digits survive the recreate.
        assertEquals("12", ((TextView) view(R.id.dialer_dial_pad_number_monitor)).getText().toString());
        View key = view(R.id.dialer_dial_pad_key_3);
        // Keys stay at least 32dp tall, converted to pixels with the display density.
        assertTrue(key.getHeight() >= 32 * m_activity.getResources().getDisplayMetrics().density);
        int[] keyAt = new int[2];
        int[] groupAt = new int[2];
        key.getLocationInWindow(keyAt);
        view(R.id.dialer_dial_pad_call_and_custom_btn_group_land).getLocationInWindow(groupAt);
        // The call button group starts at or after the key's right edge, so it sits beside the
        // keys rather than over them.
        assertTrue(groupAt[0] >= keyAt[0] + key.getWidth());
        tap(key);
        tap(view(R.id.dialer_dial_pad_call_btn));
        awaitParty(" 123");
    }

    @Test
    public void j11RedialCallsTheLastPlacedNumber() throws Exception {
        Date now = new Date();
        // A Placed log added before start is the number Redial calls.
        CallLogManager.getInstance().addCallLog(new CallLog(now, 5, "5550111", CallType.Placed, "", "", now));
        dialer(PhoneType.Voip);
        assertEquals("Redial", ((Button) view(R.id.dialer_sub_toolbar_redial)).getText().toString());
        tap(view(R.id.dialer_sub_toolbar_redial));
        awaitParty(" 5550111");
    }

    @Test
    public void j12SpeedDialDialogCallsOnlyAFilledSlot() throws Exception {
        // Slot 2 holds 5550122 through a stored contact.
        speedDial("5550122", 2);
        dialer(PhoneType.Voip);
        tap(view(R.id.dialer_sub_toolbar_speed_dial));
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        RadioGroup slots = (RadioGroup) dialog.findViewById(R.id.speed_dial_group);
        View call = dialog.getButton(R.id.custom_dialog_positive_button);
        assertTrue(JobTestSupport.texts(dialog.getWindow().getDecorView()).startsWith("Speed Dial|1 - None|2 - 5550122|3 - None"));
        assertEquals("CALL", ((Button) call).getText().toString());
        // CALL stays disabled until a filled slot is chosen; slots 1 and 3 show None.
        assertFalse(call.isEnabled());

        tap(slots.getChildAt(0));
        assertFalse(call.isEnabled());
        tap(slots.getChildAt(1));
        assertTrue(call.isEnabled());
        tap(slots.getChildAt(2));
        assertFalse(call.isEnabled());
        tap(slots.getChildAt(1));
        tap(call);
        // Calling closes the dialog.
        assertFalse(dialog.isShowing());
        awaitParty(" 5550122");
    }

    @Test
    public void j13HoldingADigitCallsItsSpeedDialAndStillTypesIt() throws Exception {
        speedDial("5550133", 2);
        dialer(PhoneType.Voip);
        // a press that the screen takes back neither types nor dials
        JobTestSupport.touch(view(R.id.dialer_dial_pad_key_2), MotionEvent.ACTION_DOWN);
        JobTestSupport.touch(view(R.id.dialer_dial_pad_key_2), MotionEvent.ACTION_CANCEL);
        // Each hold still types its digit, giving '322'. The status must show exactly one party,
        // so the cancelled press, the hold on empty slot 3 and one of the two holds on 2 place no
        // call.
        JobTestSupport.idleFor(2100);
        hold(view(R.id.dialer_dial_pad_key_3), 2100);
        hold(view(R.id.dialer_dial_pad_key_2), 1500);
        hold(view(R.id.dialer_dial_pad_key_2), 2100);
        assertEquals("322", ((TextView) view(R.id.dialer_dial_pad_number_monitor)).getText().toString());
        awaitParty(" 5550133");
        // split gives n + 1 pieces for n occurrences of 'party' in the middle of the text, so
        // length minus 1 counts the parties.
        assertEquals(1, m_device.command("status").split("party").length - 1);
    }

    @Test
    public void j14HookFlashOnTelcoTakesTheLineOffHook() throws Exception {
        dialer(PhoneType.Telco);
        View flash = view(R.id.dialer_dial_pad_hook_flash_btn);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // On Telco, hook flash takes the line off hook, reported as DIAL_TONE by the device and as
        // DIAL TONE on the panel.
        tap(flash);
        awaitParty("DIAL_TONE");
        waitUntil("panel", () -> JobTestSupport.texts(view(R.id.active_call_container)).contains("DIAL TONE"));
    }

    @Test
    public void j15CustomButtonsOnLoginAndInCallSendPressAndRelease() throws Exception {
        m_device = JobTestSupport.device();
        ConnectionSetting setting = JobTestSupport.addSetting("Room", PhoneType.Voip);
        // Index 1 is the second custom key, shown as active_call_custom_2. The first key stays
        // unset, and its button is invisible.
        CustomKey key = setting.getCustomKeys().get(1);
        key.setLabel("Mic");
        key.setPressCmd("set mic 1");
        key.setReleaseCmd("set mic 0");
        key.setEnabled(true);
        // Saved before start so the activity shows the key.
        ConnectionSettingManager.getInstance().updateConnectionSetting(setting);
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        // Custom buttons stay hidden until a setting is connected.
        assertEquals(View.GONE, view(R.id.dialer_dial_custom_button_group).getVisibility());

        JobTestSupport.connect(setting);
        waitUntil("custom buttons", () -> view(R.id.dialer_dial_custom_button_group).getVisibility() == View.VISIBLE);
        Button mic = (Button) view(R.id.active_call_custom_2);
        assertEquals("Mic", mic.getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.active_call_custom_1).getVisibility());
        // Down sends the press command and up the release. 'get mic' reads the device's state, so
        // each wait shows the command arrived.
        JobTestSupport.touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("press", () -> m_device.command("get mic").equals("mic 1"));
        JobTestSupport.touch(mic, MotionEvent.ACTION_UP);
        waitUntil("release", () -> m_device.command("get mic").equals("mic 0"));
        JobTestSupport.touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("press again", () -> m_device.command("get mic").equals("mic 1"));
        // A cancelled touch also sends the release command.
        JobTestSupport.touch(mic, MotionEvent.ACTION_CANCEL);
        waitUntil("a cancelled press releases", () -> m_device.command("get mic").equals("mic 0"));

        tap(view(R.id.dialer_dial_pad_key_1));
        tap(view(R.id.dialer_dial_pad_call_btn));
        View panel = view(R.id.active_call_container);
        waitUntil("panel", () -> JobTestSupport.texts(panel).contains("INPROCESS"));
        // During a call the panel has its own copy of the button, found inside the panel.
        mic = (Button) panel.findViewById(R.id.active_call_custom_2);
        assertTrue(mic.isShown() && mic.getText().toString().equals("Mic"));
        JobTestSupport.touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil("press in call", () -> m_device.command("get mic").equals("mic 1"));
    }

    @Test
    public void j16SipUriTabCallsTheUriOnVoipAndIsHiddenOnTelco() throws Exception {
        dialer(PhoneType.Voip);
        TabWidget tabs = (TabWidget) view(R.id.dialer_tab_host).findViewById(android.R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The second sub-tab holds the SIP URI field.
        tabs.getChildTabViewAt(1).performClick();
        JobTestSupport.idleFor(150);
        ((EditText) view(R.id.dialer_sip_uri_field)).setText("sip:room@127.0.0.1");
        tap(view(R.id.dialer_sip_uri_call_btn));
        awaitParty(" sip:room@127.0.0.1");

        // Connecting a Telco setting hides the sub-tabs and shows hook flash.
        JobTestSupport.connect(JobTestSupport.addSetting("Telco room", PhoneType.Telco));
        waitUntil("sub-tabs hidden", () -> tabs.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.dialer_dial_pad_hook_flash_btn).getVisibility());
    }

    /** Starts the app, connects a setting of that type to a fresh device and opens the Dialer. */
    private void dialer(PhoneType phoneType) throws Exception {
        m_device = JobTestSupport.device();
        m_activity = JobTestSupport.start();
        JobTestSupport.connect(JobTestSupport.addSetting("Room", phoneType));
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
    }

    private View view(int id) {
        return m_activity.findViewById(id);
    }

    /** Waits until the device reports a party line containing that text (" NUMBER" or a state). */
    private void awaitParty(String text) {
        // Sends 'status' to the device on every poll.
        waitUntil("party " + text, () -> m_device.command("status").contains(text));
    }

    private static void speedDial(String number, int slot) {
        Contact contact = new Contact(0, "Sam", "Speed", "", "", 0, false);
        // The slot is the ContactNumber's second argument.
        contact.setContactNumbers(new ArrayList<>(Arrays.asList(new ContactNumber(number, slot, ContactNumberType.Work))));
        ContactManager.getInstance().addContact(contact);
    }
}
