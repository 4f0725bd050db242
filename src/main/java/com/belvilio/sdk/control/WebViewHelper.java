package com.belvilio.sdk.control;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.util.common.ApkChecker;

/**
 * The JavaScript bridge "unlocksdk" of the SDK's web pages. Only the SDK's own pages may have it:
 * pages under the API host and the error pages bundled in the assets.
 */
public class WebViewHelper {

    private static final String JS_NAME = "unlocksdk";

    /**
     * True only for a URL that starts with the API host or the asset root. Null is false.
     */
    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = ApiConfig.getApiHost();
        // The emptiness check matters: every string starts with "", so an empty host would match
        // any URL.
        return (!host.isEmpty() && url.startsWith(host)) || url.startsWith(ApkChecker.ASSET_ROOT);
    }

    @SuppressLint("JavascriptInterface")
    public static void addJsInterface(WebView view, Object jsInterface) {
        // The same name as removeJsInterface, so removal takes off exactly this object.
        view.addJavascriptInterface(jsInterface, JS_NAME);
    }

    public static void removeJsInterface(WebView view) {
        view.removeJavascriptInterface(JS_NAME);
    }
}
