/*
 * Wraps the Unity Ads SDK as a lazily created singleton that serves one placement at a time.
 * advertReady checks the caller, the user ID and its arguments, then stores the activity, app
 * listener and placement. It returns true only if the SDK is initialized and that placement is
 * ready; otherwise it starts initialization. advertShow needs that stored placement: it shows the
 * ad if it is ready and otherwise initializes again. The shared UnityEventListener passes SDK
 * events for the stored placement to the app listener and reports start and end events through
 * AdEventReporter.
 */
package com.belvilio.sdk.thirdparty.unity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.AdsFlow;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;

public class UnityAdsApi extends AdsBase {

	private final String tag = "AdsControl-" + UnityAdsApi.class.getSimpleName();

	/*
	 * util objects for callback
	 */
	private UnityEventListener listener = null;

	/**
	 * Set only by advertReady. Until then it is empty, so advertShow returns false, and the
	 * placement filters in the callbacks reject every real SDK placement ID.
	 */
	private String placementId = "";
	private Activity activity;
	private UnlockInterface.AdsListener adsListener;

	/* APIs */
	/************************************************************************************************************************************************************************/
	/************************************************************************************************************************************************************************/
	/** Singleton */
	private static UnityAdsApi instance;

	private UnityAdsApi() {
	}

	/**
	 * With no configured game ID the SDK is never started, and callers simply see false from
	 * advertReady or advertShow. Both call paths reach this only after advertReady has created the
	 * listener field, so the SDK always gets a non-null event listener.
	 */
	private void initAds(final Activity activity) {
		final String gameID =  ConfigReader.getUnityGameId(activity);
		if (TextUtils.isEmpty(gameID)) {
			return;
		}

		UnityAds.initialize(activity, gameID, listener);
	}

	/**
	 * Double-checked locking: the unsynchronized first test skips the lock once the instance
	 * exists, and the second test inside the lock stops two threads from each creating one.
	 */
	public static UnityAdsApi getInstance() {
		if (instance == null) {
			synchronized (UnityAdsApi.class) {// for thread safety
				if (instance == null) {
					instance = new UnityAdsApi();
				}
			}
		}
		return instance;
	}

	/**
	 * The classNames argument is ignored; the superclass check always gets this fixed list of
	 * Unity Ads SDK classes.
	 */
	@Override
	public boolean isClassRun(StackTraceElement ste, String... classNames) {
		// passes the Unity Ads SDK class names this integration depends on
		return super.isClassRun(ste, 
				"com.unity3d.ads.UnityAds", 
				"com.unity3d.ads.adunit.AdUnitActivity", 
				"com.unity3d.ads.adunit.AdUnitSoftwareActivity", 
				"com.unity3d.ads.adunit.AdUnitTransparentActivity",
				"com.unity3d.ads.adunit.AdUnitTransparentSoftwareActivity");
	}

	@Override
	public void init(Context context) {
		super.init(context);
		// Index 2 of the stack trace is the frame that called init, because index 0 is
		// getStackTrace and index 1 is init itself.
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

		Logger.debug(this.tag, "AdvertReady -> adPosition:" + adPosition);

		// All three checks run before any field is written, so a rejected call keeps the activity,
		// listener and placement from the last accepted call.
		if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
			Logger.error(this.tag, "UserId == null | Empty", true);
			return false;
		}
		if (activity == null) {
			Logger.error(this.tag, "Activity == null", true);
			return false;
		}
		if (adsListener == null) {
			Logger.error(this.tag, "AdsListener == null", true);
			return false;
		}

		// These fields are overwritten on each accepted call, so events for a placement requested
		// earlier are ignored from then on.
		this.activity = activity;
		this.adsListener = adsListener;
		this.placementId = adPosition;

		if (listener == null) {
			listener = new UnityEventListener();
		}

		Logger.debug(this.tag, "getPlacementState = " + UnityAds.getPlacementState());
		if (UnityAds.isSupported()) {

			// A false result here means "not yet", not "never": the method starts initialization
			// and readiness is reported later through onUnityAdsReady.
			if (UnityAds.isInitialized() && UnityAds.isReady(this.placementId)) {
				Logger.debug(this.tag, "isReady == " + UnityAds.isReady(this.placementId));
				return true;
			}

			initAds(this.activity);
		}

