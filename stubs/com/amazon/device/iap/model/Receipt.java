// Stand-in for the Amazon In-App Purchasing SDK: the receipt of a paid purchase.
package com.amazon.device.iap.model;

public final class Receipt {
    private final String sku;
    private final String receiptId;

    public Receipt(String sku, RequestId requestId) {
        this.sku = sku;
        this.receiptId = "receipt." + requestId + "." + sku;
    }

    public String getSku() {
        return sku;
    }

    public String getReceiptId() {
        return receiptId;
    }
}
