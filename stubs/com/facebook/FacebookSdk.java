// Stand-in for the Facebook SDK (core): keeps the app id read from the application's meta-data
// "com.facebook.sdk.ApplicationId" (null when the manifest has none).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FacebookSdk {

    private static String applicationId;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationId != null || context == null) return;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                // Any value is taken as text, while the SDK rejects numbers.
                applicationId = id == null ? null : String.valueOf(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
