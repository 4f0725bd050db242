/*
 * The Unlock SDK's public face toward a game: UnlockSDK.getInstance() builds one
 * com.belvilio.sdk.Unlock under a class lock and hands it out as this interface, and
 * UnlockApplication.onCreate calls applicationOnCreate(this, host), taking the host from the JVM
 * property unlock.api.host or, when that is empty, from getAPIHost(). The methods fall into
 * groups: Activity lifecycle hooks, WeChat OpenSDK event hooks, Facebook, Twitter and WeChat
 * sharing, role and server reports, payment, ads, splash, screen recording and translation. Most
 * results come back through the UnlockInterface listeners and the generic Callback, whose
 * onSuccess, onFail(code, msg) and onCancel report the outcome.
 */
package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Unlock SDK as a game sees it, through UnlockSDK.getInstance(). The methods are documented
 * on com.belvilio.sdk.Unlock.
 */
public interface IUnlock {

    /**
     * Takes the OpenSDK's IWXAPIEventHandler, whose onReq(BaseReq) and onResp(BaseResp) carry the
     * same types as WXAPIEventOnReq and WXAPIEventOnResp below.
     */
    void WXAPIEventOnCreate(Activity act, Bundle savedInstanceState, IWXAPIEventHandler handler);

    void WXAPIEventOnNewIntent(Activity act, Intent intent, IWXAPIEventHandler handler);

    void WXAPIEventOnReq(Activity act, BaseReq req);

    void WXAPIEventOnResp(Activity act, BaseResp resp);

    /**
     * Answers with a boolean at once; later ad events such as ready, start, finish and error
     * arrive on the AdsListener.
     */
    boolean advertReady(Activity act, UnlockInterface.AdsListener cb);

    boolean advertShow(Activity act);

    void applicationOnCreate(Application app);

    /**
     * The overload UnlockApplication calls, with the host it resolved from unlock.api.host or
     * getAPIHost().
     */
    void applicationOnCreate(Application app, String serverHost);

    /**
     * Takes the MotionEvent of the game Activity's dispatchTouchEvent, together with the Activity
     * it happened in.
     */
    void dispatchTouchEvent(Activity act, MotionEvent ev);

    void exitGameDialogPopUp(Activity act, UnlockInterface.ExitGameCallback cb);

    /**
     * On success the result is a Bundle, not the String most share calls give.
     */
    void fbAppInvite(Activity act, String inviteAppLinkUrl, String invitePreviewImageUrl, String invitePromotionText, String invitePromotionCode, UnlockInterface.Callback<Bundle> cb);

    void fbLikePage(Activity act, String likePageUrl, UnlockInterface.Callback<Bundle> cb);

    /**
     * scene_type carries FBShareSceneType, whose value() is 0 for FACEBOOK_POSTS and 1 for
     * MESSENGER_FRIENDS.
     */
    void fbShareLink(Activity act, UnlockConstant.FBShareSceneType scene_type, String shareContentUrl, String hashTag, UnlockInterface.Callback<String> cb);

    /**
     * Deprecated form with separate title, URL, description and image URL; the newer overload
     * takes a scene and a hashtag instead.
     */
    @Deprecated
    void fbShareLink(Activity act, String linkContentTitle, String linkContentUrl, String linkContentDescription, String linkImageUrl, UnlockInterface.Callback<String> cb);

    /**
     * Shares bitmaps and video files in one call; both lists go to the same scene with one
     * hashtag.
     */
    void fbShareMedia(Activity act, UnlockConstant.FBShareSceneType scene_type, List<Bitmap> imgList, List<File> videoPaths, String hashTag, UnlockInterface.Callback<String> cb);

    @Deprecated
    void fbSharePhoto(Activity act, Bitmap sharedPhoto, String shareUrl, UnlockInterface.Callback<String> cb);

    /**
     * The two non-deprecated fbSharePhoto overloads differ in how images are given: in-memory
     * Bitmaps here, image Files in the next.
     */
    void fbSharePhoto(Activity act, UnlockConstant.FBShareSceneType scene_type, String hashTag, List<Bitmap> imgList, UnlockInterface.Callback<String> cb);

    void fbSharePhoto(Activity act, UnlockConstant.FBShareSceneType scene_type, List<File> imageFiles, String hashTag, UnlockInterface.Callback<String> cb);

    void fbShareVideo(Activity act, UnlockConstant.FBShareSceneType scene_type, String title, String description, Bitmap previewPhoto, File videoFile, String hashTag, UnlockInterface.Callback<String> cb);

    boolean getCurrentRoleVipLevelCompliance();

    /**
     * Builds and returns the link synchronously as a String from the server and role fields; no
     * callback is involved.
     */
    String getGameInviteShareLink(Context context, String server_id, String server_name, String role_id, String role_name, String role_level, String invite_code);

    String getStateMsgByCode(int code);

    /**
     * Takes a list of product ids and answers through a callback with a String-to-String map.
     */
    void getGoogleProducts(Context context, ArrayList<String> productId, UnlockInterface.Callback<HashMap<String, String>> cb);

    void login(Activity act, UnlockInterface.Callback<String> cb);

    Bitmap makeSplashBitmap(Activity act);

