package com.belvilio.sdk.thirdparty.google.billing.query;

import android.content.Context;

import com.belvilio.UnlockInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleProductsRequest {
    public GoogleProductsRequest(Context context, ArrayList<String> productIds, UnlockInterface.Callback<HashMap<String, String>> callback) {
    }

    public void execute() {
    }
}
