package com.fenrelio.timpanogos.dialer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyState;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SpeedDialManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.nativelib.NativeStore;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.idle;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J28-J40: the Phone book and Favourites tabs, driven through their views. A row reads
 * "header|name|rest of name|company|number type|number", the header only on a section's first row.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookJobsTest {

    /**
     * Set by open to the activity it starts; a test that opens twice gets a new activity each
     * time.
     */
    private TabHostActivity m_activity;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so that windows and reply observers from this test
        // do not reach the next.
        JobTestSupport.closeWindows();
    }

    @Test
    public void j28BrowseInSectionsJumpWithTheIndexBarAndSearch() {
        // Four contacts, of which only the first two fit the visible rows; alice tests lowercase
        // sectioning and 7even a digit-led name.
        add("Bob", "Brown", "Acme", false, "200");
        add("alice", "Zed", "", false, "100");
        add("Nemo", "Nash", "", false, "300");
        add("7even", "Nine", "", false, "400");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        // rows reads only laid-out rows, so Nemo and 7even are off screen here; lowercase alice
        // still sorts first under A.
        assertEquals(Arrays.asList("A|alice| Zed|Work|100", "B|Bob| Brown|Acme|Work|200"), rows(activity));

        View bar = list(activity).getIndexScroller();
        // A touch one pixel above the index bar's bottom edge picks its last section, which
        // scrolls the digit-led name into view under '#'.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        idle();
        assertEquals("#|7even| Nine|Work|400", rows(activity).get(rows(activity).size() - 1));

        // Search matches regardless of case: BO finds Bob only.
        type(activity, R.id.search_view_autocomplete, "BO");
        assertEquals(Arrays.asList("B|Bob| Brown|Acme|Work|200"), rows(activity));
        // After filtering, the last index letter leads to row 0, so the index is rebuilt for the
        // one remaining row.
        assertEquals(0, lastLetterRow(activity));
        tap(activity, R.id.search_view_clear_btn);
        // The adapter count, not the visible rows, shows that clearing restores all four contacts.
        assertEquals(4, list(activity).getAdapter().getCount());
    }

    @Test
    public void j29SortByLastNameZToAIsRemembered() {
        add("Amy", "Zed", "", false, "100");
        add("Zoe", "Adams", "", false, "200");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        // By last name the rows show the last name, a comma, then the first name, and the sections
        // follow the last name's letter.
        sort(activity, R.id.crbtn_contact_sort_by_last_name_z_a, BUTTON_POSITIVE);
        List<String> byLastName = Arrays.asList("Z|Zed|, Amy|Work|100", "A|Adams|, Zoe|Work|200");
        assertEquals(byLastName, rows(activity));

        // A new activity shows the same order, so the sort choice was stored and not only held by
        // the old screen.
        activity = open(Utils.TAG_PHONE_BOOK);
        assertEquals(byLastName, rows(activity));
        tap(activity, R.id.sub_toolbar_sort_btn);
        // The reopened sort dialog has the stored choice ticked.
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.crbtn_contact_sort_by_last_name_z_a)).isChecked());
    }

    @Test
    public void j30CallTheDefaultNumberOrTheOneChosenFromExpandedEntries() throws IOException {
        add("Bob", "Brown", "", false, "200", "201");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        // Connecting after the activity is started makes JobTestSupport.connect also wait for its
        // toolbar to leave the connecting states.
        DeviceStandIn device = connect();
        // With entries not expanded, a tap dials the contact's first number, 200, without asking.
        click(activity, "Bob");
        called(device, "200");
        // Waits for the list to be back, so the next click finds Bob's row again.
        endCall(activity);

        // With entries expanded, a contact with two numbers opens a chooser instead of dialling.
        expandEntries();
        click(activity, "Bob");
        assertEquals("Work|200|Work|201", dialog());
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is the second number, 201.
        chooser.performItemClick(chooser.getChildAt(1), 1, 1);
        called(device, "201");
    }

    @Test
    public void j31AddAContactAfterTheBlankNameAndNumberMessages() {
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        // With no contacts stored, only Add shows; Edit appears once a contact exists.
        assertEquals("Add", bar(activity));
        tap(activity, R.id.sub_toolbar_add_btn);
        assertEquals("Cancel|New Contact|Save", bar(activity));
        // A single space counts as blank and brings the first-name message.
        type(activity, R.id.new_contact_first_name_field, " ");
        tap(activity, R.id.sub_toolbar_save_btn);
        assertEquals("Please enter a first name.|OK", dialog());
        answer(BUTTON_POSITIVE);
        // Closing the message puts the focus back on the field that failed.
        assertTrue(activity.findViewById(R.id.new_contact_first_name_field).isFocused());
        type(activity, R.id.new_contact_first_name_field, "Carl");
        tap(activity, R.id.sub_toolbar_save_btn);
        assertEquals("Please enter a last name.|OK", dialog());
        answer(BUTTON_POSITIVE);
        type(activity, R.id.new_contact_last_name_field, "Cole");
        tap(activity, R.id.sub_toolbar_save_btn);
        // The fields are checked in order, first name, then last name, then number, one message
        // per save.
        assertEquals("Please enter a phone number.|OK", dialog());
        answer(BUTTON_POSITIVE);
        type(activity, R.id.new_contact_number_address_field, "300");
        tap(activity, R.id.sub_toolbar_save_btn);

        // The saved number shows Home, while contacts stored by add carry Work.
        assertEquals(Arrays.asList("C|Carl| Cole|Home|300"), rows(activity));
        assertEquals("Edit|Add", bar(activity));
    }

    @Test
    public void j32EditAContact() {
        add("Bob", "Brown", "Acme", false, "200");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        tap(activity, R.id.sub_toolbar_edit_btn);
        // Edit mode leaves only Done in the bar.
        assertEquals("Done", bar(activity));
        press(row(activity, "Bob").findViewById(R.id.list_item_contact_edit));
        assertEquals("Cancel|Contact Detail|Save", bar(activity));
        // The detail screen is filled from the stored contact.
        assertEquals("Acme", text(activity, R.id.new_contact_company_name_field));
        type(activity, R.id.new_contact_company_name_field, "Dune");
        tap(activity, R.id.sub_toolbar_save_btn);

        assertEquals(Arrays.asList("B|Bob| Brown|Dune|Work|200"), rows(activity));
        // Saving returns to the list, still in edit mode.
        assertEquals("Done", bar(activity));
        tap(activity, R.id.sub_toolbar_done_btn);
        assertEquals("Edit|Add", bar(activity));
    }

    @Test
    public void j33ANumberIsAddedTypedMadeDefaultAndTheDefaultCannotBeRemoved() {
        add("Bob", "Brown", "", false, "200");
        TabHostActivity activity = edit(Utils.TAG_PHONE_BOOK, "Bob");
        // Adds a second, empty number row below the stored one.
        tap(activity, R.id.new_contact_add_number_group);
        View first = number(activity, 0);
        View second = number(activity, 1);
        // The added row is not the default; the stored number is.
        assertFalse(isDefault(second));
        type(second, R.id.new_contact_number_address_field, "201");
        ((Spinner) second.findViewById(R.id.new_contact_number_type_field)).setSelection(ContactNumberType.Mobile.ordinal());
        // Only one number can be the default: ticking the second unticks the first.
        press(second.findViewById(R.id.new_contact_is_default_number));
        assertFalse(isDefault(first));

        // Removing the default is refused with a message, and its row stays.
        press(second.findViewById(R.id.new_contact_remove_a_number));
        assertEquals("The default number cannot be removed. Make another number the default first.|OK", dialog());
        answer(BUTTON_POSITIVE);
        // The old first number is no longer the default and can be removed, leaving one row.
        press(first.findViewById(R.id.new_contact_remove_a_number));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.new_contact_numbers)).getChildCount());
        // turned, the screen keeps the removal and the typed number
        activity.recreate();
        idle();
        // recreate replaces the activity, so the new instance is read back through
        // CallForwardingSingleton; the old reference is the destroyed one.
        activity = CallForwardingSingleton.getInstance().getTabHostActivity();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.new_contact_numbers)).getChildCount());
        tap(activity, R.id.sub_toolbar_save_btn);

        // Only 201 is saved, with the Mobile type picked in the spinner.
        assertEquals(Arrays.asList("B|Bob| Brown|Mobile|201"), rows(activity));
    }

    @Test
    public void j34ASpeedDialSlotTakenIsMovedAfterTheQuestion() {
        // Amy holds speed-dial slot 3 and Bob slot 5.
        add("Amy", "Adams", "", false, "100*3");
        add("Bob", "Brown", "", false, "200*5");
        TabHostActivity activity = edit(Utils.TAG_PHONE_BOOK, "Bob");
        AutoCompleteTextView slot = (AutoCompleteTextView) number(activity, 0).findViewById(R.id.new_contact_speed_dial_field);
        // Slot 3 belongs to Amy's number, so picking it asks first.
        pick(slot, 3);
        assertEquals("Speed dial 3 is already assigned to another number. Assign it to this number instead?|NO|YES", dialog());
        // NO keeps Bob's old slot, 5.
        answer(BUTTON_NEGATIVE);
        assertEquals("5", slot.getText().toString());
        pick(slot, 3);
        // YES moves slot 3 to Bob's number.
        answer(BUTTON_POSITIVE);
        assertEquals("3", slot.getText().toString());
        tap(activity, R.id.sub_toolbar_save_btn);

        // Slot 3 now dials Bob's 200, and slot 3 is the only one assigned: Bob's 5 was given up
        // and Amy's 3 was moved.
        assertEquals("200", SpeedDialManager.getInstance().getContactNumberBySpeedDial(3).getNumber());
        assertEquals(Arrays.asList(3), SpeedDialManager.getInstance().getAssignedSpeedDials());
    }

    @Test
    public void j35DeleteAContactAfterConfirming() {
        add("Amy", "Adams", "", false, "100");
        add("Bob", "Brown", "", false, "200");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        tap(activity, R.id.sub_toolbar_edit_btn);
        // The search narrows the list before the remove tap; lowercase 'bo' still finds Bob.
        type(activity, R.id.search_view_autocomplete, "bo");
        press(row(activity, "Bob").findViewById(R.id.list_item_contact_remove));
        assertEquals("Remove Bob Brown from the phone book?|Cancel|OK", dialog());
        answer(BUTTON_POSITIVE);
        // The filtered list and its index are rebuilt at once after the delete, with the search
        // still applied.
        assertEquals(0, lastLetterRow(activity));
        // An empty search text shows all contacts again.
        type(activity, R.id.search_view_autocomplete, "");

        assertEquals(Arrays.asList("A|Amy| Adams|Work|100"), rows(activity));
        // The store, not only the view, has lost the contact.
        assertEquals(1, ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true).size());
    }

    @Test
    public void j36BrowseSearchAndCallFavourites() throws IOException {
        add("Amy", "Adams", "", true, "100");
        add("Zed", "Avery", "", true, "200");
        add("Ned", "Nash", "", false, "300");
        TabHostActivity activity = open(Utils.TAG_FAVORITES);
        // Ned is not a favourite and is not listed.
        assertEquals(Arrays.asList("A|Amy| Adams|Work|100", "Z|Zed| Avery|Work|200"), rows(activity));
        // 'ave' matches Avery, a last name, so search covers last names as well as first names.
        type(activity, R.id.search_view_autocomplete, "ave");
        assertEquals(Arrays.asList("Z|Zed| Avery|Work|200"), rows(activity));
        assertEquals(0, lastLetterRow(activity));

        DeviceStandIn device = connect();
        click(activity, "Zed");
        called(device, "200");
    }

    @Test
    public void j37SortFavouritesByCallFrequencyIsRemembered() {
        add("Amy", "Adams", "", true, "100");
        add("Zed", "Avery", "", true, "200");
        // One counted call puts Zed ahead of Amy under call frequency.
        NativeStore.countCall("200");
        TabHostActivity activity = open(Utils.TAG_FAVORITES);
        sort(activity, R.id.crbtn_favourite_sort_by_call_frequency, BUTTON_POSITIVE);
        // In call-frequency order a single '#' header stands over all rows, and Amy's row has
        // none.
        List<String> mostCalledFirst = Arrays.asList("#|Zed| Avery|Work|200", "Amy| Adams|Work|100");
        assertEquals(mostCalledFirst, rows(activity));

        // The list loaded with the phone book's sort keys, and so lost this order, before dc7675e.
        activity = open(Utils.TAG_FAVORITES);
        assertEquals(mostCalledFirst, rows(activity));
        tap(activity, R.id.sub_toolbar_sort_btn);
        // The sort dialog reopens with call frequency ticked.
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.crbtn_favourite_sort_by_call_frequency)).isChecked());
    }

    @Test
    public void j38TickedContactsBecomeFavouritesOnDoneNotOnCancel() {
        add("Amy", "Adams", "", true, "100");
        add("Zed", "Avery", "", true, "200");
        add("Ned", "Nash", "", false, "300");
        add("Ola", "Owen", "", false, "400");
        NativeStore.countCall("200");
        NativeStore.countCall("200");
        NativeStore.countCall("400");
        // Call counts of 2 for Zed, 1 for Ola and none for Amy or Ned, with a stored descending
        // call-frequency sort, fix the expected order before the tab opens.
        Utils.saveSortFavorite(RuntimeEnvironment.getApplication(), SortBy.CALL_FREQ);
        Utils.saveSortFavoriteASC(RuntimeEnvironment.getApplication(), false);
        TabHostActivity activity = open(Utils.TAG_FAVORITES);
        tap(activity, R.id.sub_toolbar_add_btn);
        assertEquals("Cancel|Done", bar(activity));
        // Add mode also lists contacts that are not favourites yet, since Ned's row is found here.
        press(row(activity, "Ned").findViewById(R.id.list_item_contact_checkbox));
        tap(activity, R.id.sub_toolbar_cancel_btn);
        // Cancel drops the tick, and Ned does not become a favourite.
        assertEquals(Arrays.asList("#|Zed| Avery|Work|200", "Amy| Adams|Work|100"), rows(activity));

        tap(activity, R.id.sub_toolbar_add_btn);
        press(row(activity, "Ola").findViewById(R.id.list_item_contact_checkbox));
        tap(activity, R.id.sub_toolbar_done_btn);
        // Ola, with one call, lands between Zed's two and Amy's none.
        assertEquals(Arrays.asList("#|Zed| Avery|Work|200", "Ola| Owen|Work|400", "Amy| Adams|Work|100"), rows(activity));
        assertEquals("Edit|Add", bar(activity));
    }

    @Test
    public void j39RemoveFromFavouritesKeepsTheContact() {
        add("Amy", "Adams", "", true, "100");
        add("Zed", "Avery", "", true, "200");
        TabHostActivity activity = open(Utils.TAG_FAVORITES);
        tap(activity, R.id.sub_toolbar_edit_btn);
        type(activity, R.id.search_view_autocomplete, "am");
        // Removing a favourite asks no question: no dialog is answered before the list is read.
        press(row(activity, "Amy").findViewById(R.id.list_item_contact_remove));
        assertEquals(0, lastLetterRow(activity));
        type(activity, R.id.search_view_autocomplete, "");
        assertEquals(Arrays.asList("Z|Zed| Avery|Work|200"), rows(activity));

        // Amy is still in the phone book, only no longer a favourite.
        JobTestSupport.showTab(activity, Utils.TAG_PHONE_BOOK);
        assertEquals(Arrays.asList("A|Amy| Adams|Work|100", "Z|Zed| Avery|Work|200"), rows(activity));
    }

    @Test
    public void j40EditAFavourite() {
        add("Amy", "Adams", "", true, "100");
        TabHostActivity activity = edit(Utils.TAG_FAVORITES, "Amy");
        // The favourites tab edits through the same detail screen as the phone book.
        assertEquals("Cancel|Contact Detail|Save", bar(activity));
        type(activity, R.id.new_contact_company_name_field, "Dune");
        tap(activity, R.id.sub_toolbar_save_btn);

        assertEquals(Arrays.asList("A|Amy| Adams|Dune|Work|100"), rows(activity));
        // Saving returns to the favourites list in edit mode.
        assertEquals("Done", bar(activity));
    }

    @Test
    public void cancelledSortDetailAndDeleteChangeNothing() {
        add("Amy", "Zed", "", false, "100");
        add("Zoe", "Adams", "", false, "200");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        // The first-name order before anything is tried is the reference for the end.
        List<String> byFirstName = rows(activity);
        // The negative button closes the sort dialog without applying the last-name choice.
        sort(activity, R.id.crbtn_contact_sort_by_last_name_a_z, BUTTON_NEGATIVE);
        tap(activity, R.id.sub_toolbar_edit_btn);
        press(row(activity, "Zoe").findViewById(R.id.list_item_contact_edit));
        type(activity, R.id.new_contact_first_name_field, "Zack");
        // Cancel leaves the detail screen without saving the typed name.
        tap(activity, R.id.sub_toolbar_cancel_btn);
        press(row(activity, "Zoe").findViewById(R.id.list_item_contact_remove));
        // Declining the remove question keeps Zoe.
        answer(BUTTON_NEGATIVE);

        assertEquals(byFirstName, rows(activity));
        assertEquals(2, ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true).size());
    }

    @Test
    public void expandedEntriesCallALoneNumberAtOnceAndTellOfNone() throws IOException {
        // No numbers are given, so Nemo is stored without a phone number.
        add("Nemo", "Nash", "", false);
        add("Ola", "Owen", "", false, "400");
        expandEntries();
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        DeviceStandIn device = connect();
        click(activity, "Nemo");
        // With entries expanded, a contact without numbers gets a message and no call.
        assertEquals("This contact has no phone number.|Got it", dialog());
        answer(BUTTON_POSITIVE);
        click(activity, "Ola");
        // A contact with one number is dialled at once, and no chooser shows.
        assertEquals("", dialog());
        called(device, "400");
    }

    @Test
    public void speedDialNoKeepsTheOldSlotAndAnotherRowTakingASlotClearsIt() {
        add("Amy", "Adams", "", false, "100*3");
        add("Bob", "Brown", "", false, "200");
        TabHostActivity activity = edit(Utils.TAG_PHONE_BOOK, "Bob");
        tap(activity, R.id.new_contact_add_number_group);
        type(number(activity, 1), R.id.new_contact_number_address_field, "201");
        AutoCompleteTextView first = (AutoCompleteTextView) number(activity, 0).findViewById(R.id.new_contact_speed_dial_field);
        AutoCompleteTextView second = (AutoCompleteTextView) number(activity, 1).findViewById(R.id.new_contact_speed_dial_field);
        // Bob's two rows: slot 5 moves from the first row to the second without a question, since
        // both rows belong to the contact being edited.
        pick(first, 5);
        pick(second, 5);
        // The first row's slot is cleared.
        assertEquals("", first.getText().toString());
        // Slot 3 is Amy's, so this asks, and NO keeps the second row on 5.
        pick(second, 3);
        answer(BUTTON_NEGATIVE);
        assertEquals("5", second.getText().toString());
        tap(activity, R.id.sub_toolbar_save_btn);

        assertEquals("201", SpeedDialManager.getInstance().getContactNumberBySpeedDial(5).getNumber());
        // Amy keeps slot 3 after the NO.
        assertEquals("100", SpeedDialManager.getInstance().getContactNumberBySpeedDial(3).getNumber());
    }

    @Test
    public void autoManagedFavouritesHideAddAndRemove() {
        add("Amy", "Adams", "", false, "100");
        // One counted call is enough for Amy to appear in the automatically managed favourites,
        // although she is not flagged.
        NativeStore.countCall("100");
        PreferencesSettings preferences = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        // With automatic management, Add leaves the bar and the rows in edit mode lose their
        // remove button.
        preferences.setAutomaticallyManagesFavorites(true);
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);
        TabHostActivity activity = open(Utils.TAG_FAVORITES);
        assertEquals("Edit", bar(activity));
        tap(activity, R.id.sub_toolbar_edit_btn);
        assertEquals(View.GONE, row(activity, "Amy").findViewById(R.id.list_item_contact_remove).getVisibility());
    }

    @Test
    public void aContactTappedDuringANewCallIsDialledAndTheCallPanelReturns() throws IOException {
        add("Amy", "Adams", "", false, "100");
        add("Bob", "Brown", "", false, "200");
        TabHostActivity activity = open(Utils.TAG_PHONE_BOOK);
        DeviceStandIn device = connect();
        click(activity, "Amy");
        called(device, "100");
        // New Call during a call leaves the call screen to pick another number.
        press(button(activity, "New Call"));
        // Runs the main looper's clock 400 ms on, so the app's delayed posts that bring the tabs
        // back can run.
        JobTestSupport.idleFor(400);
        JobTestSupport.waitUntil("the tabs back", () -> button(activity, "Phone Book") != null);
        JobTestSupport.showTab(activity, Utils.TAG_PHONE_BOOK);
        // While a new call is being picked, the bar offers only Cancel.
        assertEquals("Cancel", bar(activity));

        click(activity, "Bob");
        called(device, "200");
        // Dialling Bob put the first call on hold at the device.
        assertTrue(device.command("status").contains("HOLD 100"));
        // After the second call the call panel comes back, and it shows Resume for the held call.
        JobTestSupport.waitUntil("the call panel back", () -> button(activity, "Resume") != null);
    }

    // --- input and the user's moves ---

    /** Stores a contact with Work numbers; "100*3" is number 100 on speed-dial slot 3. */
    private static void add(String first, String last, String company, boolean favourite, String... numbers) {
        Contact contact = new Contact(0, first, last, "", company, 0, favourite);
        List<ContactNumber> list = new ArrayList<>();
        for (String number : numbers) {
            // A number without '*' gets slot -1; parseInt throws on a slot that is not a number,
            // failing the test.
            String[] slot = number.split("\\*");
            list.add(new ContactNumber(slot[0], slot.length > 1 ? Integer.parseInt(slot[1]) : -1, ContactNumberType.Work));
        }
        contact.setContactNumbers(list);
        ContactManager.getInstance().addContact(contact);
    }

    private static void expandEntries() {
        // The whole preferences object is read, changed and then written back through
        // updatePreferencesSettings.
        PreferencesSettings preferences = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        preferences.setExpandsPhoneBookEntries(true);
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);
    }

    private static DeviceStandIn connect() throws IOException {
        // The device must start first: addSetting takes the port that the device bound.
        DeviceStandIn device = JobTestSupport.device();
        JobTestSupport.connect(JobTestSupport.addSetting("Room", PhoneType.Voip));
        return device;
    }

    /** Waits until the call to that number is up, at the device and in the app. */
    private static void called(DeviceStandIn device, String number) {
        // Both sides must agree: the device reports the number ACTIVE, and the app's line holds a
        // party with that number in ACTIVE; either one alone can come first.
        JobTestSupport.waitUntil("a call to " + number, () -> device.command("status").contains("ACTIVE " + number)
            && DeviceCommunicatorMgmt.getInstance().getLine().getLineParties().stream().anyMatch(
                party -> number.equals(party.getCallParty()) && party.getLinePartyState() == LinePartyState.ACTIVE));
    }

    private static void endCall(TabHostActivity activity) {
        press(button(activity, "End Call"));
        // While the call screen covers the tab, list may find no list view, so null is checked
        // before isShown.
        JobTestSupport.waitUntil("the list back", () -> list(activity) != null && list(activity).isShown());
    }

    private TabHostActivity open(String tab) {
        // Each open starts from reset statics on a new activity, so state shows only through what
        // the stores kept.
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, tab);
        return m_activity;
    }

    /** Opens the tab, turns on Edit and taps the pencil of the contact's row. */
    private TabHostActivity edit(String tab, String name) {
        TabHostActivity activity = open(tab);
        tap(activity, R.id.sub_toolbar_edit_btn);
        press(row(activity, name).findViewById(R.id.list_item_contact_edit));
        return activity;
    }

    private static void tap(TabHostActivity activity, int id) {
        press(activity.findViewById(id));
    }

    /** Clicks a view the user can see. */
    private static void press(View view) {
        // performClick also works on hidden views, so this check makes a click on something the
        // user cannot see fail the test.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    private static void type(Object where, int id, String text) {
        // where is the activity or a view such as one number row, which keeps ids repeated across
        // rows apart.
        View view = where instanceof TabHostActivity ? ((TabHostActivity) where).findViewById(id) : ((View) where).findViewById(id);
        ((EditText) view).setText(text);
        idle();
    }

    private static String text(TabHostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the list's sort dialog, ticks the choice and closes it with that button. */
    private static void sort(TabHostActivity activity, int choice, int which) {
        tap(activity, R.id.sub_toolbar_sort_btn);
        // The choice is clicked directly in the latest dialog, which is the one the sort button
        // just opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        answer(which);
    }

    /** Taps the speed-dial field and the drop-down's row for that slot (row 0 is None). */
    private static void pick(AutoCompleteTextView field, int slot) {
        press(field);
        // The row index equals the slot because row 0 is None; performCompletion then applies the
        // selected row as a tap would.
        field.setListSelection(slot);
        field.performCompletion();
        idle();
    }

    /** The showing dialog's texts, or "" when none shows. */
    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can stay the latest one, so isShowing tells it apart from one still
        // open.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialogs use their own buttons; any other dialog is the app's custom layout, where
        // any value other than BUTTON_POSITIVE clicks the negative button.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            dialog.findViewById(which == BUTTON_POSITIVE ? R.id.custom_dialog_positive_button : R.id.custom_dialog_negative_button).performClick();
        }
        idle();
    }

    // --- what the user sees ---

    /** The row that the index bar's last letter leads to. */
    private static int lastLetterRow(TabHostActivity activity) {
        SectionIndexer indexer = (SectionIndexer) list(activity).getAdapter();
        // The last section is the bottom of the index bar, '#' in the first test.
        return indexer.getPositionForSection(indexer.getSections().length - 1);
    }

    private static StickyListHeadersListView list(TabHostActivity activity) {
        View list = activity.findViewById(R.id.list_view_phone_book);
        // The phone book's list id is tried first, then the favourites list's.
        return (StickyListHeadersListView) (list != null ? list : activity.findViewById(R.id.list_view_favorites));
    }

    /** The texts of the sub-toolbar showing. */
    private static String bar(TabHostActivity activity) {
        View bar = activity.findViewById(R.id.tab_phonebook_sub_toolbar);
        // As in list: the phone book's sub-toolbar first, then the favourites one.
        return texts(bar != null ? bar : activity.findViewById(R.id.tab_favorite_sub_toolbar));
    }

    private static List<String> rows(TabHostActivity activity) {
        StickyListHeadersListView list = list(activity);
        List<String> rows = new ArrayList<>();
        // getListChildCount counts laid-out row views only, so this lists what is on screen, not
        // everything in the adapter.
        for (int i = 0; i < list.getListChildCount(); i++) {
            rows.add(texts(list.getListChildAt(i)));
        }
        return rows;
    }

    private static View row(TabHostActivity activity, String name) {
        StickyListHeadersListView list = list(activity);
        for (int i = 0; i < list.getListChildCount(); i++) {
            // Matched by substring of the joined texts, and the first match wins, so a name must
            // not also appear in an earlier row's texts.
            if (texts(list.getListChildAt(i)).contains(name)) {
                return list.getListChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + rows(activity));
    }

    private static void click(TabHostActivity activity, String name) {
        View row = row(activity, name);
        // The row's parent is the sticky-header list's inner ListView, and performItemClick goes
        // to the same item-click listener a tap reaches.
        ListView listView = (ListView) row.getParent();
        listView.performItemClick(row, listView.getPositionForView(row), 0);
        idle();
    }

    /** A number row of the contact detail screen. */
    private static View number(TabHostActivity activity, int index) {
        // Number rows are the children of the numbers container, in screen order; a missing index
        // gives null.
        return ((ViewGroup) activity.findViewById(R.id.new_contact_numbers)).getChildAt(index);
    }

    private static boolean isDefault(View number) {
        return ((CompoundButton) number.findViewById(R.id.new_contact_is_default_number)).isChecked();
    }

    private static View button(TabHostActivity activity, String label) {
        // Depth-first, the first shown TextView whose text equals the label exactly; null when
        // none, which waitUntil polls on.
        return find(activity.getWindow().getDecorView(), label);
    }

    private static View find(View view, String text) {
        // A hidden match is passed over, but its children are still searched, and they are not
        // shown either, so nothing hidden is returned.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
