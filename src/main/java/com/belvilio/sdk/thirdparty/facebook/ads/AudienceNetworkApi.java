/*
 * Wraps one Facebook Audience Network rewarded-video ad behind a lazily created singleton.
 * advertReady records the activity, listener and placement, rebuilds the RewardedVideoAd if the
 * placement changed, starts a load and reports whether an ad is already loaded. advertShow shows
 * that ad, or reloads it if nothing is loaded. The inner RewardListener turns SDK callbacks into
 * AdsListener calls and AdEventReporter events, mostly only when the loaded ad's placement equals
 * the current placementId. Each public entry point first passes a stack frame of its caller to
 * isClassRun and does nothing when that check fails.
 */
package com.belvilio.sdk.thirdparty.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.control.AdsFlow;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.util.log.Logger;

public class AudienceNetworkApi extends AdsBase{

    /**
     * Created on the first getInstance call; all later calls return the same object.
     */
    private static AudienceNetworkApi instance = null;

    private final String tag = "AdsControl-" + AudienceNetworkApi.class.getSimpleName();
    private RewardListener rewardListener = null;

    private UnlockInterface.AdsListener adsListener;
    private Activity activity;
    /**
     * Empty until advertReady sets it, and every listener callback except onError compares the
     * loaded ad's placement against it before notifying anyone.
     */
    private String placementId = "";

    private RewardedVideoAd rewardedVideoAd;

    private AudienceNetworkApi() {

    }

