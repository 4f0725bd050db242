package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.PayRequest;

public class PayResultNotifier {
    public static boolean notifyServer(Context context, PayRequest.PayResultRequest request) {
        return false;
    }

    public static void reportError(Context context, PayRequest.PayResultRequest request, ErrorCodes.ErrorInfo error) {
    }
}
