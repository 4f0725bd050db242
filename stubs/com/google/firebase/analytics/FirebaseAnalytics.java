// Stand-in for Firebase (analytics): started by the SDK, it collects nothing.
package com.google.firebase.analytics;

import android.content.Context;

import com.belvilio.sdk.util.log.Logger;

/**
 * This stub has no logEvent or other calls, unlike Firebase's.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Logger.debug("FirebaseAnalytics", "started for " + context.getPackageName());
        }
        return instance;
    }
}
