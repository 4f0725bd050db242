// Stand-in for Vungle: the answer to Vungle.loadAd. Errors come in the 6.8 form (VungleException), which
// by default hands them to the 6.2 form (Throwable), so either form may be overridden.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    default void onError(String placementId, Throwable throwable) {
    }

    default void onError(String placementId, VungleException exception) {
        onError(placementId, (Throwable) exception);
    }
}
