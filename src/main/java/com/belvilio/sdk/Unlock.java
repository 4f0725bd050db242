/*
 * Implements the IUnlock facade a game calls for login, payment, ads, sharing, splash screens,
 * translation, permissions, screen recording and role reporting, and through which the game routes
 * its Application and Activity lifecycle callbacks. Almost every entry point stores its Activity
 * in the static currentActivity, writes a log line tagged with the game id and build numbers,
 * delegates to a control, data or third-party API singleton, and records the call with
 * Analytics.logApiCall. Callback-based calls wrap the caller's UnlockInterface callback in an
 * SdkCallback that maps onSuccess, onError and onCancel onto onSuccess, onFail(code, message) and
 * onCancel. applicationOnCreate initialises SdkInitControl and the third-party SDKs from the
 * Application. login and pay only do their work after a permission request succeeds.
 */
package com.belvilio.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.IUnlock;
import com.belvilio.R;
import com.belvilio.UnlockConstant;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.config.SdkConfig;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.AdsFlow;
import com.belvilio.sdk.control.DialogManager;
import com.belvilio.sdk.control.ExitDialogControl;
import com.belvilio.sdk.control.PayControl;
import com.belvilio.sdk.control.PermissionControl;
import com.belvilio.sdk.control.PushMessageHandler;
import com.belvilio.sdk.control.RecordScreenControl;
import com.belvilio.sdk.control.SdkInitControl;
import com.belvilio.sdk.control.ShareDialogControl;
import com.belvilio.sdk.control.SplashControl;
import com.belvilio.sdk.control.TranslateControl;
import com.belvilio.sdk.data.RoleDataManager;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.ErrorCodes.ErrorInfo;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.helper.LinkOpener;
import com.belvilio.sdk.util.Analytics;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.thirdparty.adjust.AdjustApi;
import com.belvilio.sdk.thirdparty.adjust.AdjustEvents;
import com.belvilio.sdk.thirdparty.amazon.AmazonApi;
import com.belvilio.sdk.thirdparty.facebook.FacebookApi;
import com.belvilio.sdk.thirdparty.facebook.ads.AudienceNetworkApi;
import com.belvilio.sdk.thirdparty.facebook.result.AppInviteResult;
import com.belvilio.sdk.thirdparty.facebook.result.FbDataCallback;
import com.belvilio.sdk.thirdparty.facebook.result.LikePageResult;
import com.belvilio.sdk.thirdparty.firebase.FirebaseApi;
import com.belvilio.sdk.thirdparty.google.GoogleApi;
import com.belvilio.sdk.thirdparty.google.billing.query.GoogleProductsRequest;
import com.belvilio.sdk.thirdparty.twitter.TwitterApi;
import com.belvilio.sdk.thirdparty.unity.UnityAdsApi;
import com.belvilio.sdk.thirdparty.vungle.VungleApi;
import com.belvilio.sdk.thirdparty.wechat.WechatApi;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.SplashDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unlock API
 *
 */
public class Unlock implements IUnlock {

    /**
     * Static and shared by every Unlock instance. Almost every public method overwrites it with
     * its act argument, including null, so it holds the most recent caller until its onDestroy.
     */
    private static Activity currentActivity = null;

    /** game_id */
    private String gameId;

    /** TAG */
    private static String TAG = "UnlockInterface";

    /** version_code */
    public final static int SDK_VERSION = 7303;

    /** build_time */
    public final static String SDK_VERSION_DATE = "2019-05-10 11:00:00";

    /**
     * Constructor
     */
    public Unlock() {

    }

