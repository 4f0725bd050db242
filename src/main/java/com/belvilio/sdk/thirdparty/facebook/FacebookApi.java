/*
 * Wraps the Facebook Android SDK behind a lazily created singleton. It logs in, shares links,
 * photos, videos and mixed media, opens invite and page-like flows, and logs purchase events.
 * Nearly every public method first passes its caller's stack frame to isClassRun and returns early
 * when that check fails, reporting SDK_NOT_INTEGRATED to any callback it was given. The newer
 * share overloads build the share content themselves, pick a MessageDialog or a ShareDialog by
 * scene type, register a result callback on the one shared CallbackManager and show the dialog.
 * Their results arrive only when the host forwards onActivityResult here. The login fallback, the
 * deprecated shares, invites and page likes instead park their callback in FacebookCallbackHolder
 * and start UnlockActivity with an op code and a data Bundle.
 */
package com.belvilio.sdk.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.ShareMessengerMediaTemplateContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.R;
import com.belvilio.UnlockConstant;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.account.AccountTypeProvider;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.ShareDialogControl;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.thirdparty.facebook.holder.FacebookCallbackHolder;
import com.belvilio.sdk.thirdparty.facebook.result.AppInviteResult;
import com.belvilio.sdk.thirdparty.facebook.result.FbDataCallback;
import com.belvilio.sdk.thirdparty.facebook.result.LikePageResult;
import com.belvilio.sdk.util.AppInstallChecker;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.common.BitmapFileLoader;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/***
 * FaceBook 分享平台
 **/
public class FacebookApi extends AdsBase {

	public final static String TAG = FacebookApi.class.getSimpleName();
	/**
	 * The single shared instance, created on the first getInstance call and reused for the life of
	 * the process, so the fields below are shared by all callers.
	 */
	private static FacebookApi instance;
	/**
	 * Passed to AppInstallChecker; the video, photo and media shares refuse the Facebook branch
	 * with -5110 when this package is absent.
	 */
	private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
	/**
	 * Passed to AppInstallChecker; every Messenger branch refuses with -5111 and a toast when this
	 * package is absent.
	 */
	private static final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";
	/**
	 * Shared by every dialog callback registered below and by onActivityResult. Use
	 * getCallbackManager rather than this field, because the field stays null until the first use.
	 */
	private CallbackManager callbackManager;

	/**
	 * Starts true and is cleared by the first logoutIfAccountChanged call, so the account-type
	 * logout check runs at most once for this singleton.
	 */
	private boolean logoutCheckPending = true;

	private FacebookApi() {
	}

