// Stand-in for Vungle: the answer to Vungle.init. The stand-in reports errors through the 6.8 form
// (VungleException), which by default hands them to the 6.2 form (Throwable), so either form may be overridden.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onAutoCacheAdAvailable(String placementId);

    default void onError(Throwable throwable) {
    }

    default void onError(VungleException exception) {
        onError((Throwable) exception);
    }
}
