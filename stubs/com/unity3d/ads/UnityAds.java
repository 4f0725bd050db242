// Stand-in for Unity Ads: rewarded ads with no ad network behind them. initialize() finishes on the main
// Looper and announces the default placement "rewardedVideo" ready; from then on every placement is ready,
// and show() plays at once: start, then finish COMPLETED. Every answer is posted to the main Looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static final String DEFAULT_PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onUnityAdsReady(DEFAULT_PLACEMENT);
            }
        });
    }

    /**
     * Always true here, unlike Unity Ads, which checks whether the device's Android version can
     * run ads.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null;
    }

    public static PlacementState getPlacementState() {
        return initialized ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        post(() -> {
            if (!initialized) {
                target.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
                return;
            }
            target.onUnityAdsStart(placementId);
            target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