	/**
	 * Tests instance once without the lock for the common path, then again under the class lock,
	 * so two first callers racing here do not both construct an instance.
	 */
	public static FacebookApi getInstance() {
		if (null == instance) {
			synchronized (FacebookApi.class) {
				if (null == instance) {
					instance = new FacebookApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Every UnlockActivity flow is addressed by this action plus an integer op. The start methods
	 * below use 0 for login, 1 for link share, 2 for photo share, 3 for app invite and 4 for page
	 * like. NEW_TASK is needed because callers may pass a non-Activity Context, which Android will
	 * not let start an activity without that flag.
	 */
	private Intent buildActivityIntent(Context context, int op, Bundle data) {
		Intent intent = new Intent(context, UnlockActivity.class);
		intent.setAction(FacebookUtilAct.class.getSimpleName());
		intent.putExtra(ExtraKeys.opExtra, op);
		intent.putExtra(ExtraKeys.dataExtra, data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/***
	 * 获取 CallbackManager
	 */
	private CallbackManager getCallbackManager() {
		// Created on first use and then reused, so the manager that dialogs register on is the
		// same one onActivityResult forwards to; a fresh manager per call would never receive
		// those results.
		if (null == callbackManager) {
			callbackManager = CallbackManager.Factory.create();
		}
		return callbackManager;
	}

	@Override
	public void init(Context context) {
		// The base init runs before the stack check, so AdsBase receives the context even when the
		// Facebook setup below is skipped.
		super.init(context);
		// On typical VMs frame 0 is getStackTrace and frame 1 is this method, so index 2 is the
		// frame of whoever called init; that frame is what isClassRun judges. The same pattern
		// recurs in every public method below.
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		Logger.info(TAG, "init - context() ");

		try {
			// The cast throws ClassCastException when a non-Application context such as an
			// Activity is passed; the catch then falls back to sdkInitialize and activateApp on
			// the application context.
			activateAppEvents((Application) context);

		} catch (Exception e) {
			FacebookSdk.sdkInitialize(context);
			AppEventsLogger.activateApp(context.getApplicationContext());
		}
	}

	@Override
	public boolean isClassRun(StackTraceElement element,String ...classNames) {
		return super.isClassRun(element, 
				"com.facebook.all.All",
				"com.facebook.applinks.AppLinks",
				"com.facebook.FacebookActivity",
				"com.facebook.FacebookSdk",
				"com.facebook.login.Login",
				"com.facebook.marketing.Marketing",
				"com.facebook.messenger.Messenger",
				"com.facebook.places.PlaceManager",
				"com.facebook.share.ShareApi",
				"com.facebook.notifications.NotificationsManager",
				"bolts.BuildConfig",
				"bolts.AppLink",
				"bolts.Task",
				"com.google.zxing.client.android.camera.CameraConfigurationUtils",
				"com.google.zxing.integration.android.IntentIntegrator",
				"com.google.zxing.FormatException");
	}
	
	private void activateAppEvents(Application application){
		Logger.info(TAG,"init - Application() ");
		AppEventsLogger.activateApp(application);
	}

	/***
	 * 获取登录状态
	 * 
	 * @return 返回是否已经登录
	 */
	public boolean isLogin() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return false;
		}
		Logger.info(TAG, "isLogin() called, TID = "
				+ Thread.currentThread().getId());
		// All three must hold: a current token, a loaded Profile and an unexpired token. A valid
		// token with no cached Profile still yields false, which also keeps logOut from running.
		if (AccessToken.getCurrentAccessToken() != null
				&& Profile.getCurrentProfile() != null
				&& !AccessToken.getCurrentAccessToken().isExpired()) {
			return true;
		}
		return false;
	}

	public void startLogin(final Context context, final Unlock.SdkCallback<AccessToken> loginCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(loginCallback != null) loginCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		// When a token exists, a refresh is tried first and the refreshed token is returned. A
		// null refresh result or a failed refresh falls through to tryCurrentTokenLogin, which
		// reuses the cached token or opens the login activity. With no token, the method goes
		// straight to that fallback.
		if (AccessToken.getCurrentAccessToken() != null) {
			AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
				// 登录已执行刷新成功
				@Override
				public void OnTokenRefreshed(AccessToken accessToken) {
					Logger.info(TAG, "Facebook AccessToken:Login()");
					if (accessToken != null) {
						loginCallback.onSuccess(accessToken);
					} else {
						Logger.error(TAG, "Facebook AccessToken:Login() Null",true);
						tryCurrentTokenLogin(context, loginCallback);
					}
				}
				// 刷新失败
				@Override
				public void OnTokenRefreshFailed(FacebookException e) {
					Logger.info(TAG, "FacebookToken1 OnTokenRefreshFailed() -> "+e.toString());
					tryCurrentTokenLogin(context, loginCallback);
				}
			});
        } else {
        	Logger.error(TAG, "Facebook AccessToken:Login() Null",true);
			tryCurrentTokenLogin(context, loginCallback);
        }

	}
	
	public void quickLogin(final Context context, final Unlock.SdkCallback<AccessToken> loginCallback) {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(loginCallback != null) loginCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		// Unlike startLogin, this never opens the login UI. The refresh is attempted even when no
		// token exists, and the callback always ends in onSuccess or ACCESS_TOKEN_NULL.
		AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
			// 登录已执行刷新成功
			@Override
			public void OnTokenRefreshed(AccessToken accessToken) {
				if (accessToken != null) {
					Logger.info(TAG, "Facebook AccessToken:Login() userId:"+ accessToken.getUserId() );
					loginCallback.onSuccess(accessToken);
				} else {
					Logger.error(TAG, "Facebook AccessToken:Login() Null",true);
					loginCallback.onError(ErrorCodes.ACCESS_TOKEN_NULL);
				}
			}
			// 刷新失败
			@Override
			public void OnTokenRefreshFailed(FacebookException e) {
				Logger.info(TAG, "FacebookToken1 OnTokenRefreshFailed() -> "+e.toString());
				// A failed refresh still reports success with the previously cached token, which
				// has not been renewed and may be expired.
				AccessToken tokenCache = AccessToken.getCurrentAccessToken();
				if(tokenCache != null){
					Logger.info(TAG, "Facebook AccessToken:Login() userId:"+ tokenCache.getUserId() );
					loginCallback.onSuccess(tokenCache);
				}else{
					Logger.error(TAG, "Facebook AccessToken:Login() Null",true);
					loginCallback.onError(ErrorCodes.ACCESS_TOKEN_NULL);
				}
			}
		});
	}


