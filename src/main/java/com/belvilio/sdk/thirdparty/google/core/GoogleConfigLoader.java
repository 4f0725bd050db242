package com.belvilio.sdk.thirdparty.google.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;

/**
 * Checks the Google settings the sign-in and billing chain rests on before it starts: the
 * sign-in client id (manifest meta-data UNLOCK_GOOGLE_CLIENT_ID) and the billing permission.
 * The billing key comes with each order from the platform server.
 */
public class GoogleConfigLoader {
    private static final String TAG = "GoogleConfigLoader";

    private final Context context;

    public GoogleConfigLoader(Context context) {
        this.context = context;
    }

    public void load() {
        // A missing id is only logged; load never throws and never stops the chain.
        String clientId = ConfigReader.getGoogleClientId(context);
        if (TextUtils.isEmpty(clientId)) {
            Logger.error(TAG, "UNLOCK_GOOGLE_CLIENT_ID is missing: Google sign-in will fail");
        } else {
            Logger.debug(TAG, "Google client id = " + clientId);
        }
        // Checking the app's own package tells whether its manifest declares the billing
        // permission.
        boolean billing = context.getPackageManager().checkPermission("com.android.vending.BILLING",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!billing) {
            Logger.error(TAG, "com.android.vending.BILLING is not declared: Google purchases will fail");
        }
    }
}
