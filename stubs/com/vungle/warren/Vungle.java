// Stand-in for Vungle: rewarded ads with no ad network behind them. init succeeds, a load makes the
// placement playable, and a play runs at once to a completed view (onAdStart, then onAdEnd completed and
// not clicked, with the 6.8 onAdRewarded and onAdEnd) and uses the loaded ad up. Every answer is posted
// to the main Looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvilio.sdk.util.log.Logger;
import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static final Set<String> playable = new HashSet<>();
    private static boolean initialized;

    private Vungle() {
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        post(() -> {
            initialized = true;
            // The stub never calls onAutoCacheAdAvailable, which Vungle calls once its auto-cached
            // placement has an ad.
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return playable.contains(placementId);
    }

    /** A null callback is allowed; a load before init fails. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                if (callback != null) {
                    callback.onError(placementId, new VungleException("Vungle is not initialized"));
                }
                return;
            }
            synchronized (Vungle.class) {
                playable.add(placementId);
            }
            if (callback != null) {
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean loaded;
        synchronized (Vungle.class) {
            loaded = playable.remove(placementId);
        }
        Logger.debug("Vungle", "playAd " + placementId + " loaded=" + loaded + " autoRotate=" + config.autoRotate
                + " backButtonImmediatelyEnabled=" + config.backButtonImmediatelyEnabled);
        post(() -> {
            if (!loaded) {
                callback.onError(placementId, new VungleException("No ad loaded for " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId);
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
