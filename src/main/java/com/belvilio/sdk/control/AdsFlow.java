package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.UnlockInterface;

public class AdsFlow {
    public static boolean isReady(Activity activity, UnlockInterface.AdsListener listener) {
        return false;
    }

    public static boolean show(Activity activity) {
        return false;
    }

    public static void notifyReady(Activity activity, UnlockInterface.AdsListener listener) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }
}
