package com.belvilio.sdk.thirdparty.facebook.task;

import android.os.Bundle;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.thirdparty.facebook.result.LikePageResult;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;

/**
 * The page like (op 4): opens the like dialog for the page on the host Activity and answers the
 * holder's like callback with the dialog's result data ("completionGesture"), then closes the host.
 */
public class LikePageTask {

    private static final String TAG = LikePageTask.class.getSimpleName();

    private final FacebookUtilAct act;
    private final String pageUrl;

    public LikePageTask(FacebookUtilAct act, String pageUrl) {
        this.act = act;
        this.pageUrl = pageUrl;
    }

    public void start() {
        Logger.debug(TAG, "start() pageUrl = " + pageUrl);
        // The page URL is the liked object, with type "page".
        LikeContent content = new LikeContent.Builder().setObjectId(pageUrl).setObjectType("page").build();
        // Runs on the host Activity; the result returns through the host's CallbackManager.
        LikeDialog dialog = new LikeDialog(act.UnlockGameActivity);
        dialog.registerCallback(act.getCallbackManager(), new FacebookCallback<LikeDialog.Result>() {
            @Override
            public void onSuccess(LikeDialog.Result result) {
                Unlock.SdkCallback<LikePageResult> callback = take();
                if (callback != null) {
                    // The facade reads "completionGesture" from the bundle, so it is never null.
                    callback.onSuccess(new LikePageResult(result != null ? result.getData() : new Bundle()));
                }
            }

            @Override
            public void onCancel() {
                Unlock.SdkCallback<LikePageResult> callback = take();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Unlock.SdkCallback<LikePageResult> callback = take();
                if (callback != null) {
                    // Every dialog error maps to code -5108, with the exception's localized
                    // message.
                    callback.onError(new ErrorCodes.ErrorInfo(-5108, error.getLocalizedMessage()));
                }
            }
        });
        dialog.show(content);
    }

    /**
     * The waiting callback, cleared so it answers once; the host Activity closes with the answer.
     */
    private Unlock.SdkCallback<LikePageResult> take() {
        // The slot is cleared before the answer, so a repeated result finds null.
        Unlock.SdkCallback<LikePageResult> callback = FacebookCallbackHolder.getInstance().getLikePageCallback();
        FacebookCallbackHolder.getInstance().setLikePageCallback(null);
        // The host finishes on every outcome, before the callback runs, even with no callback
        // waiting.
        act.UnlockGameActivity.finish();
        return callback;
    }
}
