/*
 * Wraps the Vungle SDK as a lazily created singleton that serves one placement at a time.
 * advertReady validates its input, stores the activity, app listener and placement, and returns
 * true only when the SDK is initialized and can play that placement. Otherwise it requests a load,
 * or starts initialization, which loads once it succeeds. LoadListener turns load results into
 * ready notices and retries loads that are not yet playable. advertShow plays the stored placement
 * through PlayListener when it can. onDestroy drops the activity and listener so that later
 * callbacks do nothing until advertReady runs again.
 */
package com.belvilio.sdk.thirdparty.vungle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.AdsFlow;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleApi extends AdsBase {

	private final String tag = "AdsControl-" + VungleApi.class.getSimpleName();

	/*
	 * util objects for callback
	 */
	private LoadListener loadListener = null;
	/**
	 * Created lazily. loadListener is made by advertReady or advertShow, and playListener only by
	 * advertShow. Both are reused for every placement.
	 */
	private PlayListener playListener = null;

	private String placementId = "";
	private Activity activity;
	private UnlockInterface.AdsListener adsListener;

	/* APIs */
	/************************************************************************************************************************************************************************/
	/************************************************************************************************************************************************************************/
	/** Singleton */
	private static volatile VungleApi instance;

	private VungleApi() {
	}

	/**
	 * The init callback reads the placementId field when it fires, not when init was called.
	 * onSuccess loads that placement only if loadListener exists. onAutoCacheAdAvailable forwards
	 * the stored placement rather than the ID the SDK passes, so the load filter always matches
	 * it.
	 */
	private void initVungle(final Activity activity) {
		String appId = ConfigReader.getVungleAppId(activity);
		if (TextUtils.isEmpty(appId)) {
			return;
		}

		Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
			@Override
			public void onSuccess() {

				Logger.debug(tag, "Vungle.init onSuccess()");
				// the requested placement is loaded once init is done
				if(loadListener != null) {
					Vungle.loadAd(placementId,loadListener);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// print error msg
				Logger.error(tag, "Vungle.init onError() -> " + throwable.toString());
			}

			@Override
			public void onAutoCacheAdAvailable(String placementId) {
				// Sent when auto cache is enabled and an ad is available for the provided placementID.
				Logger.info(tag, "Vungle.init onAutoCacheAdAvailable() -> placementId = " + placementId);

				if (loadListener != null) {
					Logger.debug(tag, "Vungle.init onAutoCacheAdAvailable() -> onAdLoad()");
					loadListener.onAdLoad(VungleApi.this.placementId);
				}
			}
		});

	}


	/**
	 * The field is volatile, so another thread sees a fully built instance after the
	 * unsynchronized first check. The second check inside the lock stops a duplicate instance.
	 */
	public static VungleApi getInstance() {
		if (instance == null) {
			synchronized (VungleApi.class) {// for thread safety
				if (instance == null) {
					instance = new VungleApi();
				}
			}
		}
		return instance;
	}

	/**
	 * The classNames argument is ignored; the superclass check always gets this fixed list of
	 * Vungle SDK and dependency classes.
	 */
	@Override
	public boolean isClassRun(StackTraceElement ste, String... classNames) {
		// passes the Vungle SDK and dependency class names this integration depends on
		return super.isClassRun(ste, "retrofit2.converter.gson.GsonConverterFactory", "com.tonyodev.fetch.Fetch",
				"com.google.gson.Gson",  "okhttp3.logging.HttpLoggingInterceptor", "okhttp3.OkHttpClient", "okio.Okio",
				"retrofit2.Retrofit", "com.moat.analytics.mobile.vng.MoatFactory","com.vungle.warren.Vungle",
				"com.vungle.warren.ui.VungleActivity" , "com.vungle.warren.LoadAdCallback");
	}

	@Override
	public void init(Context context) {
		super.init(context);
		// Index 2 of the stack trace is the caller of init; index 0 is getStackTrace and index 1
		// is init.
		if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return;
		}
	}

	/**
	 * KEY POINT : ready object
	 */
	public boolean advertReady(final Activity activity,
							   final String adPosition,
							   final UnlockInterface.AdsListener adsListener) {

		// 특정 클래스 실행 여부 검사, 실행이 불가능하다면, 기능을 차단합니다.
		if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return false;
		}

		Logger.debug(tag, "AdvertReady -> adPosition:" + adPosition);

		if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
			Logger.error(tag, "AdvertReady.UserId == null | Empty", true);
			return false;
		}
		if (activity == null) {
			Logger.error(tag, "AdvertReady.Activity == null", true);
			return false;
		}
		if (adsListener == null) {
			Logger.error(tag, "AdvertReady.AdsListener == null", true);
			return false;
		}

		// Written only after every check passes. Any later callback is compared against this
		// placement, and events for other IDs are dropped.
		this.activity = activity;
		this.adsListener = adsListener;
		this.placementId = adPosition;

		if (loadListener == null) {
			loadListener = new LoadListener();
		}

		// There are three outcomes, and only the first returns true. If the SDK is initialized and
		// can play, the method returns true. If it is initialized but cannot play, it requests a
		// load. If it is not initialized, it starts init, whose onSuccess requests the load.
		// Readiness then arrives through LoadListener.onAdLoad.
		if(Vungle.isInitialized()) {
			if (Vungle.canPlayAd(this.placementId)) {
				return true;
			}
			Vungle.loadAd(placementId, loadListener);
		} else {
			initVungle(this.activity);
		}
		return false;
	}

	public boolean advertShow(final Activity activity) {
		// 특정 클래스 실행 여부 검사, 실행이 불가능 하다면, 기능을 차단합니다.
		if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return false;
		}

		Logger.debug(tag, "AdvertShow" + " - isInitialized = " + Vungle.isInitialized());

		if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
			Logger.error(tag, "UserId == null | Empty", true);
			return false;
		}

		// Created here as well as in advertReady, so advertShow still has callbacks for play and
		// load if advertReady's init path has not created them.
		if (playListener == null) {
			playListener = new PlayListener();
		}

		if (loadListener == null) {
			loadListener = new LoadListener();
		}

		if (TextUtils.isEmpty(this.placementId)) {
			return false;
		}

		// If the SDK can play the stored placement, it plays with a fresh AdConfig and returns
		// true. If not, a load is requested and false is returned. The caller should retry after
		// the ready notice.
		if (Vungle.isInitialized()) {

			Logger.debug(tag, "PlayAd" + " - canPlayAd = " + Vungle.canPlayAd(placementId));
			if (Vungle.canPlayAd(placementId)) {
				Vungle.playAd(placementId, createAdConfig(), playListener);
				return true;
			}
			Vungle.loadAd(this.placementId, loadListener);
		} else {
			// adsListener is null only before a successful advertReady or after onDestroy. In
			// either case no init is started.
			if (this.adsListener == null) {
				Logger.error(tag, "VungleAds.UnlockAdsCallback == null", true);

				return false;
			}
			// 1) 광고 앱ID 없음(OR) 초기화 시작 안됨(OR) 초기화 완료 안됨
			initVungle(activity);
		}

		return false;
	}

	/**
	 * A new config is built for each play: rotation follows the device, and the back button is not
	 * enabled right away.
	 */
	private AdConfig createAdConfig() {
		AdConfig adConfig = new AdConfig();
		//auto rotate
		adConfig.setAutoRotate(true);
		adConfig.setBackButtonImmediatelyEnabled(false);
		return adConfig;
	}

	/**
	 * Callbacks already check adsListener before acting, so events that arrive after this call are
	 * logged but not forwarded or reported.
	 */
	public void onDestroy() {
		if(!isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return;
		}

		Logger.debug(tag, "onDestroy");
		// the destroyed activity and the app listener are let go; the next advertReady sets them
		activity = null;
		adsListener = null;
	}

	/* CALLBACKS - Vungle Listener */
	/************************************************************************************************************************************************************************/
	/************************************************************************************************************************************************************************/
	/**
	 * KEY POINT : event object
	 */
	private class PlayListener implements PlayAdCallback {

		@Override
		public void onAdStart(final String placementReferenceId) {

			Logger.debug(tag, "onAdsStart onAdStart -> " + placementReferenceId +
					" mPlacementReferenceId = " + placementId);

			if (adsListener != null && placementId.equals(placementReferenceId)) {

				adsListener.onAdsStart();

				if (activity != null) {
					AdEventReporter.report(activity, "vungle", placementId, "adsstart", 1);
				}
			}
		}

		@Override
		public void onAdEnd(final String placementReferenceId,
							final boolean wasSuccessfulView,
							final boolean wasCallToActionClicked) {

			Logger.debug(tag, "onAdsFinish onAdEnd -> " + placementReferenceId +
					" - completed = " + wasSuccessfulView +
					" - isCTAClicked = " + wasCallToActionClicked +
					" mPlacementReferenceId = " + placementId);

			// The app listener gets wasSuccessfulView directly. Reports are not exclusive: a
			// successful view with a click sends code 1 and then code 2, and only a view with
			// neither sends code 3.
			if (adsListener != null && placementId.equals(placementReferenceId)) {

				adsListener.onAdsFinish(wasSuccessfulView);

				if (activity != null && wasSuccessfulView) {
					AdEventReporter.report(activity, "vungle", placementId, "adsend", 1);
				}

				if (activity != null && wasCallToActionClicked) {
					AdEventReporter.report(activity, "vungle", placementId, "adsend", 2);
				}

				if (activity != null && !wasSuccessfulView && !wasCallToActionClicked) {
					AdEventReporter.report(activity, "vungle", placementId, "adsend", 3);
				}
			}
		}

		@Override
		public void onError(final String placementReferenceId, final Throwable throwable) {

			Logger.debug(tag, "onAdsError onError -> Play - " + placementReferenceId +
					" - throwable = " + throwable.getMessage() + " mPlacementReferenceId = "
					+ placementId);

			if (adsListener != null && placementId.equals(placementReferenceId)) {

				adsListener.onAdsError();

				if (activity != null) {
					AdEventReporter.report(activity, "vungle", placementId, "adsend", 0);
				}
			}
		}
	}

	/**
	 * KEY POINT : event object
	 */
	private class LoadListener implements LoadAdCallback {

		@Override
		public void onAdLoad(final String placementReferenceId) {

			// Checked on the ID the SDK reports. After the filter below, that ID equals the stored
			// placement.
			boolean isReady = Vungle.canPlayAd(placementReferenceId);
			Logger.debug(tag, "onAdsReady onAdLoad -> " + placementReferenceId +
					" canPlayAd = " + isReady +
					" mPlacementReferenceId = " + placementId);

			if (adsListener != null && placementId.equals(placementReferenceId)) {

				if (isReady) {
					AdsFlow.notifyReady(activity, adsListener);
				} else {
					// A placement that loaded but cannot play is requested again with this same
					// listener, so the load repeats until it becomes playable or fails. Each time
					// the app is told onAdsReady(false).
					Vungle.loadAd(placementReferenceId, this);
					adsListener.onAdsReady(isReady);
				}
			}
		}

		@Override
		public void onError(final String placementReferenceId, final Throwable throwable) {

			Logger.debug(tag, "onAdsReady onError -> Load - " + placementReferenceId +
					" - throwable = " + throwable.getMessage() + " mPlacementReferenceId = "
					+ placementId);

			// Load failures for the stored placement go to the app as onAdsError and are reported
			// with code 0, the same as play errors.
			if (adsListener != null && placementId.equals(placementReferenceId)) {

				adsListener.onAdsError();

				if (activity != null) {
					AdEventReporter.report(activity, "vungle", placementId, "adsend", 0);
				}
			}
		}
	}
}
