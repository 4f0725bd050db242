/*
 * Shares one photo, and a link when one is given, through the Facebook share dialog shown on the
 * host Activity. The dialog's answer goes through the act's callback manager to a
 * ShareLinkTask.FbDataResult, so the host has to pass its activity results to that manager for the
 * answer to arrive.
 */
package com.belvilio.sdk.thirdparty.facebook.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

/**
 * The legacy photo share (op 2): opens the share dialog with the bitmap on the host Activity and
 * answers the holder's data callback with the post id, then closes the host.
 */
public class SharePhotoTask {

    private static final String TAG = SharePhotoTask.class.getSimpleName();

    private final FacebookUtilAct act;
    private final Bitmap bitmap;
    private final String photoContentUrl;

    public SharePhotoTask(FacebookUtilAct act, Bitmap bitmap, String photoContentUrl) {
        this.act = act;
        this.bitmap = bitmap;
        this.photoContentUrl = photoContentUrl;
    }

    public void start() {
        Logger.debug(TAG, "start() photoContentUrl = " + photoContentUrl);
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                .setPhotos(Collections.singletonList(new SharePhoto.Builder().setBitmap(bitmap).build()));
        // TextUtils.isEmpty is true for both null and "", so either one leaves the content url
        // unset and the share carries the photo alone.
        if (!TextUtils.isEmpty(photoContentUrl)) {
            builder.setContentUrl(Uri.parse(photoContentUrl));
        }
        ShareDialog dialog = new ShareDialog(act.UnlockGameActivity);
        // The callback is registered before show, so the dialog's answer has a handler when it
        // comes back.
        dialog.registerCallback(act.getCallbackManager(), new ShareLinkTask.FbDataResult(act));
        // AUTOMATIC lets the Facebook SDK pick native or web mode for the dialog.
        dialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
    }
}
