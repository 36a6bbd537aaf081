/*
 * Drives the Settings tab as a user would, under Robolectric, covering connections, preferences,
 * security and about. Each test starts TabHostActivity through JobTestSupport, taps views in the
 * settings fragment and asserts on page titles, list rows, dialogs and the state held by the
 * manager singletons. Where a connection is opened, it also checks the replies m_device gives to
 * command(). The private helpers resolve ids inside the settings fragment's view, returned by
 * page(), and call idle() after each click so posted work and fragment changes settle before the
 * next assertion. m_activity must therefore be set by openSettings, openPreferences,
 * restartProcess or JobTestSupport.start before any helper is used.
 */
package com.fenrelio.timpanogos.dialer;

import static com.fenrelio.timpanogos.dialer.JobTestSupport.idle;
import static com.fenrelio.timpanogos.dialer.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.DialerMobileLibMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.fenrelio.timpanogos.dialer.shadows.ContactsProviderHost;
import com.fenrelio.timpanogos.dialer.shadows.UsbSerialHost;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

/**
 * J46-J64: the Settings tab as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Set by whichever start-up helper the test calls first; page(), tabView() and the other
     * helpers dereference it.
     */
    private TabHostActivity m_activity;
    /**
     * Obtained before any activity starts; tests read what the app sent by asking it command() and
     * comparing the reply.
     */
    private DeviceStandIn m_device;

    @Before
    public void setUp() throws Exception {
        m_device = JobTestSupport.device();
    }

    @After
    public void tearDown() {
        // Closing the windows here keeps dialogs and activities of one test from showing up as the
        // latest dialog in the next.
        JobTestSupport.closeWindows();
    }

    @Test
    public void j46MenuFirstOpensConnectionsThenListsTheFourSections() {
        // The first visit to the tab lands on Connections; going back shows the menu, whose rows 0
        // to 3 are Connections, Preferences, Security and About, as the later tests use them.
        openSettings();
        assertEquals("Connections", title());
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Settings", title());
        assertEquals(4, list().getCount());
        assertEquals("Preferences", text(row(1), R.id.setting_item));
        // the jump happens once only
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        assertEquals("Settings", title());
    }

    @Test
    public void j47ListsConnectionsSortedWithTheCurrentOneMarked() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        // Attic is connected and so becomes the current connection, the one shown with the
        // _lighten name view.
        JobTestSupport.connect(JobTestSupport.addSetting("Attic", PhoneType.Telco));
        openSettings();
        // Position 0 of the connections list is not a connection (in edit mode it opens Add
        // Connection), so connections start at position 1 in the default A to Z order.
        assertEquals("Attic", text(row(1), R.id.connection_item_name_lighten));
        assertEquals("Lobby", text(row(2), R.id.connection_item_name));

        tap(R.id.sub_toolbar_sort_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.connection_fragment_sort_by_z_a).performClick();
        dialogTap(dialog, R.id.custom_dialog_positive_button);
        assertEquals("Lobby", text(row(1), R.id.connection_item_name));
        assertEquals("Attic", text(row(2), R.id.connection_item_name_lighten));
        // The Z to A choice is also stored as a preference, which reads false here.
        assertFalse(Utils.getSortConnection(m_activity));
    }

    @Test
    public void j48ConnectsAndAsksBeforeSwitchingConnections() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        JobTestSupport.addSetting("Attic", PhoneType.Telco);
        openSettings();
        // Attic sorts first, so position 2 is Lobby; with the default home screen the app then
        // shows Favorites (compare j61).
        connectRow(2);
        waitUntil("Lobby", () -> "Lobby".equals(toolbarName()));
        waitUntil("home screen", () -> Utils.TAG_FAVORITES.equals(currentTab()));

        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        // Attic is still at position 1, since order is by name and not by which connection is
        // current; choosing another connection while one is open brings up a confirmation prompt.
        connectRow(1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(prompt).contains("Connect to Attic instead?"));
        // Declining leaves the open connection as it was; the second attempt below confirms
        // instead.
        dialogTap(prompt, R.id.custom_dialog_negative_button);
        assertEquals("Lobby", DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting().getRoomName());
        connectRow(1);
        dialogTap(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive_button);
        waitUntil("Attic", () -> "Attic".equals(toolbarName()) && DeviceCommunicatorMgmt.getInstance().isLogin());
    }

    @Test
    public void j49AddsAConnectionOnlyWithARoomName() {
        openSettings();
        // The Add/Edit button puts the list in edit mode, where position 0 opens a new connection.
        tap(R.id.sub_toolbar_add_edit);
        assertEquals("Add/Edit Connections", title());
        row(0).performClick();
        idle();
        assertEquals("Add Connection", title());
        // The save button stays hidden on the menu page and appears after a section has been
        // opened and left, which is why section 0 is opened before saving.
        assertEquals(View.GONE, page().findViewById(R.id.sub_toolbar_save_btn).getVisibility());
        click(0);
        tap(R.id.sub_toolbar_nav_back);
        tap(R.id.sub_toolbar_save_btn);
        Dialog message = ShadowDialog.getLatestDialog();
        // This prompt is a platform alert (android.R.id.message and button1), not the custom
        // dialog that dialogText reads.
        assertEquals("Please enter a connection name under Connection Info.",
            ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        dialogTap(message, android.R.id.button1);

        click(0);
        type(R.id.conn_info_conn_name_field, "Boardroom");
        type(R.id.conn_info_telnet_ip_field, "127.0.0.1");
        tap(R.id.sub_toolbar_nav_back);
        tap(R.id.sub_toolbar_save_btn);
        assertEquals("Add/Edit Connections", title());
        assertEquals("Boardroom", text(row(1), R.id.connection_item_name));
        assertEquals("127.0.0.1", stored("Boardroom").getIp());
    }

    @Test
    public void j50EditsAndDeletesAConnection() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        // Row 1 is Lobby and section 0 is Connection Info.
        openEditor(1, 0);
        assertEquals("Lobby", ((EditText) page().findViewById(R.id.conn_info_conn_name_field)).getText().toString());
        type(R.id.conn_info_conn_name_field, "Lounge");
        tap(R.id.sub_toolbar_nav_back);
        // Back from a section returns to the connection's menu, titled Edit Connection for an
        // existing entry.
        assertEquals("Edit Connection", title());
        tap(R.id.sub_toolbar_save_btn);
        assertEquals("Lounge", text(row(1), R.id.connection_item_name));
        assertEquals(1, ConnectionSettingManager.getInstance().getConnectionSettings(true).size());

        row(1).findViewById(R.id.conn_item_remove_btn).performClick();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Remove the connection Lounge?", dialogText(prompt));
        dialogTap(prompt, R.id.custom_dialog_positive_button);
        // After the only connection is removed, the list still holds its non-connection row, hence
        // a count of 1.
        assertEquals(1, list().getCount());
        assertTrue(ConnectionSettingManager.getInstance().getConnectionSettings(true).isEmpty());
        tap(R.id.sub_toolbar_done_btn);
        // Done leaves edit mode and shows the Connections page; switching tabs away and back keeps
        // that page.
        assertEquals("Connections", title());
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        assertEquals("Connections", title());
    }

    @Test
    public void j51ConnectionInfoIsKeptAndConnectOnStartupConnectsAtTheNextStart() throws Exception {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        openEditor(1, 0);
        // The right segment of the phone type control selects Telco, as the assertion below
        // confirms.
        segment(R.id.conn_info_phone_type_field, R.id.segment_right);
        page().findViewById(R.id.conn_radio_label).performClick();
        type(R.id.conn_label_field, "Line 2");
        page().findViewById(R.id.conn_info_auto_connect_on_startup_field).performClick();
        tap(R.id.sub_toolbar_nav_back);
        tap(R.id.sub_toolbar_save_btn);
        ConnectionSetting saved = stored("Lobby");
        assertEquals(PhoneType.Telco, saved.getPhoneType());
        assertEquals("Line 2", saved.getLabel());
        assertFalse(saved.isEPN());
        // The user name was not edited, so the value given by addSetting must survive the save.
        assertEquals(JobTestSupport.USER, saved.getUserName());

        // The saved auto-connect flag only matters at the next start, which restartProcess
        // produces.
        restartProcess();
        waitUntil("auto-connect", () -> DeviceCommunicatorMgmt.getInstance().isLogin());
        waitUntil("toolbar", () -> "Lobby".equals(toolbarName()));
    }

    @Test
    public void j51SerialIsOfferedOnlyWithAUsbSerialPort() {
        openSettings();
        // no port: not even the host's own tty ports, which the app would list as native serial ports
        UsbSerialMgmtSignleton.getInstance().getUsbSerialPorts().clear();
        tap(R.id.sub_toolbar_add_edit);
        row(0).performClick();
        idle();
        click(0);
        // With no port, the connection type control is disabled, so only the non-serial type can
        // be chosen.
        assertFalse(page().findViewById(R.id.conn_info_conn_type_field).isEnabled());
        tap(R.id.sub_toolbar_nav_back);

        UsbSerialHost.attach(new DeviceStandIn(null, null));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UsbSerialMgmtSignleton.getInstance().refreshDeviceList();
        idle();
        click(0);
        // The right segment is Serial; once chosen, the serial group with the device path appears.
        segment(R.id.conn_info_conn_type_field, R.id.segment_right);
        assertEquals(View.VISIBLE, page().findViewById(R.id.conn_info_conn_group_serial).getVisibility());
        type(R.id.conn_info_conn_name_field, "Desk");
        tap(R.id.sub_toolbar_nav_back);
        tap(R.id.sub_toolbar_save_btn);
        ConnectionSetting saved = stored("Desk");
        assertEquals(ConnectionType.Serial, saved.getConnectionType());
        // The attached device is the only port, and the saved path equals its name without the
        // test picking it.
        assertEquals(UsbSerialHost.DEVICE_NAME, saved.getSerialDevPath());
        // Detaching at the end removes the device so it does not stay attached.
        UsbSerialHost.detach();
    }

    @Test
    public void j52CustomVolumeSliderDrivesTheDeviceVolume() throws Exception {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        // Section 1 is the volume section of the connection's menu.
        openEditor(1, 1);
        page().findViewById(R.id.connection_volume_using_custom).performClick();
        // This is the three-argument type(), because the press field is looked up inside the
        // Volume Up sub-view rather than in the whole page.
        type(page().findViewById(R.id.connection_volume_up_view), R.id.connection_volume_press_field, "adjust volume 5");
        type(R.id.connection_volume_pos_notification_field, "volume %d");
        type(R.id.connection_volume_pos_query_cmd_field, "get volume");
        type(R.id.connection_volume_slider_release_cmd_field, "set volume %d");
        type(R.id.connection_volume_pos_min_val_field, "0");
        type(R.id.connection_volume_pos_max_val_field, "100");
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Edit Connection", title());
        saveAndConnect();

        View volume = m_activity.findViewById(R.id.global_toolbar_volume_btn);
        waitUntil("volume enabled", volume::isEnabled);
        // the level asked at login pops the slider up for 3 s
        waitUntil("level at login", m_activity.findViewById(R.id.volume_slider)::isShown);
        // Waits out the 3 s so the slider has hidden again before the button opens it.
        JobTestSupport.idleFor(3000);
        volume.performClick();
        idle();
        // A down touch on the max icon goes with the Volume Up press command typed above; the
        // device's reply to its query must then match.
        JobTestSupport.touch(m_activity.findViewById(R.id.img_volume_max), MotionEvent.ACTION_DOWN);
        waitUntil("device volume", () -> "volume 5".equals(m_device.command("get volume")));
    }

    @Test
    public void j52VolumeSliderWarnsOfMissingValuesButStillKeepsThem() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        openEditor(1, 1);
        page().findViewById(R.id.connection_volume_using_custom).performClick();
        tap(R.id.sub_toolbar_nav_back);
        Dialog warning = ShadowDialog.getLatestDialog();
        // With nothing filled in, the warning lists both the range and the press commands; it is
        // still possible to leave the section.
        assertEquals("To enable the volume slider, fill in:\n- Minimum and Maximum Values\nand\nat least one of:"
            + "\n- Slider Press Command, Volume Down or Volume Up", dialogText(warning));
        dialogTap(warning, R.id.custom_dialog_positive_button);
        assertEquals("Edit Connection", title());

        click(1);
        // The checkbox is still ticked after the warning, so the incomplete choice was kept.
        assertTrue(((CompoundButton) page().findViewById(R.id.connection_volume_using_custom)).isChecked());
        type(R.id.connection_volume_pos_min_val_field, "0");
        type(R.id.connection_volume_slider_press_cmd_field, "set volume %d");
        tap(R.id.sub_toolbar_nav_back);
        // With the minimum and a press command filled in, only the maximum is missing; the
        // expected text ends in a space.
        assertEquals("To enable the volume slider, fill in:\n- Maximum Value ",
            dialogText(ShadowDialog.getLatestDialog()));
        dialogTap(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive_button);

        click(1);
        page().findViewById(R.id.connection_volume_using_speaker).performClick();
        // A name made only of spaces counts as missing.
        type(R.id.connection_volume_use_speaker_group_name_field, "  ");
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Please enter the speaker group name.", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void j53CustomMuteButtonMutesTheDevice() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        // Section 2 is the mute section.
        openEditor(1, 2);
        page().findViewById(R.id.connection_mute_using_custom).performClick();
        type(R.id.connection_mute_cmd_press_field, "toggle mute");
        type(R.id.connection_mute_cmd_query_field, "get mute");
        // The active and inactive texts are the device replies that tell the app whether it is
        // muted.
        type(R.id.connection_mute_status_active_field, "mute 1");
        type(R.id.connection_mute_down_status_inactive_field, "mute 0");
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Edit Connection", title());
        saveAndConnect();

        View mute = m_activity.findViewById(R.id.global_toolbar_volume_toggle_mute_btn);
        waitUntil("mute enabled", mute::isEnabled);
        mute.performClick();
        waitUntil("muted", () -> DeviceCommunicatorMgmt.getInstance().getLine().isMuteActivated());
        // The device's own mute state is read back to confirm that the press command reached it.
        assertEquals("mute 1", m_device.command("get mute"));
    }

    @Test
    public void j53MuteButtonWarnsOfMissingValuesButStillKeepsThem() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        openEditor(1, 2);
        page().findViewById(R.id.connection_mute_using_custom).performClick();
        type(R.id.connection_mute_cmd_press_field, "toggle mute");
        tap(R.id.sub_toolbar_nav_back);
        // Only the press command is filled in, so the other three fields are listed as missing.
        assertEquals("To enable the mute button, fill in:\n- Query Command\n- Active Status\n- Inactive Status",
            dialogText(ShadowDialog.getLatestDialog()));
        dialogTap(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive_button);
        // The save runs on the menu page reached after dismissing the warning; the incomplete mute
        // settings are stored anyway.
        tap(R.id.sub_toolbar_save_btn);
        assertEquals("toggle mute", stored("Lobby").getMute().getPressCommand());

        // The list is still in edit mode after the save, so openEditor skips the Add/Edit tap.
        openEditor(1, 2);
        page().findViewById(R.id.connection_mute_using_group).performClick();
        // A single space counts as a missing microphone group name, as the two spaces did for the
        // speaker group.
        type(R.id.connection_mute_use_speaker_group_name_field, " ");
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Please enter the microphone group name.", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void j54CustomButtonsShowOnTheDialPadAndSendTheirCommands() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openSettings();
        // Section 3 holds the custom buttons; only the first key is filled in.
        openEditor(1, 3);
        View key = page().findViewById(R.id.custom_key_1);
        key.findViewById(R.id.connection_volume_custom_btn_enable).performClick();
        type(key, R.id.connection_volume_custom_label_field, "Page");
        type(key, R.id.connection_volume_custom_press_cmd_btn_field, "set page 1");
        type(key, R.id.connection_volume_custom_release_cmd_btn_field, "set page 0");
        tap(R.id.sub_toolbar_nav_back);
        saveAndConnect();

        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        TextView button = (TextView) m_activity.findViewById(R.id.active_call_custom_1);
        assertEquals("Page", button.getText().toString());
        // The second custom button has no settings and is therefore not shown.
        assertNotEquals(View.VISIBLE, m_activity.findViewById(R.id.active_call_custom_2).getVisibility());
        // The down touch sends the press command and the up touch sends the release command; each
        // is checked through the device's reply to "get page".
        JobTestSupport.touch(button, MotionEvent.ACTION_DOWN);
        waitUntil("pressed", () -> "page 1".equals(m_device.command("get page")));
        JobTestSupport.touch(button, MotionEvent.ACTION_UP);
        waitUntil("released", () -> "page 0".equals(m_device.command("get page")));
    }

    @Test
    public void j55SharingImportsThePhonesContactsWithANumberAndRemovesThem() {
        // Installs the contacts provider data that the phone book sharing reads.
        ContactsProviderHost.install();
        openPreferences();
        page().findViewById(R.id.preference_share_phone_book_enable).performClick();
        // Enabling sharing first asks for READ_CONTACTS; nothing is imported until the answer
        // arrives.
        answerContactsPermission(true);
        // Contacts come back sorted by first name, so the one whose first name is a digit string
        // comes before the one starting with a letter.
        assertEquals(Arrays.asList("5550142", "Ada"),
            contacts().stream().map(Contact::getFirstName).collect(Collectors.toList()));
        Contact ada = contacts().get(1);
        assertEquals("Analytical Engines", ada.getCompany());
        // The imported contact keeps its company and both of its numbers.
        assertEquals(2, ada.getContactNumbers().size());

        // Turning sharing off removes the imported contacts again.
        page().findViewById(R.id.preference_share_phone_book_enable).performClick();
        idle();
        assertTrue(contacts().isEmpty());
    }

    @Test
    public void j55DeniedContactsImportNothingAndSharingStaysOn() {
        ContactsProviderHost.install();
        openPreferences();
        page().findViewById(R.id.preference_share_phone_book_enable).performClick();
        answerContactsPermission(false);
        assertTrue(contacts().isEmpty());
        // A denied permission leaves the switch on even though nothing was imported.
        assertTrue(((CompoundButton) page().findViewById(R.id.preference_share_phone_book_enable)).isChecked());
    }

    @Test
    public void j56DisablingTheScreenSaverKeepsTheScreenOn() {
        openPreferences();
        // The switch sets the window's keep-screen-on flag, and a second tap clears it.
        page().findViewById(R.id.preference_disable_screen_saver).performClick();
        assertTrue(keepsScreenOn());
        page().findViewById(R.id.preference_disable_screen_saver).performClick();
        assertFalse(keepsScreenOn());
    }

    @Test
    public void j57ExpandedEntriesOfferEveryNumberOfAContact() {
        Contact contact = new Contact();
        contact.setFirstName("Ada");
        contact.setContactNumbers(Arrays.asList(new ContactNumber("5550100", -1, ContactNumberType.Work),
            new ContactNumber("5550101", -1, ContactNumberType.Mobile)));
        // Only the first number is the default; with expanded entries on, both numbers are still
        // offered.
        contact.getContactNumbers().get(0).setDefaultNumber(true);
        ContactManager.getInstance().addContact(contact);
        openPreferences();
        page().findViewById(R.id.preference_expand_phone_book_enable).performClick();
        JobTestSupport.showTab(m_activity, Utils.TAG_PHONE_BOOK);
        ListView contacts = (ListView) find(tabView(Utils.TAG_PHONE_BOOK), ListView.class);
        // Tapping the first row opens a chooser dialog whose list has one entry per number.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        idle();
        ListView chooser = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, chooser.getAdapter().getCount());
    }

    @Test
    public void j58AutomaticFavouritesHideAdd() {
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, Utils.TAG_FAVORITES);
        // The add button shows while favourites are managed by hand.
        assertEquals(View.VISIBLE, tabView(Utils.TAG_FAVORITES).findViewById(R.id.sub_toolbar_add_btn).getVisibility());
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        tap(R.id.sub_toolbar_nav_back);
        // Row 1 of the menu is Preferences.
        click(1);
        page().findViewById(R.id.preference_auto_manage_favor_enable).performClick();
        JobTestSupport.showTab(m_activity, Utils.TAG_FAVORITES);
        assertEquals(View.GONE, tabView(Utils.TAG_FAVORITES).findViewById(R.id.sub_toolbar_add_btn).getVisibility());
    }

    @Test
    public void j59KeepsTheChosenCountOfMostUsedNumbers() {
        openPreferences();
        // Position 2 of this spinner holds the value 15, as the two checks below show, once
        // through the reopened page and once through the stored preferences.
        select(R.id.preference_keep_most_frequencies, 2);
        tap(R.id.sub_toolbar_nav_back);
        click(1);
        assertEquals(15, ((AdapterView<?>) page().findViewById(R.id.preference_keep_most_frequencies)).getSelectedItem());
        assertEquals(15, PreferencesSettingsManager.getInstance().getPreferencesSettings().getMostFrequentlyUsedNumbers());
    }

    @Test
    public void j60CallLogFollowsTheChosenDateAndTimeFormats() {
        // GregorianCalendar counts months from zero, so the 2 here appears as 03 in the expected
        // text, with the day before the month.
        Date date = new GregorianCalendar(2026, 2, 4, 15, 7, 9).getTime();
        CallLogManager.getInstance().addCallLog(new CallLog(date, 30, "5550100", CallType.Placed, "", "", date));
        openPreferences();
        // Position 2 of each spinner is the format the expected texts follow: day first, and a
        // 24-hour clock without seconds.
        select(R.id.preference_date_format, 2);
        select(R.id.preference_time_format, 2);
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        View logs = tabView(Utils.TAG_LOGS);
        assertEquals("04/03/2026", text(logs, R.id.list_item_section_text));
        assertEquals("15:07", text(logs, R.id.call_logs_start_time));
    }

    @Test
    public void j61ConnectingShowsTheChosenHomeScreen() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openPreferences();
        // Position 0 makes the dialer the home screen, instead of Favorites as seen in j48.
        select(R.id.preference_default_home_screen, 0);
        tap(R.id.sub_toolbar_nav_back);
        click(0);
        connectRow(1);
        waitUntil("dialer", () -> Utils.TAG_DIALER.equals(currentTab()));
    }

    @Test
    public void j62DoNotDisturbTurnsOnInTheChosenMode() {
        JobTestSupport.addSetting("Lobby", PhoneType.Voip);
        openPreferences();
        // The right segment selects the call-reject mode, which is stored straight away.
        segment(R.id.preference_do_not_disturb, R.id.segment_right);
        assertEquals(DoNotDisturbState.CALL_REJECT,
            PreferencesSettingsManager.getInstance().getPreferencesSettings().getDoNotDisturbMode());
        tap(R.id.sub_toolbar_nav_back);
        click(0);
        connectRow(1);
        waitUntil("login", () -> DeviceCommunicatorMgmt.getInstance().isLogin());
        View dnd = m_activity.findViewById(R.id.global_toolbar_dnd_btn);
        waitUntil("dnd enabled", dnd::isEnabled);
        dnd.performClick();
        idle();
        // The toolbar button asks for confirmation through a platform alert; its positive button
        // turns the mode on.
        dialogTap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        // The device's reply to "dnd" names the mode that was sent.
        waitUntil("dnd", () -> "dnd CALL_REJECT".equals(m_device.command("dnd")));
    }

    @Test
    public void j63PasswordProtectionGuardsTheSettingsTab() {
        openSettings();
        tap(R.id.sub_toolbar_nav_back);
        // Row 2 of the menu is Security.
        click(2);
        assertEquals("Security", title());
        page().findViewById(R.id.security_password_protected).performClick();
        type(R.id.security_password_field, "2468");
        tap(R.id.sub_toolbar_save_btn);
        assertEquals("Settings", title());

        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        // A wrong password sends the user back to the tab that was shown before.
        answerPassword("1357");
        assertEquals(Utils.TAG_DIALER, currentTab());
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        answerPassword("2468");
        assertEquals(Utils.TAG_SETTINGS, currentTab());

        click(2);
        page().findViewById(R.id.security_password_protected).performClick();
        // Turning protection off and saving removes the prompt, so the tab opens without asking.
        tap(R.id.sub_toolbar_save_btn);
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
        assertEquals(Utils.TAG_SETTINGS, currentTab());
    }

    @Test
    public void j64AboutShowsTheSoftwareInfo() {
        openSettings();
        tap(R.id.sub_toolbar_nav_back);
        click(3);
        assertEquals("About", title());
        assertTrue(text(page(), R.id.settings_about_info).startsWith("Dialer and controller"));
        tap(R.id.sub_toolbar_nav_back);
        assertEquals("Settings", title());
    }

    /** The app starts again as a new process would: the native library's start-up runs once more. */
    private void restartProcess() throws Exception {
        // The field is private, so it is reached through reflection; set with a null target works
        // only because the field is static.
        java.lang.reflect.Field instance = DialerMobileLibMgmt.class.getDeclaredField("m_dialerMobileLibMgmt");
        instance.setAccessible(true);
        instance.set(null, null);
        m_activity = JobTestSupport.start();
    }

    /**
     * JobTestSupport.start assigns m_activity, which every page helper relies on; the tab opens on
     * Connections, as j46 shows.
     */
    private void openSettings() {
        m_activity = JobTestSupport.start();
        JobTestSupport.showTab(m_activity, Utils.TAG_SETTINGS);
    }

    private void openPreferences() {
        // Back from Connections reaches the menu, whose row 1 is Preferences.
        openSettings();
        tap(R.id.sub_toolbar_nav_back);
        click(1);
    }

    /** From the Connections list: Edit, the row's pencil, then that section of the menu. */
    private void openEditor(int row, int section) {
        // The Add/Edit button is only visible outside edit mode, so the tap is skipped when the
        // list is already in edit mode, as after a save.
        if (page().findViewById(R.id.sub_toolbar_add_edit).getVisibility() == View.VISIBLE) {
            tap(R.id.sub_toolbar_add_edit);
        }
        row(row).findViewById(R.id.conn_item_edit_btn).performClick();
        idle();
        click(section);
    }

    /** Saves the edited connection, leaves edit mode and connects it. */
    private void saveAndConnect() {
        // Saving returns to the list in edit mode; Done leaves it so the connect buttons are
        // shown, and row 1 is the test's only connection.
        tap(R.id.sub_toolbar_save_btn);
        tap(R.id.sub_toolbar_done_btn);
        connectRow(1);
        waitUntil("login", () -> DeviceCommunicatorMgmt.getInstance().isLogin());
    }

    private void connectRow(int position) {
        // Rows of view type 1 use the _lighten layout, as the current connection does in j47, and
        // their connect button has its own id.
        row(position).findViewById(list().getAdapter().getItemViewType(position) == 1
            ? R.id.conn_item_connect_btn_lighten : R.id.conn_item_connect_btn).performClick();
        idle();
    }

    private void answerContactsPermission(boolean grant) {
        // Robolectric records the last permission request but does not answer it, so the grant and
        // the callback below are both done by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(m_activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        if (grant) {
            // The permission is granted on the application shadow before the callback, so the
            // app's own permission check also passes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        m_activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    private void answerPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(password);
        dialogTap(dialog, android.R.id.button1);
    }

    private static List<Contact> contacts() {
        // The same query and sort order as the import assertions expect.
        return ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true);
    }

    private boolean keepsScreenOn() {
        // Tests the single keep-screen-on bit of the window flags, whatever other flags are set.
        return (m_activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static ConnectionSetting stored(String roomName) {
        // A linear search by room name; an absent name fails the test with that name in the
        // message.
        for (ConnectionSetting setting : ConnectionSettingManager.getInstance().getConnectionSettings(true)) {
            if (roomName.equals(setting.getRoomName())) {
                return setting;
            }
        }
        throw new AssertionError("not stored: " + roomName);
    }

    private String currentTab() {
        // The tag of the visible tab, compared against the Utils tab tags.
        return ((android.widget.TabHost) m_activity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    private String toolbarName() {
        return text(m_activity.findViewById(R.id.global_toolbar), R.id.global_toolbar_contact_name);
    }

    private View tabView(String tag) {
        // Fails with a NullPointerException if the tab's fragment has not been added yet, so the
        // tab must have been shown first.
        return m_activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View page() {
        // Every id passed to tap, type, segment and select is looked up inside this view, so views
        // in other tabs or in the toolbar need m_activity instead.
        return tabView(Utils.TAG_SETTINGS);
    }

    private String title() {
        return text(page(), R.id.sub_toolbar_fragment_tittle);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        // Reads the custom dialog's content view; platform alerts keep their text in
        // android.R.id.message instead.
        return ((TextView) dialog.findViewById(R.id.dialog_alert_content)).getText().toString();
    }

    private static void dialogTap(Dialog dialog, int id) {
        // The idle() after each click lets posted work and fragment transactions finish before the
        // next lookup.
        dialog.findViewById(id).performClick();
        idle();
    }

    private void tap(int id) {
        page().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        type(page(), id, text);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private void segment(int segmentId, int side) {
        // The segment ids are looked up inside the given control, so several controls can share
        // the same left and right ids.
        page().findViewById(segmentId).findViewById(side).performClick();
        idle();
    }

    private void select(int spinnerId, int position) {
        ((AdapterView<?>) page().findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private ListView list() {
        // The first ListView found in the page, in depth-first order.
        return (ListView) find(page(), ListView.class);
    }

    /**
     * A depth-first, pre-order search that returns the view itself if it matches, otherwise the
     * first matching descendant, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View row(int position) {
        ListView list = list();
        // Child views are indexed from the first visible position; an index out of range gives
        // null.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // For a row not laid out on screen, a detached view is built from the adapter, so its
        // buttons can still be clicked.
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    private void click(int position) {
        ListView list = list();
        // The position is passed as the item id too, and idle() lets the page it opens settle.
        list.performItemClick(row(position), position, position);
        idle();
    }
}
