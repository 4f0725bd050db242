package com.belvilio.sdk.thirdparty.google.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play reports it (INAPP_PURCHASE_DATA), with its signature.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String developerPayload;
    private final String token;
    private final String signature;

    public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        // Text that is not JSON throws JSONException. A missing field becomes an empty string,
        // never null.
        JSONObject json = new JSONObject(purchaseData);
        this.itemType = itemType;
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.productId = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
        // Kept as given; it is null when the result carried no INAPP_DATA_SIGNATURE.
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    /** The Google order id. */
    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The SDK order id the purchase flow was launched with. */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The product id (sku), the same as getProductId. */
    public String getSkuId() {
        return productId;
    }

    public String getProductId() {
        return productId;
    }

    /** The purchase token. */
    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }
}
