package com.belvilio.sdk.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the SDK's dialogs. Each belongs to the Activity it was built for.
 */
public abstract class BaseDialog extends Dialog {

    public Activity activity;

    /**
     * Set only while hideWithActivity has the dialog hidden. dismiss() clears it, so a dismissed
     * dialog is never shown again.
     */
    private boolean hiddenWithActivity;

    protected BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds the dialog's views; subclasses call it once their content is known.
     */
    protected abstract void buildContent();

    /**
     * Called when the dialog is shown again after its Activity came back.
     */
    public void onReShow() {
    }

    /**
     * Called when the dialog is hidden because its Activity went away.
     */
    public void onHide() {
    }

    /**
     * Hides a showing dialog while its Activity is stopped (DialogManager calls it).
     */
    public void hideWithActivity() {
        if (isShowing()) {
            hiddenWithActivity = true;
            // hide() keeps the window, unlike dismiss(), so the dialog can later be shown again as
            // it was.
            hide();
            onHide();
        }
    }

    /**
     * Shows again a dialog that {@link #hideWithActivity()} hid, unless it was dismissed since.
     */
    public void reShowWithActivity() {
        if (hiddenWithActivity) {
            hiddenWithActivity = false;
            show();
            onReShow();
        }
    }

    @Override
    public void dismiss() {
        // Cleared before dismissing, so a later reShowWithActivity does nothing.
        hiddenWithActivity = false;
        super.dismiss();
    }
}
