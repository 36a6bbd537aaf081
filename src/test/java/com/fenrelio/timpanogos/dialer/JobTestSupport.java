package com.fenrelio.timpanogos.dialer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.ui.component.ConnectionNotifier;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the app started from its launch intent, the device stand-in on a free
 * loopback port, a connection setting stored as the Settings screens store it, and waiting on the
 * main looper for the device's replies.
 */
public final class JobTestSupport {

    public static final String USER = "admin";
    public static final String PASSWORD = "secret";

    private static final List<TabHostActivity> s_started = new ArrayList<>();

    private JobTestSupport() {
    }

    public static TabHostActivity start() {
        // Robolectric keeps the app's statics between tests: start as a fresh process would.
        Utils.setInstantState(Utils.InstantState.Normal);
        Utils.setWillNavigateToConnectionList(true);
        CallForwardingSingleton.getInstance().setShowing(false);
        ConnectionNotifier.getInstance().setShouldNavigateToHomeScreen(false);
        ActiveCallSingleton.getInstance().removeAllListener();
        ActiveCallSingleton.getInstance().updateScreens(false);
        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
        ActiveCallSingleton.getInstance().setSelfAction(false);
        ActiveCallSingleton.getInstance().setLineParty(null);
        // Screens of earlier tests stop taking the device's replies.
        DialerObservable.getInstance().deleteObservers();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, launch).setup().get();
        s_started.add(activity);
        idle();
        return activity;
    }

    /** The device stand-in, listening on a free port of 127.0.0.1, which addSetting then names. */
    public static DeviceStandIn device() throws IOException {
        DeviceStandIn device = new DeviceStandIn(USER, PASSWORD);
        s_port = device.start(0);
        return device;
    }

    private static int s_port;

    /** Stores a setting that reaches the last started device stand-in and returns the stored copy. */
    public static ConnectionSetting addSetting(String roomName, PhoneType phoneType) {
        ConnectionSetting setting = new ConnectionSetting();
        setting.setRoomName(roomName);
        setting.setIp("127.0.0.1");
        setting.setPort(s_port);
        setting.setUserName(USER);
        setting.setPassword(PASSWORD);
        setting.setPhoneType(phoneType);
        ConnectionSettingManager.getInstance().addConnectionSetting(setting);
        List<ConnectionSetting> settings = ConnectionSettingManager.getInstance().getConnectionSettings(true);
        for (ConnectionSetting stored : settings) {
            if (roomName.equals(stored.getRoomName())) {
                return stored;
            }
        }
        throw new AssertionError("setting not stored: " + roomName);
    }

    /** Opens the connection as the connect button does and waits until the toolbar has seen the login. */
    public static void connect(ConnectionSetting setting) {
        DeviceCommunicatorMgmt.getInstance().openConnection(setting);
        // With the app started, until its toolbar has seen the login too.
        TextView status = s_started.isEmpty() ? null : (TextView) s_started.get(s_started.size() - 1)
            .findViewById(R.id.global_toolbar_contact_number);
        waitUntil("login", () -> DeviceCommunicatorMgmt.getInstance().isLogin()
            && (status == null || !status.getText().toString().matches("CONNECTING|NOT CONNECTED")));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tab with that tag (Utils.TAG_*) in the tab strip. */
    public static void showTab(TabHostActivity activity, String tag) {
        String[] order = {Utils.TAG_DIALER, Utils.TAG_LOGS, Utils.TAG_PHONE_BOOK, Utils.TAG_FAVORITES, Utils.TAG_SETTINGS};
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(Arrays.asList(order).indexOf(tag)).performClick();
        idle();
    }

    /** The texts of the visible TextViews in a view, in screen order, joined by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                text.append(text.length() > 0 ? "|" : "").append(child);
            }
        }
        return text.toString();
    }

    /** A finger put down (or lifted) on the middle of the view, dispatched through its window. */
    public static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Presses the view for ms of the main looper's clock, then lets go. */
    public static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN);
        idleFor(ms);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Runs the main looper's clock on by ms, for the app's delayed posts. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Takes the started windows away after a test and stops their screens taking the device's
     * replies, so that nothing of this test lays views out in the next one.
     */
    public static void closeWindows() {
        DialerObservable.getInstance().deleteObservers();
        for (TabHostActivity activity : s_started) {
            if (activity.getWindow().getDecorView().getParent() != null) {
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
            }
        }
        s_started.clear();
        idle();
    }
}
