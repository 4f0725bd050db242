// Stand-in for the Facebook SDK (core): the signed-in user's access token. LoginManager sets it;
// refreshing renews its expiry. No network is used.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class AccessToken {

    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        // The expiry is always 60 days from creation, while the SDK takes it from the login
        // response.
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Answers on the main thread: a renewed copy of the current token, or a failure without one. */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken old = current;
                if (old == null) {
                    if (callback != null) callback.OnTokenRefreshFailed(new FacebookException("No current access token"));
                    return;
                }
                current = new AccessToken(old.token, old.userId);
                if (callback != null) callback.OnTokenRefreshed(current);
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException e);
    }
}
