/*
 * Shows the float ball's web page as a delegate inside UnlockActivity. startShow launches that
 * activity; onCreate then puts a JavaScript-enabled WebView in as its whole content and loads
 * ApiConfig's float view URL. The back key walks back through the page history; onDestroy destroys
 * the WebView. The remaining lifecycle callbacks do nothing.
 */
package com.belvilio.sdk.view.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.base.ActivityDelegate;
import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.util.log.Logger;

/**
 * The float ball's web page, run on UnlockActivity with this class's simple name as the action.
 * Back steps back in the page, and at its first page closes it.
 */
public class FloatViewWebAct extends ActivityDelegate {

    private static final String TAG = "FloatViewWebAct";

    private WebView webView;

    public FloatViewWebAct(Activity activity) {
        super(activity);
    }

    public static void startShow(Activity activity) {
        // An explicit intent started from the caller's activity, so the page opens on top of it.
        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.setAction(FloatViewWebAct.class.getSimpleName());
        activity.startActivity(intent);
    }

    public static int getThemeResId() {
        return android.R.style.Theme_NoTitleBar_Fullscreen;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle saved) {
        // The WebView is created with the hosting activity and becomes that activity's entire
        // content view.
        webView = new WebView(UnlockGameActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        UnlockGameActivity.setContentView(webView);
        Logger.debug(TAG, "open " + ApiConfig.getFloatViewUrl());
        webView.loadUrl(ApiConfig.getFloatViewUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left this returns false and leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Relies on onCreate having run first, since webView is only set there.
        webView.destroy();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Intentionally empty; back is handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
