package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pgyer crash-report SDK, which cannot be had here: reports go to the log.
 */
public class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    public static void register(Context context) {
        Log.i(TAG, "registered " + context.getPackageName());
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.e(TAG, "caught", e);
    }
}
