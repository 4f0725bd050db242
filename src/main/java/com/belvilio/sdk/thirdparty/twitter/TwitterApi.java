/*
 * Wraps the Twitter Kit login, email, logout and tweet-composer calls behind a lazily created
 * singleton that reports results through SdkCallback. Each public entry point first passes its
 * caller's stack frame to isClassRun and stops when that check fails, answering CLASS_CHECK_FAILED
 * where it has a callback. requestEmail and composeTweetsByKit read the active session from
 * TwitterCore and, when there is none, run startLogin and call themselves again once a token
 * arrives. Compose requests leave their callback and tweet type in fields that
 * ComposeTweetsBroadcastReceiver reads and clears when the composer broadcasts its outcome, and
 * the host must forward onActivityResult here for the login flow to finish.
 */
package com.belvilio.sdk.thirdparty.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.account.AccountTypeProvider;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.ShareDialogControl;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.common.BitmapFileLoader;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;

/**
 * Twitter SDK接口类
 */

public class TwitterApi extends AdsBase {

    public static final String TAG = TwitterApi.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TwitterApi instance;
    /**
     * True until the first checkLoginState call on this instance; after that the account-type
     * check and the possible logout never run again.
     */
    private boolean needsSessionCheck = true;
    /**
     * Static and created lazily by getAuthClient, so one client serves authorize, requestEmail and
     * onActivityResult.
     */
    private static TwitterAuthClient authClient;

    /**
     * Set by composeTweetsByKit, then read and nulled by ComposeTweetsBroadcastReceiver; only the
     * latest compose request's callback is kept, so an earlier pending one is overwritten.
     */
    protected Unlock.SdkCallback<String> composeTweetsCallback;

    //分享内容type
    protected String tweetType = "sharetext";

