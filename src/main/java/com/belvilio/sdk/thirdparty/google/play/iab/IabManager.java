package com.belvilio.sdk.thirdparty.google.play.iab;

import android.app.Activity;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.PayOrder;

public class IabManager {
    private static final IabManager instance = new IabManager();

    public static IabManager getInstance() {
        return instance;
    }

    public void startInAppBuy(Activity activity, PayOrder order, String billingKey, UnlockInterface.Callback<String> callback) {
    }

    public void startSubsBuy(Activity activity, PayOrder order, String billingKey, UnlockInterface.Callback<String> callback) {
    }
}
