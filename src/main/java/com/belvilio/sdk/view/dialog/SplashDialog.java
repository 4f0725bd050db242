package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;

import com.belvilio.R;

/**
 * The full-screen splash: one image on black, landscape or portrait. It cannot be cancelled by
 * the user; whoever shows it takes it down.
 */
public class SplashDialog extends Dialog {

    private final ImageView image;

    private SplashDialog(Activity activity) {
        // The theme makes the dialog fill the screen with no title bar.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Back and outside touches do not close it. Only the caller's dismiss does.
        setCancelable(false);
        image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        // The landscape image shows until setLandscape or setImage changes it.
        setLandscape(true);
    }

    /**
     * Each call makes a new dialog. None is kept per Activity.
     */
    public static SplashDialog create(Activity activity) {
        return new SplashDialog(activity);
    }

    /**
     * Shows the SDK's splash image for that orientation.
     */
    public SplashDialog setLandscape(boolean landscape) {
        return setImage(landscape ? R.drawable.unlock_splash_landscape : R.drawable.unlock_splash_portrait);
    }

    /**
     * Shows the game's own splash image instead.
     */
    public SplashDialog setImage(int drawableId) {
        // This replaces whatever image was set before, including the default.
        image.setImageResource(drawableId);
        return this;
    }
}
