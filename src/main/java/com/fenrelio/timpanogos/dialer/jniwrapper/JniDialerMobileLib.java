/*
 * Lazily created singleton whose construction loads the native dialer library. The first
 * getInstance call must therefore happen before its native methods are called. Its two native
 * methods run the library's startup stages that DialerMobileLibMgmt invokes.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import android.os.Build;
import android.util.Log;

public class JniDialerMobileLib {
    private static final String TAG = JniDialerMobileLib.class.getName();

    private static JniDialerMobileLib m_dialerMobileLib = null;

    private JniDialerMobileLib(){
        try {
            loadDialerMobileLib();
        } catch (Exception e) {
            Log.e(TAG, "loadDialerMobileLib: " + e.getMessage());

        }
    }

    public static synchronized JniDialerMobileLib getInstance() {
        if (m_dialerMobileLib == null) {
            m_dialerMobileLib = new JniDialerMobileLib();
        }

        return m_dialerMobileLib;
    }


    public native void initApplication(String pathToDb);

    public native void postDidLaunchGUI();

    private void loadDialerMobileLib(){
        System.out.println("java.library.path=" + System.getProperty("java.library.path"));
        System.out.println("java.class.path=" + System.getProperty("java.class.path"));
        // bLoadV7 starts true and bloadx86 false, so an ABI list with neither match keeps the
        // armeabi-v7 branch.
        boolean bLoadV7 = true;
        boolean bloadx86 = false;
        String[] sArchitectures = Build.SUPPORTED_ABIS;
        // Walks SUPPORTED_ABIS in the device's preference order and stops at the first entry
        // equal, ignoring case, to armeabi or x86; armeabi-v7a does not match. Example:
        // [armeabi-v7a, armeabi] clears bLoadV7 at the second entry, while [x86_64, x86] sets
        // bloadx86.
        for (String sArchitecture : sArchitectures) {
            if (sArchitecture.equalsIgnoreCase("armeabi")) {
                bLoadV7 = false;
                break;
            } else if (sArchitecture.equalsIgnoreCase("x86")) {
                bloadx86 = true;
                break;
            }
        }
        if(bloadx86) {
            Log.i(TAG, "loadDialerMobileLib: x86 lib");
            System.loadLibrary("DialerMobileLib-x86");
        } else {
            if (!bLoadV7) {
                Log.i(TAG, "loadDialerMobileLib: armeabi lib");
                System.loadLibrary("DialerMobileLib");
            } else {
                Log.i(TAG, "loadDialerMobileLib: armeabi-v7 lib");
                System.loadLibrary("DialerMobileLib");
            }
        }
    }
}
