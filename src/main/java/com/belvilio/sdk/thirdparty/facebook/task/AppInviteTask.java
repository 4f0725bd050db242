/*
 * Runs one app invite on the Activity held by the FacebookUtilAct. start builds the invite content
 * from the link, the preview image and the promotion text and code, registers a result callback on
 * the host's CallbackManager, and shows the dialog. Whichever of success, cancel or error arrives
 * takes the parked invite callback from FacebookCallbackHolder, clears it, and finishes the host
 * Activity before answering.
 */
package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.thirdparty.facebook.result.AppInviteResult;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

/**
 * The app invite (op 3): opens the invite dialog on the host Activity and answers the holder's
 * invite callback with the dialog's result data, then closes the host.
 */
public class AppInviteTask {

    private static final String TAG = AppInviteTask.class.getSimpleName();

    private final FacebookUtilAct act;
    private final String appLinkUrl;
    private final String previewImageUrl;
    private final String promotionText;
    private final String promotionCode;

    public AppInviteTask(FacebookUtilAct act, String appLinkUrl, String previewImageUrl, String promotionText, String promotionCode) {
        this.act = act;
        this.appLinkUrl = appLinkUrl;
        this.previewImageUrl = previewImageUrl;
        this.promotionText = promotionText;
        this.promotionCode = promotionCode;
    }

    public void start() {
        Logger.debug(TAG, "start() appLinkUrl = " + appLinkUrl);
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .setPromotionDetails(promotionText, promotionCode)
                .build();
        AppInviteDialog dialog = new AppInviteDialog(act.UnlockGameActivity);
        // The callback is registered before show so that the dialog's result reaches it through
        // the host's CallbackManager.
        dialog.registerCallback(act.getCallbackManager(), new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Unlock.SdkCallback<AppInviteResult> callback = take();
                if (callback != null) {
                    // A null result yields an AppInviteResult with a null bundle, so callers must
                    // check getBundle.
                    callback.onSuccess(new AppInviteResult(result != null ? result.getData() : null));
                }
            }

            @Override
            public void onCancel() {
                Unlock.SdkCallback<AppInviteResult> callback = take();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Unlock.SdkCallback<AppInviteResult> callback = take();
                if (callback != null) {
                    // Errors use code -5108 with the Facebook exception's localized text, the same
                    // code the share and like tasks use.
                    callback.onError(new ErrorCodes.ErrorInfo(-5108, error.getLocalizedMessage()));
                }
            }
        });
        dialog.show(content);
    }

    /**
     * The waiting callback, cleared so it answers once; the host Activity closes with the answer.
     */
    private Unlock.SdkCallback<AppInviteResult> take() {
        // If the slot was already cleared or replaced, the answer goes to whatever callback it now
        // holds, or nowhere.
        Unlock.SdkCallback<AppInviteResult> callback = FacebookCallbackHolder.getInstance().getAppInviteCallback();
        FacebookCallbackHolder.getInstance().setAppInviteCallback(null);
        // Finishing here, before the callback runs, closes the host on every outcome, even when no
        // callback is parked.
        act.UnlockGameActivity.finish();
        return callback;
    }
}
