package com.belvilio.sdk.server.api;

import android.content.Context;

/**
 * Reports a social, ad or record event: the channel (facebook, unity, ...; empty for record), the
 * action (appinvite, adsstart, recordscreen_start, ...) and its state. Extras such as placement_id,
 * event_time and length are added with {@link #with}.
 */
public class EventReportRequest extends ApiRequest {

    public EventReportRequest(Context context, String type, String channel, String action, int state) {
        super(context, "report/event");
        put("type", type);
        put("channel", channel);
        put("action", action);
        put("state", String.valueOf(state));
    }

    /**
     * Returns this so extras can be chained. A key already set, such as state, is replaced in
     * place.
     */
    public EventReportRequest with(String key, String value) {
        put(key, value);
        return this;
    }
}
