package com.belvilio.sdk.control;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.belvilio.sdk.Unlock;

public class PermissionControl {
    public static String[] loginPermissions = {Manifest.permission.READ_PHONE_STATE};
    public static String[] payPermissions = {Manifest.permission.READ_PHONE_STATE};
    public static String[] recordPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String getRationale(Activity activity, int actionResId, String[] permissions) {
        return "";
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale,
                                          boolean forceRequest, Unlock.SdkCallback<String> callback, boolean showRationale) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
