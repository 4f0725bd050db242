/*
 * Drives one Facebook login from the host Activity. start registers a result callback on
 * LoginManager with the host's CallbackManager, then requests the permissions as either read or
 * publish permissions. Each outcome first takes and clears the parked login callback. It answers
 * that callback with the access token, a cancel, or a LOGIN_FAILED error carrying the exception
 * message, and then finishes the host.
 */
package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Facebook login from the FacebookUtilAct host: read permissions, or publish permissions when
 * withPublish is set. The token, a cancel or an error goes once to the login slot of
 * FacebookCallbackHolder, and the host finishes.
 */
public class LoginTask {

    private static final String TAG = "LoginTask";

    private final FacebookUtilAct act;
    private final Collection<String> permissions;
    private final boolean withPublish;

    public LoginTask(FacebookUtilAct act, String[] permissions, boolean withPublish) {
        this.act = act;
        // A null permission array becomes an empty list, so neither the log nor the LoginManager
        // calls ever see null.
        this.permissions = permissions != null ? Arrays.asList(permissions) : Collections.<String>emptyList();
        this.withPublish = withPublish;
    }

    public void start() {
        Logger.debug(TAG, "start() withPublish = " + withPublish + ", permissions = " + permissions);
        // Registering before the login call ensures the result has a receiver when it comes back
        // through the host's CallbackManager.
        LoginManager.getInstance().registerCallback(act.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Unlock.SdkCallback<AccessToken> callback = takeCallback();
                if (callback != null) {
                    callback.onSuccess(result.getAccessToken());
                }
                // The host is finished after the callback runs, and even when no callback is
                // parked, so the Activity does not stay open on any outcome.
                act.UnlockGameActivity.finish();
            }

            @Override
            public void onCancel() {
                Unlock.SdkCallback<AccessToken> callback = takeCallback();
                if (callback != null) {
                    callback.onCancel();
                }
                act.UnlockGameActivity.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error(TAG, "login failed: " + error);
                Unlock.SdkCallback<AccessToken> callback = takeCallback();
                if (callback != null) {
                    callback.onError(new ErrorCodes.ErrorInfo(ErrorCodes.LOGIN_FAILED.getCode(), error.getMessage()));
                }
                act.UnlockGameActivity.finish();
            }
        });
        // Read and publish permissions go through separate LoginManager calls; withPublish picks
        // one, and the same permission list is passed either way.
        if (withPublish) {
            LoginManager.getInstance().logInWithPublishPermissions(act.UnlockGameActivity, permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(act.UnlockGameActivity, permissions);
        }
    }

    /**
     * The parked login callback, cleared so that it answers once.
     */
    private static Unlock.SdkCallback<AccessToken> takeCallback() {
        // Static because it uses only the shared holder; clearing the slot before answering makes
        // any repeated outcome find null.
        Unlock.SdkCallback<AccessToken> callback = FacebookCallbackHolder.getInstance().getLoginCallback();
        FacebookCallbackHolder.getInstance().setLoginCallback(null);
        return callback;
    }
}