    /**
     * Each hook from here to onWindowFocusChanged takes the same arguments as the Activity
     * callback of that name, plus the Activity it came from.
     */
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity act);

    void onConfigurationChanged(Activity act, Configuration newConfig);

    void onCreate(Activity act, Bundle savedInstanceState);

    void onDestroy(Activity act);

    void onNewIntent(Activity act, Intent intent);

    void onPause(Activity act);

    void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity act);

    void onResume(Activity act);

    void onSaveInstanceState(Activity act, Bundle outState);

    void onStart(Activity act);

    void onStop(Activity act);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    boolean openFacebookPage(Activity act, String pageUrl);

    boolean openGooglePlayStore(Activity act);

    void openLinks(Activity act, String link);

    boolean openMoreGame(Activity act);

    /**
     * Amounts and ids are all passed as Strings, with money as text and its currency in moneyType;
     * isGameCurrency is the only flag, and the outcome arrives on the String callback.
     */
    void pay(Activity act, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String thirdGoodsId, String thirdGoodsName, String cpTradeSn, String extData, boolean isGameCurrency, UnlockInterface.Callback<String> cb);

    void recordScreenExecute(Activity act);

    /**
     * Returns a boolean at once; the finished video's path, or an error, later reaches the
     * RecordListener.
     */
    boolean recordScreenInit(Activity act, UnlockInterface.RecordListener cb);

    /**
     * Each role report from here takes the same server and role fields and answers through a
     * String callback; reportServerSelect takes only the server fields.
     */
    void reportRoleCompleteAllDailyTask(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleCompleteNewbie(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleCreate(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleEnter(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleJoinGameGuild(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleLevelUp(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportRoleQuit(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, UnlockInterface.Callback<String> cb);

    void reportServerSelect(Context context, String game_name, String server_id, String server_name, UnlockInterface.Callback<String> cb);

    /**
     * The requestCode pairs this request with a later onRequestPermissionsResult call; rationale
     * and forceRequest are passed along with it.
     */
    void requestPermissions(Activity act, int requestCode, String[] permissions, String rationale, boolean forceRequest, UnlockInterface.Callback<String> cb);

    void setDebug(boolean enable);

    void shareLinkDialogPopUp(Activity act, String shareUrl, File coverImgFile, String title, String description, String hashTag, String sharedStr, UnlockInterface.Callback<String> cb);

    void sharePhotoDialogPopUp(Activity act, File imgBitmapFile, String text, String hashTag, UnlockInterface.Callback<String> cb);

    void shareTextDialogPopUp(Activity act, String text, String hashTag, UnlockInterface.Callback<String> cb);

    /**
     * The video counterpart of shareLinkDialogPopUp, taking a video file with a cover image file.
     */
    void shareVedioDialogPopUp(Activity act, File videoFile, File coverImgFile, String title, String description, String hashTag, UnlockInterface.Callback<String> cb);

    /**
     * Returns the Dialog it builds, unlike splashPopUp, which reports through a SplashListener and
     * returns nothing.
     */
    Dialog splash(Activity act, boolean isLandscape);

    void splashPopUp(Activity act, long delayMillis, UnlockInterface.SplashListener listener);

    /**
     * Same as the overload above, but names the bitmap to show through bmpName.
     */
    void splashPopUp(Activity act, long delayMillis, String bmpName, UnlockInterface.SplashListener listener);

    void splashRecoUp(Activity act);

    void translateInit(Context context, UnlockInterface.InitListener cb);

    /**
     * Translates a whole array into one target language, and the callback receives a String array.
     */
    void translateText(Context context, String[] strings, String language, UnlockInterface.Callback<String[]> cb);

    void twComposeTweets(Activity act, String text, Bitmap bitmap, String[] hashtags, boolean darkTheme, UnlockInterface.Callback<String> cb);

    /**
     * scene_type is a WXShareSceneType, whose value() is 0 for friends, 1 for moments and 2 for
     * favorites.
     */
    void wxShareImage(Activity act, UnlockConstant.WXShareSceneType scene_type, Bitmap bm_image, UnlockInterface.Callback<String> cb);

    void wxShareMiniProgram(Activity act, UnlockConstant.WXShareSceneType scene_type, String mini_webpage_url, String mini_username, String mini_path, String mini_title, String mini_description, Bitmap bm_image, UnlockInterface.Callback<String> cb);

    void wxShareMusic(Activity act, UnlockConstant.WXShareSceneType scene_type, String music_url, String music_dataurl, String music_title, String music_description, Bitmap bm_image, UnlockInterface.Callback<String> cb);

    void wxShareText(Activity act, UnlockConstant.WXShareSceneType scene_type, String text_content, UnlockInterface.Callback<String> cb);

    void wxShareVideo(Activity act, UnlockConstant.WXShareSceneType scene_type, String video_url, String video_title, String video_description, Bitmap bm_image, UnlockInterface.Callback<String> cb);

    void wxShareWebpage(Activity act, UnlockConstant.WXShareSceneType scene_type, String webURL, String webExtInfo, String webTitle, String webDescription, Bitmap bm_image, UnlockInterface.Callback<String> cb);
}
