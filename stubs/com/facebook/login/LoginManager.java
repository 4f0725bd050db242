// Stand-in for the Facebook SDK (login): no login screen. A login makes a token from the app id
// (meta-data com.facebook.sdk.ApplicationId) and the requested permissions, makes it current and
// answers the registered callback on the main thread; without an app id it answers an error.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.TreeSet;
import java.util.UUID;

/**
 * No user signs in: the token is built at once from hashes of the app id and permissions, whereas
 * the real SDK gets one from Facebook after login.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The callbackManager is ignored; the real SDK routes the result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, "read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, "publish", permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, String kind, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        final String appId = FacebookSdk.getApplicationId();
        final FacebookCallback<LoginResult> cb = callback;
        AccessToken token = null;
        if (appId != null && !appId.isEmpty()) {
            String granted = kind + ":" + (permissions == null ? "" : new TreeSet<>(permissions));
            String userId = Long.toString(hash(appId).getMostSignificantBits() & Long.MAX_VALUE);
            token = new AccessToken("EAA" + hash(appId + "|" + granted).toString().replace("-", ""), userId);
            AccessToken.setCurrentAccessToken(token);
        }
        final AccessToken result = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (result == null) {
                cb.onError(new FacebookException("No Facebook app id (meta-data com.facebook.sdk.ApplicationId)"));
            } else {
                cb.onSuccess(new LoginResult(result));
            }
        });
    }

    private static UUID hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }
}
