// Stand-in for Login with Amazon: the outcome of an authorization.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;

    AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null when the app has no authorization (getToken before a successful authorize). */
    public String getAccessToken() {
        return accessToken;
    }
}
