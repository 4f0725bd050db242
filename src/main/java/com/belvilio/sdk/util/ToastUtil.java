/*
 * Shows a toast from any thread. Every public overload funnels into the private String overload;
 * resource ids are turned into text first. On the main thread the toast is shown at once; from any
 * other thread it is posted to the main looper.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread; a null context shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, int resId) {
        show(context, resId, false);
    }

    /**
     * @param longDuration true for {@link Toast#LENGTH_LONG}
     */
    public static void show(Context context, int resId, boolean longDuration) {
        if (context != null) {
            // The string is resolved on the calling thread, before any posting.
            show(context, context.getString(resId), longDuration);
        }
    }

    private static void show(final Context context, final String msg, final boolean longDuration) {
        if (context == null) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts need a looper thread, so calls from worker threads are handed to the main looper
        // rather than shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
