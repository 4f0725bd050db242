package com.belvilio.sdk.order;

import android.content.Context;

import com.belvilio.sdk.util.log.Logger;

/**
 * Keeps a note of each store purchase made for an SDK order outside the SDK's own flow (the store's
 * order and product), so that an order the game did not get can be traced.
 */
public class OffOrderNotifier {
    private static final String PREFS = "unlock_off_orders";

    /**
     * Saves under the order id, so a second save for the same order replaces the first; apply()
     * writes in the background.
     */
    public static void saveOrderInfo(Context context, String orderId, String info) {
        Logger.info("OffOrderNotifier", orderId + ": " + info);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(orderId, info).apply();
    }
}
