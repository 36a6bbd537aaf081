/*
 * Checks how the app comes up. The package's launch intent must name TabHostActivity, which first
 * shows NOT CONNECTED over five tabs. A boot-completed broadcast must start that activity only
 * once the build reports the controller's brand and product. Each test drains the main looper
 * after acting, so posted work has run before anything is asserted.
 */
package com.fenrelio.timpanogos.dialer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 and J2: the app starts from the launch intent, and after boot on the controller only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsToolbarNotConnectedOverFiveTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // A missing launcher entry leaves launch null, and the next line then fails with an
        // exception rather than an assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TabHostActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView status = (TextView) activity.findViewById(R.id.global_toolbar_contact_number);
        assertEquals("NOT CONNECTED", status.getText().toString());
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void bootStartsTabHostOnlyOnController() {
        Application app = RuntimeEnvironment.getApplication();
        // With the default build values, the boot broadcast must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same broadcast starts the activity only after brand and product are set to the
        // controller's values.
        ShadowBuild.setBrand("rockchip");
        ShadowBuild.setProduct("rk3188_box");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabHostActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from outside an activity has no task of its own, so the intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
