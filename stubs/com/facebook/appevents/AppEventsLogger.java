// Stand-in for the Facebook SDK (app events): events are kept in memory and logged, then flushed
// (counted and dropped) when the activity stops. Nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are only logged and kept in memory, then dropped by onContextStop; the real SDK uploads
 * logged events to Facebook.
 */
public class AppEventsLogger {

    private static final String TAG = "FacebookStandIn";
    private static final List<String> pending = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activateApp((Context) application);
    }

    public static void activateApp(Context context) {
        FacebookSdk.sdkInitialize(context);
        record("fb_mobile_activate_app app_id=" + FacebookSdk.getApplicationId());
    }

    public static AppEventsLogger newLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName + " value=" + valueToSum + " params=" + parameters);
    }

    public static void onContextStop() {
        synchronized (pending) {
            Log.i(TAG, "app events flushed: " + pending.size());
            pending.clear();
        }
    }

    private static void record(String event) {
        synchronized (pending) {
            pending.add(event);
        }
        Log.i(TAG, "app event: " + event);
    }
}
