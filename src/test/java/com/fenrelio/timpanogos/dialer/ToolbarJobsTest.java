/*
 * Drives the global toolbar end to end. Each test stores connection settings, starts
 * TabHostActivity through JobTestSupport and connects to the device object it supplies. It then
 * taps and touches views as a user would and asks the device, through command() strings, what it
 * received. Helpers wrap view lookup, visibility, text and the drawable resource behind an icon.
 * tap() asserts that the view is shown and enabled before clicking and then idles, so a test fails
 * on a hidden or disabled control instead of clicking it. Device answers arrive asynchronously, so
 * tests wait for them with JobTestSupport.waitUntil.
 */
package com.fenrelio.timpanogos.dialer;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3-J9: the global toolbar, its volume slider, the connections overlay and the call-forwarding
 * panel, driven through their views against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarJobsTest {

    /**
     * command() both drives the device (a display name, a ring, a reject) and reports what it last
     * received (mute, dnd, forward, up and down).
     */
    private DeviceStandIn m_device;
    /**
     * Reassigned after recreate, because the old instance's views belong to a discarded activity.
     */
    private TabHostActivity m_activity;

    @Before
    public void setUp() throws Exception {
        // Fetched before any setting is stored or the app is started.
        m_device = JobTestSupport.device();
    }

    @After
    public void tearDown() {
        JobTestSupport.closeWindows();
    }

    @Test
    public void j3StatusShowsRoomStateDisplayNameAndIconByPhoneType() {
        // Two rooms of different phone type. The name line shows the room name, while the number
        // line and the icon depend on the type.
        ConnectionSetting telco = JobTestSupport.addSetting("Desk", PhoneType.Telco);
        ConnectionSetting voip = JobTestSupport.addSetting("Room", PhoneType.Voip);
        m_activity = JobTestSupport.start();
        assertEquals("NOT CONNECTED", text(R.id.global_toolbar_contact_number));
        // Before any connection, the status icon is the dark variant.
        assertEquals(R.drawable.ic_connection_dark, icon(R.id.global_toolbar_conn_status_icon));

        JobTestSupport.connect(telco);
        assertEquals("Desk", text(R.id.global_toolbar_contact_name));
        assertEquals("CONNECTED", text(R.id.global_toolbar_contact_number));
        // A Telco connection shows CONNECTED on the number line and the light icon.
        assertEquals(R.drawable.ic_connection_light, icon(R.id.global_toolbar_conn_status_icon));

        // The device reports this display name. On the VoIP connection it replaces CONNECTED on
        // the number line, and the green icon marks registration.
        m_device.command("name Front Desk");
        JobTestSupport.connect(voip);
        JobTestSupport.waitUntil("display name", () -> text(R.id.global_toolbar_contact_number).equals("Front Desk"));
        JobTestSupport.waitUntil("registered", () -> icon(R.id.global_toolbar_conn_status_icon) == R.drawable.ic_conn_green);
        assertEquals("Room", text(R.id.global_toolbar_contact_name));
    }

    @Test
    public void j3FailedLoginAndSilentDeviceShowNotConnectedAndTimeout() throws Exception {
        ConnectionSetting voip = JobTestSupport.addSetting("Room", PhoneType.Voip);
        startConnected(voip);
        // The forward icon shows once this VoIP connection has logged in.
        JobTestSupport.waitUntil("forward icon", () -> visible(R.id.global_toolbar_forward));

        // A wrong password makes the next login fail. The status goes back to NOT CONNECTED with
        // the dark icon, and forwarding is hidden.
        voip.setPassword("wrong");
        DeviceCommunicatorMgmt.getInstance().openConnection(voip);
        JobTestSupport.waitUntil("login failed", () -> text(R.id.global_toolbar_contact_number).equals("NOT CONNECTED"));
        assertEquals(R.drawable.ic_connection_dark, icon(R.id.global_toolbar_conn_status_icon));
        assertFalse(visible(R.id.global_toolbar_forward));

        // Port 0 picks a free port, and backlog 1 lets the connection queue while nothing ever
        // answers. The status therefore moves from CONNECTING to TIMEOUT.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            voip.setPort(silent.getLocalPort());
            DeviceCommunicatorMgmt.getInstance().openConnection(voip);
            JobTestSupport.waitUntil("connecting", () -> text(R.id.global_toolbar_contact_number).equals("CONNECTING"));
            JobTestSupport.waitUntil("timeout", () -> text(R.id.global_toolbar_contact_number).equals("TIMEOUT"));
        }
    }

    @Test
    public void j4OverlaySurvivesRecreationAndConnectingHidesItForTheHomeScreen() {
        JobTestSupport.addSetting("Room", PhoneType.Voip);
        m_activity = JobTestSupport.start();
        // Starting from the dialer tab makes the switch to favourites after connecting a real
        // change of tab.
        JobTestSupport.showTab(m_activity, Utils.TAG_DIALER);
        tap(R.id.global_toolbar_conn_status_icon);
        assertTrue(visible(R.id.connection_list_independent_view_container));

        // Recreation discards this activity. The new one is fetched through
        // CallForwardingSingleton and must still show the overlay.
        m_activity.recreate();
        JobTestSupport.idle();
        m_activity = CallForwardingSingleton.getInstance().getTabHostActivity();
        assertTrue(visible(R.id.connection_list_independent_view_container));

        ListView list = (ListView) view(R.id.tab_settings_list_connections);
        tap(list.getChildAt(1).findViewById(R.id.conn_item_connect_btn));
        // Connecting from the overlay must close it and switch to the favourites tab, the default
        // home screen.
        JobTestSupport.waitUntil("connected", () -> !visible(R.id.connection_list_independent_view_container));
        assertEquals("CONNECTED", text(R.id.global_toolbar_contact_number));
        assertEquals(Utils.TAG_FAVORITES, ((TabHost) view(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void j5VolumeButtonsAndSliderReachTheDeviceAndItsLevelMovesTheSlider() {
        ConnectionSetting setting = JobTestSupport.addSetting("Room", PhoneType.Voip);
        // With the speaker group off, the toolbar uses this setting's own volume commands.
        setting.setUsesSpeakerGroup(false);
        // Each volume command pairs a press string with a release string. Pressing max below sends
        // adjust volume 5, taking 40 to 45, and lifting sends adjust up 1, which the device
        // records.
        setting.setVolumeUp(new VolumeCommand("adjust volume 5", "adjust up 1"));
        setting.setVolumeDown(new VolumeCommand("adjust volume -5", "adjust down 1"));
        setting.setVolumeQueryCmd("get volume");
        // The device's level report is read with this format and moves the slider.
        setting.setNotificationFormat("volume %d");
        // Dragging sends the pressed command with the current progress; lifting sends the released
        // command.
        setting.setSliderPressedCommand("set drag %d");
        setting.setSliderReleasedCommand("set volume %d");
        // The range is 0 to 100, so progress matches the device level, as the 40 and 45 checks
        // show.
        setting.setVolumeMinValueCmd("0");
        setting.setVolumeMaxValueCmd("100");
        // Set on the device before login, so the level query at login has something to report.
        m_device.command("set volume 40");
        startConnected(setting);
        JobTestSupport.waitUntil("volume enabled", () -> view(R.id.global_toolbar_volume_btn).isEnabled());
        SeekBar slider = (SeekBar) view(R.id.volume_seek_view);
        // the device's level, asked at login, pops the slider up
        JobTestSupport.waitUntil("level at login", () -> slider.getProgress() == 40 && visible(R.id.volume_slider));
        // Three idle seconds, as in the final wait, let the popped-up slider hide before the
        // button opens it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The button shows the slider and its icons; touch() asserts they are on screen.
        tap(R.id.global_toolbar_volume_btn);
        touch(view(R.id.img_volume_max), MotionEvent.ACTION_DOWN, 0);
        JobTestSupport.waitUntil("level up", () -> slider.getProgress() == 45);
        touch(view(R.id.img_volume_max), MotionEvent.ACTION_UP, 0);
        JobTestSupport.waitUntil("up released", () -> m_device.command("get up").equals("up 1"));
        // Down reverses it: adjust volume -5 on press brings 45 back to 40, and the release sends
        // adjust down 1.
        touch(view(R.id.img_volume_min), MotionEvent.ACTION_DOWN, 0);
        touch(view(R.id.img_volume_min), MotionEvent.ACTION_UP, 0);
        JobTestSupport.waitUntil("down released", () -> m_device.command("get down").equals("down 1"));
        JobTestSupport.waitUntil("level down", () -> slider.getProgress() == 40);

        // a touch on the track beside the thumb moves nothing
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1);
        assertEquals(40, slider.getProgress());
        // A press on the thumb's centre starts a drag. The move to a quarter of the width changes
        // progress, and that value goes out as the drag command.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getThumb().getBounds().centerX());
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 4);
        int dragged = slider.getProgress();
        JobTestSupport.waitUntil("drag sent", () -> m_device.command("get drag").equals("drag " + dragged));
        // the finger lifts off beside the thumb: the slider ends the drag where it lifts
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2);
        assertFalse(slider.isPressed());
        JobTestSupport.waitUntil("release sent", () -> m_device.command("get volume").equals("volume " + slider.getProgress()));
        assertTrue(visible(R.id.volume_slider));
        // the device's answer to the release pops the slider up once more
        JobTestSupport.waitUntil("slider hidden", () -> {
            // Each poll advances three idle seconds, so the slider's delayed hide gets a chance to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return !visible(R.id.volume_slider);
        });
    }

    @Test
    public void j6MuteTogglesOnTheDeviceAndTheIconFollows() {
        ConnectionSetting setting = JobTestSupport.addSetting("Room", PhoneType.Voip);
        // With the microphone group off, the mute button uses this setting's commands: toggle,
        // query, then the answers meaning muted and unmuted.
        setting.setUsesMicrophoneGroup(false);
        setting.setMute(new MuteCommand("toggle mute", "get mute", "mute 1", "mute 0"));
        startConnected(setting);
        JobTestSupport.waitUntil("mute enabled", () -> view(R.id.global_toolbar_volume_toggle_mute_btn).isEnabled());

        tap(R.id.global_toolbar_volume_toggle_mute_btn);
        JobTestSupport.waitUntil("muted", () -> icon(R.id.global_toolbar_volume_toggle_mute_btn) == R.drawable.ic_tb_mic_off);
        // The device's answer to the query matches the icon, muted after the first tap and unmuted
        // after the second.
        assertEquals("mute 1", m_device.command("get mute"));
        tap(R.id.global_toolbar_volume_toggle_mute_btn);
        JobTestSupport.waitUntil("unmuted", () -> icon(R.id.global_toolbar_volume_toggle_mute_btn) == R.drawable.ic_tb_mic_on);
        assertEquals("mute 0", m_device.command("get mute"));
    }

    @Test
    public void controlsStayDisabledUntilLoggedInAndConfigured() {
        ConnectionSetting plain = JobTestSupport.addSetting("Room", PhoneType.Telco);
        m_activity = JobTestSupport.start();
        // Before any connection, all three controls are disabled and drawn at half opacity.
        for (int id : new int[] {R.id.global_toolbar_volume_btn, R.id.global_toolbar_volume_toggle_mute_btn, R.id.global_toolbar_dnd_btn}) {
            assertFalse(view(id).isEnabled());
            assertEquals(0.5f, view(id).getAlpha(), 0.01f);
        }
        // This plain Telco setting, once connected, enables only do-not-disturb. Volume and mute
        // stay disabled, and forwarding stays hidden.
        JobTestSupport.connect(plain);
        JobTestSupport.waitUntil("dnd shown", () -> visible(R.id.global_toolbar_dnd_btn));
        assertTrue(view(R.id.global_toolbar_dnd_btn).isEnabled());
        assertFalse(view(R.id.global_toolbar_volume_btn).isEnabled());
        assertFalse(view(R.id.global_toolbar_volume_toggle_mute_btn).isEnabled());
        assertFalse(visible(R.id.global_toolbar_forward));
    }

    @Test
    public void j7DoNotDisturbAsksBeforeOnUsesThePreferredModeAndGoesOffAtOnce() {
        PreferencesSettings preferences = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        // The preferred mode is CALL_REJECT, and turning DND on must send this mode.
        preferences.setDoNotDisturbMode(DoNotDisturbState.CALL_REJECT);
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(preferences);
        startConnected(JobTestSupport.addSetting("Room", PhoneType.Voip));

        tap(R.id.global_toolbar_dnd_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to turn on Do Not Disturb mode?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining the question leaves the device in DISABLED.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("dnd DISABLED", m_device.command("dnd"));

        tap(R.id.global_toolbar_dnd_btn);
        // Confirming sends the preferred mode and switches the icon to enabled.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        JobTestSupport.waitUntil("dnd on", () -> icon(R.id.global_toolbar_dnd_btn) == R.drawable.ic_disturb_enabled);
        assertEquals("dnd CALL_REJECT", m_device.command("dnd"));

        // Cleared so that any dialog from the next tap would be caught; turning DND off must ask
        // nothing.
        ShadowDialog.reset();
        tap(R.id.global_toolbar_dnd_btn);
        assertNull(ShadowDialog.getLatestDialog());
        JobTestSupport.waitUntil("dnd off", () -> icon(R.id.global_toolbar_dnd_btn) == R.drawable.ic_disturb_disabled);
        assertEquals("dnd DISABLED", m_device.command("dnd"));
    }

    @Test
    public void j8ForwardingPanelSetsAndCancelsForwardingAndTintsTheIcon() {
        startConnected(JobTestSupport.addSetting("Room", PhoneType.Voip));
        tap(R.id.global_toolbar_conn_status_icon);
        openForwarding();
        // The forwarding panel hides both the connections overlay opened just before and the main
        // content.
        assertFalse(visible(R.id.connection_list_independent_view_container));
        assertFalse(visible(R.id.main_content));
        assertEquals("Call Forwarding", ((TextView) panel(R.id.sub_toolbar_fragment_tittle)).getText().toString());

        tap(R.id.call_forwarding_enable);
        // Right after enabling, the update button is gone. It is shown once a number is typed,
        // since tap() below asserts that it is visible.
        assertEquals(View.GONE, panel(R.id.sub_toolbar_update_btn).getVisibility());
        ((EditText) view(R.id.call_forwarding_to_field)).setText("5550100");
        ((Spinner) view(R.id.call_forwarding_type_field)).setSelection(1);
        // Spinner index 1 reaches the device as BUSY, together with the typed number.
        tap(panel(R.id.sub_toolbar_update_btn));
        JobTestSupport.waitUntil("forwarded", () -> m_device.command("forward").equals("forward BUSY 5550100"));
        // A set forward tints the toolbar icon orange; cancelling returns it to the dark
        // background colour.
        JobTestSupport.waitUntil("tinted", () -> forwardTint() == m_activity.getResources().getColor(R.color.custom_orange_lighter_65_pct));

        // Unchecking and updating cancels forwarding, so the device records NONE.
        tap(R.id.call_forwarding_enable);
        tap(panel(R.id.sub_toolbar_update_btn));
        JobTestSupport.waitUntil("off", () -> m_device.command("forward").equals("forward NONE"));
        JobTestSupport.waitUntil("untinted", () -> forwardTint() == m_activity.getResources().getColor(R.color.tab_host_background_dark));
        // the connection icon closes the panel before it opens the overlay
        tap(R.id.global_toolbar_conn_status_icon);
        assertTrue(visible(R.id.main_content));
        assertTrue(visible(R.id.connection_list_independent_view_container));
    }

    @Test
    public void j8UpdateSendsNothingForABlankNumberAndACallClosesThePanel() {
        startConnected(JobTestSupport.addSetting("Room", PhoneType.Voip));
        openForwarding();
        tap(R.id.call_forwarding_enable);
        ((EditText) view(R.id.call_forwarding_to_field)).setText("  ");
        // A number of only spaces counts as blank, so nothing is sent and the device still reports
        // NONE.
        tap(panel(R.id.sub_toolbar_update_btn));
        assertEquals("forward NONE", m_device.command("forward"));

        // An incoming call from the device replaces the forwarding panel with the active-call
        // panel, and rejecting it closes that panel.
        m_device.command("ring 5550144");
        JobTestSupport.waitUntil("call panel", () -> visible(R.id.active_call_container));
        assertFalse(visible(R.id.call_forwarding_container));
        m_device.command("reject 1");
        JobTestSupport.waitUntil("call gone", () -> !visible(R.id.active_call_container));
    }

    @Test
    public void j9NumberPickedFromPhoneBookFavouritesAndLogOrCancelled() {
        // One plain contact, one favourite and one missed call: one number for each of the three
        // pick sources.
        addContact("Ann", false, "5550111");
        addContact("Bea", true, "5550122");
        Date now = new Date();
        CallLogManager.getInstance().addCallLog(new CallLog(now, 0, "5550133", CallType.Missed, "", "", now));
        startConnected(JobTestSupport.addSetting("Room", PhoneType.Voip));
        openForwarding();
        tap(R.id.call_forwarding_enable);

        pick(Utils.TAG_PHONE_BOOK, R.id.list_view_phone_book, "5550111");
        pick(Utils.TAG_FAVORITES, R.id.list_view_favorites, "5550122");
        pick(Utils.TAG_LOGS, R.id.call_logs_sticky_header_list, "5550133");
        // A further select is cancelled rather than completed.
        tap(R.id.call_forwarding_select);
        JobTestSupport.showTab(m_activity, Utils.TAG_LOGS);
        // While picking, the logs sub-toolbar offers only Cancel.
        assertEquals("Cancel", JobTestSupport.texts(view(R.id.call_log_sub_toolbar)));
        JobTestSupport.showTab(m_activity, Utils.TAG_PHONE_BOOK);
        // Cancelling, here from the phone book tab, returns to the panel and keeps the number
        // picked last.
        tap(view(R.id.main_real_tab_content).findViewById(R.id.sub_toolbar_cancel_btn));
        assertTrue(visible(R.id.call_forwarding_container));
        assertEquals("5550133", text(R.id.call_forwarding_to_field));
        // Back closes the panel.
        tap(panel(R.id.sub_toolbar_nav_back));
    }

    /** Select, then the first row of the tab's list: the panel comes back with its number. */
    private void pick(String tab, int listId, String number) {
        tap(R.id.call_forwarding_select);
        assertTrue(visible(R.id.main_content));
        JobTestSupport.showTab(m_activity, tab);
        // The list is looked up under the real tab content, where the picked tab's list lives.
        StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.main_real_tab_content).findViewById(listId);
        View row = list.getListChildAt(0);
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        JobTestSupport.idle();
        assertTrue(visible(R.id.call_forwarding_container));
        // The tab name is the failure message, so a failure names the source that broke.
        assertEquals(tab, number, text(R.id.call_forwarding_to_field));
    }

    /** Starts the app and connects the setting, stored with the commands the test gave it. */
    private void startConnected(ConnectionSetting setting) {
        // Written back before the start, so the app reads the commands the test set after
        // addSetting returned.
        ConnectionSettingManager.getInstance().updateConnectionSetting(setting);
        m_activity = JobTestSupport.start();
        JobTestSupport.connect(setting);
    }

    private void openForwarding() {
        // The forward icon appears only after login, so it is awaited before the tap.
        JobTestSupport.waitUntil("forward icon", () -> visible(R.id.global_toolbar_forward));
        tap(R.id.global_toolbar_forward);
        assertTrue(visible(R.id.call_forwarding_container));
    }

    private View panel(int id) {
        return view(R.id.call_forwarding_container).findViewById(id);
    }

    /**
     * Reads mTint from the drawable's constant state by reflection. No tint reads as 0, which
     * matches neither colour the tests expect.
     */
    private int forwardTint() {
        Object state = ((ImageView) view(R.id.global_toolbar_forward)).getDrawable().getConstantState();
        ColorStateList tint = ReflectionHelpers.getField(state, "mTint");
        return tint == null ? 0 : tint.getDefaultColor();
    }

    private static void addContact(String name, boolean favourite, String number) {
        Contact contact = new Contact(0, name, "Last", "", "", 0, favourite);
        // One work number; -1 leaves it without a speed-dial slot.
        contact.setContactNumbers(Arrays.asList(new ContactNumber(number, -1, ContactNumberType.Work)));
        ContactManager.getInstance().addContact(contact);
    }

    /**
     * Sends a single event at x and asserts the view is on screen, so no test touches a hidden
     * control.
     */
    private static void touch(View view, int action, float x) {
        assertTrue(view.isShown());
        long now = SystemClock.uptimeMillis();
        // y is the vertical middle, so only x chooses the spot on the slider; meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A user's tap: only on a view that is on screen and enabled. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        JobTestSupport.idle();
    }

    private void tap(int id) {
        tap(view(id));
    }

    private View view(int id) {
        return m_activity.findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares the resource id the shadow recorded when the drawable was created, since
        // drawables carry no id to compare directly.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }
}
