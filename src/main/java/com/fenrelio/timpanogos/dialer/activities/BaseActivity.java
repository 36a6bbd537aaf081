/*
 * Common base for the app's activities. It logs every lifecycle callback at error level under the
 * subclass's simple name. It installs the shared toolbar whenever a layout is set by resource id.
 * On destroy it clears state held by the active-call and call-forwarding singletons. Subclasses
 * must call setContentView(int) with a layout that holds both toolbar containers before calling
 * setToolbarVisibility.
 */
package com.fenrelio.timpanogos.dialer.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.ui.component.MainToolbar;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance. Each onCreate overwrites it with its own
     * class's simple name, and later log lines from any instance use the most recent name.
     */
    private static String TAG = "";


    /**
     * Null until setContentView(int) runs, because only that overload creates it.
     */
    protected MainToolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();
        Log.e(TAG, "onCreate(@Nullable Bundle savedInstanceState)");
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e(TAG, "onCreate(Bundle savedInstanceState, PersistableBundle persistentState)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both singletons are process-wide: they are cleared only while no newer activity has
        // taken them over.
        if (ActiveCallSingleton.getInstance().getTabHostActivity() == this) {
            ActiveCallSingleton.getInstance().removeAllListener();
        }
        if (CallForwardingSingleton.getInstance().getTabHostActivity() == this) {
            CallForwardingSingleton.getInstance().clearUpdateScreen();
        }
        // The keep-screen-on flag is cleared only when the preference reports isDisableScreenSaved
        // as true; otherwise the window flags are left untouched.
        if (PreferencesSettingsManager.getInstance().getPreferencesSettings().isDisableScreenSaved()){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.e(TAG, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.e(TAG, "onPostCreate(@Nullable Bundle savedInstanceState)");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        Log.e(TAG, "onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart()");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e(TAG, "onRestoreInstanceState(Bundle savedInstanceState)");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState(Bundle outState)");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Log.e(TAG, "setContentView(int layoutResID)");
        // The layout must contain views with ids toolbar_content and global_toolbar, and the
        // latter must be a RelativeLayout. If either is missing, findViewById returns null and a
        // later call throws.
        mToolbar = MainToolbar.inflate((ViewGroup) findViewById(R.id.toolbar_content), this);
        mToolbar.initView();
        RelativeLayout root = (RelativeLayout) findViewById(R.id.global_toolbar);
        // A view can have only one parent, and addView throws IllegalStateException otherwise. So
        // the toolbar is detached from wherever inflate put it before it is moved under root.
        if (mToolbar.getParent() != null) {
            ((ViewGroup) mToolbar.getParent()).removeView(mToolbar);
        }
        root.addView(mToolbar);
        // initSubView runs after setSupportActionBar, so it sees the toolbar already registered as
        // the action bar.
        setSupportActionBar(mToolbar);
        mToolbar.initSubView();
    }

    public void setToolbarVisibility(int visibility){
        mToolbar.setVisibility(visibility);
    }


}
