package com.belvilio.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvilio.R;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.base.BaseDialog;
import com.belvilio.sdk.control.DialogManager;
import com.belvilio.sdk.control.WebViewHelper;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.common.ApkChecker;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebDialog extends BaseDialog {

    private final String tag = "WebDialog";

    /**
     * Set by open and possibly null, so every use checks it first; it receives onSuccess, onFail
     * and onCancel from JSInterface and the back-key handler.
     */
    private UnlockInterface.Callback<String> callback;

    /**
     * Start URL given to open; webview_reload_link reloads this value, not the page currently
     * shown.
     */
    private String url;

    private WebDialog(Activity activity) {
        super(activity);
    }

    /**
     * A dialog that DialogManager already holds for this activity is returned as is; otherwise a
     * new one is created and registered so the next call can find it.
     */
    public static WebDialog obtain(Activity activity) {
        WebDialog webDialog = DialogManager.getInstance().findDialog(activity, WebDialog.class);
        if (webDialog == null) {
            webDialog = new WebDialog(activity);
            DialogManager.getInstance().addDialog(webDialog);
        }
        return webDialog;
    }

    /**
     * Must run before show, because buildContent reads url; calling it again on a reused dialog
     * replaces the callback and rebuilds the whole content.
     */
    public WebDialog open(String url, UnlockInterface.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        buildContent();
        return this;
    }

    @Override
    protected void buildContent() {
        // A new builder is made on every call, so each build inflates a fresh layout and WebView
        // and installs new clients.
        new WebDialogBuilder(url).build();
    }

    /**
     * A null or empty URL loads nothing and leaves the WebView blank; otherwise the bridge is
     * attached or removed by the URL's trust before loading, and an attached bridge is bound to
     * the dialog's start URL rather than the argument.
     */
    private void loadUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (WebViewHelper.isTrustedUrl(url)) {
            WebViewHelper.addJsInterface(view, new JSInterface(view, this.url));
        } else {
            WebViewHelper.removeJsInterface(view);
        }
        view.loadUrl(url);
    }

    /**
     * Holds the views of one build; title starts empty and the title view is hidden, so the title
     * is not seen unless that view is made visible.
     */
    private class WebDialogBuilder {
        private String title = "";
        private WebView webView;
        private ProgressBar progressBar;
        private UnlockTitleView titleView;
        private String url;

        public WebDialogBuilder(String url) {
            Logger.debug("WebDialog", "WebDialog Builder");
            this.url = url;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public void build() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.unlock_web, null);
            setContentView(view);
            setCancelable(true);
            // Acts only on the first back-key down event, ignoring repeats; with history it goes
            // back and consumes the key, otherwise it reports onCancel, clears the cache and
            // returns false so the cancelable dialog handles the key itself.
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        if (webView.canGoBack() == true) {
                            Logger.debug("WebDialog", "mWebView.goBack()");
                            webView.goBack();
                            return true;
                        } else {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            webView.clearCache(true);
                        }
                    }
                    return false;
                }
            });

            titleView = view.findViewById(R.id.web_titleview);
            titleView.setTitleContent(title);
            titleView.setRightLlVisibility(View.INVISIBLE);
            // The left icon steps back in the page history; it only matters if the title view is
            // shown again.
            titleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
                @Override
                public void onIvClick(View v) {
                    if (webView != null) {
                        webView.goBack();
                    }
                }
            });
            titleView.setVisibility(View.GONE);

            progressBar = view.findViewById(R.id.web_pb);

            webView = view.findViewById(R.id.web_webview);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSetting = webView.getSettings();
            // A wide viewport together with overview mode lays the page out at its viewport width
            // and zooms out to fit the screen.
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                JSInterface jsInterface = new JSInterface(webView, url);

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.debug("WebDialog", "onPageFinished");
                    // The progress bar shows from onPageStarted until the page finishes or a title
                    // arrives.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.error("WebDialog", "onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                    // Above M the newer onReceivedError below picks the codes; its super forwards here too.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        // The numeric code is turned into text and passed to the error page as its
                        // error_code query value.
                        showError(errorCode + "");
                    }
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.error("WebDialog", "onReceivedError request -> [ url = " + request.getUrl() +
                            " isForMainFrame = " + request.isForMainFrame() +
                            " hasGesture = " + request.hasGesture() + " ] error -> [ ErrorCode = " + error.getErrorCode() +
                            " Description = " + error.getDescription() + " ]");
                    // Above M only main-frame failures with one of these four codes swap in the
                    // error page; other codes and sub-resource failures are only logged.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (request.isForMainFrame()) {
                            // 根据错误代码判断是否为不可恢复的错误
                            int errorCode = error.getErrorCode();
                            if (errorCode == WebViewClient.ERROR_TIMEOUT
                                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                                    || errorCode == WebViewClient.ERROR_CONNECT
                                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                                showError(errorCode + "");
                            }
                        }
                    }
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // HTTP error responses are only logged here, so a server error page is shown
                    // as the server sent it.
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.error("WebDialog", "onReceivedHttpError request -> [ url = " + request.getUrl() +
                            " isForMainFrame = " + request.isForMainFrame() +
                            " hasGesture = " + request.hasGesture() + " ] response -> [ StatusCode = " + errorResponse.getStatusCode() +
                            " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() +
                            " Encoding = " + errorResponse.getEncoding() + " ]");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.debug("WebDialog", "shouldOverrideUrlLoading -> " + url);
                    if (WebViewHelper.isTrustedUrl(url)) {
                        WebViewHelper.addJsInterface(webView, new JSInterface(webView, WebDialogBuilder.this.url));
                    } else {
                        WebViewHelper.removeJsInterface(webView);
                    }
                    // The close, goback, reload and success routes need an exact match, so a URL
                    // with extra parameters still returns true but does nothing.
                    if (url.startsWith("vsdk://")) {
                        if (url.equals("vsdk://webview/?method=webview_close")) {
                            jsInterface.webview_close();
                        } else if (url.equals("vsdk://webview/?method=webview_goback")) {
                            jsInterface.webview_goback();
                        } else if (url.equals("vsdk://webview/?method=webview_reload_link")) {
                            jsInterface.webview_reload_link();
                        } else if (url.equals("vsdk://webview/?method=webview_pay_success")) {
                            jsInterface.webview_pay_success();
                        } else if (url.startsWith("vsdk://webview/?method=webview_pay_fail")) {
                            // Example: "...webview_pay_fail&state=3&error_msg=declined" gives code
                            // 3 and msg "declined". If error_msg is missing, msgIndex is -1, the
                            // substring throws and is caught, so the code stays -1 and msg stays
                            // "Error". A non-numeric state also leaves the code at -1. The message
                            // is taken raw, without URL-decoding.
                            int code = -1;
                            String msg = "Error";
                            int stateIndex = url.lastIndexOf("state=");
                            int msgIndex = url.lastIndexOf("&error_msg=");
                            if (stateIndex > 0) {
                                stateIndex = stateIndex + "state=".length();
                                try {
                                    code = Integer.parseInt(url.substring(stateIndex, msgIndex));
                                } catch (Exception e) {
                                }
                            }
                            if (msgIndex > 0) {
                                msgIndex = msgIndex + "&error_msg=".length();
                                msg = url.substring(msgIndex);
                            }
                            jsInterface.webview_pay_fail(code, msg);
                        } else if (url.equals("vsdk://webview/?method=webview_pay_cancel")) {
                            jsInterface.webview_pay_cancel();
                        }
                        return true;
                    } else if (url.startsWith("https://web-pay.line.me")) {
                        // URLs with this prefix are handed to another app through ACTION_VIEW
                        // instead of loading in the dialog.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    } else if (url.startsWith("sms")) {
                        // If no app can handle the sms URL, a toast is shown and the WebView steps
                        // back from the page that linked it.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("vnd.android-dir/mms-sms");
                            intent.setData(Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.show(activity, R.string.unlock_sms_empty, true);
                            webView.goBack();
                        }
                        return true;
                    }
                    // Every other URL is loaded by the WebView itself.
                    return false;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);
                    if (progress == 100) {
                        Logger.info("WebDialog", "progress = " + progress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    // Hiding the bar here covers pages whose title arrives before onPageFinished.
                    progressBar.setVisibility(View.GONE);
                    super.onReceivedTitle(webView, title);
                    // Below M the page title is scanned as an error signal. Checks run in order,
                    // so a title with both "404" and "500" shows 404, and one containing only
                    // "Error" also maps to 404.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (title.contains("404")) {
                            showError("404");
                        } else if (title.contains("500")) {
                            showError("500");
                        } else if (title.contains("Error")) {
                            showError("404");
                        }
                    }
                }
            });

            // The load comes last, so the clients are already installed when the first page's
            // callbacks fire.
            loadUrl(webView, this.url);
        }

        /**
         * The bridge is attached regardless of trust so the bundled asset page can call
         * JSInterface. The locale text is lowercased, so "zh_CN" becomes "zh_cn" and picks the
         * Chinese page, while a bare "zh" without a country has no "zh_" and gets the English one.
         */
        public void showError(String errorCode) {
            String language = Locale.getDefault().toString().toLowerCase();
            WebViewHelper.addJsInterface(webView, new JSInterface(webView, url));
            if (language.contains("zh_")) {
                webView.loadUrl(ApkChecker.getAssetUrl(WebDialog.this.getContext(), "error_zh.html") + "?error_code=" + errorCode);
            } else {
                webView.loadUrl(ApkChecker.getAssetUrl(WebDialog.this.getContext(), "error_en.html") + "?error_code=" + errorCode);
            }
        }
    }


    public class JSInterface {
        WebView webView;
        int state = 2;
        ErrorCodes.ErrorInfo resultType = ErrorCodes.DEFAULT;
        String url;
        public JSInterface(WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

        @JavascriptInterface
        public void webview_close() {
            Logger.debug("WebDialog", "JSInterface : webview_close ");
            // Closes the dialog without notifying the callback.
            dismiss();
        }

        @JavascriptInterface
        public void webview_goback() {
            Logger.debug("WebDialog", "JSInterface : webview_goback");
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because bridge calls from script do not arrive
                        // on it and WebView must be used there.
                        webView.goBack();
                    }
                });
            }
        }

        @JavascriptInterface
        public void webview_pay_cancel() {
            Logger.debug("WebDialog", "JSInterface : webview_pay_cancel ");
            if (callback != null) {
                callback.onCancel();
            }
        }

        @JavascriptInterface
        public void webview_pay_fail(int code, String msg) {
            Logger.debug("WebDialog", "JSInterface : webview_pay_fail ");
            if (callback != null) {
                callback.onFail(code, msg);
            }
        }

        @JavascriptInterface
        public void webview_pay_success() {
            Logger.debug("WebDialog", "JSInterface : webview_pay_success ");
            if (callback != null) {
                // The success payload is always the same one-key JSON object with pay_type set to
                // "web".
                JSONObject paymentMethod = new JSONObject();
                try {
                    paymentMethod.put("pay_type", "web");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(paymentMethod.toString());
            }
        }

        @JavascriptInterface
        public void webview_reload_link() {
            Logger.debug("WebDialog", "JSInterface : webview_reload_link ");
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the dialog's start URL and leaves the bridge as it is.
                        webView.loadUrl(WebDialog.this.url);
                    }
                });
            }
        }

        @JavascriptInterface
        public void webview_reload_newlink(final String newUrl) {
            Logger.debug("WebDialog", "JSInterface : webview_reload_newlink new_url = " + newUrl);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!WebViewHelper.isTrustedUrl(newUrl)) {
                            WebViewHelper.removeJsInterface(webView);
                        }
                        webView.loadUrl(newUrl);
                    }
                });
            }
        }
    }

    @Override
    public void onReShow() {
        // Only logs; no WebView state is touched when the dialog is shown again or hidden.
        Logger.debug("WebDialog onReShow()");
    }

    @Override
    public void onHide() {
        Logger.debug("WebDialog onHide()");
    }

    @Override
    public void show() {
        // Window size is applied after super.show(), so on every show the dialog is stretched to
        // fill the screen's width and height.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }
}
