package com.belvilio.sdk.server.api;

import android.content.Context;

/**
 * Signs in to the platform server with a platform (facebook, google, twitter, amazon, wechat) and
 * that platform's token. Answers user_id, token and account_type.
 */
public class LoginRequest extends ApiRequest {

    public LoginRequest(Context context, String platform, String platformToken) {
        super(context, "user/login");
        put("platform", platform);
        // A null platform token is sent as an empty value (see put).
        put("token", platformToken);
    }
}
