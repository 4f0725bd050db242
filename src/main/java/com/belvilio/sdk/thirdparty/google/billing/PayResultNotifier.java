package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.PayRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.util.Analytics;
import com.belvilio.sdk.util.HttpClient;
import com.belvilio.sdk.util.log.Logger;

import java.util.Arrays;

/**
 * Hands Play purchases to the platform server. Call notifyServer off the UI thread.
 */
public class PayResultNotifier {
    private static final String TAG = "PayResultNotifier";

    /**
     * @return whether the server took the purchase (it then marks the order paid)
     */
    public static boolean notifyServer(Context context, PayRequest.PayResultRequest request) {
        // A blocking network call; this is why notifyServer must run off the UI thread.
        ServerResponse response = new ServerResponse(HttpClient.execute(request));
        // A refusal is only logged here, and the caller decides whether to keep the stored result.
        if (!response.isSuccess()) {
            Logger.warn(TAG, "pay result of " + request.getOrderId() + " not taken: " + response.getError().getCode()
                    + " " + response.getError().getMessage());
        }
        return response.isSuccess();
    }

    /**
     * Logs a fault of the pay result's delivery and reports it with the SDK's analytics.
     */
    public static void reportError(Context context, PayRequest.PayResultRequest request, ErrorCodes.ErrorInfo error) {
        Logger.error(TAG, "pay result of " + request.getOrderId() + ": " + error.getCode() + " " + error.getMessage());
        // The event carries key:value strings, e.g. "order_id:…", "code:…" and "message:…".
        Analytics.logApiCall("payResultError", Arrays.asList("order_id:" + request.getOrderId(),
                "code:" + error.getCode(), "message:" + error.getMessage()));
    }
}
