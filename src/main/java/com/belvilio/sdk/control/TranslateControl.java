package com.belvilio.sdk.control;

import android.content.Context;

import com.belvilio.UnlockInterface;

public class TranslateControl {
    public static void init(Context context, UnlockInterface.InitListener listener) {
    }

    public static void translate(Context context, String[] strings, String language, UnlockInterface.Callback<String[]> callback) {
    }
}