    public static AudienceNetworkApi getInstance() {
        if (instance == null) {
            synchronized (AudienceNetworkApi.class) {
                if (instance == null) {
                    instance = new AudienceNetworkApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement element, String... names) {
        // Replaces whatever names the caller passed with these two fixed class names before
        // delegating to the base check.
        names = new String[]{"android.support.v7.widget.RecyclerView", "com.facebook.ads.AudienceNetworkActivity"};
        return super.isClassRun(element, names);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Takes the third frame of the current stack trace and passes it to isClassRun; nothing
        // runs when the check succeeds.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        if (this.isClassRun(caller)) {
        }
    }

    private class RewardListener implements RewardedVideoAdListener {

        /**
         * Set on an impression and cleared by the first close or completion event after it, so
         * onAdsFinish fires at most once per impression.
         */
        private boolean rewarded = false;

        /**
         * Completion followed by close reports onAdsFinish(true) with code 1 and clears the flag,
         * so the close only reloads; close without completion reports onAdsFinish(false) with code
         * 3.
         */
        public void onRewardedVideoClosed() {

            // The literal "null" keeps the equals checks below false when no ad object exists,
            // unless placementId itself is "null".
            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }

            Logger.debug(tag, "onAdsFinish onRewardedVideoClosed -> " + loadedPlacementId + " mPlacementId = " + placementId);

            if (rewarded) {
                rewarded = false;
                if (adsListener != null && placementId.equals(loadedPlacementId)) {
                    adsListener.onAdsFinish(false);
                    if (activity != null) {
                        AdEventReporter.report(activity, "facebook", placementId, "adsend", 3);
                    }
                }
            }

            // Preload the next ad
            if (rewardedVideoAd != null) {
                // Reloads after every close, rewarded or not, so the next advertReady or
                // advertShow can find an ad already loaded.
                rewardedVideoAd.loadAd(true);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {

            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }
            Logger.debug(tag, "onAdsFinish onRewardedVideoCompleted -> " + loadedPlacementId + " mPlacementId = " + placementId);

            if (rewarded) {
                rewarded = false;
                if (adsListener != null && placementId.equals(loadedPlacementId)) {
                    adsListener.onAdsFinish(true);
                    if (activity != null) {
                        AdEventReporter.report(activity, "facebook", placementId, "adsend", 1);
                    }
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }
            Logger.debug(tag, "onAdsStart onLoggingImpression -> placementId = " + loadedPlacementId + " mPlacementId = " + placementId);

            // An impression counts as the ad starting; only a matching placement arms the rewarded
            // flag.
            if (adsListener != null && placementId.equals(loadedPlacementId)) {
                adsListener.onAdsStart();
                rewarded = true;
                if (activity != null) {
                    AdEventReporter.report(activity, "facebook", placementId, "adsstart", 1);
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }

            boolean isReady = false;
            if (rewardedVideoAd != null) {
                isReady = rewardedVideoAd.isAdLoaded();
            }

            Logger.debug(tag, "onAdsReady onAdLoaded -> " + loadedPlacementId + " - isReady = " + isReady + " mPlacementId = " + placementId);

            if (adsListener != null && placementId.equals(loadedPlacementId)) {
                // A loaded ad goes through AdsFlow.notifyReady; a callback with no loaded ad
                // reports onAdsReady(false) straight to the listener.
                if (isReady) {
                    AdsFlow.notifyReady(activity,adsListener);
                } else {
                    adsListener.onAdsReady(isReady);
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }

            Logger.debug(tag, "onAdClicked -> " + loadedPlacementId + " mPlacementId = " + placementId);

            if (adsListener != null && placementId.equals(loadedPlacementId) && activity != null) {
                // Clicks are reported under the "adsend" event with code 2, next to 0 for error, 1
                // for completion and 3 for close.
                AdEventReporter.report(activity, "facebook", placementId, "adsend", 2);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {

            String loadedPlacementId = "null";
            if (rewardedVideoAd != null) {
                loadedPlacementId = rewardedVideoAd.getPlacementId();
            }

            Logger.debug(tag, "onAdsError onError -> ErrorCode = " + error.getErrorCode() + " ErrorMessage = " + error.getErrorMessage() + " placementId -> " + loadedPlacementId + " mPlacementId = " + placementId);

            // Unlike the other callbacks, errors reach the listener whatever placement the ad has,
            // and are reported with code 0.
            if (adsListener != null) {
                adsListener.onAdsError();
                if (activity != null) {
                    AdEventReporter.report(activity, "facebook", placementId, "adsend", 0);
                }
            }
        }
    }


    private void loadRewardedVideo() {
        // The ad object is built for the current placement; another placement rebuilds it.
        if (rewardedVideoAd != null && rewardedVideoAd.getPlacementId().equals(placementId)) {
            Logger.debug(tag, "mRewardedVideoAd Init Success!");
        } else {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            rewardedVideoAd = new RewardedVideoAd(activity, placementId);
            rewardedVideoAd.setAdListener(rewardListener);
        }

        if (rewardedVideoAd != null) {

            // Runs in both branches, so every call starts a new load of the current ad object.
            rewardedVideoAd.loadAd(true);
        }
    }

    public boolean advertReady(Activity act, String adPosition, UnlockInterface.AdsListener listener) {

        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];

        if (this.isClassRun(caller)) {
            Logger.debug(tag, "AdvertReady -> adPosition:" + adPosition);
            // Checked in order: user id, activity, listener; any failure returns false without
            // touching the stored state.
            if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
                Logger.error(tag, "AdvertReady.UserId == null | Empty", true);
                return false;
            }
            if (act == null) {
                Logger.error(tag, "AdvertReady.Activity == null", true);
                return false;
            }

            if (listener == null) {
                Logger.error(tag, "AdvertReady.AdsListener == null", true);
                return false;
            }

            // Stored before loading because the new ad object is built from this activity and the
            // listener callbacks read these fields.
            activity = act;
            adsListener = listener;

            placementId = adPosition;

            // One listener is created and then reused by every ad object built later.
            if (rewardListener == null) {
                rewardListener = new RewardListener();
            }

            loadRewardedVideo();

            // loadAd only starts an asynchronous load, so this is true only if an ad was already
            // loaded; otherwise readiness arrives later through onAdLoaded.
            boolean isReady = false;

            if (rewardedVideoAd != null) {
                isReady = rewardedVideoAd.isAdLoaded();
            }

            Logger.debug(tag, "isReady == " + isReady);

            return isReady;
        }

        return false;
    }


    public boolean advertShow(Activity activity) {

        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];

        if (this.isClassRun(caller)) {
            Logger.debug(tag, "AdvertShow");

            boolean start = false;

            if (TextUtils.isEmpty(UserInfo.getInstance().getUserId())) {
                Logger.error(tag, "UserId == null | Empty", true);
                return start;
            }

            // A loaded ad for a different placement is neither shown nor reloaded, and the call
            // returns false.
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {

                if (rewardedVideoAd.getPlacementId().equals(placementId)) {
                    rewardedVideoAd.show();
                    start = true;
                }

            } else if (adsListener != null) {
                // With nothing loaded but a listener set, a new load starts and the call still
                // returns false.
                loadRewardedVideo();
            } else {
                Logger.error(tag, "AdsListener == null", true);
            }

            return start;
        }

        return false;
    }

    public void onDestroy() {

        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];

        if (!this.isClassRun(caller)) {
            return;
        }
        Logger.debug(tag, "onDestroy");

        // Destroy the rewarded video ad
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

}
