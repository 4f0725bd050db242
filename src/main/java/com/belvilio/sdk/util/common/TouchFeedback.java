package com.belvilio.sdk.util.common;

import android.view.View;

/**
 * Pressed-state feedback: a pressed view is dimmed until it is released.
 */
public class TouchFeedback {

    /**
     * Alpha while pressed. onRelease always sets 1, not the alpha the view had before.
     */
    private static final float PRESSED_ALPHA = 0.6f;

    public static void onPress(View v) {
        if (v != null) {
            v.setAlpha(PRESSED_ALPHA);
        }
    }

    public static void onRelease(View v) {
        if (v != null) {
            v.setAlpha(1f);
        }
    }
}
