/*
 * Parks the caller's callback for a Facebook job until that job's task answers it. A caller sets a
 * slot, and the task reads it and sets it back to null so that it answers once. The four slots are
 * independent. Setting a slot while its job is still waiting replaces the earlier callback, which
 * then never hears back.
 */
package com.belvilio.sdk.thirdparty.facebook.holder;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.thirdparty.facebook.result.AppInviteResult;
import com.belvilio.sdk.thirdparty.facebook.result.FbDataCallback;
import com.belvilio.sdk.thirdparty.facebook.result.LikePageResult;
import com.facebook.AccessToken;

/**
 * The callbacks waiting for a Facebook job that runs in UnlockActivity, one slot per job. Each
 * setter replaces the waiting callback of its job.
 */
public class FacebookCallbackHolder {

    /**
     * Created at class load, so getInstance never returns null and every caller shares these same
     * slots.
     */
    private static final FacebookCallbackHolder instance = new FacebookCallbackHolder();

    private Unlock.SdkCallback<FbDataCallback> fbDataCallback;
    private Unlock.SdkCallback<LikePageResult> likePageCallback;
    private Unlock.SdkCallback<AppInviteResult> appInviteCallback;
    private Unlock.SdkCallback<AccessToken> loginCallback;

    public static FacebookCallbackHolder getInstance() {
        return instance;
    }

    public Unlock.SdkCallback<FbDataCallback> getFbDataCallback() {
        return fbDataCallback;
    }

    public void setFbDataCallback(Unlock.SdkCallback<FbDataCallback> callback) {
        fbDataCallback = callback;
    }

    public Unlock.SdkCallback<LikePageResult> getLikePageCallback() {
        return likePageCallback;
    }

    public void setLikePageCallback(Unlock.SdkCallback<LikePageResult> callback) {
        likePageCallback = callback;
    }

    public Unlock.SdkCallback<AppInviteResult> getAppInviteCallback() {
        return appInviteCallback;
    }

    public void setAppInviteCallback(Unlock.SdkCallback<AppInviteResult> callback) {
        appInviteCallback = callback;
    }

    public Unlock.SdkCallback<AccessToken> getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(Unlock.SdkCallback<AccessToken> callback) {
        loginCallback = callback;
    }
}
