package com.belvilio.sdk.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the SDK's dialogs. Each belongs to the Activity it was built for.
 */
public abstract class BaseDialog extends Dialog {

    public Activity activity;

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
    public void onReShow2() {
    }

    /**
     * Called when the dialog is hidden because its Activity went away.
     */
    public void onHide2() {
    }
}
