package com.belvilio.sdk.server.api;

import android.content.Context;

/**
 * Sends the buffered api calls, a JSON array. Answers their count.
 */
public class AnalyticsRequest extends ApiRequest {

    public AnalyticsRequest(Context context, String eventsJson) {
        super(context, "report/analytics");
        // All the events go as one JSON string in a single form field.
        put("events", eventsJson);
    }
}
