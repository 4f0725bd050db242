// Stand-in for the Amazon In-App Purchasing SDK, the Amazon Appstore's side of a purchase. As an app store
// it answers unpaid: a purchase answers FAILED (the customer did not pay) unless a test's own call to
// setPaid(true) makes the customer pay. Answers go to the registered listener on the main Looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static boolean paid;

    private PurchasingService() {
    }

    /** For tests only: whether the customer pays for the purchases that follow. */
    public static void setPaid(boolean paid) {
        PurchasingService.paid = paid;
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        PurchasingService.listener = listener;
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        PurchaseResponse.RequestStatus status = TextUtils.isEmpty(sku) ? PurchaseResponse.RequestStatus.INVALID_SKU
                : paid ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = status == PurchaseResponse.RequestStatus.SUCCESSFUL ? new Receipt(sku, requestId) : null;
        final PurchaseResponse response = new PurchaseResponse(requestId, status, receipt);
        final PurchasingListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onPurchaseResponse(response));
        }
        return requestId;
    }
}
