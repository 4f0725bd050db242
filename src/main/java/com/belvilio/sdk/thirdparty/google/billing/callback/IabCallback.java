package com.belvilio.sdk.thirdparty.google.billing.callback;

import com.belvilio.sdk.data.ErrorCodes;

/**
 * Outcome of a Google Play purchase made by GoogleIabAct.
 */
public interface IabCallback {
    void onSuccess();

    /**
     * The code and message reach the game's onFail unchanged.
     */
    void onError(ErrorCodes.ErrorInfo e);

    void onCancel();
}
