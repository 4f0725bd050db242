// Stand-in for the Amazon In-App Purchasing SDK: the answer to a purchase.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null unless the purchase was SUCCESSFUL. */
    public Receipt getReceipt() {
        return receipt;
    }

    public enum RequestStatus {
        SUCCESSFUL, FAILED, ALREADY_PURCHASED, INVALID_SKU, NOT_SUPPORTED
    }
}
