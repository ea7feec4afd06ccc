package com.vellalia.sdk.core.utils;

import android.util.Log;

/**
 * SDK logging under one tag. Info lines are written only while debug is on; errors always.
 */
public class LeyoLogUtil {

    private static final String TAG = "LeyoGameSDK";

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logI(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
