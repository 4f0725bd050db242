// Stand-in for the Play Store's in-app billing service (version 3), the store's side of a purchase.
// As an app store it answers unpaid: the purchase screen ends "user cancelled" unless a test's own call to
// setPaid(true) makes the user pay. A host binds it for the Intent action
// "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending" (under Robolectric:
// ShadowApplication.setComponentNameAndServiceForBindService). getBuyIntent's BUY_INTENT opens the purchase
// screen (action PURCHASE_ACTION); the host answers that screen with purchaseScreenResult(buyIntent).
// A paid purchase is owned (getPurchases lists it) until consumePurchase(token).
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ITEM_UNAVAILABLE = 4;
    private static final int RESPONSE_DEVELOPER_ERROR = 5;
    private static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static boolean paid;
    /** Owned purchases by token: {type, sku, purchase data, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /** For tests only: whether the user pays on the purchase screen. Each call starts with no purchases owned. */
    public static synchronized void setPaid(boolean paid) {
        BillingServiceStandIn.paid = paid;
        owned.clear();
    }

    /**
     * The purchase screen's Activity result for a buy intent. Unpaid: RESULT_CANCELED, RESPONSE_CODE 1 (user
     * cancelled). Paid: RESULT_OK, RESPONSE_CODE 0, the purchase data and its signature; the purchase is owned.
     */
    public static synchronized Instrumentation.ActivityResult purchaseScreenResult(Intent buyIntent) {
        if (!paid) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                    new Intent().putExtra("RESPONSE_CODE", RESPONSE_USER_CANCELED));
        }
        String packageName = buyIntent.getStringExtra("packageName");
        String sku = buyIntent.getStringExtra("sku");
        String payload = buyIntent.getStringExtra("developerPayload");
        long purchaseTime = System.currentTimeMillis();
        String token = UUID.nameUUIDFromBytes((packageName + "|" + sku + "|" + payload + "|" + purchaseTime)
                .getBytes(StandardCharsets.UTF_8)).toString();
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("orderId", "GPA." + (UUID.fromString(token).getMostSignificantBits() & Long.MAX_VALUE));
        purchase.put("packageName", packageName);
        purchase.put("productId", sku);
        purchase.put("purchaseTime", purchaseTime);
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", payload);
        purchase.put("purchaseToken", token);
        String data = new JSONObject(purchase).toString();
        String signature = sign(data);
        owned.put(token, new String[]{buyIntent.getStringExtra("type"), sku, data, signature});
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", RESPONSE_OK)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean known = "inapp".equals(type) || "subs".equals(type);
        return apiVersion >= 3 && known ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
    }

    /** Details of each asked sku; the price is computed from the sku (0.99 to 49.99 USD). */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESPONSE_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("productId", sku);
            detail.put("type", type);
            detail.put("price", "$" + (Math.abs(sku.hashCode() % 50)) + ".99");
            detail.put("title", sku);
            details.add(new JSONObject(detail).toString());
        }
        answer.putInt("RESPONSE_CODE", RESPONSE_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                String developerPayload) {
        Bundle answer = new Bundle();
        if (TextUtils.isEmpty(sku)) {
            answer.putInt("RESPONSE_CODE", RESPONSE_ITEM_UNAVAILABLE);
            return answer;
        }
        if (owns(sku)) {
            answer.putInt("RESPONSE_CODE", RESPONSE_ITEM_ALREADY_OWNED);
            return answer;
        }
        Intent screen = new Intent(PURCHASE_ACTION).setPackage("com.android.vending")
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("type", type)
                .putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", RESPONSE_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
                (packageName + sku + developerPayload).hashCode(), screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    /** Every owned purchase of the type, in one page (no continuation token). */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (BillingServiceStandIn.class) {
            for (String[] purchase : owned.values()) {
                if (purchase[0] == null || purchase[0].equals(type)) {
                    skus.add(purchase[1]);
                    data.add(purchase[2]);
                    signatures.add(purchase[3]);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESPONSE_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (BillingServiceStandIn.class) {
            return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
        }
    }

    private static synchronized boolean owns(String sku) {
        for (String[] purchase : owned.values()) {
            if (purchase[1].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The store's signature of the purchase data: here a digest of it (the stand-in holds no Play key). */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
