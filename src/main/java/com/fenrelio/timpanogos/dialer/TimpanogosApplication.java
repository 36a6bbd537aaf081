/*
 * Runs process-wide startup when the application object is created, before any activity. It first
 * points the default serif, sans-serif and monospace typefaces at bundled Roboto font assets. It
 * then starts the native dialer library with a database file path and the system USB manager.
 */
package com.fenrelio.timpanogos.dialer;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.DialerMobileLibMgmt;
import com.fenrelio.timpanogos.dialer.util.FontsOverride;

import java.io.File;

public class TimpanogosApplication extends Application {
    private static final String TAG = TimpanogosApplication.class.getName();


    @Override
    public void onCreate() {
        super.onCreate();
        initLibs();
        loadNativeLib(this);
    }


    private void initLibs(){
        initTypeface();
    }

    private void initTypeface(){
        FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/Roboto-Medium.ttf");
    }


    protected void loadNativeLib(Context context) {
        Log.i(TAG, "call jni to load lib");

        DialerMobileLibMgmt dialerMobileLibMgmt = DialerMobileLibMgmt.getInstance();
        // getDatabasePath only builds a path. Calling mkdirs on its parent creates the databases
        // directory if it is missing, so a file can be created at that path. An existing directory
        // is left as it is.
        File filesDb = context.getDatabasePath("clearone-dialer-mobile.sqlite3");
        filesDb.getParentFile().mkdirs();
        Log.i("TimpanogosApplication", filesDb.getAbsolutePath());
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        dialerMobileLibMgmt.initApplication(filesDb.getAbsolutePath(), usbManager);
        Log.i("TimpanogosApplication", "end call jni to load lib");
    }


}
