package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.sdk.Unlock;

import java.io.File;

public class ShareDialogControl {
    public static void shareLink(Activity act, String shareUrl, File coverImgFile, String title, String description,
                                 String hashTag, String sharedStr, Unlock.SdkCallback<String> callback) {
    }

    public static void sharePhoto(Activity act, File imgFile, String text, String hashTag, Unlock.SdkCallback<String> callback) {
    }

    public static void shareText(Activity act, String text, String hashTag, Unlock.SdkCallback<String> callback) {
    }

    public static void shareVideo(Activity act, File videoFile, File coverImgFile, String title, String description,
                                  String hashTag, Unlock.SdkCallback<String> callback) {
    }

    public static String formatUrl(String url, String channel) {
        return url;
    }

    public static String formatShareText(String text, String channel) {
        return text;
    }
}
