// Stand-in for the Amazon In-App Purchasing SDK: the app's listener for purchase answers.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
    void onPurchaseResponse(PurchaseResponse response);
}
