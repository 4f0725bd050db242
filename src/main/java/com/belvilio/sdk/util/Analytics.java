/*
 * Keeps one JSON record per logged call, holding the api name, the parameter list as a JSON array
 * and the time in milliseconds. Records gather in a static buffer that both methods guard with the
 * class lock. flush takes the whole buffer and leaves a fresh empty one, then posts the taken
 * records on a new thread through HttpClient. The request is built with the SDK context read at
 * flush time.
 */
package com.belvilio.sdk.util;

import android.content.Context;

import com.belvilio.sdk.control.SdkInitControl;
import com.belvilio.sdk.server.api.AnalyticsRequest;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Buffers one record per facade call ("key:value" parameters) and sends the buffer to the
 * platform server on flush.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Replaced rather than cleared on flush, so records already handed to a send are never touched
     * again.
     */
    private static JSONArray buffer = new JSONArray();

    public static synchronized void logApiCall(String apiName, List<String> params) {
        try {
            JSONObject record = new JSONObject();
            record.put("api", apiName);
            record.put("params", new JSONArray(params));
            record.put("time", System.currentTimeMillis());
            buffer.put(record);
        } catch (JSONException e) {
            Logger.error(TAG, "logApiCall -> " + e.getMessage());
        }
    }

    /**
     * Sends what is buffered on a worker thread; the buffer starts again empty.
     */
    public static void flush() {
        final JSONArray events;
        // This is the same monitor that the synchronized static logApiCall takes, so each record
        // lands either in the taken array or in the new one.
        synchronized (Analytics.class) {
            if (buffer.length() == 0) {
                return;
            }
            events = buffer;
            // Swapping inside the lock lets the slow network call run outside it; calls logged
            // during a send fill the new array.
            buffer = new JSONArray();
        }
        final Context context = SdkInitControl.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = HttpClient.execute(new AnalyticsRequest(context, events.toString()));
                Logger.debug(TAG, "flush -> " + events.length() + " events, answer = " + answer);
            }
        }).start();
    }
}
