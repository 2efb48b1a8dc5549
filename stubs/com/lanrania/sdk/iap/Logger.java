package com.lanrania.sdk.iap;

import android.util.Log;

/**
 * Stand-in for the billing SDK's logger, over android.util.Log.
 */
public class Logger {

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
