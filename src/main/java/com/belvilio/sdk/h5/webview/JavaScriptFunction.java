package com.belvilio.sdk.h5.webview;

import android.app.Activity;

public class JavaScriptFunction {
    public JavaScriptFunction(Activity act, H5WebView webView) {
    }
}
