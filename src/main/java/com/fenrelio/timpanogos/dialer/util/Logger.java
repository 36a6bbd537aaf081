package com.fenrelio.timpanogos.dialer.util;

import android.util.Log;

/**
 * Debug logging in one place.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
