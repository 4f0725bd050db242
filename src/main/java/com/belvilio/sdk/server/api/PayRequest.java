package com.belvilio.sdk.server.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Creates an order on the platform server. The store the app was installed from goes with it, so
 * the server can choose the pay method (see {@link PayMethod}).
 */
public class PayRequest extends ApiRequest {

    public PayRequest(Context context, String money, String moneyType, String gameName, String serverId,
                      String serverName, String roleId, String roleName, String roleLevel, String goodsId,
                      String goodsName, String goodsDesc, String thirdGoodsId, String thirdGoodsName,
                      String cpTradeSn, String extData, boolean isGameCurrency) {
        // Only the installer is read here; every other value is sent as given, with null as empty.
        super(context, "pay/order");
        put("money", money);
        put("money_type", moneyType);
        putRole(gameName, serverId, serverName, roleId, roleName, roleLevel);
        put("goods_id", goodsId);
        put("goods_name", goodsName);
        put("goods_desc", goodsDesc);
        put("third_goods_id", thirdGoodsId);
        put("third_goods_name", thirdGoodsName);
        put("cp_trade_sn", cpTradeSn);
        put("ext_data", extData);
        // Sent as "1" or "0".
        put("is_game_currency", isGameCurrency ? "1" : "0");
        put("store", getInstaller(context));
    }

    /**
     * getInstallerPackageName is deprecated on newer API levels. A null answer is sent as an empty
     * store through put.
     */
    @SuppressWarnings("deprecation")
    private static String getInstaller(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The pay method the server chose for an order: its answer's data.
     */
    public static class PayMethod {
        private final String orderId;
        private final String payType;
        private final String payUrl;
        private final String billingKey;

        public PayMethod(JSONObject data) {
            // A missing data object gives empty strings. optString also answers empty for an
            // absent key, so no getter returns null.
            if (data == null) {
                data = new JSONObject();
            }
            orderId = data.optString("order_id");
            payType = data.optString("pay_type");
            payUrl = data.optString("pay_url");
            billingKey = data.optString("billing_key");
        }

        public String getOrderId() {
            return orderId;
        }

        /**
         * google, amazon, third or web.
         */
        public String getPayType() {
            return payType;
        }

        public String getPayUrl() {
            return payUrl;
        }

        /**
         * The Play billing public key (google only).
         */
        public String getBillingKey() {
            return billingKey;
        }
    }

    /**
     * Asks whether an order is paid; the server answers state 1 only then.
     */
    public static class OrderQueryRequest extends ApiRequest {

        public OrderQueryRequest(Context context, String orderId, String userId) {
            super(context, "pay/query");
            // The super constructor already put user_id from UserInfo. This replaces it in place
            // with the given userId.
            put("user_id", userId);
            put("order_id", orderId);
        }
    }

    /**
     * Hands a store purchase of an order to the server, which marks the order paid.
     */
    public static class PayResultRequest extends ApiRequest {
        private final String orderId;
        private final String skuId;
        private final String purchaseToken;

        public PayResultRequest(Context context, String orderId, String skuId, String purchaseToken) {
            super(context, "pay/result");
            // The fields keep the raw values, which may be null. The params hold a null as an
            // empty string.
            this.orderId = orderId;
            this.skuId = skuId;
            this.purchaseToken = purchaseToken;
            put("order_id", orderId);
            put("sku_id", skuId);
            put("purchase_token", purchaseToken);
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
