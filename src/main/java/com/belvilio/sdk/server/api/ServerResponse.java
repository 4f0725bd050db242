package com.belvilio.sdk.server.api;

import com.belvilio.sdk.data.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform server answer: {"state":1,"message":"...","data":...}. State 1 is success; any other
 * state is an error code with the message as its text.
 */
public class ServerResponse {

    private static final int STATE_SUCCESS = 1;

    private final JSONObject json;

    public ServerResponse(String json) {
        JSONObject parsed;
        try {
            // Null is parsed as an empty string. That throws and leaves json null, the same as any
            // unreadable text.
            parsed = new JSONObject(json != null ? json : "");
        } catch (JSONException e) {
            parsed = null;
        }
        this.json = parsed;
    }

    public boolean isSuccess() {
        // optInt answers 0 for a missing or non-numeric state, so such an answer is a failure.
        return json != null && json.optInt("state") == STATE_SUCCESS;
    }

    public String getMessage() {
        return json != null ? json.optString("message") : "";
    }

    /**
     * The data when it is an object, else null.
     */
    public JSONObject getData() {
        return json != null ? json.optJSONObject("data") : null;
    }

    /**
     * The data when it is an array, else null.
     */
    public JSONArray getDataArray() {
        return json != null ? json.optJSONArray("data") : null;
    }

    /**
     * The error of a failed answer; an empty or unreadable answer is NO_RESPONSE.
     */
    public ErrorCodes.ErrorInfo getError() {
        // A state that is present but not numeric gives an error with code 0.
        if (json == null || !json.has("state")) {
            return ErrorCodes.NO_RESPONSE;
        }
        return new ErrorCodes.ErrorInfo(json.optInt("state"), getMessage());
    }
}
