package com.belvilio.sdk.thirdparty.facebook.result;

import android.os.Bundle;

/**
 * Result data of the app invite dialog.
 */
public class AppInviteResult {

    private final Bundle bundle;

    public AppInviteResult(Bundle bundle) {
        // The bundle is null when AppInviteTask gets no dialog result.
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
