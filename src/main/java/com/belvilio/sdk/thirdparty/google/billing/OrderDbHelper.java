package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

public class OrderDbHelper {
    public OrderDbHelper(Context context) {
    }

    public void addOrder(String orderId) {
    }

    public void deleteOrder(String orderId) {
    }
}
