package com.belvilio.sdk.thirdparty.facebook.result;

import android.os.Bundle;

/**
 * Result data of the like dialog; "completionGesture" is like, unlike or cancel.
 */
public class LikePageResult {

    private final Bundle bundle;

    public LikePageResult(Bundle bundle) {
        // Never null when LikePageTask builds it; that task passes an empty bundle instead.
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
