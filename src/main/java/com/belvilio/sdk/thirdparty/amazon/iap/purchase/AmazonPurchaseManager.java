package com.belvilio.sdk.thirdparty.amazon.iap.purchase;

import android.content.Context;

public class AmazonPurchaseManager {
    private static final AmazonPurchaseManager instance = new AmazonPurchaseManager();

    public static AmazonPurchaseManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void purchase(String sku) {
    }
}
