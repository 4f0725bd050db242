package com.belvilio.sdk.thirdparty.google.billing.iab;

public class Inventory {
    public Purchase getPurchase(String sku) { return null; }
}
