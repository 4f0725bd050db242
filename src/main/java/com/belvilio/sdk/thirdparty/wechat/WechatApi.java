/*
 * Wraps the WeChat open SDK for login and for sharing text, images, music, video, web pages and
 * mini programs, and reports each outcome to a caller-supplied Unlock.SdkCallback. One lazily
 * created instance holds an IWXAPI that init builds, so init must run before any request, or
 * requests report apiNull. Each public entry point first passes a frame of the current call stack
 * to isClassRun and returns early when it refuses. A request method stores its callback in a field
 * for its kind, sends the request and returns. The reply comes back through onCreate or
 * onNewIntent from a host activity, whose handleIntent dispatches to a handler, and onResp uses
 * getCallback to find the stored callback by response type and transaction string.
 */
package com.belvilio.sdk.thirdparty.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belvilio.UnlockConstant;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.control.ShareDialogControl;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.common.BitmapFileLoader;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;

/**
 * Builds on AdsBase, which supplies init, the base isClassRun check and the superContext field
 * read in isClassRun.
 */
public class WechatApi extends AdsBase {
    protected static final String TAG = "WechatApi";
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile WechatApi instance = null;
    /**
     * Side length in pixels of every thumbnail, which is scaled to a 150 by 150 square whatever
     * the source's aspect ratio, so a 300 by 150 image is squeezed into a square.
     */
    private static final int thumbSize = 150;
    /**
     * Response type that getCallback treats as a login reply; startLogin reassigns it from the
     * request it sends.
     */
    private static int loginType = ConstantsAPI.COMMAND_SENDAUTH;
    // 所有分享回调都使用同一个类型
    private static int shareType = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
    /**
     * Response type that getCallback routes to payCallback.
     */
    private static int payType = ConstantsAPI.COMMAND_PAY_BY_WX;
    /**
     * Each kind keeps one pending callback. A request method overwrites its field before sending,
     * and onResp reads it when the reply arrives, so only the latest caller of a kind hears the
     * outcome. No field is cleared after a reply.
     */
    private Unlock.SdkCallback<String> loginCallback = null;
    private Unlock.SdkCallback<String> payCallback = null;
    private Unlock.SdkCallback<String> textCallback = null;
    private Unlock.SdkCallback<String> imgCallback = null;
    private Unlock.SdkCallback<String> musicCallback = null;
    private Unlock.SdkCallback<String> videoCallback = null;
    private Unlock.SdkCallback<String> webpageCallback = null;
    private Unlock.SdkCallback<String> appdataCallback = null;
    private IWXAPI api;
    /**
     * Substrings handed to buildTransaction for each share kind; getCallback searches the reply's
     * transaction for them to pick a callback.
     */
    private interface ShareKeys {
        String textKey = "text";
        String imgKey = "img";
        String musicKey = "music";
        String videoKey = "video";
        String webpageKey = "webpage";
        String appdataKey = "appdata";
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private WechatApi() {
    }

    private IWXAPI getApi() {
        return api;
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static WechatApi getInstance() {
        if (instance == null) {
            synchronized (WechatApi.class) {
                if (instance == null) {
                    instance = new WechatApi();
                }
            }
        }
        return instance;
    }

    /** WeChat's scene number for a share; no scene is the chat scene, WECHAT_FRIENDS. */
    public static int sceneValue(UnlockConstant.WXShareSceneType sceneType) {
        return sceneType != null ? sceneType.value() : UnlockConstant.WXShareSceneType.WECHAT_FRIENDS.value();
    }

    @Override
    public void init(Context context) {
        // super.init runs before the caller check, so it takes effect even when the check then
        // makes init return.
        super.init(context);
        // Passes the frame at index 2 of the current thread's stack to isClassRun, which decides
        // whether this call may go on; every public entry point uses the same guard.
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            return;
        }

        Logger.info(TAG, "init() ");
        // The IWXAPI is created and registered at most once, using the app id from ConfigReader.
        // Later init calls keep the first api, even when they pass another context.
        if (api == null) {
            String appid = ConfigReader.getAppId(context);
            api = WXAPIFactory.createWXAPI(context, appid, false);
            api.registerApp(appid);
        }
    }

