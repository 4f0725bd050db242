/*
 * Shows a full-screen translucent dialog whose only content is a default ProgressBar centred in a
 * transparent FrameLayout. It also lets callers check whether the owning activity can still host
 * the dialog before showing it.
 */
package com.belvilio.sdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends Dialog {
    /**
     * Kept so that canShow can check the activity's state; the dialog window itself is tied to the
     * activity through the super constructor.
     */
    private Activity activity;

    public LoadingView(Activity activity,boolean isA11y){
        // The translucent, full-screen theme without a title means only the spinner appears over
        // the activity.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        init(this.activity.getApplicationContext(), isA11y);
    }

    private FrameLayout createLayout(Context context){
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    private ProgressBar createProgressBar(Context context){
        return new ProgressBar(context);
    }

    private FrameLayout.LayoutParams createLayoutParams(){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    private void init(Context context, boolean isA11y){
        // Touches outside the spinner do not dismiss the dialog, but the back key can still cancel
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        FrameLayout layout = createLayout(context);
        ProgressBar bar = createProgressBar(context);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its natural size in the middle of
        // the screen.
        FrameLayout.LayoutParams lp = createLayoutParams();
        layout.addView(bar, lp);
        setContentView(layout);
    }

    /**
     * Returns false once the activity is null or finishing, so callers can skip show() on an
     * activity that is going away.
     */
    public boolean canShow() {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }
}
