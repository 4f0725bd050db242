package com.belvilio.sdk.h5.util;

import android.content.Context;

public class H5Log {
    public static void showLogD(String msg) {
    }

    public static void showLogI(String msg) {
    }

    public static void showLogE(String msg) {
    }

    public static void showToast(Context context, String msg) {
    }
}
