package com.belvilio.sdk.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Window helpers for the SDK's dialogs.
 */
public class WindowHelper {

    /**
     * Hides the soft keyboard shown for the window's focused view (or its decor view).
     */
    public static void hideSoftInput(Activity activity, Window window) {
        if (activity == null || window == null) {
            return;
        }
        // Without a focused view, the decor view's token is still the window's, so the keyboard
        // still closes.
        View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
