package com.belvilio.sdk.util.log;

import android.util.Log;

/**
 * The SDK's log. Lines without a tag go under {@link #TAG}. The boolean overloads mark lines the
 * callers want logged in any case; every level is always logged.
 */
public class Logger {

    public static final String TAG = "UnlockSDK";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf logs a null message as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    /**
     * The always flag has no effect; this is info(msg).
     */
    public static void info(String msg, boolean always) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The always flag has no effect; this is error(tag, msg).
     */
    public static void error(String tag, String msg, boolean always) {
        error(tag, msg);
    }
}
