/*
 * Robolectric tests that drive TabHostActivity's active-call panel by tapping its views while a
 * scripted device answers text commands such as "ring 5550181" and "status". Each test first calls
 * start, directly or through activeCall; that sets the two shared fields every helper reads. The
 * tests then wait on the panel's text, which joins view texts with "|", or on the device's status
 * output. Helpers wrap the panel's rows and its six action buttons by position. transfer,
 * awaitTabs, cancelOn and dial cover the trip through the tabs that a transfer or new call takes.
 */
package com.fenrelio.timpanogos.dialer;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.fenrelio.timpanogos.dialer.JobTestSupport.tap;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.texts;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17-J27: the active-call panel over the tabs, driven through its views against the device
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveCallJobsTest {

    /**
     * The six action buttons in position order; slot(i) indexes this array. In these tests slot 0
     * is Hold, Answer or Resume, slot 1 is Transfer, slot 2 is Conference, slot 3 is End Call or
     * Reject, slot 4 is New Call and slot 5 is Keypad.
     */
    private static final int[] SLOTS = {R.id.active_call_first_button, R.id.active_call_second_button,
        R.id.active_call_third_button, R.id.active_call_forth_button, R.id.active_call_fifth_button,
        R.id.active_call_sixth_button};

    /**
     * Indexed by digit, so dial maps '7' to KEYS[7]; only digits and '#' are mapped.
     */
    private static final int[] KEYS = {R.id.dialer_dial_pad_key_0, R.id.dialer_dial_pad_key_1,
        R.id.dialer_dial_pad_key_2, R.id.dialer_dial_pad_key_3, R.id.dialer_dial_pad_key_4,
        R.id.dialer_dial_pad_key_5, R.id.dialer_dial_pad_key_6, R.id.dialer_dial_pad_key_7,
        R.id.dialer_dial_pad_key_8, R.id.dialer_dial_pad_key_9};

    /**
     * Set by start; the helpers need it, so every test has to call start first.
     */
    private TabHostActivity m_activity;
    private DeviceStandIn m_device;

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        JobTestSupport.closeWindows();
    }

    /**
     * The first row's name and number type come from the contact with the same number. The ringing
     * number has no contact, so its row shows "Other" and repeats the number as the name.
     */
    @Test
    public void j17RowsShowPartiesWithStatesAndTimersAndTapSelects() throws Exception {
        Contact ann = new Contact(0, "Ann", "Lee", "", "", 0, false);
        ann.setContactNumbers(new ArrayList<>(Arrays.asList(new ContactNumber("4155550171", -1, ContactNumberType.Mobile))));
        ContactManager.getInstance().addContact(ann);
        activeCall(PhoneType.Voip, "4155550171");
        m_device.command("ring 8015550172");
        awaitPanel("INCOMING|8015550172|Other|8015550172");
        assertTrue(texts(panel()).startsWith("ACTIVE|Ann Lee|Mobile|4155550171|Duration|"));
        // The duration is checked only to have moved past zero, since how far it has run depends
        // on timing.
        waitUntil("call timer", () -> !texts(row(0)).endsWith("00:00:00"));
        assertEquals("Hold|Transfer|End Call|New Call|Keypad", buttons());

        // Selecting the ringing row swaps the buttons to Answer and Reject and disables Transfer.
        tap(row(1));
        assertTrue(row(1).isSelected() && !row(0).isSelected());
        assertEquals("Answer", slot(0).getText().toString());
        assertEquals("Reject", slot(3).getText().toString());
        assertFalse(slot(1).isEnabled());
    }

    @Test
    public void j18AnswerTakesTheIncomingCall() throws Exception {
        start(PhoneType.Voip);
        m_device.command("ring 5550181");
        awaitPanel("INCOMING");
        assertEquals("Answer", slot(0).getText().toString());
        tap(slot(0));
        // The panel and the device are checked separately: the first shows the view updated, the
        // second shows that the command reached the device.
        awaitPanel("ACTIVE|5550181");
        awaitParty("ACTIVE 5550181");
    }

    @Test
    public void j19RejectDropsTheIncomingCallAndThePanel() throws Exception {
        start(PhoneType.Voip);
        m_device.command("ring 5550191");
        awaitPanel("INCOMING");
        tap(slot(3));
        // After a reject, no party is left in the device's status, and the newest log entry reads
        // as Missed.
        waitUntil("panel gone", () -> panel().getVisibility() == View.GONE);
        assertFalse(m_device.command("status").contains("party"));
        assertEquals(CallType.Missed, CallLogManager.getInstance().getCallLogs().get(0).getCallType());
    }

    @Test
    public void j20HoldAndResume() throws Exception {
        activeCall(PhoneType.Voip, "5550201");
        tap(slot(0));
        awaitPanel("HOLD|5550201");
        assertEquals("Resume", slot(0).getText().toString());
        // Waits for the hold timer to reach one second, which shows that it counts from the hold.
        waitUntil("hold timer", () -> texts(row(0)).contains("Hold|00:00:01"));
        tap(slot(0));
        awaitPanel("ACTIVE|5550201");
        assertEquals("Hold", slot(0).getText().toString());
        awaitParty("ACTIVE 5550201");
    }

    @Test
    public void j21EndCallClosesThePanelAndLogsThePlacedCall() throws Exception {
        activeCall(PhoneType.Voip, "5550211");
        assertEquals("End Call", slot(3).getText().toString());
        tap(slot(3));
        waitUntil("panel gone", () -> panel().getVisibility() == View.GONE);
        // Once the panel goes, the tab host that it swapped with is visible again.
        assertEquals(View.VISIBLE, m_activity.findViewById(android.R.id.tabhost).getVisibility());
        assertEquals("5550211", CallLogManager.getInstance().getCallLogs(CallType.Placed).get(0).getCallNumber());
    }

    @Test
    public void j22ConferenceNeedsAHeldAndAnActiveCall() throws Exception {
        activeCall(PhoneType.Voip, "5550221");
        assertEquals("Conference", slot(2).getText().toString());
        // With a single call, Conference is disabled. Answering a second call holds the first, and
        // with one held and one active call, Conference becomes enabled.
        assertFalse(slot(2).isEnabled());
        m_device.command("ring 5550222");
        awaitPanel("INCOMING");
        tap(row(1));
        tap(slot(0));
        awaitPanel("HOLD|5550221");
        awaitPanel("ACTIVE|5550222");
        assertTrue(slot(2).isEnabled());
        tap(slot(2));
        awaitPanel("CONFERENCE ACTIVE|5550221");
        awaitPanel("CONFERENCE ACTIVE|5550222");
        awaitParty("CONFERENCE_ACTIVE 5550221");
    }

    /**
     * New Call leaves an empty dial pad with its call button in the off state. Dialling "12#"
     * brings the panel back with the new party's row, while the first call stays on hold.
     */
    @Test
    public void j23NewCallStepsAsideAtDialToneAndReturnsWhenDialled() throws Exception {
        activeCall(PhoneType.Voip, "5550231");
        assertEquals("New Call", slot(4).getText().toString());
        tap(slot(4));
        awaitTabs();
        TextView monitor = (TextView) m_activity.findViewById(R.id.dialer_dial_pad_number_monitor);
        assertEquals("", monitor.getText().toString());
        ImageButton call = (ImageButton) m_activity.findViewById(R.id.dialer_dial_pad_call_btn);
        assertEquals(R.drawable.btn_call_off_normal, shadowOf(call.getDrawable()).getCreatedFromResId());

        dial(m_activity.findViewById(android.R.id.tabhost), "12#");
        assertEquals("12#", monitor.getText().toString());
        awaitPanel("|12|Other|12");
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertTrue(texts(panel()).startsWith("HOLD|5550231"));
    }

    /**
     * Item 1 of the Transfer Type dialog is the blind transfer. Once the target 242 shows in the
     * panel, the call is handed over, and the device ends with no party.
     */
    @Test
    public void j24BlindTransferHandsTheCallOverWhenTheTargetRings() throws Exception {
        activeCall(PhoneType.Voip, "5550241");
        transfer(1);
        dial(m_activity.findViewById(android.R.id.tabhost), "242#");
        awaitPanel("|242|Other|242");
        waitUntil("panel gone", () -> panel().getVisibility() == View.GONE);
        assertFalse(m_device.command("status").contains("party"));
    }

    /**
     * Native graphics mode measures the rows with the real fonts, so the ellipsis count at the end
     * of each state label is meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j25AssistedTransferCancelsOrCompletes() throws Exception {
        activeCall(PhoneType.Voip, "5550251");
        transfer(0);
        dial(m_activity.findViewById(android.R.id.tabhost), "252#");
        awaitPanel("|252|Other|252");
        tap(row(1));
        waitUntil("ringing", () -> buttons().equals("Complete|Cancel"));
        // the states, measured with the real fonts, read in full
        for (int i = 0; i < 2; i++) {
            Layout state = ((TextView) row(i).findViewById(R.id.active_call_action_title)).getLayout();
            assertEquals(0, state.getEllipsisCount(state.getLineCount() - 1));
        }
        // Tapping slot 3 while Complete and Cancel are showing drops the target and leaves the
        // first call active on its own. The second round taps slot 1 instead, and the whole call
        // goes.
        tap(slot(3));
        awaitParty("party 1 ACTIVE");
        awaitOneRow("ACTIVE|5550251");

        transfer(0);
        dial(m_activity.findViewById(android.R.id.tabhost), "253#");
        awaitPanel("|253|Other|253");
        tap(row(1));
        waitUntil("ringing", () -> buttons().equals("Complete|Cancel"));
        tap(slot(1));
        waitUntil("panel gone", () -> panel().getVisibility() == View.GONE);
        assertFalse(m_device.command("status").contains("party"));
    }

    /**
     * While a transfer or new call is pending, each tab's sub-toolbar button reads Cancel. Tapping
     * the dialer's call button with nothing typed also returns to the panel. After New Call is
     * cancelled, the call stays on hold and no dial tone is left at the device.
     */
    @Test
    public void j26CancelOnEachTabAbortsThePendingTransferOrNewCall() throws Exception {
        activeCall(PhoneType.Voip, "5550261");
        transfer(1);
        cancelOn(Utils.TAG_PHONE_BOOK, R.id.sub_toolbar_add_btn, "Add");
        awaitOneRow("ACTIVE|5550261");
        transfer(0);
        cancelOn(Utils.TAG_LOGS, R.id.call_logs_sub_toolbar_clear, "Clear");
        awaitOneRow("ACTIVE|5550261");
        transfer(0);
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        tap(m_activity.findViewById(R.id.dialer_dial_pad_call_btn));
        assertEquals(View.VISIBLE, panel().getVisibility());
        awaitOneRow("ACTIVE|5550261");

        tap(slot(4));
        awaitTabs();
        cancelOn(Utils.TAG_FAVORITES, R.id.sub_toolbar_add_btn, "Add");
        awaitOneRow("HOLD|5550261");
        tap(slot(4));
        awaitTabs();
        cancelOn(Utils.TAG_DIALER, R.id.dialer_sub_toolbar_redial, "Redial");
        awaitOneRow("HOLD|5550261");
        assertFalse(m_device.command("status").contains("DIAL_TONE"));
    }

    /**
     * On a Telco line, the dial pad's hook-flash button opens the panel at dial tone. Hold is gone
     * and New Call is invisible, so only End Call and Keypad are enabled.
     */
    @Test
    public void j27KeypadSendsDigitsAndTelcoShowsHookFlash() throws Exception {
        start(PhoneType.Telco);
        tap(m_activity.findViewById(R.id.dialer_dial_pad_hook_flash_btn));
        awaitPanel("DIAL TONE");
        assertEquals(View.GONE, slot(0).getVisibility());
        assertEquals(View.INVISIBLE, slot(4).getVisibility());
        assertEquals("End Call|Keypad", buttons());
        tap(slot(5));
        JobTestSupport.idleFor(300);
        View keypad = panel().findViewById(R.id.active_call_keypad_view);
        assertEquals(View.VISIBLE, panel().findViewById(R.id.dialer_dial_pad_hook_flash_btn).getVisibility());
        assertEquals(View.INVISIBLE, panel().findViewById(R.id.dialer_dial_pad_call_btn).getVisibility());

        // Typing 2, 7, backspace and # shows "2#", yet the device reports "ACTIVE 27": each key is
        // sent as it is tapped, so backspace only edits the display.
        dial(keypad, "27");
        tap(keypad.findViewById(R.id.dialer_dial_pad_backspace_btn));
        dial(keypad, "#");
        assertEquals("2#", ((TextView) keypad.findViewById(R.id.dialer_dial_pad_number_monitor)).getText().toString());
        awaitParty("ACTIVE 27");
        tap(panel().findViewById(R.id.active_call_keypad_cancel_button));
        // Cancel removes the keypad view from the panel, so the lookup returns null.
        assertTrue(panel().findViewById(R.id.active_call_keypad_view) == null);
    }

    /**
     * The device is set up before the activity starts; a setting named "Room" of the given phone
     * type is then added and connected before the dialer tab is shown.
     */
    private void start(PhoneType phoneType) throws Exception {
        m_device = JobTestSupport.device();
        m_activity = JobTestSupport.start();
        JobTestSupport.connect(JobTestSupport.addSetting("Room", phoneType));
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
    }

    /** Starts the app and dials number from the dial pad until the panel shows it active. */
    private void activeCall(PhoneType phoneType, String number) throws Exception {
        start(phoneType);
        ((TextView) m_activity.findViewById(R.id.dialer_dial_pad_number_monitor)).setText(number);
        tap(m_activity.findViewById(R.id.dialer_dial_pad_call_btn));
        waitUntil("active " + number, () -> texts(panel()).matches("ACTIVE\\|.*" + number + ".*"));
    }

    /** Taps Transfer and the dialog's item (0 assisted, 1 blind), then waits for the tabs. */
    private void transfer(int which) {
        tap(slot(1));
        // The dialog is checked by its title, so a different dialog fails here before an item is
        // clicked.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Transfer Type", dialog.getTitle().toString());
        dialog.clickOnItem(which);
        awaitTabs();
    }

    /** Waits until the panel has stepped aside for the tabs, after the buttons' 300 ms delay. */
    private void awaitTabs() {
        JobTestSupport.idleFor(300);
        waitUntil("tabs", () -> panel().getVisibility() == View.GONE);
    }

    /** On that tab, the button reads Cancel; tapping it brings the panel back and restores its label. */
    private void cancelOn(String tab, int id, String label) {
        JobTestSupport.showTab(m_activity, tab);
        Button button = (Button) m_activity.findViewById(id);
        assertEquals("Cancel", button.getText().toString());
        tap(button);
        // The panel is expected back at once after the tap, without waiting.
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals(label, button.getText().toString());
    }

    /** Taps the keys of a dial pad or keypad under parent, one per character. */
    private static void dial(View parent, String keys) {
        for (char key : keys.toCharArray()) {
            // For example, "12#" taps key_1, key_2 and then the sharp key.
            tap(parent.findViewById(key == '#' ? R.id.dialer_dial_pad_key_sharp : KEYS[key - '0']));
        }
    }

    private View panel() {
        return m_activity.findViewById(R.id.active_call_container);
    }

    /**
     * ViewGroup.getChildAt returns null past the last child, which awaitOneRow relies on to see
     * that the second row is gone.
     */
    private View row(int index) {
        return ((ViewGroup) m_activity.findViewById(R.id.active_call_list_item_view)).getChildAt(index);
    }

    private Button slot(int index) {
        return (Button) m_activity.findViewById(SLOTS[index]);
    }

    /** The labels of the enabled action buttons. */
    private String buttons() {
        // Disabled buttons are skipped, and a separator goes only between labels; in the Telco
        // test, slots 3 and 5 give "End Call|Keypad".
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < SLOTS.length; i++) {
            if (slot(i).isEnabled()) {
                labels.append(labels.length() > 0 ? "|" : "").append(slot(i).getText());
            }
        }
        return labels.toString();
    }

    /** Waits until the pending party's row is gone and the first row starts with text. */
    private void awaitOneRow(String text) {
        waitUntil("one row " + text, () -> row(1) == null && texts(row(0)).startsWith(text));
    }

    /**
     * Matches anywhere in the panel text, so "INCOMING" matches whichever row is ringing.
     */
    private void awaitPanel(String text) {
        waitUntil("panel " + text, () -> texts(panel()).contains(text));
    }

    /**
     * Sends "status" to the device again on each check until its reply contains text.
     */
    private void awaitParty(String text) {
        waitUntil("party " + text, () -> m_device.command("status").contains(text));
    }
}
