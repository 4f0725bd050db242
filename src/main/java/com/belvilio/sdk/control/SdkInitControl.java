package com.belvilio.sdk.control;

import android.app.Application;
import android.content.Context;

import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;

/**
 * Core SDK init, before the third-party SDKs: keeps the application, which the SDK's reports use
 * when no Activity is at hand.
 */
public class SdkInitControl {

    private static final String TAG = "SdkInitControl";

    private static Context appContext;

    public static void init(Application app) {
        // The application context outlives every Activity. getContext returns null until init
        // runs.
        appContext = app.getApplicationContext();
        // This logs the host ApiConfig holds at init; a later setApiHost does not show up here.
        Logger.info(TAG, "init -> game_id = " + ConfigReader.getGameId(app) + " api_host = " + ApiConfig.getApiHost());
    }

    /**
     * The host lives in ApiConfig only, so there is one place to read it from.
     */
    public static void setApiHost(String host) {
        ApiConfig.setApiHost(host);
    }

    public static Context getContext() {
        return appContext;
    }
}
