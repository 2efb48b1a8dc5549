package com.igaworks.v2.core.support.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugLogger {

    /**
     * A debugOnly line is skipped when the app is not debuggable; with a null context it is
     * written.
     */
    public static void log(Context context, String tag, String msg, int level, boolean debugOnly) {
        // Only a debugOnly line with a non-null context is checked against the manifest's
        // debuggable flag.
        if (debugOnly && context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        Log.println(level, tag, msg);
    }

    public static void logJson(String tag, JSONObject json, String title) {
        try {
            // toString(2) indents nested JSON by two spaces, and a null object logs as "title:
            // null".
            Log.d(tag, title + ": " + (json == null ? null : json.toString(2)));
        } catch (JSONException e) {
            // toString(int) can throw JSONException; the message is then logged at warn level.
            Log.w(tag, title + ": " + e.getMessage());
        }
    }
}
