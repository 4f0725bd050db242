package com.belvilio.sdk.control;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.belvilio.R;
import com.belvilio.UnlockConstant;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.BaseDialog;
import com.belvilio.sdk.thirdparty.facebook.FacebookApi;
import com.belvilio.sdk.thirdparty.twitter.TwitterApi;
import com.belvilio.sdk.thirdparty.wechat.WechatApi;
import com.belvilio.sdk.util.common.BitmapFileLoader;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The share picker behind the facade's share*DialogPopUp: one button per target (Facebook,
 * Messenger, Twitter, WeChat friends, WeChat Moments). The picked target gets the share through
 * its wrapper, which answers the caller's callback; closing the picker cancels the share. Share
 * URLs are tagged here with the channel they go out on.
 */
public class ShareDialogControl {

    private static final String TAG = ShareDialogControl.class.getSimpleName();

    /**
     * These values are positions in TARGET_BUTTONS. WeChat Moments is 4 and has no constant, so
     * every value of WECHAT_FRIENDS or more goes to WeChat.
     */
    private static final int FACEBOOK = 0;
    private static final int MESSENGER = 1;
    private static final int TWITTER = 2;
    private static final int WECHAT_FRIENDS = 3;

    /**
     * The picker's buttons, in the order of the targets (WeChat Moments last).
     */
    private static final int[] TARGET_BUTTONS = {R.id.unlock_share_facebook, R.id.unlock_share_messenger,
            R.id.unlock_share_twitter, R.id.unlock_share_wechat_friends, R.id.unlock_share_wechat_moments};

