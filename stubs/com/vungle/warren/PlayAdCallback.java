// Stand-in for Vungle: the events of Vungle.playAd, in both the 6.2 and the 6.8 forms (all may be
// overridden). Errors come in the 6.8 form (VungleException), which by default hands them to the 6.2 form.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    default void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
    }

    default void onAdEnd(String placementId) {
    }

    default void onAdRewarded(String placementId) {
    }

    default void onAdLeftApplication(String placementId) {
    }

    default void onAdClick(String placementId) {
    }

    default void onError(String placementId, Throwable throwable) {
    }

    default void onError(String placementId, VungleException exception) {
        onError(placementId, (Throwable) exception);
    }
}
