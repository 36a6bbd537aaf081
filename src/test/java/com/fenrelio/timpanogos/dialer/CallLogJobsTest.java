/*
 * Drives the Call logs tab of TabHostActivity through its views under Robolectric. Log entries
 * come either from real calls through a DeviceStandIn or from CallLog records added before the
 * activity starts. open stores one contact, connects a Voip setting, shows the logs tab and then
 * plays pairs of device commands. After each call ends it waits until the list has one more row,
 * using the waits in hangUp, party and rows. rows flattens each visible list child into its
 * '|'-separated texts, so a whole row, date header included, can be matched against a pattern.
 */
package com.fenrelio.timpanogos.dialer;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.fenrelio.timpanogos.dialer.JobTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J41-J45: the Call logs tab, with its entries made by calls through the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CallLogJobsTest {

    /**
     * Regex for the stored contact's cells: name, company and number, with each '|' escaped
     * because the row texts are joined by pipes.
     */
    private static final String ANN = "Ann Lee\\|Acme\\|5550001";
    /**
     * Regex for the time cell and then the duration cell. The time is a 24-hour HH:mm (first digit
     * 0-2, minutes 00-59) and the duration is hh:mm:ss. It fits any call time while still checking
     * the order of the cells.
     */
    private static final String TIME = "\\|[0-2]\\d:[0-5]\\d\\|\\d\\d:\\d\\d:\\d\\d\\|";

    private TabHostActivity m_activity;
    private DeviceStandIn m_device;

    /**
     * JUnit runs this after every test, failed ones included, so windows one test leaves open are
     * closed before the next.
     */
    @After
    public void tearDown() {
        JobTestSupport.closeWindows();
    }

    @Test
    public void j41BrowseShowsChosenFormatsAndTypeColoursAndSearchesByName() throws Exception {
        PreferencesSettings settings = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        // Both formats are saved before open starts the activity, so the list is first drawn with
        // them.
        settings.setDateFormat("DD/MM/YYYY");
        settings.setTimeFormat("HH:MM (24 Hour Clock)");
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(settings);
        // Three calls, each a command plus what is done before the far end ends it. 5550001 rings
        // and is left, 5550002 rings and is answered, and 5550003 is a call the assertions expect
        // as Placed.
        open("ring 5550001", "", "ring 5550002", "answer", "call 5550003", "");

        List<String> rows = rows();
        // Newest first. Only this row carries the dd/MM/yyyy header, because all three calls fall
        // on today and the next rows match without a date.
        assertTrue(rows.get(0), rows.get(0).matches(DateTime.now().toString("dd/MM/yyyy") + "\\|5550003" + TIME + "Placed"));
        assertTrue(rows.get(1), rows.get(1).matches("5550002" + TIME + "Received"));
        // 5550001 is the stored contact's number, so this row shows name and company before the
        // number.
        assertTrue(rows.get(2), rows.get(2).matches(ANN + TIME + "Missed"));
        // Expected type colours in row order: Placed grey, Received green, Missed red.
        int[] colours = {R.color.md_grey_800, R.color.md_green_700, R.color.md_red_800};
        for (int i = 0; i < 3; i++) {
            TextView type = (TextView) list().getListChildAt(i).findViewById(R.id.call_logs_call_type);
            assertEquals(ContextCompat.getColor(m_activity, colours[i]), type.getCurrentTextColor());
        }

        // Mixed case checks that the name search ignores case. The '.*' allows for the date header
        // on what is now the first row.
        search("aNn");
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).matches(".*" + ANN + TIME + "Missed"));
    }

    @Test
    public void j41CallsOnASaturdayAndTheSundayAfterShowUnderTheirOwnDates() {
        PreferencesSettings settings = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        settings.setDateFormat("DD/MM/YYYY");
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(settings);
        // Two 5-second Placed calls on consecutive days, numbered 55500 plus the day. They are
        // added before the activity starts, so the list loads them when first shown.
        for (int day = 12; day <= 13; day++) {
            Date date = new DateTime(2026, 12, day, 0, 0).toDate();
            CallLogManager.getInstance().addCallLog(new CallLog(date, 5, "55500" + day, CallType.Placed, "", "", date));
        }
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        // The later day comes first, and each row opens with its own date header even though the
        // days are adjacent.
        assertTrue(rows().get(0), rows().get(0).startsWith("13/12/2026|5550013"));
        assertTrue(rows().get(1), rows().get(1).startsWith("12/12/2026|5550012"));
    }

    @Test
    public void j42FilterByTypeIsRememberedAndCancelKeepsIt() throws Exception {
        open("ring 5550001", "", "call 5550003", "");
        // filter(0) opens the dialog without picking a type, showing All calls as the default
        // choice.
        Dialog dialog = filter(0);
        assertTrue(((RadioButton) dialog.findViewById(R.id.crbtn_call_log_filter_by_all_calls)).isChecked());
        tap(dialog.findViewById(R.id.crbtn_call_log_filter_by_placed_calls));
        // Choosing Placed and then pressing Cancel leaves the list unfiltered, so both calls still
        // show.
        tap(dialog.findViewById(R.id.custom_dialog_negative_button));
        assertEquals(2, rows().size());

        // Missed is confirmed with the positive button. The round trip through the Dialer tab then
        // checks that the choice is kept across tab switches.
        tap(filter(R.id.crbtn_call_log_filter_by_missed_calls).findViewById(R.id.custom_dialog_positive_button));
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).endsWith("Missed"));
        // Reopening the dialog shows the kept choice checked.
        assertTrue(((RadioButton) filter(0).findViewById(R.id.crbtn_call_log_filter_by_missed_calls)).isChecked());
    }

    @Test
    public void j43TapOnRowCallsBackAndTheEndedCallIsListedAndFound() throws Exception {
        open("ring 5550001", "");
        // A row tap calls the row's number back; party waits until the device reports the new call
        // to 5550001.
        tapFirstRow();
        int id = party("5550001");
        JobTestSupport.waitUntil("Ann on the call panel",
            () -> JobTestSupport.texts(m_activity.findViewById(R.id.active_call_container)).contains("Ann Lee"));

        // The second end brings the list to two rows, with the callback listed newest as Placed.
        hangUp(id, 2);
        assertTrue(rows().get(0).endsWith("Placed"));
        // Both rows carry the contact's number, so a name search finds the missed call and the
        // callback.
        search("ann");
        assertEquals(2, rows().size());
    }

    @Test
    public void j44EditLoggedNumberThenDialWhichIsOffWhileEmpty() throws Exception {
        open("ring 5550001", "");
        // Edit mode swaps the toolbar to Done and shows each row's edit control.
        tap(m_activity.findViewById(R.id.call_logs_sub_toolbar_edit));
        assertEquals("Done", toolbar());
        tap(list().getListChildAt(0).findViewById(R.id.call_log_edit_item));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the name titles the dialog above the same name and the number
        assertTrue(JobTestSupport.texts(dialog.getWindow().getDecorView()).startsWith("Ann Lee|Ann Lee|5550001|"));
        Button dial = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("DIAL", dial.getText().toString());
        // Clearing the number disables DIAL and typing one enables it again, so the button follows
        // whether the field is empty.
        tap(dialog.findViewById(R.id.call_log_dialog_item_clear_number));
        assertFalse(dial.isEnabled());
        ((EditText) dialog.findViewById(R.id.call_log_dialog_item_edit_number)).setText("5550009");
        assertTrue(dial.isEnabled());
        tap(dial);
        // Dialing from the dialog calls the edited number, not the logged one, and its end makes
        // the second row.
        hangUp(party("5550009"), 2);

        tap(m_activity.findViewById(R.id.call_logs_sub_toolbar_done));
        // Leaving edit mode restores Edit and Clear and hides the row's edit control again.
        assertEquals("Edit|Clear", toolbar());
        assertEquals(View.GONE, list().getListChildAt(0).findViewById(R.id.call_log_edit_item).getVisibility());
    }

    @Test
    public void j45ClearAsksThenEmptiesTheWholeLogNotJustTheFilteredPart() throws Exception {
        open("ring 5550001", "", "call 5550003", "");
        // With only Missed shown, Clear is still expected to empty the whole log.
        tap(filter(R.id.crbtn_call_log_filter_by_missed_calls).findViewById(R.id.custom_dialog_positive_button));
        tap(m_activity.findViewById(R.id.call_logs_sub_toolbar_clear));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Clear all call logs?|Cancel|OK", JobTestSupport.texts(prompt.getWindow().getDecorView()));
        // Cancel on the prompt keeps the one filtered row.
        tap(prompt.findViewById(R.id.custom_dialog_negative_button));
        assertEquals(1, rows().size());

        // A search narrows the view further before Clear is confirmed.
        search("ann");
        tap(m_activity.findViewById(R.id.call_logs_sub_toolbar_clear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive_button));
        // The list is empty once the search text is removed. The manager check also covers the
        // Placed entry that the Missed filter hides.
        search("");
        assertEquals(0, rows().size());
        assertEquals(0, CallLogManager.getInstance().getCallLogs().size());
    }

    @Test
    public void callsAWeekApartGetTheirOwnDateHeadersAndLongCallsShowHours() {
        DateTime now = DateTime.now();
        // Two Received calls one week apart, each 3725 seconds long. The start of the day is
        // passed first and the exact start time last.
        for (DateTime start : new DateTime[] {now.minusWeeks(1), now}) {
            CallLogManager.getInstance().addCallLog(new CallLog(start.withTimeAtStartOfDay().toDate(), 3725,
                "5550007", CallType.Received, "", "", start.toDate()));
        }
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        List<String> rows = rows();
        // Without a chosen date format, headers use the long form of weekday, month name, day and
        // year; today's row comes first.
        assertTrue(rows.get(0).startsWith(now.toString("E, MMMM d, yyyy") + "|"));
        assertTrue(rows.get(1), rows.get(1).startsWith(now.minusWeeks(1).toString("E, MMMM d, yyyy") + "|"));
        // 3725 s is 1 h 2 min 5 s (3600 + 120 + 5), shown with hours as 01:02:05.
        assertTrue(rows.get(1).contains("|01:02:05|"));
    }

    @Test
    public void rowTapDuringANewCallReturnsToTheCallPanelAndDialsThere() throws Exception {
        open("ring 5550001", "");
        m_device.command("ring 5550002");
        // The device answers the second call itself, so the call panel opens offering New Call.
        m_device.command("answer " + party("5550002"));
        JobTestSupport.waitUntil("panel", () -> JobTestSupport.texts(m_activity.findViewById(R.id.active_call_container)).contains("New Call"));
        View panel = m_activity.findViewById(R.id.active_call_container);
        // The fifth panel button hides the panel while the call stays up.
        tap(m_activity.findViewById(R.id.active_call_fifth_button));
        JobTestSupport.idleFor(300);
        JobTestSupport.waitUntil("new call", () -> panel.getVisibility() == View.GONE);
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        // During a new call the toolbar offers Cancel in place of Clear.
        assertEquals("Edit|Cancel", toolbar());

        // A row tap now dials the logged number and brings the call panel back.
        tapFirstRow();
        party("5550001");
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /**
     * Stores Ann Lee (5550001), starts the app connected to the device stand-in, makes the calls
     * (pairs of a device command and what is done to the call before it ends) and opens the tab.
     */
    private void open(String... calls) throws Exception {
        m_device = JobTestSupport.device();
        Contact ann = new Contact(0, "Ann", "Lee", "", "Acme", 0, false);
        // Slot -1 goes in the ContactNumber argument where DialerJobsTest passes a speed-dial
        // slot.
        ann.setContactNumbers(new ArrayList<>(Arrays.asList(new ContactNumber("5550001", -1, ContactNumberType.Work))));
        ContactManager.getInstance().addContact(ann);
        m_activity = JobTestSupport.start();
        JobTestSupport.connect(JobTestSupport.addSetting("Room", PhoneType.Voip));
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        // calls must have an even length. calls[i + 1] is read for every i, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < calls.length; i += 2) {
            m_device.command(calls[i]);
            // The number is the command's second word, e.g. '5550001' from 'ring 5550001'.
            int id = party(calls[i].split(" ")[1]);
            // An empty action leaves the call as it is until it is ended; otherwise the action is
            // sent with the id, as 'answer <id>'.
            if (!calls[i + 1].isEmpty()) {
                m_device.command(calls[i + 1] + " " + id);
            }
            // One more row is expected per call: i = 0, 2, 4 gives 1, 2, 3.
            hangUp(id, i / 2 + 1);
        }
    }

    /** The far end hangs up; waits until the call panel has gone and the list shows rows rows. */
    private void hangUp(int id, int rows) {
        // The far end hangs up with 'end <id>', then the list must reach exactly that row count.
        m_device.command("end " + id);
        JobTestSupport.waitUntil("the ended call listed", () -> rows().size() == rows);
    }

    /** Waits until the device reports a call with that number and returns its id. */
    private static int party(String number) {
        // A one-element array lets the lambda write the id back; -1 means no call found yet.
        int[] id = {-1};
        JobTestSupport.waitUntil("call " + number, () -> {
            for (LineParty party : DeviceCommunicatorMgmt.getInstance().getLine().getLineParties()) {
                // IDLE parties are skipped, so an ended call on the same number is not taken. When
                // several match, the last one in the list wins.
                if (number.equals(party.getCallParty()) && party.getStatus() != LinePartyStatus.IDLE) {
                    id[0] = party.getId();
                }
            }
            return id[0] >= 0;
        });
        return id[0];
    }

    /** Opens the filter dialog and checks the radio button with that id (0: none). */
    private Dialog filter(int radio) {
        tap(m_activity.findViewById(R.id.call_logs_sub_toolbar_filter_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 0 serves as "no choice": the dialog is only opened.
        if (radio != 0) {
            tap(dialog.findViewById(radio));
        }
        return dialog;
    }

    /**
     * Setting the field's text starts the search. The idle call lets the filtered list be drawn
     * before rows are read.
     */
    private void search(String text) {
        ((EditText) m_activity.findViewById(R.id.search_view_autocomplete)).setText(text);
        JobTestSupport.idle();
    }

    /** A list clicks its row once the pressed state has shown. */
    private void tapFirstRow() {
        tap(list().getListChildAt(0));
        // Waits the platform's pressed-state duration so the row's click runs.
        JobTestSupport.idleFor(ViewConfiguration.getPressedStateDuration());
    }

    private StickyListHeadersListView list() {
        return (StickyListHeadersListView) m_activity.findViewById(R.id.call_logs_sticky_header_list);
    }

    private String toolbar() {
        return JobTestSupport.texts(m_activity.findViewById(R.id.call_log_sub_toolbar));
    }

    /** The rows on screen, each as the texts the user reads, a date header included. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Only laid-out children are counted, not the whole adapter, which is why the class asks
        // for a 900dp tall screen.
        for (int i = 0; i < list().getListChildCount(); i++) {
            rows.add(JobTestSupport.texts(list().getListChildAt(i)));
        }
        return rows;
    }
}
