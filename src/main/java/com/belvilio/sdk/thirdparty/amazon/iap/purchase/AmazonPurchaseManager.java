/*
 * Bridges Amazon's listener-based purchasing to a per-call callback. init must run first so that
 * the listener is registered; purchase then stores the caller's callback and starts the store
 * flow, and the listener's response takes that callback and answers it once. On success the caller
 * gets a JSON string with pay_type amazon, third_goods_id (the receipt's SKU) and receipt_id; any
 * other request status fails with the DEFAULT code.
 */
package com.belvilio.sdk.thirdparty.amazon.iap.purchase;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Amazon Appstore purchases: init registers the listener, purchase starts one and hands its
 * outcome to the caller's callback.
 */
public class AmazonPurchaseManager {
    private static final String TAG = "AmazonPurchaseManager";
    private static final AmazonPurchaseManager instance = new AmazonPurchaseManager();

    /** The callback of the purchase under way (the latest caller wins). */
    private UnlockInterface.Callback<String> callback;

    public static AmazonPurchaseManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        PurchasingService.registerListener(context.getApplicationContext(), new PurchasingListener() {
            @Override
            public void onPurchaseResponse(PurchaseResponse response) {
                onPurchase(response);
            }
        });
    }

    public void purchase(String sku, UnlockInterface.Callback<String> callback) {
        this.callback = callback;
        Logger.debug(TAG, "purchase " + sku + " -> request " + PurchasingService.purchase(sku));
    }

    private void onPurchase(PurchaseResponse response) {
        // Taking and clearing the callback before anything else means that a second response, or
        // one arriving with no purchase pending, is only logged and then dropped.
        UnlockInterface.Callback<String> target = callback;
        callback = null;
        Logger.info(TAG, "purchase " + response.getRequestId() + " -> " + response.getRequestStatus());
        if (target == null) {
            return;
        }
        if (response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL) {
            target.onFail(ErrorCodes.DEFAULT.getCode(), "AMAZON PURCHASE " + response.getRequestStatus());
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("pay_type", "amazon");
            result.put("third_goods_id", response.getReceipt().getSku());
            result.put("receipt_id", response.getReceipt().getReceiptId());
        } catch (JSONException e) {
            // A failed JSON put is only logged; the success answer still goes out with whatever
            // fields were already set.
            Logger.error(TAG, e.getMessage());
        }
        target.onSuccess(result.toString());
    }
}
