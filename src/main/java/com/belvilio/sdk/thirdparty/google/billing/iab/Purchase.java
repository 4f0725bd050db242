package com.belvilio.sdk.thirdparty.google.billing.iab;

public class Purchase {
    public String getOrderId() { return ""; }
    public String getPackageName() { return ""; }
    public String getDeveloperPayload() { return ""; }
    public String getSkuId() { return ""; }
    public String getProductId() { return ""; }
    public String getToken() { return ""; }
}