    /**
     * Ignores wxCls and always hands the base check two names: the IWXAPI interface and the host's
     * entry activity class, built from the application package. For package a.b the second name is
     * a.b.wxapi.WXEntryActivity; with no superContext or an empty package it becomes
     * com.wxapi.WXEntryActivity.
     */
    @Override
    public boolean isClassRun(final StackTraceElement st, String... wxCls) {
        String packageName = null;
        if (superContext != null) {
            packageName = superContext.getApplicationContext().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com";
        }
        packageName = packageName + ".wxapi.WXEntryActivity";
        return super.isClassRun(st, "com.tencent.mm.opensdk.openapi.IWXAPI", packageName);
    }

    /**
     * Gives the intent that started the entry activity to the SDK, which calls the handler's onReq
     * or onResp when the intent carries a WeChat request or reply. With no api nothing is
     * dispatched. Exceptions from handleIntent are printed and swallowed, so the activity keeps
     * running.
     */
    public void onCreate(final Activity context, IWXAPIEventHandler handler) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            return;
        }

        Logger.info(TAG, "onCreate()");
        try {
            if (api != null) {
                api.handleIntent(context.getIntent(), handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(final Activity context, Intent intent, IWXAPIEventHandler handler) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            return;
        }

        Logger.info(TAG, "onNewIntent() ");
        if (context != null) {
            // setIntent runs before dispatch, so later getIntent calls on the activity return this
            // newer intent. With a null activity the intent is neither stored nor handled.
            context.setIntent(intent);
            try {
                if (api != null) {
                    api.handleIntent(intent, handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Incoming WeChat requests get no action here: the switch has only a default branch. The
     * activity is then closed so it does not stay on screen.
     */
    public void onReq(final Activity context, BaseReq baseReq) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            return;
        }

        Logger.info(TAG, "onReq()");
        switch (baseReq.getType()) {
            default:
                break;
        }
        if (context != null) {
            context.finish();
        }
    }

    /**
     * Turns one reply into at most one callback call. The activity is finished afterwards whether
     * or not a callback was found.
     */
    public void onResp(final Activity context, BaseResp resp) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            return;
        }

        Logger.info(TAG, "onResp() -> Type = " + resp.getType() + " transaction = " + resp.transaction + " errCode = "
                + resp.errCode + " errStr = " + resp.errStr);

        // Null when the type is none of login, share or pay, or when no request of that kind ever
        // stored a callback; no callback fires then.
        Unlock.SdkCallback<String> callback = getCallback(resp.getType(), resp.transaction);
        if (callback != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callback.onError(ErrorCodes.authDenied);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    callback.onError(ErrorCodes.commError);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    callback.onError(ErrorCodes.sentFailed);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    callback.onError(ErrorCodes.unsupported);
                    break;
                // On success a login reply passes its auth code to onSuccess. Every other kind
                // passes its own transaction back, for example the one buildTransaction built from
                // "img".
                case BaseResp.ErrCode.ERR_OK:
                    String code;
                    if (resp.getType() == loginType) {
                        Logger.info(TAG, "onResp -> ERR_OK - Login");
                        // The cast holds because only login replies reach this branch, chosen by
                        // comparing the type with loginType.
                        code = ((SendAuth.Resp) resp).code;
                    } else {
                        Logger.info(TAG, "onResp -> ERR_OK - Other");
                        code = resp.transaction;
                    }
                    callback.onSuccess(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callback.onCancel();
                    break;
                case BaseResp.ErrCode.ERR_BAN:
                    callback.onError(ErrorCodes.banned);
                    break;
                default:
                    callback.onError(ErrorCodes.unknown);
                    break;
            }
        }

        if (context != null) {
            context.finish();
        }
    }

    /**
     * Login and pay replies are matched by type alone. Share replies are matched by substring in
     * the fixed order text, img, music, video, webpage, appdata, and the first key found wins. A
     * transaction with none of them falls back to textCallback.
     */
    private Unlock.SdkCallback<String> getCallback(int type, String transaction) {
        if (type == loginType) {
            return loginCallback;
        } else if (type == shareType) {
            if (transaction.contains(ShareKeys.textKey)) {
                return textCallback;
            } else if (transaction.contains(ShareKeys.imgKey)) {
                return imgCallback;
            } else if (transaction.contains(ShareKeys.musicKey)) {
                return musicCallback;
            } else if (transaction.contains(ShareKeys.videoKey)) {
                return videoCallback;
            } else if (transaction.contains(ShareKeys.webpageKey)) {
                return webpageCallback;
            } else if (transaction.contains(ShareKeys.appdataKey)) {
                return appdataCallback;
            } else {
                return textCallback;
            }
        } else if (type == payType) {
            return payCallback;
        } else {
            return null;
        }
    }

    /**
     * Asks WeChat for authorization with the snsapi_userinfo scope; on success onResp passes the
     * auth code to callback.onSuccess. A null callback is only logged and no request is sent.
     * Otherwise the callback is stored before the api check, so a later login reply still finds
     * it.
     */
    public void startLogin(final Context context, Unlock.SdkCallback<String> callback) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "startLogin() ");
        if (callback != null) {
            loginCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "startLogin -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "unlock_sdk_wechat_login";
                // An empty transaction is enough, because getCallback matches login replies by
                // type alone.
                req.transaction = "";
                // Refreshes loginType from the request itself, so onResp compares replies against
                // the type actually sent.
                loginType = req.getType();
                getApi().sendReq(req);
                // checkArgs is evaluated only for this log line, after sendReq has already run, so
                // a false result does not stop the request.
                Logger.info(TAG, "startLogin() checkArgs -> " + req.checkArgs());
            }
        } else {
            Logger.error(TAG, "startLogin -> callback is null!");
        }
    }

    /**
     * 分享文字
     */
    public void shareText(final Context context, UnlockConstant.WXShareSceneType scene_type, String text_content,
            Unlock.SdkCallback<String> callback) {
        // Shares plain text, used both as the message object and as its description. Null or empty
        // text reports invalidParam and sends nothing.
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "shareText() -> scene_type = " + sceneValue(scene_type) + " content = " + text_content);
        if (callback != null) {
            textCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareText -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (TextUtils.isEmpty(text_content)) {
                    Logger.error(TAG, "shareText -> text_content is Empty!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    WXTextObject textObj = new WXTextObject(text_content);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = text_content;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The "text" key in the transaction routes the reply back to textCallback.
                    req.transaction = WechatUtils.buildTransaction(ShareKeys.textKey);
                    req.message = msg;
                    req.scene = sceneValue(scene_type);

                    shareType = req.getType();
                    getApi().sendReq(req);
                    Logger.info(TAG, "shareText() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.error(TAG, "shareText -> callback is null!");
        }
    }

    public void shareImage(final Context context, UnlockConstant.WXShareSceneType scene_type, File img_imgFile,
            Unlock.SdkCallback<String> callback) {
        // Here callback must be non-null, since it is called without a check. If
        // BitmapFileLoader.load returns null, the Bitmap overload reports invalidParam.
        if (img_imgFile == null || !img_imgFile.exists()) {
            Logger.error(TAG, "shareImage -> Image_imgFile is NULL or unExists!");
            callback.onError(ErrorCodes.invalidParam);
            return;
        }

        Bitmap img = BitmapFileLoader.load(img_imgFile);
        shareImage(context, scene_type, img, callback);
    }

    /**
     * On the sending path the passed bitmap is recycled, so the caller must not use it after this
     * call.
     */
    public void shareImage(final Context context, UnlockConstant.WXShareSceneType scene_type, Bitmap img,
            Unlock.SdkCallback<String> callback) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "shareImage() -> scene_type = " + sceneValue(scene_type));
        if (callback != null) {
            imgCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareImage -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (img == null) {
                    Logger.error(TAG, "shareImage -> img is null!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    // The image object is built from the full-size img before img is recycled
                    // below.
                    WXImageObject imgObj = new WXImageObject(img);
                    // The thumbnail is scaled from img before img is recycled, because scaling a
                    // recycled bitmap fails. An immutable img already at thumbSize is its own
                    // thumbnail, and is recycled only once encoded.
                    Bitmap thumb = Bitmap.createScaledBitmap(img, thumbSize, thumbSize, true);
                    if (thumb != img) img.recycle();
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    msg.thumbData = WechatUtils.bitmapToThumb(thumb, true);
                    // thumb is recycled only after it has been encoded into thumbData. When thumb
                    // is img, this is img's single recycle.
                    thumb.recycle();

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WechatUtils.buildTransaction(ShareKeys.imgKey);
                    req.message = msg;
                    req.scene = sceneValue(scene_type);

                    shareType = req.getType();
                    getApi().sendReq(req);
                    Logger.info(TAG, "shareImage() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.error(TAG, "shareImage -> callback is null!");
        }
    }


    /**
     * A music share needs a non-empty music_url and a thumbnail bitmap. The callback is stored
     * before the image check, so a missing image is reported through it without sending anything.
     */
    public void shareMusic(final Context context, UnlockConstant.WXShareSceneType scene_type, String music_url, String music_data_url,
            String title, String description, Bitmap music_img, Unlock.SdkCallback<String> callback) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "shareMusic() -> scene_type = " + sceneValue(scene_type) + " url = " + music_url + " data_url = "
                + music_data_url + " title = " + title + " description = " + description);
        if (callback != null) {
            musicCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareMusic -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (TextUtils.isEmpty(music_url)) {
                    Logger.error(TAG, "shareMusic -> music_url is empty!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = music_url;
                    // An empty data URL falls back to music_url. For example, music_url "u" with
                    // music_data_url "" gives "u" for both data URLs, and the low-band URL is
                    // always music_url.
                    music.musicDataUrl = TextUtils.isEmpty(music_data_url) ? music_url : music_data_url;
                    music.musicLowBandUrl = music_url;
                    music.musicLowBandDataUrl = TextUtils.isEmpty(music_data_url) ? music_url : music_data_url;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = music;
                    msg.title = title;
                    // An empty description falls back to the title here and in the other share
                    // kinds.
                    msg.description = TextUtils.isEmpty(description) ? title : description;
                    if (music_img != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(music_img, thumbSize, thumbSize, true);
                        if (thumb != music_img) music_img.recycle();
                        msg.thumbData = WechatUtils.bitmapToThumb(thumb, true);
                        thumb.recycle();
                    } else {
                        // The missing image is caught only after the message object is filled in,
                        // and the method returns before any request is built.
                        Logger.error(TAG, "shareMusic -> music_imgFile is NULL!");
                        callback.onError(ErrorCodes.invalidParam);
                        return;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WechatUtils.buildTransaction(ShareKeys.musicKey);
                    req.message = msg;
                    req.scene = sceneValue(scene_type);

                    shareType = req.getType();
                    getApi().sendReq(req);
                    Logger.info(TAG, "shareMusic() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.error(TAG, "shareMusic -> callback is null!");
        }
    }


    public void shareMusic(final Context context, UnlockConstant.WXShareSceneType scene_type, String music_url, String music_data_url,
            String title, String description, File music_imgFile, Unlock.SdkCallback<String> callback) {
        // As in the other File overloads, callback must be non-null, and an unloadable file
        // reaches the Bitmap overload as null.
        if (music_imgFile == null || !music_imgFile.exists()) {
            Logger.error(TAG, "shareMusic -> music_imgFile is NULL or unExists!");
            callback.onError(ErrorCodes.invalidParam);
            return;
        }
        Bitmap music_img = BitmapFileLoader.load(music_imgFile);
        shareMusic(context, scene_type, music_url, music_data_url, title, description, music_img, callback);
    }

    /**
     * 分享视频
     */
    public void shareVideo(final Context context, UnlockConstant.WXShareSceneType scene_type, String video_url, String title,
            String description, File video_imgFile, Unlock.SdkCallback<String> callback) {
        // Loads the thumbnail from a file and delegates; a missing or nonexistent file reports
        // invalidParam at once.
        if (video_imgFile == null || !video_imgFile.exists()) {
            Logger.error(TAG, "shareVideo -> video_imgFile is NULL or unExists!");
            callback.onError(ErrorCodes.invalidParam);
            return;
        }
        Bitmap video_img = BitmapFileLoader.load(video_imgFile);
        shareVideo(context, scene_type, video_url, title, description, video_img, callback);
    }

    /**
     * A video share needs a non-empty video_url and a thumbnail. The same URL serves as both the
     * normal and the low-band link, and video_img is recycled on the sending path.
     */
    public void shareVideo(final Context context, UnlockConstant.WXShareSceneType scene_type, String video_url, String title,
            String description, Bitmap video_img, Unlock.SdkCallback<String> callback) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "shareVideo() -> scene_type = " + sceneValue(scene_type) + " url = " + video_url + " title = "
                + title + " description = " + description);
        if (callback != null) {
            videoCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareVideo -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (TextUtils.isEmpty(video_url)) {
                    Logger.error(TAG, "shareVideo -> video_url is empty!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    WXVideoObject video = new WXVideoObject();
                    video.videoUrl = video_url;
                    video.videoLowBandUrl = video_url;

                    WXMediaMessage msg = new WXMediaMessage(video);
                    msg.title = title;
                    msg.description = TextUtils.isEmpty(description) ? title : description;
                    if (video_img != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(video_img, thumbSize, thumbSize, true);
                        if (thumb != video_img) video_img.recycle();
                        msg.thumbData = WechatUtils.bitmapToThumb(thumb, true);
                        thumb.recycle();
                    } else {
                        Logger.error(TAG, "shareVideo -> video_imgFile is NULL!");
                        callback.onError(ErrorCodes.invalidParam);
                        return;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WechatUtils.buildTransaction(ShareKeys.videoKey);
                    req.message = msg;
                    req.scene = sceneValue(scene_type);

                    shareType = req.getType();
                    getApi().sendReq(req);
                    Logger.info(TAG, "shareVideo() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.error(TAG, "shareVideo -> callback is null!");
        }
    }


    public void shareWebpage(final Context context, UnlockConstant.WXShareSceneType scene_type, String webpage_url, String extinfo,
            String title, String description, File webpage_imgFile, Unlock.SdkCallback<String> callback) {
        // Loads the thumbnail from a file and delegates. A null or nonexistent file reports
        // invalidParam through callback, which must be non-null.
        if (webpage_imgFile == null || !webpage_imgFile.exists()) {
            Logger.error(TAG, "shareWebpage -> webpage_imgFile is NULL or unExists!");
            callback.onError(ErrorCodes.invalidParam);
            return;
        }
        Bitmap webpage_img = BitmapFileLoader.load(webpage_imgFile);
        shareWebpage(context, scene_type, webpage_url, extinfo, title, description, webpage_img, callback);
    }

    public void shareWebpage(final Context context, UnlockConstant.WXShareSceneType scene_type, String webpage_url, String extinfo,
            String title, String description, Bitmap webpage_img, Unlock.SdkCallback<String> callback) {
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        // The URL is formatted before the callback and emptiness checks, so the emptiness test,
        // the log and the shared link all use the formatted value.
        String url = ShareDialogControl.formatUrl(webpage_url, "wechat");
        Logger.info(TAG, "shareWebpage() -> scene_type = " + sceneValue(scene_type) + " url = " + url + " extinfo = "
                + extinfo + " title = " + title + " description = " + description);
        if (callback != null) {
            webpageCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareWebpage -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (TextUtils.isEmpty(url)) {
                    Logger.error(TAG, "shareWebpage -> webpage_url is empty!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    // extinfo is passed through unchanged, and null is not checked.
                    webpage.extInfo = extinfo;

                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = TextUtils.isEmpty(description) ? title : description;
                    if (webpage_img != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(webpage_img, thumbSize, thumbSize, true);
                        if (thumb != webpage_img) webpage_img.recycle();
                        msg.thumbData = WechatUtils.bitmapToThumb(thumb, true);
                        thumb.recycle();
                    } else {
                        Logger.error(TAG, "shareWebpage -> webpage_imgFile is NULL!");
                        callback.onError(ErrorCodes.invalidParam);
                        return;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WechatUtils.buildTransaction(ShareKeys.webpageKey);
                    req.message = msg;
                    req.scene = sceneValue(scene_type);

                    shareType = req.getType();
                    getApi().sendReq(req);
                    Logger.info(TAG, "shareWebpage() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.error(TAG, "shareWebpage -> callback is null!");
        }
    }

    /**
     * 分享小程序
     */
    public void shareMiniProgram(final Context context, UnlockConstant.WXShareSceneType scene_type, String mini_webpage_url, String mini_username,
                                 String mini_path, String mini_title, String mini_description, Bitmap mini_img, Unlock.SdkCallback<String> callback) {
        // Shares a mini program. The web page URL, the username and the path are checked in that
        // order, and the first empty one reports invalidParam. Unlike music, video and web page
        // shares, the thumbnail is optional here.
        StackTraceElement st = Thread.currentThread().getStackTrace()[2];
        if (!isClassRun(st)) {
            if (callback != null) {
                callback.onError(ErrorCodes.notAllowed);
            }
            return;
        }

        Logger.info(TAG, "shareMiniProgram() -> scene_type = " + sceneValue(scene_type) + " mini_webpage_url = " + mini_webpage_url +
                " mini_username = " + mini_username + " mini_path = " + mini_path + " mini_title = " + mini_title +
                " mini_description = " + mini_description);
        if (callback != null) {
            // Stored under appdataCallback, which getCallback selects when a reply's transaction
            // carries the "appdata" key.
            appdataCallback = callback;
            if (getApi() == null) {
                Logger.error(TAG, "shareMiniProgram -> IWXAPI is null!");
                callback.onError(ErrorCodes.apiNull);
            } else {
                if (TextUtils.isEmpty(mini_webpage_url)) {
                    Logger.error(TAG, "shareMiniProgram -> mini_webpage_url is empty!");
                    callback.onError(ErrorCodes.invalidParam);
                } else {
                    if (TextUtils.isEmpty(mini_username)) {
                        Logger.error(TAG, "shareMiniProgram -> mini_username is empty!");
                        callback.onError(ErrorCodes.invalidParam);
                    }else {
                        if (TextUtils.isEmpty(mini_path)) {
                            Logger.error(TAG, "shareMiniProgram -> mini_path is empty!");
                            callback.onError(ErrorCodes.invalidParam);
                        }else {
                            WXMiniProgramObject mini = new WXMiniProgramObject();
                            mini.webpageUrl = mini_webpage_url;
                            mini.userName = mini_username;
                            mini.path = mini_path;
                            mini.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                            // The share asks for no share ticket.
                            mini.withShareTicket = false;

                            WXMediaMessage msg = new WXMediaMessage(mini);
                            msg.title = mini_title;
                            msg.description = TextUtils.isEmpty(mini_description) ? mini_title : mini_description;
                            // Without an image the message goes out with no thumbData; with one,
                            // the image is scaled, recycled and encoded as in the other share
                            // kinds.
                            if (mini_img != null) {
                                Bitmap thumb = Bitmap.createScaledBitmap(mini_img, thumbSize, thumbSize, true);
                                if (thumb != mini_img) mini_img.recycle();
                                msg.thumbData = WechatUtils.bitmapToThumb(thumb, true);
                                thumb.recycle();
                            }

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = WechatUtils.buildTransaction(ShareKeys.appdataKey);
                            req.message = msg;
                            req.scene = sceneValue(scene_type);

                            shareType = req.getType();
                            getApi().sendReq(req);
                            Logger.info(TAG, "shareMiniProgram() checkArgs -> " + req.checkArgs());
                        }
                    }
                }
            }
        } else {
            Logger.error(TAG, "shareMiniProgram -> callback is null!");
        }
    }
}