    private TwitterApi() {

    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Index 2 of the stack trace is the frame that called init (0 is getStackTrace and 1 is
        // init itself); every guarded method checks its own caller the same way.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        Logger.debug(TAG, "init - context() ");

        String key = ConfigReader.getTwitterConsumerKey(context);
        String secret = ConfigReader.getTwitterConsumerSecret(context);
        // Twitter is initialized when the config gives a non-empty key or a non-empty secret; if
        // both are empty, initialization is skipped.
        if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(secret)) {
            TwitterConfig config = new TwitterConfig.Builder(context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(key, secret))
                    .debug(true)
                    .build();
            Twitter.initialize(config);
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement element, String... srcNames) {
        // These class names are passed to the base check in place of the caller's srcNames, so
        // that argument has no effect here.
        String[] classNames = {
                "com.twitter.sdk.android.tweetcomposer.ComposerActivity",
                "com.twitter.sdk.android.tweetcomposer.TweetUploadService",
                "com.twitter.sdk.android.core.identity.OAuthActivity",
                "com.twitter.sdk.android.tweetui.GalleryActivity",
                "com.twitter.Autolink",
                "com.google.gson.Gson",
                "retrofit2.converter.gson.GsonConverterFactory",
                "retrofit2.Retrofit",
                "okhttp3.internal.Version",
                "okio.Okio",
                "com.squareup.picasso.Picasso"
        };
        return super.isClassRun(element, classNames);//参数+ super的判断条件
    }

    /**
     * 获取授权令牌, 起始令牌值.
     *
     * @param activity 发起登录的Activity
     * @param callback 回调
     */
    public void startLogin(Activity activity, final Unlock.SdkCallback<TwitterAuthToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "startLogin()");

        // An existing session's token is returned with no UI, but only when a callback is given; a
        // null callback or a null token falls through to a fresh authorize.
        TwitterSession activeSession = getActiveSession();
        if (null != activeSession) {
            if (callback != null) {
                TwitterAuthToken authToken = activeSession.getAuthToken();
                if (authToken != null) {
                    callback.onSuccess(authToken);
                    return;
                }
            }
        }

        // authorize starts the Twitter login flow from the activity; its result depends on the
        // host forwarding onActivityResult to this class.
        getAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (null != callback) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    Logger.debug(TAG, "startLogin() getId:" + result.data.getId() + " getUserId:" + result.data.getUserId());
                    if (authToken != null) {
                        callback.onSuccess(authToken);
                    } else {
                        callback.onError(ErrorCodes.AUTH_TOKEN_EMPTY);
                    }
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (null != callback) {
                    // Every login failure is reported as LOGIN_FAILED, and the TwitterException
                    // detail is not passed on.
                    callback.onError(ErrorCodes.LOGIN_FAILED);
                }
            }
        });
    }


    /**
     * 请求用户的邮件地址, 未登录时先发起登录.
     *
     * @param activity 发起请求的Activity
     * @param callback SDK回调
     */
    public void requestEmail(final Activity activity, final Unlock.SdkCallback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "requestEmail()");
        // On the first call this may clear a session left from another account type before the
        // session is read below.
        checkLoginState(activity);

        final TwitterSession session = getActiveSession();
        if (session != null) {
            getAuthClient().requestEmail(session, new Callback<String>() {
                @Override
                public void success(Result<String> result) {
                    if (null != callback) callback.onSuccess(result.data);
                }

                @Override
                public void failure(TwitterException exception) {
                    if (null != callback) callback.onError(ErrorCodes.REQUEST_EMAIL_FAILED);
                }
            });
        } else {
            // With no session, log in first and then call requestEmail again to read the session
            // the login produced; any login error, including a class-check failure, is reported as
            // REQUEST_EMAIL_FAILED.
            startLogin(activity, new Unlock.SdkCallback<TwitterAuthToken>() {
                @Override
                public void onSuccess(TwitterAuthToken result) {
                    handleToken(result);
                }

                @Override
                public void onCancel() {
                    if (callback != null) callback.onCancel();
                }

                @Override
                public void onError(ErrorCodes.ErrorInfo error) {
                    if (callback != null) callback.onError(ErrorCodes.REQUEST_EMAIL_FAILED);
                }

                private void handleToken(TwitterAuthToken token) {
                    if (callback != null) {
                        if (token != null) {
                            requestEmail(activity, callback);
                        } else {
                            callback.onError(ErrorCodes.REQUEST_EMAIL_FAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * 快速登录，返回TwitterAuthToken 实例
     *
     * @param context 调用的Activity
     * @param callback 回调
     */
    public void quickLogin(Activity context, final Unlock.SdkCallback<TwitterAuthToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "quickLogin()");
        // Unlike startLogin, this never opens a login screen: with a null callback nothing
        // happens, and with no session or token it reports AUTH_TOKEN_EMPTY.
        if (callback == null) return;

        TwitterSession session = getActiveSession();
        if (session != null) {
            TwitterAuthToken authToken = session.getAuthToken();
            if (authToken != null) {
                callback.onSuccess(authToken);
                return;
            }
        }
        callback.onError(ErrorCodes.AUTH_TOKEN_EMPTY);
    }

    /**
     * Logs out the user from their Twitter account.
     */
    public void logOut() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        Logger.debug(TAG, "logOut()");
        // Clears the active session only when one exists; with no session, only the log line runs.
        if (getActiveSession() != null) {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }

    /**
     * 检查登录状态
     */
    private void checkLoginState(Context context) {
        if (needsSessionCheck) {
            // 当前账号类型不为5时清除Twitter会话
            if (AccountTypeProvider.getAccountType(context) != 5) {
                logOut();
            }

            // Set whether or not logOut ran, so a session created by a later login in this process
            // is not cleared by the next call.
            needsSessionCheck = false;
        }
    }

    private TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }

    /**
     * 提供本机当前的活动会话。
     *
     * @return  当前会话
     */
    private TwitterSession getActiveSession() {
        return TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        // Results for other request codes are ignored, so the host can forward every activity
        // result here.
        if (requestCode == getAuthClient().getRequestCode()) {
            getAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享为Tweets - Bitmap
     *
     * @param activity    内容分享的Activity
     * @param text        分享文本
     * @param bitmap      分享图片
     * @param hashtags    带“#”哈希标签数组
     * @param darkTheme   黑色主题展现
     * @param callback    SDK回调
     */
    public void composeTweets(Activity activity, String text, Bitmap bitmap, String[] hashtags, boolean darkTheme, final Unlock.SdkCallback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "composeTweetsByKit() - Bitmap");

        // The bitmap is saved through BitmapFileLoader and the returned Uri is passed on;
        // composeTweetsByKit treats a null Uri as a text-only tweet.
        composeTweetsByKit(activity, text, BitmapFileLoader.saveBitmapToUri(activity, bitmap), hashtags, darkTheme, callback);
    }

    /**
     * 分享为Tweets - imgFile
     *
     * @param activity  内容分享的Activity
     * @param text      分享文本
     * @param imgFile   分享文件
     * @param hashtags  带“#”哈希标签数组
     * @param darkTheme 黑色主题展现
     * @param callback  回调
     */
    public void composeTweets(Activity activity, String text, File imgFile, String[] hashtags, boolean darkTheme, final Unlock.SdkCallback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "composeTweetsByKit() - imgFile");

        Uri imgUri = null;
        // A null or nonexistent file leaves imgUri null, so the tweet is composed without an image
        // rather than failing.
        if (imgFile != null && imgFile.exists()) {
            imgUri = Uri.fromFile(imgFile);
        }

        composeTweetsByKit(activity, text, imgUri, hashtags, darkTheme, callback);
    }

    private void composeTweetsByKit(final Activity activity, final String text, final Uri imgUri, final String[] hashtags, final boolean darkTheme, final Unlock.SdkCallback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) callback.onError(ErrorCodes.CLASS_CHECK_FAILED);
            return;
        }
        Logger.debug(TAG, "composeTweetsByKit()");

        // Runs before the session is read, so a session cleared by the account-type check sends
        // the call down the login branch.
        checkLoginState(activity);

        // Stored before the session check so the receiver can answer this request; on the login
        // path it stays set while login runs and is stored again when the method calls itself.
        composeTweetsCallback = callback;

        final TwitterSession session = getActiveSession();
        if (session != null) {
            ComposerActivity.Builder builder = new ComposerActivity.Builder(activity)
                    .session(session);
            tweetType = "sharetext";

            if (null != imgUri) {
                //含图片
                tweetType = "sharephoto";
                builder.image(imgUri);
            }

            if (!TextUtils.isEmpty(text)) {
                if (text.contains("http://") || text.contains("https://")) {
                    //含链接
                    tweetType = "sharelink";
                }
                // Only the formatted text reaches the composer, while the link check above looks
                // at the raw text.
                builder.text(ShareDialogControl.formatShareText(text, "twitter"));
            }
            // Reports the start of the share with status 0; the receiver reports 1 with whatever
            // tweetType holds after a successful upload, so a later compose call changes which
            // type that report uses.
            AdEventReporter.reportEvent(activity, "twitter", tweetType, 0);

            if (hashtags != null) {
                builder.hashtags(hashtags);
            }
            if (darkTheme) {
                builder.darkTheme();
            }
            Intent composerIntent = builder.createIntent();
            if (composerIntent != null) {
                // The outcome comes back as a broadcast to ComposeTweetsBroadcastReceiver, not
                // through this method.
                activity.startActivity(composerIntent, null);
            } else {
                // A null intent yields an immediate error, and no broadcast may answer it again.
                composeTweetsCallback = null;
                if (callback != null) callback.onError(ErrorCodes.COMPOSE_INTENT_FAILED);
            }
        } else {
            // With no session, logs in and then calls this method again with the same arguments; a
            // login error and a null token are both reported as SHARE_FAILED.
            startLogin(activity, new Unlock.SdkCallback<TwitterAuthToken>() {
                @Override
                public void onSuccess(TwitterAuthToken result) {
                    handleToken(result);
                }

                @Override
                public void onCancel() {
                    if (callback != null) callback.onCancel();
                }

                @Override
                public void onError(ErrorCodes.ErrorInfo error) {
                    if (callback != null) callback.onError(ErrorCodes.SHARE_FAILED);
                }

                private void handleToken(TwitterAuthToken token) {
                    if (callback != null) {
                        if (token != null) {
                            composeTweetsByKit(activity, text, imgUri, hashtags, darkTheme, callback);
                        } else {
                            callback.onError(ErrorCodes.SHARE_FAILED);
                        }
                    }
                }
            });
        }
    }

}
