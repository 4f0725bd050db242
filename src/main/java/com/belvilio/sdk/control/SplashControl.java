package com.belvilio.sdk.control;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belvilio.R;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.dialog.SplashDialog;

/**
 * The splash overlay: popped up after a delay (the SDK's image for the screen's orientation, or a
 * drawable of the game named by the caller) and taken down ("recoUp") when the game is ready.
 * One splash at a time.
 */
public class SplashControl {

    private static final String TAG = "SplashControl";

    /**
     * The handler is on the main looper, so the delayed pop-up runs on the main thread, where the
     * dialog is created and shown. The static fields below have no lock; the runnable changes them
     * on that thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static SplashDialog splash;
    private static Runnable pending;
    private static Unlock.SdkSplashListener splashListener;

    /**
     * The SDK's splash as a screen-sized bitmap: its image fitted in the middle, on black.
     */
    public static Bitmap makeSplashBitmap(Activity act) {
        if (act == null) {
            return null;
        }
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // ARGB_8888 takes 4 bytes a pixel, so a 1080x1920 screen gives 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Drawable image = act.getDrawable(defaultImage(act));
        // The image is drawn into a centred square as wide as the shorter side, whatever its own
        // shape. For 1080x1920, side is 1080 and the bounds are (0, 420, 1080, 1500).
        int side = Math.min(width, height);
        image.setBounds((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        image.draw(canvas);
        return bitmap;
    }

    public static void popUp(Activity act, long delayMillis, Unlock.SdkSplashListener listener) {
        // A null activity gives id 0, which show reports to the listener as an error.
        show(act, delayMillis, act != null ? defaultImage(act) : 0, "", listener);
    }

    /**
     * @param bmpName the name of a drawable of the app, e.g. "game_start_flash_screen1"
     */
    public static void popUp(Activity act, long delayMillis, String bmpName, Unlock.SdkSplashListener listener) {
        // getIdentifier gives 0 when the app has no drawable of that name, the same "no image"
        // value show rejects.
        int imageId = act != null && !TextUtils.isEmpty(bmpName)
                ? act.getResources().getIdentifier(bmpName, "drawable", act.getPackageName()) : 0;
        show(act, delayMillis, imageId, bmpName, listener);
    }

    /**
     * Takes the splash down (or drops one still waiting for its delay) and tells its listener.
     */
    public static void recoUp(Activity act) {
        // The listener is read first because takeDown clears splashListener. With nothing up or
        // pending it is null, and nobody is called.
        Unlock.SdkSplashListener listener = splashListener;
        takeDown();
        if (listener != null) {
            listener.onRecoUp();
        }
    }

    private static void show(final Activity act, long delayMillis, final int imageId, String name,
                             final Unlock.SdkSplashListener listener) {
        // This returns before takeDown, so a splash already shown or waiting stays as it was.
        if (imageId == 0) {
            Logger.error(TAG, "popUp -> no splash image " + name);
            listener.onError(new ErrorCodes.ErrorInfo(ErrorCodes.DEFAULT.getCode(), "No splash image: " + name));
            return;
        }
        // A splash already shown or waiting is dropped here without onRecoUp for its listener.
        takeDown();
        splashListener = listener;
        pending = new Runnable() {
            @Override
            public void run() {
                // Cleared before anything else so a later takeDown does not try to remove a run
                // that has already happened.
                pending = null;
                // With the activity finishing, no dialog and no onPopUp. splashListener stays set,
                // so a later recoUp still calls onRecoUp.
                if (act.isFinishing()) {
                    return;
                }
                splash = SplashDialog.create(act).setImage(imageId);
                splash.show();
                listener.onPopUp();
            }
        };
        // A negative delay is treated as 0.
        handler.postDelayed(pending, Math.max(0, delayMillis));
    }

    private static void takeDown() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (splash != null) {
            splash.dismiss();
            splash = null;
        }
        splashListener = null;
    }

    private static int defaultImage(Activity act) {
        // Any orientation but landscape, undefined included, gets the portrait image.
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.drawable.unlock_splash_landscape : R.drawable.unlock_splash_portrait;
    }
}
