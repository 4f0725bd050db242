package com.belvilio.sdk.control;

import android.app.Activity;
import android.graphics.Bitmap;

import com.belvilio.sdk.Unlock;

public class SplashControl {
    public static Bitmap makeSplashBitmap(Activity act) {
        return null;
    }

    public static void popUp(Activity act, long delayMillis, Unlock.SdkSplashListener listener) {
    }

    public static void popUp(Activity act, long delayMillis, String bmpName, Unlock.SdkSplashListener listener) {
    }

    public static void recoUp(Activity act) {
    }
}
