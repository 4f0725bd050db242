/*
 * Runs a one-shot price query. A fresh in-app IabHelper is bound, and when setup succeeds it lists
 * owned purchases and the details of the given product ids. Every outcome goes through finish,
 * which disposes the helper and then reports prices or the Play or IabHelper code and message.
 */
package com.belvilio.sdk.thirdparty.google.billing.query;

import android.content.Context;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.thirdparty.google.billing.iab.IabHelper;
import com.belvilio.sdk.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks Play for the prices of in-app products. The callback (may be null) gets product id to
 * price on the main thread, or the billing error.
 */
public class GoogleProductsRequest {
    private final Context context;
    private final ArrayList<String> productIds;
    private final UnlockInterface.Callback<HashMap<String, String>> callback;

    public GoogleProductsRequest(Context context, ArrayList<String> productIds, UnlockInterface.Callback<HashMap<String, String>> callback) {
        // The application context is kept because the helper binds a service with it and the
        // request can outlive the caller's Activity.
        this.context = context.getApplicationContext();
        this.productIds = productIds;
        this.callback = callback;
    }

    public void execute() {
        final IabHelper helper = new IabHelper(context, IabHelper.ITEM_TYPE_INAPP);
        helper.startSetup(setup -> {
            if (!setup.isSuccess()) {
                finish(helper, setup.getResponse(), setup.getMessage(), null);
                return;
            }
            // Prices go to finish only when the result succeeds. A failing result sends null even
            // if the inventory is partly filled, so the caller sees onFail with that code.
            helper.queryInventoryAsync(productIds, (result, inventory) ->
                    finish(helper, result.getResponse(), result.getMessage(), result.isSuccess() ? inventory.getPrices() : null));
        });
    }

    private void finish(IabHelper helper, int code, String message, HashMap<String, String> prices) {
        // The helper is disposed before anything else, so the binding is released even when there
        // is no callback.
        helper.dispose();
        Logger.debug("GoogleProductsRequest", "products " + productIds + " -> " + (prices != null ? prices : code + " " + message));
        if (callback == null) {
            return;
        }
        if (prices != null) {
            callback.onSuccess(prices);
        } else {
            callback.onFail(code, message);
        }
    }
}
