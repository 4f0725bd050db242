package com.belvilio.sdk.h5.util;

import android.content.Context;

import com.belvilio.sdk.h5.GameApplication;
import com.belvilio.sdk.h5.config.IH5GameConfig;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.log.Logger;

/**
 * The H5 shell's log, under one tag. Every message goes to the log; toasts show only in a debug
 * build (the game config's getBuildConfigDebug), so the shipped shell does not toast its URL.
 */
public class H5Log {

    private static final String TAG = "H5Game";

    public static void showLogD(String msg) {
        Logger.debug(TAG, msg);
    }

    public static void showLogI(String msg) {
        Logger.info(TAG, msg);
    }

    public static void showLogE(String msg) {
        Logger.error(TAG, msg);
    }

    public static void showToast(Context context, String msg) {
        // Logged first, so the message is in the log even when no toast shows.
        showLogI(msg);
        IH5GameConfig config = GameApplication.getH5GameConfig();
        // A null config, when the application has none set, means no toast.
        if (config != null && config.getBuildConfigDebug()) {
            ToastUtil.show(context, msg);
        }
    }
}
