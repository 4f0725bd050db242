package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

public class GoogleInitializer {
    public static void init(Context context) {
    }
}
