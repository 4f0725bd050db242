package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

import com.belvilio.sdk.server.api.PayRequest;

public class PayResultDbHelper {
    public PayResultDbHelper(Context context) {
    }

    public void insertPayResult(PayRequest.PayResultRequest request) {
    }

    public void deletePayResult(PayRequest.PayResultRequest request) {
    }

    public boolean containsOrder(String orderId) {
        return false;
    }
}