		return false;
	}

	public boolean advertShow(final Activity activity) {
		// 특정 클래스 실행 여부 검사, 실행이 불가능 하다면, 기능을 차단합니다.
		if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return false;
		}

		Logger.debug(this.tag, "AdvertShow");

		if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
			Logger.error(this.tag, "UserId == null | Empty", true);
			return false;
		}

		if (TextUtils.isEmpty(this.placementId)) {
			return false;
		}

		// This uses the stored placement from advertReady, not a new one. When the ad is not
		// ready, the SDK is initialized again and false is returned, so the caller must wait for
		// the ready callback and call again.
		if (UnityAds.isReady(this.placementId)) {
			UnityAds.show(activity, this.placementId);
			return true;
		} else {
			if (this.adsListener == null) {
				Logger.error(this.tag, "AdsListener == null", true);
				return false;
			}

			// 1) 광고 앱ID 없음(OR) 초기화 시작 안됨(OR) 초기화 완료 안됨
			initAds(this.activity);

			return false;
		}
	}

	/* CALLBACKS */
	/************************************************************************************************************************************************************************/
	/************************************************************************************************************************************************************************/
	/**
	 * KEY POINT : event object
	 */
	private class UnityEventListener implements IUnityAdsListener {

		/**
		 * Acts only when a listener is set and the ID matches the stored placement. If the
		 * placement is ready, AdsFlow.notifyReady handles the notice. Otherwise the app listener
		 * gets onAdsReady(false).
		 */
		@Override
		public void onUnityAdsReady(final String placementId) {

			Logger.debug(tag, "onAdsReady onUnityAdsReady -> " + placementId +
					" - isReady = " + UnityAds.isReady() + " mPlacementId = " + UnityAdsApi.this.placementId);

			if (adsListener != null && UnityAdsApi.this.placementId.equals(placementId)) {

				if (UnityAds.isReady(UnityAdsApi.this.placementId)) {
					AdsFlow.notifyReady(activity, adsListener);
					return;
				}

				adsListener.onAdsReady(UnityAds.isReady(UnityAdsApi.this.placementId));
			}
		}

		@Override
		public void onUnityAdsStart(final String placementId) {

			Logger.debug(tag, "onAdsStart onUnityAdsStart -> placementId = " + placementId +
					" mPlacementId = " + UnityAdsApi.this.placementId);

			if (adsListener != null && UnityAdsApi.this.placementId.equals(placementId)) {

				adsListener.onAdsStart();

				if (activity != null) {
					AdEventReporter.report(activity, "unity", UnityAdsApi.this.placementId, "adsstart", 1);
				}
			}
		}

		/**
		 * Maps FinishState to the app result and the reported code. SKIPPED gives finish false
		 * with code 3, ERROR gives false with code 0, and COMPLETED gives true with code 1. Any
		 * other state sends nothing.
		 */
		@Override
		public void onUnityAdsFinish(final String placementId,
									 final UnityAds.FinishState result) {

			Logger.debug(tag, "onAdsFinish onUnityAdsFinish -> " + placementId +
					" FinishState -> " + result + " mPlacementId = " + UnityAdsApi.this.placementId);

			if (adsListener != null && UnityAdsApi.this.placementId.equals(placementId)) {

				if (result.equals(UnityAds.FinishState.SKIPPED)) {

					adsListener.onAdsFinish(false);

					if (activity != null) {
						AdEventReporter.report(activity, "unity", UnityAdsApi.this.placementId, "adsend", 3);
					}

				} else if (result.equals(UnityAds.FinishState.ERROR)) {

					adsListener.onAdsFinish(false);

					if (activity != null) {
						AdEventReporter.report(activity, "unity", UnityAdsApi.this.placementId, "adsend", 0);
					}

				} else if (result.equals(UnityAds.FinishState.COMPLETED)) {

					adsListener.onAdsFinish(true);

					if (activity != null) {
						AdEventReporter.report(activity, "unity", UnityAdsApi.this.placementId, "adsend", 1);
					}
				}
			}
		}

		/**
		 * Unlike the other callbacks, this one is not filtered by placement. An error for any
		 * placement reaches the app listener and is reported under the stored placement with code
		 * 0.
		 */
		@Override
		public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError,
									final String placementId) {
			Logger.debug(tag, "onAdsError onUnityAdsError -> " + "ErrorOrdinal = " +
					unityAdsError.ordinal() + " ErrorName = " + unityAdsError.name() + " placementId -> "
					+ placementId + " mPlacementId = " + UnityAdsApi.this.placementId);

			if (adsListener != null) {
				adsListener.onAdsError();

				if (activity != null) {
					AdEventReporter.report(activity, "unity", UnityAdsApi.this.placementId, "adsend", 0);
				}
			}
		}
	}
}
