package com.belvilio.sdk.control;

import android.content.Context;

import com.belvilio.UnlockInterface;

public class AdEventReporter {
    public static void reportEvent(Context context, String channel, String action, int state) {
    }

    public static void report(Context context, String channel, String placementId, String event, int code) {
    }

    public static void report(Context context, String event, int state, long eventTime, long length) {
    }

    public static void reportRoleEvent(Context context, String event, UnlockInterface.Callback<String> callback) {
    }

    public static void onRoleUpdated(Context context) {
    }

    public static void onRoleEntered(Context context) {
    }

    public static void reset() {
    }

    public static void sendPushToken(Context context, String token) {
    }

    public static void refreshPushToken(Context context) {
    }
}
