package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.belvilio.sdk.base.BaseDialog;
import com.belvilio.sdk.view.layout.BaseLayout;

/**
 * The SDK's container dialog: it shows one BaseLayout page at a time. Key-downs go to the page
 * first; closing the dialog releases the page's WebViews.
 */
public class UnlockDialog extends BaseDialog {

    private BaseLayout layout;

    public UnlockDialog(Activity activity) {
        super(activity);
    }

    /**
     * Shows the page in this dialog: the page builds its views here.
     */
    public UnlockDialog showLayout(BaseLayout layout) {
        // buildContent needs the layout, so it runs only from here, after the layout is set.
        this.layout = layout;
        buildContent();
        return this;
    }

    @Override
    protected void buildContent() {
        layout.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page sees the key first. True stops the dialog's own handling, such as back closing
        // it.
        if (layout != null && layout.handleKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (layout != null) {
            // This runs every time the dialog stops, so a page shown again must not rely on the
            // WebViews it released.
            layout.releaseWebViews();
        }
    }
}
