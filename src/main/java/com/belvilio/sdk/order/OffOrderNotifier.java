package com.belvilio.sdk.order;

import android.content.Context;

public class OffOrderNotifier {
    public static void saveOrderInfo(Context context, String orderId, String info) {
    }
}
