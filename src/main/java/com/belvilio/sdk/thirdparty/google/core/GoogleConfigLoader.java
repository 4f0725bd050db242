package com.belvilio.sdk.thirdparty.google.core;

import android.content.Context;

public class GoogleConfigLoader {
    public GoogleConfigLoader(Context context) {
    }

    public void load() {
    }
}
