package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;

public class SplashDialog extends Dialog {
    private SplashDialog(Activity activity) {
        super(activity);
    }

    public static SplashDialog create(Activity activity) {
        return new SplashDialog(activity);
    }

    public SplashDialog setLandscape(boolean landscape) {
        return this;
    }
}
