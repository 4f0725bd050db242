// Stand-in for the Adjust SDK: attribution and event tracking. It keeps its state in memory and logs each
// call; tracked events are recorded (getTrackedEvents) instead of being sent.
package com.adjust.sdk;

import android.content.Context;

import com.belvilio.sdk.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null) {
            Logger.error(TAG, "onCreate without a config");
            return;
        }
        config = adjustConfig;
        Logger.debug(TAG, "started: app token " + adjustConfig.appToken + ", environment " + adjustConfig.environment
                + ", secret id " + adjustConfig.secretId + ", log level " + adjustConfig.logLevel);
    }

    /**
     * Only logs; the real SDK starts and pauses session tracking in onResume and onPause.
     */
    public static void onResume() {
        Logger.debug(TAG, "session resumed");
    }

    public static void onPause() {
        Logger.debug(TAG, "session paused");
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        Logger.debug(TAG, "event " + event.getEventToken() + ", order id " + event.getOrderId()
                + (config == null ? " (recorded before onCreate)" : ""));
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Logger.debug(TAG, "session callback parameter " + key + " = " + value);
    }

    public static void setPushToken(String token) {
        Logger.debug(TAG, "push token " + token);
    }

    public static void setPushToken(String token, Context context) {
        setPushToken(token);
    }

    /** Stand-in inspection for tests and hosts: the events tracked in this process, oldest first. */
    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }
}
