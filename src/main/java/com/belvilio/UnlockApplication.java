package com.belvilio;

import android.app.Application;
import android.text.TextUtils;

/**
 * Application base of an SDK game: binds the SDK when the application is created, with the API
 * host the game gives in getAPIHost(). The JVM property unlock.api.host, when set, points it
 * elsewhere (for instance at a local stand-in of the platform server).
 */
public abstract class UnlockApplication extends Application {

    /** Whether the game runs against its test environment; set before the base context attaches. */
    protected boolean isTestUrl = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // A non-empty JVM property wins over the game's host. An empty property counts as unset.
        String host = System.getProperty("unlock.api.host");
        if (TextUtils.isEmpty(host)) {
            // getAPIHost() is called only when the property is unset or empty.
            host = getAPIHost();
        }
        UnlockSDK.getInstance().applicationOnCreate(this, host);
    }

    /**
     * @return the platform server's address
     */
    public abstract String getAPIHost();
}
