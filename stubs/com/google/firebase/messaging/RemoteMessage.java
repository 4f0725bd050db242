// Stand-in for Firebase (messaging): a received push message. A host or test builds one from a Bundle:
// "from", "to", "message_id", "message_type", "collapse_key" (strings), "ttl" (int) and "sent_time" (long)
// are the message's fields; every other string entry is its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteMessage {
    private static final List<String> FIELDS =
            Arrays.asList("from", "to", "message_id", "message_type", "collapse_key", "ttl", "sent_time");

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("to");
    }

    public String getMessageId() {
        return bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public int getTtl() {
        return bundle.getInt("ttl");
    }

    public long getSentTime() {
        return bundle.getLong("sent_time");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!FIELDS.contains(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
