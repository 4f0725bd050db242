package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.thirdparty.facebook.ads.AudienceNetworkApi;
import com.belvilio.sdk.thirdparty.unity.UnityAdsApi;
import com.belvilio.sdk.thirdparty.vungle.VungleApi;
import com.belvilio.sdk.util.log.Logger;

/**
 * Rewarded video over three networks, asked in this order: Unity, Vungle, Audience Network. A
 * network that is not ready yet starts loading and later hands its ready signal to notifyReady.
 */
public class AdsFlow {

    private static final String TAG = "AdsFlow";

    // the listener of the isReady round still waiting for its ready signal, else null
    private static UnlockInterface.AdsListener waiting;

    /**
     * True as soon as one network is ready (the later ones are not asked). Otherwise every network
     * loads, and the first that becomes ready answers the listener with onAdsReady(true).
     */
    public static boolean isReady(Activity activity, UnlockInterface.AdsListener listener) {
        // Set before the networks are asked, so a ready signal that arrives during or after this
        // round matches it in notifyReady.
        waiting = listener;
        // The || chain stops at the first ready network, so later networks are neither asked nor
        // started loading.
        boolean ready = UnityAdsApi.getInstance().advertReady(activity, ConfigReader.getUnityPlacementId(activity), listener)
                || VungleApi.getInstance().advertReady(activity, ConfigReader.getVunglePlacementId(activity), listener)
                || AudienceNetworkApi.getInstance().advertReady(activity, ConfigReader.getFacebookAdsPlacementId(activity), listener);
        if (ready) {
            // A network is ready now, so no later signal of this round reaches onAdsReady.
            waiting = null;
        }
        Logger.debug(TAG, "isReady -> " + ready);
        return ready;
    }

    /**
     * Plays the first network that has an ad to show.
     */
    public static boolean show(Activity activity) {
        return UnityAdsApi.getInstance().advertShow(activity)
                || VungleApi.getInstance().advertShow(activity)
                || AudienceNetworkApi.getInstance().advertShow(activity);
    }

    /**
     * A network became ready: the round's listener hears it once; later signals of the round, and
     * signals for a listener of an earlier round, are dropped.
     */
    public static void notifyReady(Activity activity, UnlockInterface.AdsListener listener) {
        // Compared by identity: a newer isReady round replaces waiting, so a listener from an
        // earlier round no longer matches.
        if (listener == null || listener != waiting) {
            return;
        }
        // Cleared before the callback, so a second network's signal, or a call made from inside
        // onAdsReady, is dropped.
        waiting = null;
        listener.onAdsReady(true);
    }

    /**
     * No network wrapper has anything to pause.
     */
    public static void onPause() {
    }

    /**
     * No network wrapper has anything to resume.
     */
    public static void onResume() {
    }

    public static void onDestroy() {
        AudienceNetworkApi.getInstance().onDestroy();
        VungleApi.getInstance().onDestroy();
    }
}