    /**
     * A web link inside a text runs up to the next white space.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://\\S+");

    public static void shareLink(final Activity act, final String shareUrl, final File coverImgFile, final String title,
                                 final String description, final String hashTag, final String sharedStr,
                                 final Unlock.SdkCallback<String> callback) {
        open(act, callback, new Target() {
            @Override
            public void shareTo(int target) {
                if (target == TWITTER) {
                    TwitterApi.getInstance().composeTweets(act, join(title, shareUrl), coverImgFile, hashtags(hashTag), false, callback);
                } else if (target >= WECHAT_FRIENDS) {
                    // The shared string travels as the page's extra info.
                    WechatApi.getInstance().shareWebpage(act, wxScene(target), shareUrl, sharedStr, title, description, coverImgFile, callback);
                } else {
                    // Targets 0 and 1 land here, and fbScene turns 1 into Messenger.
                    FacebookApi.getInstance().shareLink(act, fbScene(target), shareUrl, hashTag, callback);
                }
            }
        });
    }

    public static void sharePhoto(final Activity act, final File imgFile, final String text, final String hashTag,
                                  final Unlock.SdkCallback<String> callback) {
        open(act, callback, new Target() {
            @Override
            public void shareTo(int target) {
                if (target == TWITTER) {
                    TwitterApi.getInstance().composeTweets(act, text, imgFile, hashtags(hashTag), false, callback);
                } else if (target >= WECHAT_FRIENDS) {
                    WechatApi.getInstance().shareImage(act, wxScene(target), imgFile, callback);
                } else {
                    FacebookApi.getInstance().sharePhoto(act, fbScene(target), Collections.singletonList(imgFile), hashTag, callback);
                }
            }
        });
    }

    public static void shareText(final Activity act, final String text, final String hashTag,
                                 final Unlock.SdkCallback<String> callback) {
        open(act, callback, new Target() {
            @Override
            public void shareTo(int target) {
                if (target == TWITTER) {
                    // The cast picks the File overload of composeTweets; a bare null could match
                    // more than one overload.
                    TwitterApi.getInstance().composeTweets(act, text, (File) null, hashtags(hashTag), false, callback);
                } else if (target >= WECHAT_FRIENDS) {
                    WechatApi.getInstance().shareText(act, wxScene(target), text, callback);
                } else {
                    // Facebook shares links, not plain text: the first link of the text goes out.
                    FacebookApi.getInstance().shareLink(act, fbScene(target), firstUrl(text), hashTag, callback);
                }
            }
        });
    }

    public static void shareVideo(final Activity act, final File videoFile, final File coverImgFile, final String title,
                                  final String description, final String hashTag, final Unlock.SdkCallback<String> callback) {
        open(act, callback, new Target() {
            @Override
            public void shareTo(int target) {
                if (target == TWITTER) {
                    // The tweet composer takes no video: the tweet carries the title, description and cover.
                    TwitterApi.getInstance().composeTweets(act, join(title, description), coverImgFile, hashtags(hashTag), false, callback);
                } else if (target >= WECHAT_FRIENDS) {
                    String videoUrl = videoFile != null ? Uri.fromFile(videoFile).toString() : "";
                    WechatApi.getInstance().shareVideo(act, wxScene(target), videoUrl, title, description, coverImgFile, callback);
                } else {
                    FacebookApi.getInstance().shareVideo(act, fbScene(target), title, description,
                            BitmapFileLoader.load(coverImgFile), videoFile, hashTag, callback);
                }
            }
        });
    }

    /**
     * The URL with the channel as its utm_source query parameter (before any fragment); "" for an
     * empty URL.
     */
    public static String formatUrl(String url, String channel) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        // Only the channel is encoded. An existing utm_source is kept, and a second one is added
        // after it.
        return base + (base.contains("?") ? "&" : "?") + "utm_source=" + Uri.encode(channel) + fragment;
    }

    /**
     * The text with each web link in it tagged with the channel (see formatUrl).
     */
    public static String formatShareText(String text, String channel) {
        // Null and empty text come back as they are; unlike formatUrl, null stays null.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        // StringBuffer, because appendReplacement takes a StringBuilder only from Java 9 on.
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps any $ or \ in the URL literal instead of reading it as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(formatUrl(matcher.group(), channel)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String firstUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text != null ? text : "");
        // Text without a link shares an empty URL.
        return matcher.find() ? matcher.group() : "";
    }

    private static String join(String first, String second) {
        // For example, (null, "b") gives "b", ("a", null) gives "a", and ("a", "b") gives "a b".
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    private static String[] hashtags(String hashTag) {
        return TextUtils.isEmpty(hashTag) ? null : new String[]{hashTag};
    }

    private static UnlockConstant.FBShareSceneType fbScene(int target) {
        // Every target other than Messenger posts to Facebook.
        return target == MESSENGER ? UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS : UnlockConstant.FBShareSceneType.FACEBOOK_POSTS;
    }

    private static UnlockConstant.WXShareSceneType wxScene(int target) {
        // Every target other than WeChat friends goes to Moments, which is index 4.
        return target == WECHAT_FRIENDS ? UnlockConstant.WXShareSceneType.WECHAT_FRIENDS : UnlockConstant.WXShareSceneType.WECHAT_MOMENTS;
    }

    /**
     * Shows the Activity's picker (one is kept per Activity, hidden and shown with it) for this share.
     */
    private static void open(Activity act, Unlock.SdkCallback<String> callback, Target target) {
        // Opening again while a share still waits replaces it, and the replaced callback gets no
        // answer.
        SharePicker picker = DialogManager.getInstance().findDialog(act, SharePicker.class);
        if (picker == null) {
            picker = new SharePicker(act);
            // Registered so the picker hides and reshows with its Activity; on destroy, its
            // dismiss cancels the waiting share.
            DialogManager.getInstance().addDialog(picker);
        }
        picker.open(target, callback);
    }

    /**
     * A share waiting for its target.
     */
    private interface Target {
        void shareTo(int target);
    }

    private static class SharePicker extends BaseDialog {

        private Target target;
        private Unlock.SdkCallback<String> callback;

        SharePicker(Activity activity) {
            super(activity);
            buildContent();
        }

        @Override
        protected void buildContent() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.unlock_dialog_share);
            // A button's index is the target it shares to.
            for (int i = 0; i < TARGET_BUTTONS.length; i++) {
                final int picked = i;
                findViewById(TARGET_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(picked);
                    }
                });
            }
            findViewById(R.id.unlock_share_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through dismiss, which cancels the waiting share.
                    dismiss();
                }
            });
        }

        /**
         * Closed without a pick (the close button, Back, a tap outside, the Activity going away):
         * the share is cancelled, at once, so a picker opened again right after keeps its share.
         */
        @Override
        public void dismiss() {
            Unlock.SdkCallback<String> cancelled = callback;
            target = null;
            callback = null;
            super.dismiss();
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }

        void open(Target target, Unlock.SdkCallback<String> callback) {
            this.target = target;
            this.callback = callback;
            show();
        }

        private void pick(int picked) {
            // Target and callback are cleared before dismiss, so dismiss finds no callback and
            // does not cancel the share just picked.
            Target share = target;
            target = null;
            callback = null;
            dismiss();
            Logger.debug(TAG, "share to target " + picked);
            if (share != null) {
                // The share runs after the picker is gone, and the target's wrapper answers the
                // callback.
                share.shareTo(picked);
            }
        }
    }
}