    /**
     * Writes a debug line of the form "UnlockInterface:<msg> -
     * [<gameId>:<sdkBuild>-><SDK_VERSION>]". The game id is read from ConfigReader the first time
     * it is needed and cached in the instance field. It is read from the given context, or from
     * the live game activity when context is null. When neither is available the id is not read,
     * and the line prints the field as it stands, null at first.
     */
    private void logDebug(Context context, String msg) {
        // The id is resolved only while the cached field is empty, so once a non-empty id is
        // cached, later contexts never change it. Both sources are checked first because
        // getGameActivity returns null whenever no live activity is stored.
        if (TextUtils.isEmpty(gameId) && (context != null || getGameActivity() != null)) {
            gameId = ConfigReader.getGameId(context != null ? context : getGameActivity());
        }
        // Example: msg "onPause -> act = X", cached id "12" and sdkBuild 1500 give
        // "UnlockInterface:onPause -> act = X - [12:1500->7303]". TAG appears both as the logcat
        // tag and as the message prefix.
        Log.d(TAG, TAG + ":" + msg + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
    }

    /**
     * Same lazy game-id caching and line format as logDebug, written at info level.
     */
    private void logInfo(Context context, String msg) {
        if (TextUtils.isEmpty(gameId) && (context != null || getGameActivity() != null)) {
            gameId = ConfigReader.getGameId(context != null ? context : getGameActivity());
        }
        Log.i(TAG, TAG + ":" + msg + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
    }

    /**
     * Same game-id caching and format as logDebug at warn level. The deprecated Facebook share
     * overloads use it, so their calls appear as warnings.
     */
    private void logWarn(Context context, String msg) {
        if (TextUtils.isEmpty(gameId) && (context != null || getGameActivity() != null)) {
            gameId = ConfigReader.getGameId(context != null ? context : getGameActivity());
        }
        Log.w(TAG, TAG + ":" + msg + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
    }

    /**
     * Same game-id caching and format at error level. The permission-failure paths of login and
     * pay use it.
     */
    private void logError(Context context, String msg) {
        if (TextUtils.isEmpty(gameId) && (context != null || getGameActivity() != null)) {
            gameId = ConfigReader.getGameId(context != null ? context : getGameActivity());
        }
        Log.e(TAG, TAG + ":" + msg + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
    }

    /**
     * Returns the activity last stored by the entry points. It returns null when none is stored,
     * when it is finishing, or when it has been destroyed. It is static, so it needs no Unlock
     * instance. The logging helpers use it as their fallback context for reading the game id.
     */
    public static Activity getGameActivity() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Activity.isDestroyed only exists from API 17, so on API 16 and below the finishing
            // check alone decides.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                return currentActivity;
            }
            if (!currentActivity.isDestroyed()) {
                return currentActivity;
            }
        }
        // Null is also the result after onDestroy has cleared the field for the stored activity,
        // or after an entry point stored a null act.
        return null;
    }

    /**
     * WXAPI 事件回调<br/>
     *     Activity的方法绑定<br/>
     *
     */
    @Override
    public void WXAPIEventOnCreate(Activity act, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        // Stores the WeChat callback activity before forwarding, so getGameActivity and the log
        // line both refer to it. The handler goes to WechatApi unchanged.
        currentActivity = act;
        logDebug(act, "WXAPIEventOnCreate -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onCreate(act, handler);
    }

    /**
     * WXAPI 事件回调绑定<br/>
     *     Activity的方法绑定<br/>
     *
     */
    @Override
    public void WXAPIEventOnNewIntent(Activity act, Intent intent, IWXAPIEventHandler handler) {
        // Stores act, then hands the new intent and handler to WechatApi. Nothing is recorded in
        // analytics for the WXAPI hooks.
        currentActivity = act;
        logDebug(act, "WXAPIEventOnNewIntent -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onNewIntent(act, intent, handler);
    }

    /**
     * WXAPI 事件回调绑定<br/>
     *     Activity的方法绑定<br/>
     *
     */
    @Override
    public void WXAPIEventOnReq(Activity act, BaseReq req) {
        // Stores act and forwards the incoming WeChat request to WechatApi, which alone decides
        // how it is handled.
        currentActivity = act;
        logDebug(act, "WXAPIEventOnReq -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onReq(act, req);
    }

    /**
     * WXAPI 事件回调绑定<br/>
     *     Activity的方法绑定<br/>
     *
     */
    @Override
    public void WXAPIEventOnResp(Activity act, BaseResp resp) {
        // Stores act and forwards the WeChat response. Any result reaching a share callback is
        // decided inside WechatApi.onResp.
        currentActivity = act;
        logDebug(act, "WXAPIEventOnResp -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onResp(act, resp);
    }

    /**
     * 判断广告是否已经准备完毕<br/>
     *     AD callback<br/>
     *
     * @param act Activity对象
     * @param cb 回调对象
     * @return true - 广告已准备OK
     */
    @Override
    public boolean advertReady(Activity act, UnlockInterface.AdsListener cb) {
        // The result comes only from AdsFlow.isReady. The log and analytics steps before it have
        // no effect on it. cb is handed to AdsFlow unchanged, and this method never calls it
        // itself.
        currentActivity = act;
        logDebug(act, "AdvertReady -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // Each logSubs entry is a "key:value" string. Activities are reduced to their simple class
        // name and callbacks to NotNull or Null, so no object itself is written. The same pattern
        // is used by every method that records analytics.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("advertReady", logSubs);
        return AdsFlow.isReady(act, cb);
    }

    /**
     * 显示广告<br/>
     *     AD pop up
     *
     * @param act Activity对象
     * @return true - 广告已展示
     */
    @Override
    public boolean advertShow(Activity act) {
        // Stores act so later calls without an activity, such as logging fallbacks, see the
        // activity showing the ad.
        currentActivity = act;
        logDebug(act, "AdvertShow -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("advertShow", logSubs);
        // Returns AdsFlow's answer directly. Analytics is recorded before the show attempt, so the
        // call is logged even when nothing is shown.
        return AdsFlow.show(act);
    }

    /**
     * 绑定Application生命周期方法<br/>
     *     Application must bind<br/>
     *
     * @param app Application对象
     */
    @Override
    public void applicationOnCreate(Application app) {

        //cache app class name
        SdkConfig.applicationClassName = app.getClass().getName();

        // Logs with the Application as context, so even the first log line can resolve the game id
        // from config. The build time is appended only to this startup line.
        logDebug(app, "applicationOnCreate " + (app != null ? app.getClass().getName() : "null") + " " + SDK_VERSION_DATE);

        // SdkInitControl.init runs before any third-party SDK is initialised. The two-argument
        // overload sets the API host before calling this method, so the host is already in place
        // when init runs.
        SdkInitControl.init(app);
        //for thirdsdk
        AdjustApi.getInstance().init(app);
        // Each third-party SDK is initialised here once from the Application, in this fixed order.
        // The Activity hooks below (onCreate, onResume, onPause, onStop, onDestroy) later call
        // into several of the same singletons.
        GoogleApi.getInstance().init(app);
        FirebaseApi.getInstance().init(app);
        FacebookApi.getInstance().init(app);
        TwitterApi.getInstance().init(app);
        AmazonApi.getInstance().init(app);
        WechatApi.getInstance().init(app);
        AudienceNetworkApi.getInstance().init(app);
        UnityAdsApi.getInstance().init(app);
        VungleApi.getInstance().init(app);
    }

    /**
     * 绑定Application生命周期方法<br/>
     *     Application must bind<br/>
     *
     * @param app Application对象
     * @param serverHost 设置服务器地址
     */
    @Override
    public void applicationOnCreate(Application app, String serverHost) {
        //cache last app class name
        SdkConfig.applicationClassName = app.getClass().getName();

        // Both ApiConfig and SdkInitControl get the host before applicationOnCreate(app) runs, so
        // the SDK initialisation that follows already sees it.
        ApiConfig.setApiHost(serverHost);

        SdkInitControl.setApiHost(serverHost);

        // Delegates the rest of startup to the single-argument overload, which caches the
        // application class name again and performs all SDK initialisation.
        applicationOnCreate(app);
        // This line is written after initialisation, so in the log it follows the line from
        // applicationOnCreate(app).
        logDebug(app, "applicationOnCreate -> apiHost = " + serverHost + " " + SDK_VERSION_DATE);
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param ev 触摸方法
     */
    @Override
    public void dispatchTouchEvent(Activity act, MotionEvent ev) {
        // Every touch event stores the activity, moves included, so the static reference tracks
        // whichever activity receives input. ev is dereferenced without a check, so it must not be
        // null.
        currentActivity = act;

        // Only touch-down events are logged, to avoid one log line per move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            logDebug(act, "dispatchTouchEvent -> act = " + (act != null ? act.getClass().getName() : "null"));
        }
    }

    /**
     * 退出游戏或者显示退出游戏的弹框<br/>
     *     Exit game or show exit game dialog<br/>
     *
     * @param act Activity对象
     * @param cb 回调对象
     */
    @Override
    public void exitGameDialogPopUp(Activity act, UnlockInterface.ExitGameCallback cb) {
        // Stores act, then lets ExitDialogControl decide between showing a dialog and exiting. cb
        // goes to it unchanged.
        currentActivity = act;
        logDebug(act, "exitGameDialogPopUp -> act = " + (act != null ? act.getClass().getName() : "null"));
        // The exit path runs before analytics is recorded, so the record is only written once
        // ExitDialogControl.show has returned.
        ExitDialogControl.show(act, cb);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("exitGameDialogPopUp", logSubs);
    }

    /**
     * Facebook App 邀请<br/>
     *     invite app by facebook<br/>
     *
     * @param act Activity对象
     * @param inviteAppLinkUrl 邀请链接
     * @param invitePreviewImageUrl 邀请预览图
     * @param invitePromotionText 邀请文字
     * @param invitePromotionCode 邀请码
     * @param cb 回调callback
     */
    @Override
    public void fbAppInvite(final Activity act, String inviteAppLinkUrl, String invitePreviewImageUrl,
                            String invitePromotionText, String invitePromotionCode, final UnlockInterface.Callback<Bundle> cb) {

        // Every argument is logged in full, including the promotion code, before anything is sent
        // to Facebook.
        currentActivity = act;
        logDebug(act, "fbAppInvite" +
                " -> inviteAppLinkUrl = " + inviteAppLinkUrl +
                " invitePreviewImageUrl = " + invitePreviewImageUrl +
                " invitePromotionText = " + invitePromotionText +
                " invitePromotionCode = " + invitePromotionCode +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // Reports the facebook appinvite event with 0 before the invite starts. Only the success
        // handler reports the same event again with 1; error and cancel report nothing more.
        AdEventReporter.reportEvent(act, "facebook", "appinvite", 0);
        // Adapts FacebookApi's SdkCallback<AppInviteResult> to the caller's Callback<Bundle>.
        // Success passes result.getBundle(), an error becomes onFail(code, message), and cancel
        // stays cancel.
        FacebookApi.getInstance().appInvite(act,
                                        inviteAppLinkUrl,
                                        invitePreviewImageUrl,
                                        invitePromotionText,
                                        invitePromotionCode,
                                        new SdkCallback<AppInviteResult>() {
                                            @Override
                                            public void onSuccess(AppInviteResult obj) {
                    // The caller's callback runs before the completion event is reported, and a
                    // null cb still leads to the report.
                    if (cb != null) {
                        cb.onSuccess(obj.getBundle());
                    }
                    AdEventReporter.reportEvent(act, "facebook", "appinvite", 1);
            }

                                            @Override
                                            public void onError(ErrorInfo errorInfo) {
                            // Error codes and messages come from FacebookApi's ErrorInfo
                            // unchanged.
                            if (cb != null) {
                                cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
            }
            }

                                            @Override
                                            public void onCancel() {
                            if (cb != null) {
                                cb.onCancel();
            }
            }
        });

        // Analytics records the invite parameters right after the request is issued, whatever its
        // outcome.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("inviteAppLinkUrl:" + inviteAppLinkUrl);
        logSubs.add("invitePreviewImageUrl:" + invitePreviewImageUrl);
        logSubs.add("invitePromotionText:" + invitePromotionText);
        logSubs.add("invitePromotionCode:" + invitePromotionCode);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbAppInvite", logSubs);
    }

    /**
     * Facebook页面Like<br/>
     *     page like by facebook<br/>
     *
     * @param act Activity对象
     * @param likePageUrl facebook页面url
     * @param cb 回调callback（点赞时回调onSuccess，Bundle中completionGesture为like；取消赞或取消时回调onCancel）
     */
    @Override
    public void fbLikePage(final Activity act, String likePageUrl, final UnlockInterface.Callback<Bundle> cb) {
        // Like the app invite, a like reports the likepage event twice: with 0 when the request
        // starts and with 1 only for a real like.
        currentActivity = act;
        logDebug(act, "fbLikePage" +
                " -> likePageUrl = " + likePageUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // The start event is reported before FacebookApi is called, so every attempt counts,
        // including ones that later fail.
        AdEventReporter.reportEvent(act, "facebook", "likepage", 0);
        FacebookApi.getInstance().likePage(act, likePageUrl, new SdkCallback<LikePageResult>() {
            @Override
            public void onSuccess(LikePageResult obj) {
                // obj and its bundle are used without a null check, so FacebookApi must deliver a
                // result carrying a bundle.
                final Bundle bundle = obj.getBundle();
                // A missing completionGesture reads as "cancel". Only "like" counts as success.
                // "cancel", "unlike" and any other value all end in onCancel. For example,
                // "unlike" calls cb.onCancel() and reports nothing further.
                String complete_reaction = bundle.getString("completionGesture", "cancel");
                if (complete_reaction.equals("like")) {
                    if (cb != null) {
                        cb.onSuccess(bundle);
                    }
                    // Only an actual like reports the likepage event with 1, after the caller has
                    // been told.
                    AdEventReporter.reportEvent(act, "facebook", "likepage", 1);
                } else {
                    // The three branches below each call onCancel when cb is set. They differ only
                    // in the gesture value they match.
                    if (complete_reaction.equals("cancel")) {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                    else if (complete_reaction.equals("unlike")) {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                    else {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // An error from FacebookApi maps to onFail with its code and message, and no
                // completion event is reported.
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("likePageUrl:" + likePageUrl);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbLikePage", logSubs);
    }

    /**
     * 链接分享<br/>
     *     share link to facebook<br/>
     *
     * @param act Activity对象
     * @param scene_type facebook分享动态类型 eg: facebook动态
     * @param shareContentUrl 分享内容url
     * @param hashTag 话题标签
     * @param cb 回调callback
     */
    @Override
    public void fbShareLink(final Activity act, UnlockConstant.FBShareSceneType scene_type, String shareContentUrl, String hashTag, final UnlockInterface.Callback<String> cb) {
        // Pure pass-through: the String result from FacebookApi.shareLink reaches cb.onSuccess as
        // is. Unlike invite and like, no AdEventReporter event is sent.
        currentActivity = act;

        logDebug(act, "fbShareLink" +
                " -> sceneType = " + scene_type +
                " contentUrl = " + shareContentUrl +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // scene_type, URL and hashtag go to FacebookApi unchanged. Any validation happens there.
        FacebookApi.getInstance().shareLink(act, scene_type, shareContentUrl, hashTag, new SdkCallback<String>() {

            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        // The scene type enum is logged through its string form.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sceneType:" + scene_type);
        logSubs.add("contentUrl:" + shareContentUrl);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbShareLink", logSubs);
    }

    /**
     * 链接分享<br/>
     *     share link to facebook<br/>
     *
     * @param act Activity对象
     * @param linkContentTitle 分享链接标题
     * @param linkContentUrl 分享链接内容
     * @param linkContentDescription 连接内容注释
     * @param linkImageUrl 分享链接图片
     * @param cb 回调callback
     */
    @Override
    @Deprecated
    public void fbShareLink(final Activity act, String linkContentTitle, String linkContentUrl, String linkContentDescription, String linkImageUrl, final UnlockInterface.Callback<String> cb) {
        // This deprecated overload logs at warn level rather than debug, unlike the scene-type
        // overload.
        currentActivity = act;
        logWarn(act, "fbShareLink" +
                " -> linkContentTitle = " + linkContentTitle +
                " linkContentUrl = " + linkContentUrl +
                " linkContentDescription = " + linkContentDescription +
                " linkImageUrl = " + linkImageUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The older FacebookApi.shareLink returns an FbDataCallback, and only its getData() string
        // reaches the caller.
        FacebookApi.getInstance().shareLink(act, linkContentTitle, linkContentUrl, linkContentDescription, linkImageUrl, new SdkCallback<FbDataCallback>() {
            @Override
            public void onSuccess(FbDataCallback obj) {
                if (cb != null) {
                    cb.onSuccess(obj.getData());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        // Both fbShareLink overloads record analytics under the same name "fbShareLink", so only
        // their parameter keys tell them apart.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("linkContentTitle:" + linkContentTitle);
        logSubs.add("linkContentUrl:" + linkContentUrl);
        logSubs.add("linkContentDescription:" + linkContentDescription);
        logSubs.add("linkImageUrl:" + linkImageUrl);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbShareLink", logSubs);
    }

    /**
     * 照片、或者视频分享<br/>
     *     share media(photo or video) to facebook<br/>
     *
     * @param act Activity对象
     * @param scene_type facebook分享动态类型 eg: facebook动态
     * @param imgList 分享图片
     * @param videoPaths 分享视频本地地址
     * @param hashTag 话题
     * @param cb 回调callback
     */
    @Override
    public void fbShareMedia(final Activity act, UnlockConstant.FBShareSceneType scene_type, List<Bitmap> imgList,
                             List<File> videoPaths, String hashTag, final UnlockInterface.Callback<String> cb) {

        // Either list may be null. Only their sizes are logged, and both lists go to FacebookApi
        // together in one call.
        currentActivity = act;

        logDebug(act, "fbShareMedia" +
                " -> sceneType = " + scene_type +
                " imageList = " + (imgList != null ? imgList.size() : "Null") +
                " videoFileList = " + (videoPaths != null ? videoPaths.size() : "Null") +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));


        // The three outcomes pass through unchanged: the String result to onSuccess, ErrorInfo to
        // onFail, cancel to onCancel.
        FacebookApi.getInstance().shareMedia(act, scene_type, imgList, videoPaths, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        // The analytics record holds list sizes and never file paths or bitmaps.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sceneType:" + scene_type);
        logSubs.add("imageList:" + (imgList != null ? imgList.size() : "Null"));
        logSubs.add("videoFileList:" + (videoPaths != null ? videoPaths.size() : "Null"));
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbShareMedia", logSubs);
    }

    /**
     * 照片分享<br/>
     *     share photo to facebook<br/>
     *
     * @param act Activity对象
     * @param sharedPhoto 分享照片的bitmap类型
     * @param shareUrl 分享照片url
     * @param cb 回调callback
     */
    @Override
    @Deprecated
    public void fbSharePhoto(Activity act, Bitmap sharedPhoto, String shareUrl, final UnlockInterface.Callback<String> cb) {
        // Deprecated single-bitmap overload. It does not take a scene type, and it logs at warn
        // level.
        currentActivity = act;
        // The log line prints the Bitmap's toString, while analytics below only records NotNull or
        // Null for it.
        logWarn(act, "fbSharePhoto" +
                " -> sharedPhoto = " + sharedPhoto +
                " sharedContentUrl = " + shareUrl +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // As with the deprecated fbShareLink, the FbDataCallback result is reduced to getData()
        // before reaching cb.
        FacebookApi.getInstance().sharePhoto(act, sharedPhoto, shareUrl, new SdkCallback<FbDataCallback>() {
            @Override
            public void onSuccess(FbDataCallback obj) {
                if (cb != null) {
                    cb.onSuccess(obj.getData());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        // All three fbSharePhoto overloads record analytics under the one name "fbSharePhoto".
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sharedPhoto:" + (sharedPhoto != null ? "NotNull" : "Null"));
        logSubs.add("sharedContentUrl:" + shareUrl);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbSharePhoto", logSubs);
    }

    /**
     * 照片分享<br/>
     *     share photo to facebook<br/>
     *
     * @param act Activity对象
     * @param scene_type facebook分享动态类型 eg: facebook动态
     * @param hashTag 话题标签
     * @param imgList 分享照片的bitmap类型
     * @param cb 回调callback
     */
    @Override
    public void fbSharePhoto(Activity act, UnlockConstant.FBShareSceneType scene_type, String hashTag, List<Bitmap> imgList, final UnlockInterface.Callback<String> cb) {
        // List<Bitmap> and List<File> erase to the same type, so this overload and the File-list
        // one can only coexist because hashTag sits in a different position. Swapping the argument
        // order of either one would clash at compile time.
        currentActivity = act;

        logDebug(act, "fbSharePhoto" +
                " -> sceneType = " + scene_type +
                " hashTag = " + hashTag+
                " imageList = " + (imgList != null ? imgList.size() : "null") +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The bitmaps go to FacebookApi unchanged, with hashTag before them, matching this
        // overload's order.
        FacebookApi.getInstance().sharePhoto(act, scene_type, hashTag, imgList, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sceneType:" + scene_type);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("imageList:" + (imgList != null ? imgList.size() : "null"));
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbSharePhoto", logSubs);
    }

    /**
     * 照片分享<br/>
     *     share photo to facebook<br/>
     *
     * @param act Activity对象
     * @param scene_type facebook分享动态类型 eg: facebook动态
     * @param imageFiles 图片本地路径列表
     * @param hashTag 话题
     * @param cb 回调callback
     */
    @Override
    public void fbSharePhoto(Activity act, UnlockConstant.FBShareSceneType scene_type, List<File> imageFiles, String hashTag, final UnlockInterface.Callback<String> cb) {
        // Image files are passed as File objects. Only their count is logged, never their paths.
        currentActivity = act;

        logDebug(act, "fbSharePhoto" +
                " -> sceneType = " + scene_type +
                " imageList = " + (imageFiles != null ? imageFiles.size() : "null") +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // Forwards with imageFiles before hashTag, the order that keeps this
        // FacebookApi.sharePhoto overload distinct from the bitmap one.
        FacebookApi.getInstance().sharePhoto(act, scene_type, imageFiles, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sceneType:" + scene_type);
        logSubs.add("imageList:" + (imageFiles != null ? imageFiles.size() : "null"));
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbSharePhoto", logSubs);
    }

    /**
     * 视频分享<br/>
     *     share video to facebook<br/>
     *
     * @param act Activity对象
     * @param scene_type facebook分享动态类型 eg: facebook动态
     * @param title 标题
     * @param description 描述
     * @param previewPhoto 分享视频封面图片
     * @param videoFile 分享视频本地路径
     * @param hashTag 视频标签
     * @param cb 回调callback
     */
    @Override
    public void fbShareVideo(Activity act, UnlockConstant.FBShareSceneType scene_type, String title, String description, Bitmap previewPhoto,
                             File videoFile, String hashTag, final UnlockInterface.Callback<String> cb) {

        // The video path is logged only when the file exists. A null or missing file logs as Null
        // but is still passed to FacebookApi.
        currentActivity = act;
        logDebug(act, "fbShareVideo" +
                " -> sceneType = " + scene_type +
                " contentTitle = " + title +
                " contentDescription = " + description +
                " previewPhoto = " + (previewPhoto != null ? "NotNull" : "Null") +
                " videoFile = " + ((videoFile != null &&videoFile.exists()) ? videoFile.getAbsolutePath() : "Null")  +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // title, description, preview image and file go to FacebookApi in this order, and the
        // outcome is forwarded unchanged.
        FacebookApi.getInstance().shareVideo(act, scene_type, title, description, previewPhoto, videoFile, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        // exists() is called again for the analytics entry, so the file is checked on disk twice
        // per call.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("sceneType:" + scene_type);
        logSubs.add("contentTitle:" + title);
        logSubs.add("contentDescription:" + description);
        logSubs.add("previewPhoto:" + (previewPhoto != null ? "NotNull" : "Null"));
        logSubs.add("videoFile:" + ((videoFile != null &&videoFile.exists()) ? videoFile.getAbsolutePath() : "Null"));
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("fbShareVideo", logSubs);
    }

    /**
     * 获取当前角色vip等级合规状态<br/>
     *     get current role vip level compliance<br/>
     *
     * @return boolean 当前角色vip等级是否合规
     */
    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        // Logs with the cached gameId directly instead of through logDebug, so it never resolves
        // the id and prints null until another call has cached it.
        Log.d(TAG, TAG + ":getCurrentRoleVipLevelCompliance" + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
        List<String> logSubs = new ArrayList<String>();
        Analytics.logApiCall("getCurrentRoleVipLevelCompliance", logSubs);
        // The answer comes from the role data that the report methods store. login,
        // reportServerSelect and reportRoleQuit clear that data, after which the result is
        // whatever RoleDataManager reports with nothing stored.
        return RoleDataManager.getInstance().isVipLevelCompliant();
    }

    /**
     * 获取游戏邀请分享url<br/>
     *     get invite url<br/>
     *
     * @param context 上下文
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param invite_code 邀请码
     * @return 返回邀请连接
     */
    @Override
    public String getGameInviteShareLink(Context context, String server_id, String server_name, String role_id, String role_name, String role_level, String invite_code){

        // This local gameId hides the field. It is read from config on every call and does not
        // fill the cache used by logging.
        String gameId = ConfigReader.getGameId(context);
        String userId = UserInfo.getInstance().getUserId();
        // Game id, user id, server id, role id, role name, role level and invite code must all be
        // non-empty, otherwise "" is returned and nothing is logged or recorded. server_name is
        // not checked and never enters the URL.
        if (TextUtils.isEmpty(gameId) ||
                TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(server_id) ||
                TextUtils.isEmpty(role_id) ||
                TextUtils.isEmpty(role_name) ||
                TextUtils.isEmpty(role_level) ||
                TextUtils.isEmpty(invite_code)) {
            return "";
        }

        // Example: role_name "A&B C" is appended as "A%26B%20C". game_id and user_id are appended
        // as read, without encoding.
        StringBuilder sb = new StringBuilder();
        // The caller's values are URL-encoded, so a role name holding '&' or spaces stays one
        // value. The base URL is expected to already carry a query, because the first parameter
        // starts with '&'.
        sb.append(ApiConfig.getInviteShareUrl())
                .append("&game_id=").append(gameId)
                .append("&user_id=").append(userId)
                .append("&server_id=").append(Uri.encode(server_id))
                .append("&role_id=").append(Uri.encode(role_id))
                .append("&role_name=").append(Uri.encode(role_name))
                .append("&role_level=").append(Uri.encode(role_level))
                .append("&invite_code=").append(Uri.encode(invite_code));

        String returnedUrl = sb.toString();

        // The complete URL is logged, including the user id it contains.
        logDebug(context, "getGameInviteShareLink -> GameInviteShareLink = " + returnedUrl);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("invite_code:" + invite_code);
        Analytics.logApiCall("getGameInviteShareLink", logSubs);

        // Returns the URL that was built. The empty-string early return is the only other result.
        return returnedUrl;
    }

    /**
     * 根据状态码获取状态信息<br/>
     *     get status msg by code<br/>
     *
     * @param code 状态码
     * @return String
     */
    @Override
    public String getStateMsgByCode(int code) {
        // A null context makes logDebug fall back to getGameActivity for the game id.
        logDebug(null, "getStateMsgByCode -> code = " + code);
        // The message comes only from ErrorCodes, and no analytics is recorded for this call.
        return ErrorCodes.getMessage(code);
    }

    /**
     * google产品id查询<br/>
     *     get google goods by productId<br/>
     *
     * @param context 上下文
     * @param productId 产品id
     * @param cb callback
     */
    @Override
    public void getGoogleProducts(Context context, ArrayList<String> productId, final UnlockInterface.Callback<HashMap<String, String>> cb) {
        // No activity is stored and no analytics is recorded. The caller's cb goes to the request
        // directly, with no SdkCallback adapter.
        logDebug(context, "getGoogleProducts");
        // The request object is created and started here, and its results go to cb from inside
        // GoogleProductsRequest.
        new GoogleProductsRequest(context, productId, cb).execute();
    }

    /**
     * 登陆游戏,弹框登陆选择<br/>
     *     Open game, login dialog choose<br/>
     *
     * @param act Activity对象
     * @param cb 回调对象
     */
    @Override
    public void login(final Activity act, final UnlockInterface.Callback<String> cb) {
        // Stores act, which the permission prompt and later the login dialog are created on.
        currentActivity = act;
        logDebug(act, "login -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // clear cached role info
        RoleDataManager.getInstance().clear();
        // The role cache and AdEventReporter are reset before the permission prompt, so even a
        // denied or cancelled login leaves no earlier role or event state behind.
        AdEventReporter.reset();

        // The rationale text is built from the login string resource together with the login
        // permission list.
        String permissionTips = PermissionControl.getRationale(act, R.string.unlock_permission_rationale_action_login, PermissionControl.loginPermissions);
        // Request code 7101 and forceRequest false go to PermissionControl. The login dialog only
        // opens from onSuccess, so nothing is shown until permissions are settled.
        PermissionControl.requestPermissions(act, 7101,
                PermissionControl.loginPermissions,
                permissionTips,
                false,
                new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        // cb is attached to the dialog, which reports the login result. This
                        // method never calls cb.onSuccess itself.
                        LoginDialog.create(act).setCallback(cb).show();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A permission refusal is logged at error level and passed on as onFail
                        // with PermissionControl's code and message.
                        Unlock.this.logError(act, "UnlockGameSDK Login Permission Un Authorized ");
                        if (cb != null) {
                            cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the permission prompt cancels the login for the caller.
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                },
                true);
        // Analytics records the call right after the permission request is issued, whatever its
        // outcome.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("login", logSubs);
    }

    /**
     * 闪屏bitmap<br/>
     *     Splash bitmap<br/>
     *
     * @param act Activity对象
     * @return Bitmap 闪屏的bitmap
     */
    @Override
    public Bitmap makeSplashBitmap(Activity act) {
        // Does not store act, and logs with a null context, so the game id falls back to
        // getGameActivity. The bitmap comes entirely from SplashControl.
        logDebug(null, "makeSplashBitmap ");
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("makeSplashBitmap", logSubs);
        return SplashControl.makeSplashBitmap(act);
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param requestCode 请求代码
     * @param resultCode 响应代码
     * @param data Intent data
     */
    @Override
    public void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
        // Every result is offered to Facebook, Twitter and the screen recorder in turn. Each one
        // receives the request code and decides for itself whether it applies. Twitter is not
        // given the activity.
        currentActivity = act;
        logDebug(act, "onActivityResult -> act = " + (act != null ? act.getClass().getName() : "null"));

        FacebookApi.getInstance().onActivityResult(act, requestCode, resultCode, data);

        TwitterApi.getInstance().onActivityResult(requestCode, resultCode, data);

        RecordScreenControl.onActivityResult(act, requestCode, resultCode, data);

        // Only request code 7534 is forwarded to PermissionControl. Results with other codes never
        // reach it.
        if (requestCode == 7534) {
            PermissionControl.onActivityResult(act, requestCode, resultCode, data);
        }
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onBackPressed(Activity act) {
        // Only stores the activity and logs. Back handling is left to the game.
        currentActivity = act;
        logDebug(act, "onBackPressed -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param newConfig 新配置对象
     */
    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
        currentActivity = act;
        // newConfig.toString() is called without a check, so newConfig must not be null.
        logDebug(act, "onConfigurationChanged -> act = " + (act != null ? act.getClass().getName() : "null") + " newConfig = " + newConfig.toString());
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param savedInstanceState 状态对象
     */
    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        // Runs for each activity that is created. Adjust, Facebook and Amazon are notified, then
        // push-message handling is set up with this activity.
        currentActivity = act;
        logDebug(act, "onCreate -> act = " + (act != null ? act.getClass().getName() : "null"));

        AdjustApi.getInstance().onCreate();

        FacebookApi.getInstance().onCreate(act);

        AmazonApi.getInstance().onCreate(act);

        // PushMessageHandler is initialised last, after the third-party hooks, and on every
        // activity creation.
        PushMessageHandler.init(act);
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onDestroy(Activity act) {
        // onDestroy and onStop do not assign currentActivity; onDestroy drops the stored one when it
        // is this activity, so the static field keeps no destroyed activity reachable.
        if (currentActivity == act) {
            currentActivity = null;
        }
        // Logging still works after the field is cleared, because act itself is passed as the
        // context.
        logDebug(act, "onDestroy -> act = " + (act != null ? act.getClass().getName() : "null"));

        // The teardown order is Amazon, the record service binding, the ad flow, then the dialogs
        // tied to act. It runs for every destroyed activity, not only the one that was stored.
        AmazonApi.getInstance().onDestroy(act);

        RecordScreenControl.unbindRecordService();

        // AdsFlow.onDestroy takes no activity, so it runs whichever activity is destroyed.
        AdsFlow.onDestroy();

        DialogManager.getInstance().onDestroy(act);
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param intent 新的Intent
     */
    @Override
    public void onNewIntent(Activity act, Intent intent) {
        // Only stores the activity and logs. The intent itself goes nowhere.
        currentActivity = act;
        logDebug(act, "onNewIntent -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onPause(Activity act) {

        // Stores act even while it is pausing, so getGameActivity keeps returning it until it
        // finishes.
        currentActivity = act;
        logDebug(act, "onPause -> act = " + (act != null ? act.getClass().getName() : "null"));

        // Adjust and the ad flow are paused on every activity pause, with no check of which
        // activity it is.
        AdjustApi.getInstance().onPause();

        // pause ads mech
        AdsFlow.onPause();
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param requestCode 请求代码
     * @param permissions 权限列表
     * @param grantResults 权限请求结果列表
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {

        currentActivity = act;
        // The permission result is logged with the activity before it is forwarded.
        logDebug(act, "onRequestPermissionsResult -> act = " + (act != null ? act.getClass().getName() : "null"));

        // Every request code goes to PermissionControl, including those from login (7101), pay
        // (7102) and caller-chosen codes.
        PermissionControl.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onRestart(Activity act) {
        // Only stores the activity and logs.
        currentActivity = act;
        logDebug(act, "onRestart -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onResume(Activity act) {

        currentActivity = act;
        logDebug(act, "onResume -> act = " + (act != null ? act.getClass().getName() : "null"));

        // In debug mode every resume shows a toast on the activity just stored, so the warning
        // repeats on each return to the game.
        if (SdkConfig.debugMode) {
            ToastUtil.show(currentActivity, "当前为调测模式，请在正式上线前进行调整~");
        }

        // Adjust, Amazon and the ad flow resume in this order on every activity resume.
        AdjustApi.getInstance().onResume();

        AmazonApi.getInstance().onResume(act);

        AdsFlow.onResume();
        // DialogManager.onResume runs only while sdkBuild is below 1600. For example, build 1500
        // resumes dialogs and build 1600 does not.
        if (SdkConfig.sdkBuild < 1600) {
            DialogManager.getInstance().onResume(act);
        }
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     * @param outState 状态对象
     */
    @Override
    public void onSaveInstanceState(Activity act, Bundle outState) {
        // Only stores the activity and logs. outState is not written to.
        currentActivity = act;
        logDebug(act, "onSaveInstanceState -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onStart(Activity act) {
        // Only stores the activity and logs.
        currentActivity = act;
        logDebug(act, "onStart -> act = " + (act != null ? act.getClass().getName() : "null"));
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onStop(Activity act) {

        // Does not touch currentActivity. Facebook and the dialog manager are notified for act,
        // then Analytics.flush is called on every stop.
        logDebug(act, "onStop -> act = " + (act != null ? act.getClass().getName() : "null"));
        FacebookApi.getInstance().onStop(act);

        DialogManager.getInstance().onStop(act);

        // Flushing last means API calls made during the stop hooks above are included.
        Analytics.flush();
    }

    /**
     * 绑定Activity生命周期方法<br/>
     *     Activity must bind<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        // The focus flag is logged and passed to DialogManager along with the activity.
        currentActivity = act;
        logDebug(act, "onWindowFocusChanged -> act = " + (act != null ? act.getClass().getName() : "null") + " hasFocus = " + hasFocus);

        DialogManager.getInstance().onWindowFocusChanged(act, hasFocus);
    }

    /**
     * 打开Facebook页面<br/>
     *     Open the Facebook page<br/>
     *
     * @param act Activity对象
     * @param pageUrl 网页url
     * @return 打开网页是否成功
     */
    @Override
    public boolean openFacebookPage(Activity act, String pageUrl) {
        // Records analytics under "openLinks", the same name openLinks uses, with the URL under
        // facebook_url. The boolean returned is LinkOpener's.
        currentActivity = act;
        logDebug(act, "openFacebookPage -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("facebook_url:" + pageUrl);
        Analytics.logApiCall("openLinks", logSubs);
        return LinkOpener.openFacebookPage(act, pageUrl);
    }

    /**
     * 打开谷歌商店<br/>
     *     Open the google play store<br/>
     *
     * @param act Activity对象
     * @return 是否成功
     */
    @Override
    public boolean openGooglePlayStore(Activity act) {
        // Stores act first, so the game id and both store calls use the activity passed here.
        currentActivity = act;
        // currentActivity was set to act one line earlier, so the game id is read from act, and a
        // null act reaches ConfigReader as null.
        String gameId = ConfigReader.getGameId(Unlock.currentActivity);
        logDebug(act, "openGooglePlayStore -> gameId = " + gameId + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("openGooglePlayStore", logSubs);
        // This second log line names the stored activity, which at this point is act.
        logDebug(Unlock.currentActivity, "openGooglePlayStore -> gameId = " + gameId + " mActivity = " + (Unlock.currentActivity != null ? Unlock.currentActivity.getClass().getSimpleName() : "null"));

        // For game ids "30006" and "1001" the direct store opener is used and true is returned
        // without any result from LinkOpener. Every other id, null included, goes through
        // openGooglePlayStore and returns its result.
        if ("30006".equals(gameId) || "1001".equals(gameId))
        {
            LinkOpener.openGooglePlayStoreDirect(Unlock.currentActivity);
            return true;
        }

        // Analytics was already recorded above, so both branches are logged the same way.
        return LinkOpener.openGooglePlayStore(Unlock.currentActivity);
    }

    /**
     * 打开链接<br/>
     *     Open the link<br/>
     *
     * @param act Activity对象
     * @param link 网页url
     */
    @Override
    public void openLinks(Activity act, String link) {
        // The link is opened before analytics is recorded, and the method gives the caller no
        // success flag.
        currentActivity = act;
        logDebug(act, "openLinks -> pageUrl = " + link + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        LinkOpener.openLink(act, link);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("pageUrl:" + link);
        Analytics.logApiCall("openLinks", logSubs);
    }

    /**
     * 更多游戏<br/>
     *     More game<br/>
     *
     * @param act Activity对象
     * @return 是否成功
     */
    @Override
    public boolean openMoreGame(Activity act) {
        // Stores act and records analytics before asking LinkOpener, whose boolean is returned as
        // is.
        currentActivity = act;
        logDebug(act, "openMoreGame -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("openMoreGame", logSubs);
        return LinkOpener.openMoreGame(act);
    }

    /**
     * 支付<br/>
     *     Pay<br/>
     *
     * @param act Activity对象
     * @param money 金额
     * @param moneyType 货币类型
     * @param gameName 游戏名字
     * @param serverId 服务器id
     * @param serverName 服务器名字
     * @param roleId 角色id
     * @param roleName 角色名字
     * @param roleLevel 角色等级
     * @param goodsId 商品id
     * @param goodsName 商品名字
     * @param goodsDesc 商品描述
     * @param thirdGoodsId 第三方商品id
     * @param thirdGoodsName 第三方商品名字
     * @param cpTradeSn 游戏订单号
     * @param extData 透传信息
     * @param isGameCurrency 是否为游戏货币
     * @param cb 回调对象
     */
    @Override
    public void pay(final Activity act,
                    final String money,
                    final String moneyType,
                    final String gameName,
                    final String serverId,
                    final String serverName,
                    final String roleId,
                    final String roleName,
                    final String roleLevel,
                    final String goodsId,
                    final String goodsName,
                    final String goodsDesc,
                    final String thirdGoodsId,
                    final String thirdGoodsName,
                    final String cpTradeSn,
                    final String extData,
                    final boolean isGameCurrency,
                    final UnlockInterface.Callback<String> cb) {
        // Every parameter is final so the anonymous permission callback can forward them later.
        currentActivity = act;

        // The whole order, ext_data included, is written to the debug log before permissions are
        // requested.
        logDebug(act, "pay -> money = " + money
                + " money_type = " + moneyType
                + " game_name = " + gameName
                + " server_id = " + serverId
                + " server_name = " + serverName
                + " role_id = " + roleId
                + " role_name = " + roleName
                + " role_level = " + roleLevel
                + " goods_id = " + goodsId
                + " goods_name = " + goodsName
                + " goods_desc = " + goodsDesc
                + " third_goods_id = " + thirdGoodsId
                + " third_goods_name = " + thirdGoodsName
                + " cp_trade_sn = " + cpTradeSn
                + " ext_data = " + extData
                + " isGameCurrency = " + isGameCurrency
                + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // Same permission flow as login, using the pay rationale string and payPermissions.
        String permissionTips = PermissionControl.getRationale(act, R.string.unlock_permission_rationale_action_pay, PermissionControl.payPermissions);
        // Request code 7102 with forceRequest false. PayControl.pay runs only once permissions are
        // granted.
        PermissionControl.requestPermissions(act, 7102,
                PermissionControl.payPermissions,
                permissionTips,
                false,
                new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {

                        // Every argument, cb included, is forwarded unchanged and in the same
                        // order. PayControl reports the payment outcome to cb.
                        PayControl.pay(act,
                                money,
                                moneyType,
                                gameName,
                                serverId,
                                serverName,
                                roleId,
                                roleName,
                                roleLevel,
                                goodsId,
                                goodsName,
                                goodsDesc,
                                thirdGoodsId,
                                thirdGoodsName,
                                cpTradeSn,
                                extData,
                                isGameCurrency,
                                cb);

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the permission prompt reaches the caller as a cancelled
                        // payment.
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A permission refusal is logged at error level, and no payment is
                        // attempted.
                        Unlock.this.logError(act, "UnlockGameSDK Pay Permission Un Authorized ");
                        if (cb != null) {
                            cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                        }
                    }
                },
                true);
        // Analytics records the full order right after the request is issued, whatever the
        // permission or payment outcome.
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("money:" + money);
        logSubs.add("money_type:" + moneyType);
        logSubs.add("game_name:" + gameName);
        logSubs.add("server_id:" + serverId);
        logSubs.add("server_name:" + serverName);
        logSubs.add("role_id:" + roleId);
        logSubs.add("role_name:" + roleName);
        logSubs.add("role_level:" + roleLevel);
        logSubs.add("goods_id:" + goodsId);
        logSubs.add("goods_name:" + goodsName);
        logSubs.add("goods_desc:" + goodsDesc);
        logSubs.add("third_goods_id:" + thirdGoodsId);
        logSubs.add("third_goods_name:" + thirdGoodsName);
        logSubs.add("cp_trade_sn:" + cpTradeSn);
        logSubs.add("ext_data:" + extData);
        logSubs.add("isGameCurrency:" + isGameCurrency);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("pay", logSubs);
    }

    /**
     * 录屏执行<br/>
     *     Record screen execute<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void recordScreenExecute(Activity act) {
        // Stores act, and RecordScreenControl.requestRecord starts from it. The result of
        // recording comes back through onActivityResult.
        currentActivity = act;
        logDebug(act, "recordscreenExecute -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        RecordScreenControl.requestRecord(act);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("recordScreenExecute", logSubs);
    }

    /**
     * 录屏初始化<br/>
     *     Record screen Initialize<br/>
     *
     * @param act Activity对象
     * @param cb 回调对象
     * @return 是否成功
     */
    @Override
    public boolean recordScreenInit(Activity act, UnlockInterface.RecordListener cb) {
        currentActivity = act;
        logDebug(act, "recordscreenInit -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // The flag returned by initRecord is passed back unchanged after analytics is recorded.
        boolean ret = RecordScreenControl.initRecord(act, "", cb);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("listener:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("recordScreenInit", logSubs);
        return ret;
    }

    /**
     * 上报完成每日任务 - 角色<br/>
     *     report complete the daily task - character<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleCompleteAllDailyTask(Context context, String game_name, String server_id, String server_name, String role_id,
                                               String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Role reports take a Context, not an Activity, so they never update currentActivity.
        logDebug(context, "reportRoleCompleteAllDailyTask" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        // The role is stored in RoleDataManager first, then reported as "completealldaily", then
        // AdEventReporter.onRoleUpdated is called. Each role report except quit follows this
        // store, report, update order.
        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"completealldaily",cb);
        AdEventReporter.onRoleUpdated(context);

        // Only the daily-task, newbie and guild reports also send an Adjust event.
        AdjustEvents.trackCompleteAllDailyTask();

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportRoleCompleteAllDailyTask", logSubs);
    }

    /**
     * 上报 - 新手员（初始）角色完成<br/>
     *     report complete newbie role<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleCompleteNewbie(Context context, String game_name, String server_id, String server_name, String role_id,
                                         String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // The log line and the analytics record use the name reportCompleteNewbieRole, not the
        // method name.
        logDebug(context, "reportCompleteNewbieRole" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);
        // The role is stored before the "completenewbie" event is reported.
        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"completenewbie",cb);
        AdEventReporter.onRoleUpdated(context);

        // The Adjust event is sent after the role event and the role update.
        AdjustEvents.trackCompleteNewbie();

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportCompleteNewbieRole", logSubs);
    }

    /**
     * 上报 - 角色创建<br/>
     *     report create role<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleCreate(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Logged and recorded as reportCreateRole.
        logDebug(context, "reportCreateRole" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        // Stores the new role, then reports "create". No Adjust event is sent for role creation.
        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"create", cb);
        AdEventReporter.onRoleUpdated(context);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportCreateRole", logSubs);
    }

    /**
     * 上报 - 角色进入<br/>
     *     report enter role<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleEnter(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Logged and recorded as reportEnterRole.
        logDebug(context, "reportEnterRole" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"enter",cb);
        AdEventReporter.onRoleUpdated(context);
        // Enter is the only report that also calls onRoleEntered, and it does so after
        // onRoleUpdated.
        AdEventReporter.onRoleEntered(context);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportEnterRole", logSubs);
    }

    /**
     * 上报 - 角色加入公会<br/>
     *     report join guild<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleJoinGameGuild(Context context, String game_name, String server_id, String server_name, String role_id,
                                        String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Unlike the other role reports, this one keeps its method name in both the log and
        // analytics.
        logDebug(context, "reportRoleJoinGameGuild" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        // Reports "joingameguild" after storing the role, then updates, then sends the Adjust
        // guild event.
        AdEventReporter.reportRoleEvent(context,"joingameguild",cb);
        AdEventReporter.onRoleUpdated(context);

        AdjustEvents.trackJoinGameGuild();

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportRoleJoinGameGuild", logSubs);
    }

    /**
     * 上报 - 角色升级<br/>
     *     report level up<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调对象
     */
    @Override
    public void reportRoleLevelUp(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Logged and recorded as reportLevelUpRole.
        logDebug(context, "reportLevelUpRole" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        // role_level is stored before the "levelup" event is reported. No Adjust event follows.
        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"levelup", cb);
        AdEventReporter.onRoleUpdated(context);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportLevelUpRole", logSubs);
    }

    /**
     * 上报 - 角色退出<br/>
     *     report quit role<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param role_id 角色id
     * @param role_name 角色名字
     * @param role_level 角色等级
     * @param cb 回调callback
     */
    @Override
    public void reportRoleQuit(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb) {
        // Logged and recorded as reportQuitRole.
        logDebug(context, "reportQuitRole" +
                " -> game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name +
                " role_id = " + role_id +
                " role_name = " + role_name +
                " role_level = " + role_level);

        // The role is stored before the quit event is reported and is cleared only afterwards.
        RoleDataManager.getInstance().setRoleInfo(game_name,server_id,server_name,role_id,role_name,role_level);
        AdEventReporter.reportRoleEvent(context,"quit", cb);
        // After quitting, AdEventReporter and the role cache are reset, the same reset login
        // performs, and onRoleUpdated is not called.
        AdEventReporter.reset();
        RoleDataManager.getInstance().clear();

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("role_id:" + role_id);
        logSubs.add("role_name:" + role_name);
        logSubs.add("role_level:" + role_level);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportQuitRole", logSubs);
    }

    /**
     * 上报 - 服务器选择<br/>
     *     report select server<br/>
     *
     * @param context 上下文
     * @param game_name 游戏名字
     * @param server_id 服务器id
     * @param server_name 服务器名字
     * @param cb 回调callback
     */
    @Override
    public void reportServerSelect(Context context, String game_name, String server_id, String server_name, UnlockInterface.Callback<String> cb) {
        logDebug(context, "reportSelectServer" +
                " ->  game_name = " + game_name +
                " server_id = " + server_id +
                " server_name = " + server_name);
        // Selecting a server drops any stored role first, then keeps only the game and server. A
        // later role report fills the role in again.
        RoleDataManager.getInstance().clear();
        RoleDataManager.getInstance().setServerInfo(game_name,server_id,server_name);
        // cb is passed to AdEventReporter, which is responsible for calling it, as in every report
        // method.
        AdEventReporter.reportRoleEvent(context,"select",cb);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("game_name:" + game_name);
        logSubs.add("server_id:" + server_id);
        logSubs.add("server_name:" + server_name);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("reportSelectServer", logSubs);
    }

    /**
     * 权限请求<br/>
     *     request permissions<br/>
     *
     * @param act Activity对象
     * @param requestCode 请求代码
     * @param permissions 权限列表
     * @param rationale 权限提示
     * @param forceRequest 是否为必要权限
     * @param cb 回调对象
     */
    @Override
    public void requestPermissions(Activity act, int requestCode, String[] permissions, String rationale, boolean forceRequest, final UnlockInterface.Callback<String> cb) {
        // permissions must not be null, because its length is read for both the log line and
        // analytics.
        currentActivity = act;
        logDebug(act, "requestPermissions" +
                " -> act = " + (act != null ? act.getClass().getName() : "null") +
                " requestCode = " + requestCode +
                " permissions.length = " + permissions.length +
                " rationale = " + rationale +
                " isNecessary = " + forceRequest);

        // The caller's request code and forceRequest go to PermissionControl as given, and the
        // three outcomes map one to one. onRequestPermissionsResult forwards every request code to
        // PermissionControl, while onActivityResult forwards only 7534.
        PermissionControl.requestPermissions(act, requestCode, permissions, rationale, forceRequest,
                new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        if (cb != null) {
                            cb.onSuccess(obj);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (cb != null) {
                            cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (cb != null) {
                            cb.onCancel();
                        }
                    }
                }, true);

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("permissions.length:" + permissions.length);
        logSubs.add("rationale:" + rationale);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("requestPermissions", logSubs);
    }

    /**
     * 调测模式<br/>
     *     Set debug mod<br/>
     *
     * @param enable 是否开启调测模式
     */
    @Override
    public void setDebug(boolean enable) {
        // Logs with the cached gameId directly, without resolving it.
        String msg = "setDebug" +
                " -> debug = " + enable;
        Log.i(TAG, TAG + ":" + msg + " - [" + gameId + ":" + SdkConfig.sdkBuild + "->" + SDK_VERSION + "]");
        // The flag takes effect only where SdkConfig.debugMode is read, such as the toast on the
        // next onResume.
        SdkConfig.debugMode = enable;
    }

    /**
     * 链接分享弹框<br/>
     *     ShareLink pop up<br/>
     *
     * @param act Activity对象
     * @param shareUrl 分享url
     * @param coverImgFile 封面本地路径
     * @param title 标题
     * @param description 描述
     * @param hashTag 标签
     * @param sharedStr 分享字符串
     * @param cb 回调对象
     */
    @Override
    public void shareLinkDialogPopUp(Activity act, String shareUrl, File coverImgFile, String title, String description, String hashTag, String sharedStr, final UnlockInterface.Callback<String> cb) {
        // The cover image path is logged only when the file exists.
        currentActivity = act;
        logDebug(act, "shareLinkDialogPopUp" +
                " -> contentUrl = " + shareUrl +
                " imgFile = " + ((coverImgFile != null && coverImgFile.exists()) ? coverImgFile.getAbsolutePath() : "Null") +
                " title = " + title +
                " description = " + description +
                " hashTag = " + hashTag +
                " extInfo = " + sharedStr +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

            // ShareDialogControl receives every input unchanged, including sharedStr, which the
            // log and analytics call extInfo.
            ShareDialogControl.shareLink(act, shareUrl, coverImgFile, title, description, hashTag, sharedStr, new SdkCallback<String>() {
                @Override
                public void onSuccess(String obj) {
                    if (cb != null) {
                        cb.onSuccess(obj);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (cb != null) {
                        cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                    }
                }

                @Override
                public void onCancel() {
                    if (cb != null) {
                        cb.onCancel();
                    }
                }
            });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("contentUrl:" + shareUrl);
        logSubs.add("imgFile:" + ((coverImgFile != null && coverImgFile.exists()) ? coverImgFile.getAbsolutePath() : "Null"));
        logSubs.add("title:" + title);
        logSubs.add("description:" + description);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("extInfo:" + sharedStr);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("shareLinkDialogPopUp", logSubs);
    }

    /**
     * 照片分享弹框<br/>
     *     sharePhoto<br/>
     *
     * @param act Activity对象
     * @param imgBitmapFile 图片本地路径
     * @param text 分享文本
     * @param hashTag 话题
     * @param cb 回调对象
     */
    @Override
    public void sharePhotoDialogPopUp(Activity act, File imgBitmapFile, String text, String hashTag, final UnlockInterface.Callback<String> cb) {

        // The image path is logged only when the file exists. A missing file is still passed on.
        currentActivity = act;
        logDebug(act, "sharePhotoDialogPopUp" +
                " -> imgFile = " + ((imgBitmapFile != null && imgBitmapFile.exists())? imgBitmapFile.getAbsolutePath() : "Null") +
                " text = " + text +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The image file, text and hashtag go to ShareDialogControl as given, and the outcome is
        // forwarded unchanged.
        ShareDialogControl.sharePhoto(act, imgBitmapFile, text, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("imgFile:" + ((imgBitmapFile != null && imgBitmapFile.exists())? imgBitmapFile.getAbsolutePath() : "Null"));
        logSubs.add("text:" + text);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("sharePhotoDialogPopUp", logSubs);
    }

    /**
     * 纯文本分享弹框<br/>
     *     shareTextPop up<br/>
     *
     * @param act Activity对象
     * @param text 分享文本
     * @param hashTag 话题
     * @param cb 回调对象
     */
    @Override
    public void shareTextDialogPopUp(Activity act, String text, String hashTag, final UnlockInterface.Callback<String> cb) {

        // Text-only share: just the text and hashtag are logged and passed on.
        currentActivity = act;
        logDebug(act, "shareTextDialogPopUp" +
                " -> text = " + text +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // Each outcome reaches cb only when cb is set.
        ShareDialogControl.shareText(act, text, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });

        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("text:" + text);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("shareTextDialogPopUp", logSubs);
    }

    /**
     * 视频分享弹框<br/>
     *     shareVedio Pop up<br/>
     *
     * @param act Activity对象
     * @param videoFile 视频本地路径
     * @param coverImgFile 封面图片本地路径
     * @param title 标题
     * @param description 描述
     * @param hashTag 话题
     * @param cb 回调对象
     */
    @Override
    public void shareVedioDialogPopUp(Activity act, File videoFile, File coverImgFile, String title, String description, String hashTag, final UnlockInterface.Callback<String> cb) {

        // The video and cover paths are each logged only when their files exist.
        currentActivity = act;
        logDebug(act, "shareVedioDialogPopUp" +
                " -> videoFile = " + ((videoFile != null &&videoFile.exists()) ? videoFile.getAbsolutePath() : "Null") +
                " imgFile = " + ((coverImgFile != null && coverImgFile.exists())? coverImgFile.getAbsolutePath() : "Null") +
                " title = " + title +
                " description = " + description +
                " hashTag = " + hashTag +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // Both files go to ShareDialogControl as given, whether or not they exist.
        ShareDialogControl.shareVideo(act, videoFile, coverImgFile, title, description, hashTag, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("videoFile:" + ((videoFile != null &&videoFile.exists()) ? videoFile.getAbsolutePath() : "Null"));
        logSubs.add("imgFile:" + ((coverImgFile != null && coverImgFile.exists())? coverImgFile.getAbsolutePath() : "Null"));
        logSubs.add("title:" + title);
        logSubs.add("description:" + description);
        logSubs.add("hashTag:" + hashTag);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        // The analytics name keeps the method's own spelling, shareVedioDialogPopUp.
        Analytics.logApiCall("shareVedioDialogPopUp", logSubs);
    }

    /**
     * 闪屏<br/>
     *     Splash<br/>
     *
     * @param act Activity对象
     * @param isLandscape 是否是横屏
     * @return Dialog对象
     */
    @Override
    public Dialog splash(Activity act, boolean isLandscape) {
        // Stores act, on which the splash dialog is created.
        currentActivity = act;
        logDebug(act, "splash -> isLandscape = " + isLandscape + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // The dialog is created and shown before this method returns. It is also returned, so the
        // caller can dismiss it before the timer does.
        final SplashDialog splash = SplashDialog.create(act).setLandscape(isLandscape);
        splash.show();

        // dismiss the splash dialog after 2 seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2000 ms wait runs on its own thread so the caller is not blocked.
                    Thread.sleep(2000);
                    // The isShowing check skips dismiss when the dialog was already closed within
                    // the 2 seconds.
                    if (splash != null && splash.isShowing()) {
                        splash.dismiss();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early without dismissing the dialog.
                    e.printStackTrace();
                }
            }
        }).start();


        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("isLandscape:" + isLandscape);
        Analytics.logApiCall("splash", logSubs);
        // The dialog is returned while the timer thread is still waiting.
        return splash;
    }

    /**
     * 闪屏弹框<br/>
     *     Splash pop up<br/>
     *
     * @param act Activity对象
     * @param delayMillis 延时时间ms
     * @param listener 监听对象
     */
    @Override
    public void splashPopUp(Activity act, long delayMillis, final UnlockInterface.SplashListener listener) {
        // SdkSplashListener events map onto the caller's listener: onPopUp and onRecoUp pass
        // through, and onError becomes onFail(code, message). Each is skipped when listener is
        // null.
        currentActivity = act;
        logDebug(act, "splashPopUp -> duration = " + delayMillis + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        SplashControl.popUp(act, delayMillis, new SdkSplashListener() {

            @Override
            public void onPopUp() {
                if (listener != null) {
                    listener.onPopUp();
                }
            }

            @Override
            public void onRecoUp() {
                if (listener != null) {
                    listener.onRecoUp();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (listener != null) {
                    listener.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }
        });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("duration:" + delayMillis);
        Analytics.logApiCall("splashPopUp", logSubs);
    }

    /**
     * 闪屏弹框<br/>
     *     Splash pop up<br/>
     *
     * @param act Activity对象
     * @param delayMillis 延时时间ms
     * @param bmpName bitmap名字
     * @param listener 监听对象
     */
    @Override
    public void splashPopUp(Activity act, long delayMillis, String bmpName, final UnlockInterface.SplashListener listener) {
        // Same as the overload above, with bmpName also passed to SplashControl. The log calls it
        // bitmapResName.
        currentActivity = act;
        logDebug(act, "splashPopUp -> duration = " + delayMillis + " bitmapResName = " + bmpName + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        SplashControl.popUp(act, delayMillis, bmpName, new SdkSplashListener() {

            @Override
            public void onPopUp() {
                if (listener != null) {
                    listener.onPopUp();
                }
            }

            @Override
            public void onRecoUp() {
                if (listener != null) {
                    listener.onRecoUp();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (listener != null) {
                    listener.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }
        });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("duration:" + delayMillis);
        logSubs.add("bitmapResName:" + bmpName);
        // Both splashPopUp overloads record analytics under the same name "splashPopUp".
        Analytics.logApiCall("splashPopUp", logSubs);
    }

    /**
     * 闪屏消失<br/>
     *     splashRecoup<br/>
     *
     * @param act Activity对象
     */
    @Override
    public void splashRecoUp(Activity act) {
        // Stores act and asks SplashControl to take the splash down.
        currentActivity = act;
        logDebug(act, "splashRecoup -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        SplashControl.recoUp(act);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        Analytics.logApiCall("splashRecoUp", logSubs);
    }

    /**
     * 翻译初始化<br/>
     *     Translate init<br/>
     *
     * @param context 上下文
     * @param cb 回调对象
     */
    @Override
    public void translateInit(Context context, UnlockInterface.InitListener cb) {
        // Takes a Context, not an Activity, so currentActivity is left as it is.
        logDebug(context, "translateInit");
        TranslateControl.init(context, cb);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        logSubs.add("listener:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("translateInit", logSubs);
    }

    /**
     * 翻译文本<br/>
     *     Translate text<br/>
     *
     * @param context 上下文
     * @param strings 字符串数组
     * @param language 语言代码
     * @param cb 回调对象
     */
    @Override
    public void translateText(Context context, String[] strings, String language, UnlockInterface.Callback<String[]> cb) {
        logDebug(context, "translateText");
        // Translation starts before the analytics text is built, and its results go straight to
        // cb.
        TranslateControl.translate(context, strings, language, cb);
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        // Joins the strings into one comma-separated entry, e.g. {"a","b"} becomes "a,b". A null or
        // empty array logs an empty entry.
        String textEntry = "";
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                textEntry += "," + str;
            }
            // substring(1) removes the comma added before the first string. Null elements appear
            // as "null".
            textEntry = textEntry.substring(1);
        }

        logSubs.add("text_entry:" + textEntry);
        // The target language code is recorded as passed, null included.
        logSubs.add("target_language_code:" + language);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("translateText", logSubs);
    }

    /**
     * twitter编辑推文<br/>
     *     twComposeTweets<br/>
     *
     * @param act Activity对象
     * @param text 推文字符串
     * @param bitmap 推文图片
     * @param hashtags 推文tag板块
     * @param darkTheme 亮暗主题
     * @param cb 回调对象
     */
    @Override
    public void twComposeTweets(Activity act, String text, Bitmap bitmap, String[] hashtags, boolean darkTheme, final UnlockInterface.Callback<String> cb) {
        currentActivity = act;
        // The image is logged through the Bitmap's toString. The hashtags are not part of the log
        // line.
        logDebug(act, "twComposeTweets -> text = " + text + " image = " + (bitmap != null ? bitmap.toString() : "null") + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // text, bitmap, hashtags and darkTheme go to TwitterApi as given, and the outcome is
        // forwarded only when cb is set.
        TwitterApi.getInstance().composeTweets(act, text, bitmap, hashtags, darkTheme, new SdkCallback<String>() {

            @Override
            public void onSuccess(String obj) {
                if (cb != null) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (cb != null) {
                    cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                }
            }

            @Override
            public void onCancel() {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        List<String> logSubs = new ArrayList<String>();
        logSubs.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        logSubs.add("text:" + text);
        logSubs.add("image:" + (bitmap != null ? bitmap.toString() : "null"));
        logSubs.add("hashTags:" + "");
        logSubs.add("isDarkTheme:" + darkTheme);
        logSubs.add("callback:" + (cb != null ? "NotNull" : "Null"));
        Analytics.logApiCall("twComposeTweets", logSubs);
    }

    /**
     * 微信分享图片<br/>
     *     share image<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景动作 eg:分享到聊天界面
     * @param bm_image bitmap image
     * @param cb 回调 callback
     */
    @Override
    public void wxShareImage(final Activity act, UnlockConstant.WXShareSceneType scene_type, Bitmap bm_image, final UnlockInterface.Callback<String> cb) {
        // The scene is logged through WechatApi.sceneValue. No analytics is recorded by any of the
        // WeChat share methods.
        currentActivity = act;
        logDebug(act, "shareImage() -> scene_type = " + WechatApi.sceneValue(scene_type) + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // cb is called without a null check in every branch here and in the other wxShare methods,
        // so callers must pass a callback.
        WechatApi.getInstance().shareImage(act, scene_type, bm_image, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                cb.onSuccess(obj);
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
            }
            @Override
            public void onCancel() {
                cb.onCancel();
            }
        });
    }

    /**
     * 微信分享小程序<br/>
     *     share miniprogram to wechat<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景类型 eg: 分享到好友
     * @param mini_webpage_url 分享小程序网页链接
     * @param mini_username 小程序原始id
     * @param mini_path 小程序某个页面的路径
     * @param mini_title 小程序title字段
     * @param mini_description 小程序description字段
     * @param bm_image bitmap类
     * @param cb 回调 callback
     */
    @Override
    public void wxShareMiniProgram(final Activity act, UnlockConstant.WXShareSceneType scene_type,
                                   String mini_webpage_url, String mini_username, String mini_path, String mini_title, String mini_description, Bitmap bm_image,
                                   final UnlockInterface.Callback<String> cb) {

        // The mini-program fields are all logged, though the thumbnail bitmap is not.
        currentActivity = act;
        logDebug(act, "wxShareMiniProgram -> scene_type = " + WechatApi.sceneValue(scene_type) +
                " mini_webpage_url = " + mini_webpage_url +
                " mini_username = " + mini_username +
                " mini_path = " + mini_path +
                " mini_title = " + mini_title +
                " mini_description = " + mini_description +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The page URL, user name, path, title, description and thumbnail go to
        // WechatApi.shareMiniProgram in this order.
        WechatApi.getInstance().shareMiniProgram(act, scene_type, mini_webpage_url, mini_username, mini_path,
                mini_title, mini_description, bm_image, new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        cb.onSuccess(obj);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        cb.onCancel();
                    }
                });
    }

    /**
     * 微信分享音乐url<br/>
     *     share music to wechat<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景类型 eg: 分享到好友
     * @param music_url 音乐url链接
     * @param music_dataurl 音乐data的url链接
     * @param music_title  音乐title字段
     * @param music_description 音乐description字段
     * @param bm_image bitmap类
     * @param cb 回调 callback
     */
    @Override
    public void wxShareMusic(Activity act, UnlockConstant.WXShareSceneType scene_type, String music_url, String music_dataurl,
                             String music_title, String music_description, Bitmap bm_image, final UnlockInterface.Callback<String> cb) {

        // The music URL and data URL are logged separately, and the bitmap is not logged.
        currentActivity = act;
        logDebug(act, "shareMusic() -> scene_type = " + WechatApi.sceneValue(scene_type) +
                " music_url = " + music_url +
                " music_data_url = " + music_dataurl +
                " music_title = " + music_title +
                " music_description = " + music_description +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The outcome is forwarded to cb directly, so cb must not be null.
        WechatApi.getInstance().shareMusic(act, scene_type, music_url,music_dataurl,
                music_title, music_description, bm_image, new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        cb.onSuccess(obj);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        cb.onCancel();
                    }
                });
    }

    /**
     * 微信分享文本<br/>
     *     share text<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景类型 eg: 分享到朋友圈
     * @param text_content 文本内容
     * @param cb 回调 callback
     */
    @Override
    public void wxShareText(Activity act, UnlockConstant.WXShareSceneType scene_type, String text_content, final UnlockInterface.Callback<String> cb) {
        // The full text is written to the debug log.
        currentActivity = act;
        logDebug(act, "shareText() -> scene_type = " + WechatApi.sceneValue(scene_type) + " text_content = " + text_content + " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // The text and scene go to WechatApi unchanged, with each outcome forwarded to a non-null
        // cb.
        WechatApi.getInstance().shareText(act, scene_type, text_content, new SdkCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                cb.onSuccess(obj);
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
            }
            @Override
            public void onCancel() {
                cb.onCancel();
            }
        });
    }

    /**
     * 微信分享视频url<br/>
     *     share video to wechat<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景类型 eg: 分享到好友
     * @param video_url 视频url链接
     * @param video_title 视频标题
     * @param video_description 视频描述
     * @param bm_image bitmap类
     * @param cb 回调 callback
     */
    @Override
    public void wxShareVideo(Activity act, UnlockConstant.WXShareSceneType scene_type, String video_url, String video_title,
                             String video_description, Bitmap bm_image, final UnlockInterface.Callback<String> cb) {

        // The video URL, title and description are logged, and the thumbnail is not.
        currentActivity = act;
        logDebug(act, "shareVideo() -> scene_type = " + WechatApi.sceneValue(scene_type) +
                " video_url = " + video_url +
                " video_title = " + video_title +
                " video_description = " + video_description +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));

        // The thumbnail is passed last before the callback, matching the order of the other WeChat
        // media shares.
        WechatApi.getInstance().shareVideo(act, scene_type, video_url, video_title, video_description,
                bm_image, new SdkCallback<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        cb.onSuccess(obj);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        cb.onCancel();
                    }
                });
    }

    /**
     * 分享网页至微信<br/>
     *     'shareWebURL'<br/>
     *
     * @param act Activity对象
     * @param scene_type 场景类型 eg: 分享到朋友圈
     * @param webURL 分享网页url链接
     * @param webExtInfo 站点自定义描述信息
     * @param webTitle 网页标题
     * @param webDescription 网页描述
     * @param bm_image 缩略图
     * @param cb 回调
     */
    @Override
    public void wxShareWebpage(Activity act, UnlockConstant.WXShareSceneType scene_type, String webURL, String webExtInfo,
                               String webTitle, String webDescription, Bitmap bm_image, final UnlockInterface.Callback<String> cb) {

        // The page URL, ext info, title and description are logged, and the thumbnail is not.
        currentActivity = act;
        logDebug(act, "wxShareWebpage -> scene_type = " + WechatApi.sceneValue(scene_type) +
                " webpage_url = " + webURL +
                " webpage_extinfo = " + webExtInfo +
                " webpage_title = " + webTitle +
                " webpage_description = " + webDescription +
                " act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        // webExtInfo goes to WechatApi between the URL and the title, and the outcome is forwarded
        // unchanged.
        WechatApi.getInstance().shareWebpage(act, scene_type, webURL, webExtInfo, webTitle,
                webDescription, bm_image, new SdkCallback<String>() {

                    @Override
                    public void onSuccess(String obj) {
                        cb.onSuccess(obj);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        cb.onFail(errorInfo.getCode(), errorInfo.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        cb.onCancel();
                    }
                });
    }

//////////////////////////////////////////////////////////////////////////////////////////
///////////////////////  Callback define  //////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////

    public interface SdkCallback<T> {
        /**
         * Success carries the typed result. The wrappers above either pass it on as is or reduce
         * it first with getBundle or getData.
         */
        void onSuccess(T obj);

        /**
         * The ErrorInfo's code and message become the two arguments of the caller's onFail.
         */
        void onError(ErrorInfo errorInfo);

        /**
         * Cancel carries no data. The wrappers turn it into the caller's onCancel.
         */
        void onCancel();
    }

    /**
     * Outcome shape for the exit flow: return to the game with a completion flag, exit the game,
     * or cancel.
     */
    public interface SdkExitGameCallback {

        void onReturnGame(boolean bProcessDone);

        void onExitGame();

        void onCancel();
    }

    /**
     * The listener splashPopUp hands to SplashControl, which the wrappers adapt to
     * UnlockInterface.SplashListener.
     */
    public interface SdkSplashListener {

        void onPopUp();

        void onRecoUp();

        /**
         * Splash errors reach the caller as onFail with the ErrorInfo's code and message.
         */
        void onError(ErrorInfo errorInfo);
    }

    /**
     * Outcome shape for a file download: the file together with a long duration value, or an
     * ErrorInfo.
     */
    public interface SdkDownloadFileCallback {

        void onSuccess(File f, long duration);

        void onError(ErrorInfo errorInfo);
    }
}
