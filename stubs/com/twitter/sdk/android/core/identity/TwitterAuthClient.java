// Stand-in for Twitter Kit (identity): no OAuth screen. authorize answers on the main thread with a
// session whose user id, token and secret are derived from the app's consumer key and secret, and
// makes it the active session; requestEmail answers with an address derived from the session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        TwitterCore core = TwitterCore.getInstance();
        TwitterAuthConfig config = core.getAuthConfig();
        String app = config.getConsumerKey() + ":" + config.getConsumerSecret();
        // Every sign-in with the same consumer key and secret gets the same user and token, unlike
        // Twitter, which gives each account its own.
        long userId = hash("user:" + app).getMostSignificantBits() & Long.MAX_VALUE;
        TwitterAuthToken token = new TwitterAuthToken(userId + "-" + hex(hash("token:" + app)),
                hex(hash("secret:" + app)));
        final TwitterSession session = new TwitterSession(token, userId);
        core.getSessionManager().setActiveSession(session);
        handler.post(() -> callback.success(new Result<>(session)));
    }

    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        final String email = "user" + session.getUserId() + "@example.com";
        handler.post(() -> callback.success(new Result<>(email)));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** authorize answers without an OAuth screen, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static UUID hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
