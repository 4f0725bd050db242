/*
 * Shares one link from the host Activity. start builds ShareLinkContent from the title and
 * description, adds the content and image URIs only when those strings are non-empty, and shows
 * the share dialog in automatic mode. The nested FbDataResult, registered on the host's
 * CallbackManager, turns the dialog's outcome into one answer on FacebookCallbackHolder's data
 * slot. That answer is the post id on success, SHARE_RESULT_NULL when success brings no result, a
 * cancel, or code -5108 with the exception's localized message.
 */
package com.belvilio.sdk.thirdparty.facebook.task;

import android.net.Uri;
import android.text.TextUtils;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.thirdparty.facebook.result.FbDataCallback;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * The legacy link share (op 1): opens the share dialog on the host Activity and answers the
 * holder's data callback with the post id, then closes the host.
 */
public class ShareLinkTask {

    private static final String TAG = ShareLinkTask.class.getSimpleName();

    private final FacebookUtilAct act;
    private final String contentUrl;
    private final String title;
    private final String imageUrl;
    private final String description;

    public ShareLinkTask(FacebookUtilAct act, String contentUrl, String title, String imageUrl, String description) {
        this.act = act;
        this.contentUrl = contentUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public void start() {
        Logger.debug(TAG, "start() contentUrl = " + contentUrl);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description);
        // Uri.parse is skipped for empty or null strings, so a missing URL leaves the field unset
        // instead of holding an empty Uri.
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        ShareDialog dialog = new ShareDialog(act.UnlockGameActivity);
        dialog.registerCallback(act.getCallbackManager(), new FbDataResult(act));
        // Mode AUTOMATIC leaves the choice between the native app and the web dialog to the
        // Facebook SDK.
        dialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Hands a share result to the holder's data callback, once: the slot is cleared before the
     * callback runs, and the host Activity is finished. SharePhotoTask answers the same way.
     */
    static class FbDataResult implements FacebookCallback<Sharer.Result> {

        /**
         * The host whose Activity is closed once the share ends.
         */
        private final FacebookUtilAct act;

        FbDataResult(FacebookUtilAct act) {
            this.act = act;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Unlock.SdkCallback<FbDataCallback> callback = take();
            if (callback != null) {
                // A null result is answered as SHARE_RESULT_NULL rather than as a success, since
                // there is no post id to read from it.
                if (result != null) {
                    callback.onSuccess(new FbDataCallback(result.getPostId()));
                } else {
                    callback.onError(ErrorCodes.SHARE_RESULT_NULL);
                }
            }
        }

        @Override
        public void onCancel() {
            Unlock.SdkCallback<FbDataCallback> callback = take();
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            Unlock.SdkCallback<FbDataCallback> callback = take();
            if (callback != null) {
                callback.onError(new ErrorCodes.ErrorInfo(-5108, error.getLocalizedMessage()));
            }
        }

        private Unlock.SdkCallback<FbDataCallback> take() {
            Unlock.SdkCallback<FbDataCallback> callback = FacebookCallbackHolder.getInstance().getFbDataCallback();
            FacebookCallbackHolder.getInstance().setFbDataCallback(null);
            // The host is finished before the callback is invoked, on every outcome, even when no
            // callback is parked.
            act.UnlockGameActivity.finish();
            return callback;
        }
    }
}
