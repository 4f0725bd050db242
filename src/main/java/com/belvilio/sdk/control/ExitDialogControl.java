package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.UnlockInterface;

public class ExitDialogControl {
    public static void show(Activity act, UnlockInterface.ExitGameCallback callback) {
    }
}
