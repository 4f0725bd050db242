/*
 * Builds the report/push call; a null token is sent as an empty value, like every other ApiRequest
 * parameter.
 */
package com.belvilio.sdk.server.api;

import android.content.Context;

/**
 * Reports the device's push token.
 */
public class PushTokenRequest extends ApiRequest {

    public PushTokenRequest(Context context, String token) {
        super(context, "report/push");
        put("token", token);
    }
}