	/***
	 * facebook 退出登录
	 *
	 */
	public void logOut() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		Logger.info(TAG, "logOut() called, TID = "+ Thread.currentThread().getId());
		// The LoginManager logout runs only when isLogin holds. A token without a cached Profile,
		// or an expired one, is therefore left in place.
		if (isLogin()) {
			LoginManager.getInstance().logOut();
		}
	}

	/***
	 * 分享组件,显示分享对话框,点击分享,支持通过facebook/messenger分享,以网页快照形式显示
	 * 
	 * @param context 上下文
	 * @param title 分享标题
	 * @param url 分享链接
	 * @param desc 分享描述
	 * @param imgUrl 分享图片
	 * @param fbDataCallback 数据回传
	 */
	@Deprecated
	public void shareLink(Context context, String title, String url, String desc,
			String imgUrl, final Unlock.SdkCallback<FbDataCallback> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		// The URL goes through ShareDialogControl.formatUrl with the "facebook" channel before it
		// is logged and handed to the activity.
		String buildUrl = ShareDialogControl.formatUrl(url,"facebook");
		Logger.info(TAG, "shareLink() ");
		Logger.info(TAG, "linkContentUrl = " + buildUrl);
		logoutIfAccountChanged(context);
		// The share itself runs in UnlockActivity, started with op 1 by startLinkShare, so the
		// callback is handed over through the holder instead of being registered on the
		// CallbackManager.
		FacebookCallbackHolder.getInstance().setFbDataCallback(fbDataCallback);
		startLinkShare(context, title, buildUrl, desc, imgUrl);
	}

	/***
	 * 按场景分享图文到Facebook等,以网页快照形式显示
	 * 
	 * @param activity 上下文
	 * @param sceneType 场景方式
	 * @param contentUrl 分享的网页链接
	 * @param hashTag 话题标签
	 * @param fbDataCallback 数据回传
	 */
	public void shareLink(Activity activity,UnlockConstant.FBShareSceneType sceneType, String contentUrl,
			String hashTag,final Unlock.SdkCallback<String> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		String buildURL = ShareDialogControl.formatUrl(contentUrl,"facebook");
		// A null sceneType counts as FACEBOOK_POSTS. Only MESSENGER_FRIENDS selects Messenger;
		// every other value goes through ShareDialog.
		int sceneTypeValue = sceneType!=null?sceneType.value():UnlockConstant.FBShareSceneType.FACEBOOK_POSTS.value();
		Logger.info(TAG, "shareLink() sceneType:" + sceneTypeValue+ " contentUrl:" + buildURL+ " hashTag:" + hashTag);

		logoutIfAccountChanged(activity);
		
		FacebookDialogBase<ShareContent, Sharer.Result> dialog = null;
		String channel = "";
		// 分享至Messenger
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			if(AppInstallChecker.isAppInstalled(activity, MESSENGER_PACKAGE_NAME)){
				channel = "messenger";
				if (!MessageDialog.canShow(ShareLinkContent.class)) {
					Logger.error(TAG, "MessageDialog can not show the ShareLinkContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.MESSENGER_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new MessageDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_messenger_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5111,message));
				return;
			}
		} else {
			// In this method the Facebook branch does not test whether the Facebook app is
			// installed; ShareDialog.canShow alone decides, unlike the video, photo and media
			// shares.
			channel = "facebook";
			if (!ShareDialog.canShow(ShareLinkContent.class)) {
				Logger.error(TAG, "ShareDialog can not show the ShareLinkContent");
				if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_DIALOG_UNAVAILABLE);
				return;
			}
			dialog = new ShareDialog(activity);
		}
		// Copied into a final local so the anonymous callback below can capture it for the success
		// report.
		final String channelName = channel;
		// The channel and action are reported with 0 once a dialog is chosen, before any content
		// check. handleResult reports the same pair with 1 only on a non-null success result.
		AdEventReporter.reportEvent(activity, channelName, "sharelink", 0);
		ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
		// 验证分享链接
		if (!TextUtils.isEmpty(buildURL)) {
			contentBuilder.setContentUrl(Uri.parse(buildURL));
		} else {// Share至messenger, 必须要有URL链接
			if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
				Logger.error(TAG, "MessageDialog can not contentUrl is null");
				if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_URL_EMPTY);
				return;
			}
		}
		
		if (!TextUtils.isEmpty(hashTag)) {
			contentBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
		}
		
		// Results are mapped for the caller: success gives the post id, a null result becomes
		// SHARE_RESULT_NULL, cancel is passed through, and a FacebookException becomes code -5108
		// with its localized message. The three other dialog shares use the same mapping.
		dialog.registerCallback(getCallbackManager(),new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				handleResult(result);
			}
			
			private void handleResult(Sharer.Result result){
				if(fbDataCallback != null){
					if(result != null) {
						AdEventReporter.reportEvent(activity, channelName, "sharelink", 1);
						fbDataCallback.onSuccess(result.getPostId());
					}
					else fbDataCallback.onError(ErrorCodes.SHARE_RESULT_NULL);
				}
			}
			
			@Override
			public void onCancel() {
				if(fbDataCallback != null){
					fbDataCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5108,error.getLocalizedMessage()));
			}

		});
		// 按场景显示对话框
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			// The ShareDialog branch uses AUTOMATIC mode, so the SDK picks the native app or a web
			// form. The cast is valid because the non-Messenger branch is the only one that builds
			// a ShareDialog.
			dialog.show(contentBuilder.build());
		} else {
			((ShareDialog) dialog).show(contentBuilder.build(),
					ShareDialog.Mode.AUTOMATIC);
		}
	}
	
	/***
	 * 按场景分享视频到Facebook
	 * 
	 * @param activity 上下文
	 * @param sceneType 场景方式
	 * @param contentTitle 分享标题
	 * @param contentDescription 分享描述
	 * @param previewPhoto 预览图片
	 * @param videoFile 视频文件路径
	 * @param hashTag 话题标签
	 * @param fbDataCallback 数据回传
	 */
	public void shareVideo(Activity activity,UnlockConstant.FBShareSceneType sceneType,String contentTitle,String contentDescription, Bitmap previewPhoto,File videoFile,String hashTag,
			final Unlock.SdkCallback<String> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		int sceneTypeValue = sceneType!=null?sceneType.value():UnlockConstant.FBShareSceneType.FACEBOOK_POSTS.value();
		Logger.info(TAG, "shareVideo() sceneType:" + sceneTypeValue+ " contentTitle:" + contentTitle
				+ " contentDescription:"+contentDescription+ " previewPhoto:" + previewPhoto+ " hashTag:" + hashTag);

		logoutIfAccountChanged(activity);
		
		FacebookDialogBase<ShareContent, Sharer.Result> dialog = null;
		String channel = "";
		// 分享至Messenger
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			if(AppInstallChecker.isAppInstalled(activity, MESSENGER_PACKAGE_NAME)){
				channel = "messenger";
				if (!MessageDialog.canShow(ShareVideoContent.class)) {
					Logger.error(TAG, "MessageDialog can not show the ShareVideoContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.MESSENGER_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new MessageDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_messenger_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5111,message));
				return;
			}
		} else {
			// Both branches here require the matching app. A missing Facebook app shows the toast
			// and reports -5110 with the same text; a missing Messenger app reports -5111.
			if(AppInstallChecker.isAppInstalled(activity, FACEBOOK_PACKAGE_NAME)){
				channel = "facebook";
				if (!ShareDialog.canShow(ShareVideoContent.class)) {
					Logger.error(TAG, "ShareDialog can not show the ShareVideoContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new ShareDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_facebook_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5110,message));
				return;
			}
		}
		final String channelName = channel;
		AdEventReporter.reportEvent(activity, channelName, "sharevideo", 0);
		ShareVideoContent.Builder contentBuilder = new ShareVideoContent.Builder();
		// Title, description, preview photo and hashtag are each set only when present, so absent
		// fields are simply left out.
		if(!TextUtils.isEmpty(contentTitle)) contentBuilder.setContentTitle(contentTitle);
		if(!TextUtils.isEmpty(contentDescription)) contentBuilder.setContentDescription(contentDescription);
		if(previewPhoto != null){
			contentBuilder.setPreviewPhoto(new SharePhoto.Builder().setBitmap(previewPhoto).build());
		}
		// A null or nonexistent video file leaves the content without a video instead of failing
		// here; whatever then happens is left to the dialog.
		if(videoFile!=null && videoFile.exists()){
			contentBuilder.setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(videoFile)).build());
		}
		
		if (!TextUtils.isEmpty(hashTag)) {
			contentBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
		}
		
		// Same result mapping as the link share, reported under the "sharevideo" action.
		dialog.registerCallback(getCallbackManager(),new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				handleResult(result);
			}
			
			private void handleResult(Sharer.Result result){
				if(fbDataCallback != null){
					if(result != null) {
						AdEventReporter.reportEvent(activity, channelName, "sharevideo", 1);
						fbDataCallback.onSuccess(result.getPostId());
					} else fbDataCallback.onError(ErrorCodes.SHARE_RESULT_NULL);
				}
			}
			
			@Override
			public void onCancel() {
				if(fbDataCallback != null){
					fbDataCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5108,error.getLocalizedMessage()));
			}

		});
		
		// 按场景显示对话框
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			dialog.show(contentBuilder.build());
		} else {
			((ShareDialog) dialog).show(contentBuilder.build(),ShareDialog.Mode.AUTOMATIC);
		}
	}

	/**
	 * The Bundle that startPhotoShare sends to UnlockActivity carries only the content URL, so the
	 * bitmap is left in this public field instead. It is overwritten by each deprecated photo
	 * share and never cleared here.
	 */
	public Bitmap shareBitmap = null;

	/***
	 * 分享图片给好友,以带图片的网页快照形式展示
	 * 
	 * @param context 上下文
	 * @param shareBitmap 分享的图片
	 * @param contentUrl 分享的网页链接
	 * @param fbDataCallback 数据回传
	 */
	@Deprecated
	public void sharePhoto(Context context, Bitmap shareBitmap,
			String contentUrl, final Unlock.SdkCallback<FbDataCallback> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		Logger.info(TAG, "sharePhoto() ");
		
		// When the app is missing, the toast text goes to the callback with code -5110, as in the
		// other photo shares.
		if(AppInstallChecker.isAppInstalled(context, FACEBOOK_PACKAGE_NAME)){
			// Unlike the deprecated shareLink, this path skips logoutIfAccountChanged, and it
			// stores the callback only when the Facebook app is installed.
			FacebookCallbackHolder.getInstance().setFbDataCallback(fbDataCallback);
			startPhotoShare(context, shareBitmap, contentUrl);
		} else {
			ToastUtil.show(context, R.string.unlock_facebook_uninstall);
			if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5110,context.getString(R.string.unlock_facebook_uninstall)));
		}
		
	}
	
	/***
	 * 分享图片给好友,以带图片的网页快照形式展示
	 * 
	 * @param activity 上下文
	 * @param sceneType 场景方式
	 * @param hashTag 话题标签
	 * @param pictureBitmaps 分享图片列表
	 * @param fbDataCallback 数据回传
	 */
	public void sharePhoto(Activity activity,UnlockConstant.FBShareSceneType sceneType,String hashTag,
			List<Bitmap> pictureBitmaps,
			final Unlock.SdkCallback<String> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		int sceneTypeValue = sceneType!=null?sceneType.value():UnlockConstant.FBShareSceneType.FACEBOOK_POSTS.value();
		// A null list counts as size 0; the loop below then adds nothing.
		int imageListSize = pictureBitmaps!=null ? pictureBitmaps.size() : 0;
		Logger.info(TAG, "sharePhoto() sceneType:"+sceneTypeValue+" imageListSize:"+imageListSize+" hashTag:"+hashTag);

		logoutIfAccountChanged(activity);
		
		FacebookDialogBase<ShareContent,Sharer.Result> dialog = null;
		String channel = "";
		// 分享至Messenger
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			if(AppInstallChecker.isAppInstalled(activity, MESSENGER_PACKAGE_NAME)){
				channel = "messenger";
				if (!MessageDialog.canShow(SharePhotoContent.class)) {
					Logger.error(TAG, "MessageDialog can not show the SharePhotoContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.MESSENGER_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new MessageDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_messenger_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5111,message));
				return;
			}
		} else {
			if(AppInstallChecker.isAppInstalled(activity, FACEBOOK_PACKAGE_NAME)){
				channel = "facebook";
				if (!ShareDialog.canShow(SharePhotoContent.class)) {
					Logger.error(TAG, "ShareDialog can not show the SharePhotoContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new ShareDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_facebook_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5110,message));
				return;
			}
		}
		final String channelName = channel;
		AdEventReporter.reportEvent(activity, channelName, "sharephoto", 0);
		List<SharePhoto> images = new ArrayList<SharePhoto>();
		// Null bitmaps are dropped, so [b1, null, b2] yields two photos. An empty or all-null list
		// still builds content with no photos and goes on to the dialog.
		if(imageListSize > 0){
			for(Bitmap b : pictureBitmaps){
				if(b!=null){
					images.add(new SharePhoto.Builder().setBitmap(b).build());
				}
			}
		}
		
		SharePhotoContent.Builder contentBuilder  = new SharePhotoContent.Builder().setPhotos(images);
		if (!TextUtils.isEmpty(hashTag)) {
			contentBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
		}
		
		dialog.registerCallback(getCallbackManager(),new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				handleResult(result);
			}
			
			private void handleResult(Sharer.Result result){
				if(fbDataCallback != null){
					if(result != null){
						AdEventReporter.reportEvent(activity, channelName, "sharephoto", 1);
						fbDataCallback.onSuccess(result.getPostId());
					}
					else fbDataCallback.onError(ErrorCodes.SHARE_RESULT_NULL);
				}
			}

			@Override
			public void onCancel() {
				if(fbDataCallback != null){
					fbDataCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5108,error.getLocalizedMessage()));
			}

		});
		
		// 按场景显示对话框
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			dialog.show(contentBuilder.build());
		} else {
			((ShareDialog) dialog).show(contentBuilder.build(),
					ShareDialog.Mode.AUTOMATIC);
		}
	}
	
	/***
	 * 分享图片给好友,以带图片的网页快照形式展示
	 * 
	 * @param activity 上下文
	 * @param sceneType 场景方式
	 * @param pictureFiles 分享图片文件列表
	 * @param hashTag 话题标签
	 * @param fbDataCallback 数据回传
	 */
	public void sharePhoto(Activity activity,
			UnlockConstant.FBShareSceneType sceneType, List<File> pictureFiles,
			String hashTag,final Unlock.SdkCallback<String> fbDataCallback) {
		
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		// Each null or missing file is skipped, and so is any file for which BitmapFileLoader.load
		// returns null. For example, three files with one missing yield two bitmaps.
		int imageFileListSize = pictureFiles!=null ? pictureFiles.size() : 0;
		List<Bitmap> pictureBitmaps = new ArrayList<>();
		if(imageFileListSize > 0){
			for(File f : pictureFiles){
				if(f!=null && f.exists()){
					Bitmap b = BitmapFileLoader.load(f);
					if(b != null) pictureBitmaps.add(b);
				}
			}
		}
		// Scene defaulting, app checks and callbacks all happen in the bitmap overload. That
		// overload's stack check sees this method's frame as its caller, not the app's.
		sharePhoto(activity, sceneType, hashTag, pictureBitmaps, fbDataCallback);
	}

	/**
	 * 分享Messenger多媒体
	 * 
	 * @param activity 上下文
	 * @param sceneType 场景方式
	 * @param imageList 图片列表
	 * @param videoFileList 视频文件列表
	 * @param hashTag 话题标签
	 * @param fbDataCallback 数据回传
	 */
	public void shareMedia(Activity activity,
			UnlockConstant.FBShareSceneType sceneType, List<Bitmap> imageList,List<File> videoFileList, 
			String hashTag,final Unlock.SdkCallback<String> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		int sceneTypeValue = sceneType!=null?sceneType.value():UnlockConstant.FBShareSceneType.FACEBOOK_POSTS.value();
		int imageListSize = imageList!=null ? imageList.size() : 0;
		int videoFileListSize = videoFileList!=null ? videoFileList.size() : 0;
		// The limit counts raw list sizes before nulls and missing files are dropped. For example,
		// 4 images plus 3 videos is 7 and fails with SHARE_MEDIA_LIMIT_EXCEEDED, while 6 entries
		// of which 2 are null still pass.
		if(imageListSize + videoFileListSize > 6){
			Logger.error(TAG, "shareMedia resource file exceeds maximum value");
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_MEDIA_LIMIT_EXCEEDED);
			return;
		}
		Logger.info(TAG, "shareMedia() sceneType:" + sceneTypeValue+ " imageListSize:" + imageListSize+" videoFileListSize:"+videoFileListSize+" hashTag:"+hashTag);

		logoutIfAccountChanged(activity);
		
		FacebookDialogBase<ShareContent, Sharer.Result> dialog = null;
		String channel = "";
		// 分享至Messenger
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			if(AppInstallChecker.isAppInstalled(activity, MESSENGER_PACKAGE_NAME)){
				channel = "messenger";
				// The capability test uses the media-template type, because the Messenger branch
				// shows a ShareMessengerMediaTemplateContent rather than the ShareMediaContent
				// shown to Facebook.
				if (!MessageDialog.canShow(ShareMessengerMediaTemplateContent.class)) {
					Logger.error(TAG, "MessageDialog can not show the ShareMediaContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.MESSENGER_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new MessageDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_messenger_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5111,message));
				return;
			}
		} else {
			if(AppInstallChecker.isAppInstalled(activity, FACEBOOK_PACKAGE_NAME)){
				channel = "facebook";
				if (!ShareDialog.canShow(ShareMediaContent.class)) {
					Logger.error(TAG, "ShareDialog can not show the ShareMediaContent");
					if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SHARE_DIALOG_UNAVAILABLE);
					return;
				}
				dialog = new ShareDialog(activity);
			} else {
				String message = activity.getString(R.string.unlock_facebook_uninstall);
				ToastUtil.show(activity, message);
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5110,message));
				return;
			}
		}
		final String channelName = channel;
		AdEventReporter.reportEvent(activity, channelName, "sharemedia", 0);
		// This list feeds only the Facebook ShareMediaContent. Images are wrapped as bitmaps and
		// videos as local file URIs, with nulls and missing files skipped.
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		if(imageListSize > 0){
			for(Bitmap b : imageList){
				if(b!=null) medias.add(new SharePhoto.Builder().setBitmap(b).build());
			}
		}
		if(videoFileListSize > 0){
			for(File f : videoFileList){
				if(f!=null && f.exists()){
					medias.add(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(f)).build());
				}
			}
		}
		// The template is what Messenger receives: at most the first video's URL, the page id and
		// the hashtag. Images from imageList are not placed in it.
		ShareMessengerMediaTemplateContent.Builder templateBuilder = new ShareMessengerMediaTemplateContent.Builder();
		// 配置单个视频文件Uri
		if(videoFileListSize > 0){
			// This uses get(0) without the exists check applied in the loop above; a null first
			// entry sets no media URL.
			if(videoFileList.get(0) != null) templateBuilder.setMediaUrl(Uri.fromFile(videoFileList.get(0))).setMediaType(ShareMessengerMediaTemplateContent.MediaType.VIDEO);
		}
		templateBuilder.setPageId("xxxx");
		if (!TextUtils.isEmpty(hashTag)) {
			templateBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
		}
		ShareMediaContent.Builder contentBuilder  = new ShareMediaContent.Builder();
		// An empty media list is left unset rather than passed to the builder.
		if(medias.size() > 0) contentBuilder.setMedia(medias);
		if (!TextUtils.isEmpty(hashTag)) {
			contentBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
		}
		
		dialog.registerCallback(getCallbackManager(),new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				handleResult(result);
			}
			
			private void handleResult(Sharer.Result result){
				if(fbDataCallback != null){
					if(result != null){
						AdEventReporter.reportEvent(activity, channelName, "sharemedia", 1);
						fbDataCallback.onSuccess(result.getPostId());
					}
					else fbDataCallback.onError(ErrorCodes.SHARE_RESULT_NULL);
				}
			}

			@Override
			public void onCancel() {
				if(fbDataCallback != null) fbDataCallback.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				if(fbDataCallback != null) fbDataCallback.onError(new ErrorCodes.ErrorInfo(-5108,error.getLocalizedMessage()));
			}

		});
		
		// 按场景显示对话框
		if (sceneTypeValue == UnlockConstant.FBShareSceneType.MESSENGER_FRIENDS.value()) {
			// Messenger is shown the template and Facebook the media content, so the two channels
			// receive different content from the same arguments.
			dialog.show(templateBuilder.build());
		} else {
			((ShareDialog) dialog).show(contentBuilder.build(),
					ShareDialog.Mode.AUTOMATIC);
		}
	}

	/***
	 * 赞粉丝页
	 * 
	 * @param pageUrl 页面路径
	 * @param fbDataCallback 数据回传
	 */
	public void likePage(Context context, String pageUrl,final Unlock.SdkCallback<LikePageResult> fbDataCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(fbDataCallback != null) fbDataCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		Logger.info(TAG, "likePage() called, TID = "+ Thread.currentThread().getId());
		logoutIfAccountChanged(context);
		
		// No result is returned through the CallbackManager here. The callback goes to
		// FacebookCallbackHolder and the page URL goes to UnlockActivity under op 4.
		FacebookCallbackHolder.getInstance().setLikePageCallback(fbDataCallback);
		startLikePage(context, pageUrl);
	}
	
	private void startLinkShare(Context context, String title,
			String linkContentUrl, String linkContentDescription,
			String linkImageUrl) {
		// The four link fields are packed into the data Bundle under ExtraKeys names and sent with
		// op 1.
		Bundle data = new Bundle();
		data.putString(ExtraKeys.linkContentUrlExtra,linkContentUrl);
		data.putString(ExtraKeys.linkContentTitleExtra,title);
		data.putString(ExtraKeys.linkImageUrlExtra,linkImageUrl);
		data.putString(ExtraKeys.linkContentDescriptionExtra,linkContentDescription);
		context.startActivity(buildActivityIntent(context, 1, data));
	}

	private void startPhotoShare(Context context, Bitmap photoBitmap,
			String photoContentUrl) {
		// The bitmap is stored in the shareBitmap field before the activity starts; only the URL
		// is put in the Bundle.
		shareBitmap = photoBitmap;
		Bundle data = new Bundle();
		data.putString(ExtraKeys.photoContentUrlExtra, photoContentUrl);
		context.startActivity(buildActivityIntent(context, 2, data));
	}

	
	private void startLoginWithPermissions(Context context,	String[] permissions) {
		// Login goes out as op 0 with a permission array. with_publish false separates it from
		// startPublishLogin, which sends the same op with true.
		Bundle data = new Bundle();
		data.putStringArray(ExtraKeys.loginPermissionsExtra, permissions);
		data.putBoolean(ExtraKeys.withPublishExtra, false);
		context.startActivity(buildActivityIntent(context, 0, data));
	}

	private void startPublishLogin(Context context,	String[] permissions) {
		Bundle data = new Bundle();
		data.putStringArray(ExtraKeys.loginPermissionsExtra, permissions);
		data.putBoolean(ExtraKeys.withPublishExtra, true);
		context.startActivity(buildActivityIntent(context, 0, data));
	}

	/***
	 * 邀请安装应用
	 * 
	 * @param appLinkUrl 应用Apk链接
	 * @param previewImageUrl 应用预览图
	 * @param promotionText 优惠活动信息
	 * @param promotionCode 优惠活动代码
	 * @param appInviteCallback 数据回传
	 */
	public void appInvite(Context context, String appLinkUrl, String previewImageUrl,
			String promotionText, String promotionCode,final Unlock.SdkCallback<AppInviteResult> appInviteCallback) {

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			if(appInviteCallback != null) appInviteCallback.onError(ErrorCodes.SDK_NOT_INTEGRATED);
			return;
		}
		Logger.info(TAG, "appInvite() ");
		Logger.info(TAG, "inviteAppLinkUrl = " + appLinkUrl
				+ ", invitePreviewImageUrl = " + previewImageUrl);
		
		logoutIfAccountChanged(context);
		
		// As with likePage, the result does not come back here. The callback is parked in the
		// holder, and the four invite fields are sent to UnlockActivity under op 3.
		FacebookCallbackHolder.getInstance().setAppInviteCallback(appInviteCallback);
		startAppInvite(context, appLinkUrl, previewImageUrl, promotionText,
				promotionCode);
	}

	private void startAppInvite(Context context, String inviteAppLinkUrl,
			String invitePreviewImageUrl, String inviteAppPromotionText,
			String promotionCode) {
		Bundle data = new Bundle();
		data.putString(ExtraKeys.inviteLinkUrlExtra, inviteAppLinkUrl);
		data.putString(ExtraKeys.inviteImgUrlExtra, invitePreviewImageUrl);
		data.putString(ExtraKeys.invitePromotionTextExtra,inviteAppPromotionText);
		data.putString(ExtraKeys.invitePromotionCodeExtra, promotionCode);
		context.startActivity(buildActivityIntent(context, 3,data));
	}

	private void startLikePage(Context context, String likePageUrl) {
		Bundle data = new Bundle();
		data.putString(ExtraKeys.likePageUrlExtra, likePageUrl);
		context.startActivity(buildActivityIntent(context, 4, data));
	}

	private void logoutIfAccountChanged(Context context) {
		// This runs only on the first call. Any account type other than 2 triggers a Facebook
		// logout, then the flag is cleared whatever the type. For example, a first call with type
		// 2 keeps the session and also disables the check for all later calls.
		if (logoutCheckPending) {
			int type = AccountTypeProvider.getAccountType(context);
			if (2 != type) {
				// logOut applies its own stack check, and there its caller frame is this method
				// rather than the app's.
				logOut();
			}
			logoutCheckPending = false;
		}
	}

	public void eventsLogger_PAY_IN_SDK(Context context,double value_to_sum,Currency fb_currency,Bundle parameters) {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		// Without a context or a currency, nothing is logged at all.
		if ((context == null) || (fb_currency == null)) {
			return;
		}
		// A null Bundle is replaced with a new one. A caller's Bundle is modified in place by the
		// currency entry put into it below.
		if (parameters == null) {
			parameters = new Bundle();
		}
		parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,
				fb_currency.getCurrencyCode());
		// The same amount is logged twice: once as the custom pay_in_sdk event and once as the
		// standard purchase event. Both share the currency-tagged parameters.
		logCustomEvent(context, EventNames.payInSdkEvent, value_to_sum,
				parameters);
		Logger.debug(TAG, "eventsLogger_PAY_IN_SDK event_name = pay_in_sdk"
				+ " value_to_sum = " + value_to_sum);
		logPurchaseEvent(context, value_to_sum, parameters);
	}

	private void logCustomEvent(Context context, String event_name,
			double value_to_sum, Bundle parameters) {
		// A null context or an empty event name skips logging silently.
		if ((context != null) && (!TextUtils.isEmpty(event_name))) {
			AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
			eventsLogger.logEvent(event_name, value_to_sum, parameters);
			Logger.debug(TAG, "eventsLogger event_name = " + event_name
					+ " value_to_sum = " + value_to_sum);
		}
	}

	private void logPurchaseEvent(Context context, double value_to_sum,
			Bundle parameters) {
		// There is no null check here. The only caller, eventsLogger_PAY_IN_SDK, has already
		// returned on a null context.
		AppEventsLogger eventsLogger = AppEventsLogger.newLogger(context);
		eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED,
				value_to_sum, parameters);
		Logger.debug(TAG,
				"autoLoggerEventPurchased event_name = "
						+ AppEventsConstants.EVENT_NAME_PURCHASED
						+ " value_to_sum = " + value_to_sum);
	}

	public interface EventNames {
		public static final String payInSdkEvent = "pay_in_sdk";
	}

	/*
	 * Inner types
	 */
	protected interface ExtraKeys {
		/**
		 * op and data are the top-level Intent extras set by buildActivityIntent; every key after
		 * them names an entry inside the data Bundle.
		 */
		final String opExtra = "op";
		final String dataExtra = "data";

		final String loginPermissionsExtra = "login_permissions";
		final String withPublishExtra = "with_publish";

		final String linkContentUrlExtra = "link_content_url";
		final String linkContentTitleExtra = "link_content_title";
		final String linkImageUrlExtra = "link_image_url";
		final String linkContentDescriptionExtra = "link_content_description";
		final String photoContentUrlExtra = "photo_content_url";

		final String inviteLinkUrlExtra = "inivte_link_url";
		final String inviteImgUrlExtra = "invite_img_url";
		final String invitePromotionTextExtra = "invite_promotion_text";
		final String invitePromotionCodeExtra = "invite_promotion_code";

		final String likePageUrlExtra = "like_page_url";
	}

	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		
		// The logging is wrapped so that an exception while building the message cannot stop the
		// forwarding below.
		try {
			Logger.info(TAG, "onActivityResult() requestCode:"+requestCode
					+" resultCode:"+resultCode+" data:"+(data!=null?data.toString():"null"));
		} catch (Exception e) {
			Logger.error(TAG, "onActivityResult -> Exception : "+e.toString());
		}
		
		// Every result goes to the shared manager, which routes it to the dialog callback
		// registered for that request code. Without this call the share callbacks above do not
		// fire.
		getCallbackManager().onActivityResult(requestCode, resultCode, data);
		
	}

	public void onStop(Activity activity) {
		
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		Logger.info(TAG, "onStop()");
		// Told only after the stack check passes, like every other lifecycle hook here.
		AppEventsLogger.onContextStop();
	}

	public void onCreate(Activity activity) {
		
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (!isClassRun(stackTraceElements[2])) {
			return;
		}
		if (activity == null) {
			return;
		}
		// The fetch is skipped for a null activity and after a failed stack check.
		AppLinkData.fetchDeferredAppLinkData(activity,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {
						// 延迟深度链接数据不做处理
					}
				});
	}


	private void tryCurrentTokenLogin(Context context,Unlock.SdkCallback<AccessToken> accessTokenCallback){
		// The cached token is returned as is, with no expiry check. With no token, the callback is
		// parked in the holder and the login activity opens with op 0, an empty permission array
		// and publish off.
		AccessToken tokenCache = AccessToken.getCurrentAccessToken();
		if( tokenCache != null) {
			Logger.info(TAG, "Facebook AccessToken:Login() userId:"+tokenCache.getUserId());
			accessTokenCallback.onSuccess(tokenCache);
		} else {
			Logger.error(TAG, "Facebook AccessToken:Login() Null",true);
			FacebookCallbackHolder.getInstance().setLoginCallback(accessTokenCallback);
			startLoginWithPermissions(context, new String[] {});
		}
	}

}
