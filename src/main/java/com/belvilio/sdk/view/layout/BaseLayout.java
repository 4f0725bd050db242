package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.view.widget.LoadingView;

/**
 * A page of the SDK's UnlockDialog. initView builds its views into the dialog; the dialog hands it
 * its back key-downs first and has it release its WebViews when the dialog closes.
 */
public abstract class BaseLayout implements View.OnClickListener {

    /**
     * Subclasses build their views against this Activity.
     */
    protected Activity activity;

    private LoadingView loadingView;

    public BaseLayout(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the page; the dialog calls it when it shows the page.
     */
    public void initView() {
        onInitView();
    }

    protected abstract void onInitView();

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onPause();

    protected abstract void onResume();

    public abstract void onPayStatus(int state, ErrorCodes.ErrorInfo errorInfo);

    public abstract void onPayEvent(int event, ServerResponse response);

    /**
     * @return true when the page consumed the key-down, so the dialog does not handle it
     */
    public abstract boolean handleKeyDown(DialogInterface dialog, int keyCode, KeyEvent event);

    public abstract void releaseWebViews();

    protected void showLoading() {
        if (loadingView == null) {
            // Created once on first use and reused by every later show.
            loadingView = new LoadingView(activity, false);
        }
        // A LoadingView that is already showing is not shown again, so repeated calls do not
        // stack.
        if (loadingView.canShow() && !loadingView.isShowing()) {
            loadingView.show();
        }
    }

    protected void hideLoading() {
        // Without a showing LoadingView this does nothing, so it is harmless before any show.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }
}
