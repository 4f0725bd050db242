/*
 * Turns the result broadcasts from the Twitter tweet composer into calls on the callback that
 * TwitterApi stored for the latest compose request. An upload success reports a share event with
 * the stored tweet type and passes back the tweet id, a failure reports SHARE_FAILED, and a cancel
 * calls onCancel.
 */
package com.belvilio.sdk.thirdparty.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;

/**
 * 发推结果返回的BroadcastReceiver
 */

public class ComposeTweetsBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = ComposeTweetsBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive -> intent ： " + intent.toString());

        String action = intent.getAction();
        // The callback is read from the singleton, so this receiver only reports for the most
        // recent compose call; it is cleared so it answers once, and with no pending callback the
        // broadcast is dropped.
        Unlock.SdkCallback<String> callback = TwitterApi.getInstance().composeTweetsCallback;

        if (callback == null) {
            return;
        }
        // Cleared before dispatch, so an action that matches none of the three branches below
        // still uses up the callback without ever calling it.
        TwitterApi.getInstance().composeTweetsCallback = null;

        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(action)) {
            String tweetId = "";
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extras bundle, a missing id or an id of 0 all leave tweetId as the
                // empty string, so onSuccess may receive an empty string but never null.
                long id = bundle.getLong("EXTRA_TWEET_ID", 0);
                if (id != 0) {
                    tweetId = id + "";
                }
            }
            //record share ads event.
            AdEventReporter.reportEvent(context, "twitter", TwitterApi.getInstance().tweetType, 1);
            callback.onSuccess(tweetId);

        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Parcelable retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                if (retryIntent != null) {
                    // With a retry intent present, the error keeps the SHARE_FAILED code but
                    // carries the intent's string form as its message; otherwise the plain
                    // SHARE_FAILED info is sent.
                    callback.onError(new ErrorCodes.ErrorInfo(ErrorCodes.SHARE_FAILED.getCode(), retryIntent.toString()));
                    return;
                }
            }

            callback.onError(ErrorCodes.SHARE_FAILED);
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(action)) {
            callback.onCancel();
        }
    }

}
