/*
 * Exercises the store's rules through the singleton managers: contacts and their numbers,
 * speed-dial slots, automatic favourites, call logs, connection settings and preferences. Before
 * any manager call, setUp opens a fresh database file in a temporary folder, so no test sees
 * another's rows. Helpers build contacts and round-trip Parcelables through a Parcel. Other
 * helpers reduce results to lists of first names or default-number flags, so a whole ordering
 * compares in one assertion. The settings test reopens the same path to show that values survive a
 * restart.
 */
package com.fenrelio.timpanogos.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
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

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's rules, called through the app's own managers as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTest {

    /**
     * JUnit creates and deletes this folder around each test, so every test starts from an empty
     * store.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Kept so a test can reopen the same file later.
     */
    private String m_path;

    @Before
    public void setUp() {
        // What initApplication does with the app's database path.
        m_path = new File(m_folder.getRoot(), "store.sqlite3").getPath();
        // Opening must come before any manager call in the tests.
        NativeStore.open(m_path);
    }

    @Test
    public void contactsKeepOneDefaultNumberAndSortIgnoringCase() {
        // Both numbers are created flagged as default, yet the read-back below gives true then
        // false, so only the first keeps the flag.
        Contact bob = contact("Bob", new ContactNumber(0, "200", -1, ContactNumberType.Work, true),
            new ContactNumber(0, "201", -1, ContactNumberType.Mobile, true));
        // A null last name reads back as an empty string, as asserted below.
        bob.setLastName(null);
        ContactManager.getInstance().addContact(bob);
        ContactManager.getInstance().addContact(
            contact("alice", new ContactNumber("100", -1, ContactNumberType.Home)));
        ContactManager.getInstance().addContact(
            contact("Carol", new ContactNumber("300", -1, ContactNumberType.Home)));

        // Ascending order ignores case. The lowercase name sorts first, although in plain
        // character order a lowercase letter comes after every uppercase one.
        assertEquals(Arrays.asList("alice", "Bob", "Carol"),
            firstNames(ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true)));
        List<Contact> descending =
            ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, false);
        assertEquals(Arrays.asList("Carol", "Bob", "alice"), firstNames(descending));
        // In descending order, index 1 is the two-number contact and index 2 is the lowercase one,
        // whose single number reads back as default.
        Contact stored = descending.get(1);
        assertEquals("", stored.getLastName());
        assertEquals(Arrays.asList(true, false), defaults(stored));
        assertEquals(Arrays.asList(true), defaults(descending.get(2)));
    }

    @Test
    public void contactUpdateReplacesNumbersOrKeepsThemWhenParcelled() {
        ContactManager.getInstance().addContact(contact("Dan",
            new ContactNumber("400", -1, ContactNumberType.Home),
            new ContactNumber("401", -1, ContactNumberType.Work)));
        // It is the only contact and is not a favourite yet, so it is the first non-favourite.
        Contact stored = ContactManager.getInstance().getNonFavorites().get(0);

        // The parcelled copy must keep the number ids, so the update changes the favourite flag
        // while the two numbers stay, as the size check shows.
        Contact parcelled = parcel(stored, Contact.CREATOR);
        parcelled.setFavourite(true);
        assertTrue(ContactManager.getInstance().updateContact(parcelled));
        Contact favourite =
            ContactManager.getInstance().getFavorites(SortBy.FIRST_NAME, true).get(0);
        assertEquals(2, favourite.getContactNumbers().size());

        // Drops the first number and adds one created without an id. The update must delete the
        // dropped row, keep the survivor and insert the new one.
        favourite.getContactNumbers().remove(0);
        favourite.getContactNumbers().add(new ContactNumber("402", -1, ContactNumberType.Other));
        ContactManager.getInstance().updateContact(favourite);
        List<ContactNumber> numbers = ContactManager.getInstance().getContactByNumber("402")
            .getContactNumbers();
        assertEquals("401", numbers.get(0).getNumber());
        // The surviving number keeps the id it was stored with, so the update edits the row rather
        // than recreating it.
        assertEquals(stored.getContactNumbers().get(1).getId(), numbers.get(0).getId());
        // The default flag passes to the survivor, now listed first, and the new number is not
        // default.
        assertEquals(Arrays.asList(true, false), defaults(ContactManager.getInstance()
            .getContactByNumber("402")));
        // The removed number no longer finds any contact.
        assertNull(ContactManager.getInstance().getContactByNumber("400"));
    }

    @Test
    public void speedDialSlotBelongsToOneNumberAndPhoneContactsFreeTheirs() {
        // Slot 3 is claimed here first and again below by the phone contact. The later claim wins,
        // and this number drops to -1, meaning no slot.
        ContactManager.getInstance().addContact(
            contact("Eve", new ContactNumber("500", 3, ContactNumberType.Home)));
        Contact fromPhone = contact("Fay", new ContactNumber("600", 3, ContactNumberType.Home),
            new ContactNumber("601", 7, ContactNumberType.Work));
        // Marked as from the phone, so removeAllContactsFromPhone deletes it later along with its
        // slots.
        fromPhone.setFromPhone(true);
        ContactManager.getInstance().addContact(fromPhone);

        SpeedDialManager speedDials = SpeedDialManager.getInstance();
        assertEquals(Arrays.asList(3, 7), speedDials.getAssignedSpeedDials());
        // The free slots are 1 to 9 minus the taken 3 and 7, in ascending order.
        assertEquals(Arrays.asList(1, 2, 4, 5, 6, 8, 9), speedDials.getUnassignedSpeedDials());
        ContactNumber holder = speedDials.getContactNumberBySpeedDial(3);
        assertEquals("600", holder.getNumber());
        assertEquals(-1, ContactManager.getInstance().getContactByNumber("500")
            .getContactNumbers().get(0).getSpeedDial());

        // Resetting frees slot 3, so no number answers for it afterwards.
        assertTrue(speedDials.resetSpeedDialForContactNumber(holder));
        assertNull(speedDials.getContactNumberBySpeedDial(3));
        // Deleting the phone contacts frees slot 7 too. That leaves no slot assigned and only the
        // contact added by hand.
        ContactManager.getInstance().removeAllContactsFromPhone();
        assertTrue(speedDials.getAssignedSpeedDials().isEmpty());
        assertEquals(Arrays.asList("Eve"),
            firstNames(ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true)));
    }

    @Test
    public void automaticFavouritesAreTheMostCalledContacts() {
        // Only this contact is marked favourite by hand; the other two only get counted calls.
        Contact marked = contact("Gus", new ContactNumber("700", -1, ContactNumberType.Home));
        marked.setFavourite(true);
        ContactManager.getInstance().addContact(marked);
        ContactManager.getInstance().addContact(
            contact("Hal", new ContactNumber("800", -1, ContactNumberType.Home)));
        ContactManager.getInstance().addContact(
            contact("Ida", new ContactNumber("900", -1, ContactNumberType.Home)));
        // Counts one call for 800 and two for 900.
        NativeStore.countCall("800");
        NativeStore.countCall("900");
        NativeStore.countCall("900");

        // With automatic management off, only the hand-marked contact is a favourite, whatever the
        // call counts.
        assertEquals(Arrays.asList("Gus"),
            firstNames(ContactManager.getInstance().getFavorites(SortBy.CALL_FREQ, false)));
        PreferencesSettings preferences =
            PreferencesSettingsManager.getInstance().getPreferencesSettings();
        // Turning it on replaces the hand-marked set with the N most-called contacts, where N is
        // the most-frequently-used count. The hand-marked contact has no calls, so it drops out.
        preferences.setAutomaticallyManagesFavorites(true);
        preferences.setMostFrequentlyUsedNumbers(2);
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);
        // CALL_FREQ descending puts the contact with two calls before the one with one.
        assertEquals(Arrays.asList("Ida", "Hal"),
            firstNames(ContactManager.getInstance().getFavorites(SortBy.CALL_FREQ, false)));
        // The same automatic set can be re-sorted by first name.
        assertEquals(Arrays.asList("Hal", "Ida"),
            firstNames(ContactManager.getInstance().getFavorites(SortBy.FIRST_NAME, true)));
        // Lowering N to 1 keeps only the top caller, whatever sort is asked for.
        preferences.setMostFrequentlyUsedNumbers(1);
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);
        assertEquals(Arrays.asList("Ida"),
            firstNames(ContactManager.getInstance().getFavorites(SortBy.LAST_NAME, true)));
    }

    @Test
    public void callLogsListNewestFirstByTypeGroupedByDay() throws Exception {
        // The first date argument is the same in all three logs; only the last one differs. The
        // assertions show that the last one drives the order and the start time: two hours later,
        // the base time, and a day earlier.
        DateTime morning = new DateTime(2024, 5, 6, 9, 30);
        CallLogManager callLogs = CallLogManager.getInstance();
        callLogs.addCallLog(new CallLog(morning.toDate(), 60, "100", CallType.Placed, "Zoë", null,
            morning.toDate()));
        callLogs.addCallLog(new CallLog(morning.toDate(), 0, "200", CallType.Missed, "Bob", "",
            morning.plusHours(2).toDate()));
        callLogs.addCallLog(new CallLog(morning.toDate(), 5, "300", CallType.Missed, "Al", "",
            morning.minusDays(1).toDate()));

        List<CallLog> all = callLogs.getCallLogs();
        assertEquals(Arrays.asList("200", "100", "300"), Arrays.asList(all.get(0).getCallNumber(),
            all.get(1).getCallNumber(), all.get(2).getCallNumber()));
        // The call date is the start time cut to midnight, so both same-day logs share one date
        // and fall into the same day group.
        assertEquals(morning.withTimeAtStartOfDay().toDate(), all.get(0).getCallDate());
        assertEquals(all.get(0).getCallDate(), all.get(1).getCallDate());
        // The start time keeps the full time of day, unlike the call date.
        assertEquals(morning.toDate(), all.get(1).getStartTime());
        // CallLogListViewAdapter decodes the name this way.
        assertEquals("Zoë", new String(all.get(1).getContactName().getBytes("ISO-8859-1"),
            "UTF-8"));
        // A null company reads back as an empty string.
        assertEquals("", all.get(1).getCompany());
        // Filtering by type keeps newest-first order and drops the placed call.
        List<CallLog> missed = callLogs.getCallLogs(CallType.Missed);
        assertEquals(Arrays.asList("200", "300"),
            Arrays.asList(missed.get(0).getCallNumber(), missed.get(1).getCallNumber()));

        // After deleting all, the list must be empty, not null, or isEmpty would throw.
        callLogs.deleteAllCallLogs();
        assertTrue(callLogs.getCallLogs().isEmpty());
    }

    @Test
    public void settingsSurviveARestartAndParcelledUpdatesKeepCommands() {
        // This connection carries a mute command and a command on its third custom key; the second
        // connection has neither.
        ConnectionSetting room = new ConnectionSetting("room b", "127.0.0.1", PhoneType.Telco,
            "user", "secret");
        room.setMute(new MuteCommand("MUTE", "MUTE?", "ON", "OFF"));
        // Custom keys exist from construction, so index 2 is there before anything is added, and
        // four keys come back after the reload.
        room.getCustomKeys().get(2).setPressCmd("KEY3");
        ConnectionSettingManager connections = ConnectionSettingManager.getInstance();
        connections.addConnectionSetting(room);
        connections.addConnectionSetting(new ConnectionSetting("Room A", "127.0.0.1",
            PhoneType.Voip, "", ""));
        // With false, the first-added setting is at index 0. With true, the list read after the
        // reload puts Room A ahead of the renamed Room C.
        ConnectionSetting parcelled = parcel(connections.getConnectionSettings(false).get(0),
            ConnectionSetting.CREATOR);
        // The parcel round trip keeps the mute commands, so updating from the copy must not wipe
        // them.
        assertEquals("MUTE?", parcelled.getMute().getQueryCommand());
        parcelled.setRoomName("Room C");
        connections.updateConnectionSetting(parcelled);
        PreferencesSettings preferences =
            PreferencesSettingsManager.getInstance().getPreferencesSettings();
        preferences.setDisableScreenSaved(true);
        // The time format is a free string, read back unchanged after the reload.
        preferences.setTimeFormat("HH:MM (24 Hour Clock)");
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);

        // Reopening the same file acts as an app restart for the reads below.
        NativeStore.open(m_path);

        List<ConnectionSetting> settings = connections.getConnectionSettings(true);
        assertEquals("Room A", settings.get(0).getRoomName());
        ConnectionSetting stored = settings.get(1);
        assertEquals("Room C", stored.getRoomName());
        assertEquals(PhoneType.Telco, stored.getPhoneType());
        assertEquals("MUTE?", stored.getMute().getQueryCommand());
        assertEquals("OFF", stored.getMute().getInactiveNotificationFormat());
        assertEquals("KEY3", stored.getCustomKeys().get(2).getPressCmd());
        // The four custom keys are still there after the restart.
        assertEquals(4, stored.getCustomKeys().size());
        preferences = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        assertTrue(preferences.isDisableScreenSaved());
        assertEquals("HH:MM (24 Hour Clock)", preferences.getTimeFormat());
        // A preference never set keeps its default home screen.
        assertEquals("Favorites", preferences.getDefaultHomeScreen());
    }

    /**
     * Uses a mutable ArrayList copy, because Arrays.asList alone is fixed-size and the update test
     * removes and adds numbers.
     */
    private static Contact contact(String firstName, ContactNumber... numbers) {
        Contact contact = new Contact(0, firstName, "Last", null, null, 0, false);
        contact.setContactNumbers(new ArrayList<>(Arrays.asList(numbers)));
        return contact;
    }

    private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding to 0, the creator would start reading at the end of the written data
        // and get nothing.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The copy no longer needs the parcel, so it is returned to the pool.
        parcel.recycle();
        return copy;
    }

    /**
     * Reduces contacts to first names, so an ordering compares as one list.
     */
    private static List<String> firstNames(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getFirstName());
        }
        return names;
    }

    /**
     * One flag per number, in stored order, so default placement compares as one list.
     */
    private static List<Boolean> defaults(Contact contact) {
        List<Boolean> defaults = new ArrayList<>();
        for (ContactNumber number : contact.getContactNumbers()) {
            defaults.add(number.isDefaultNumber());
        }
        return defaults;
    }
}
