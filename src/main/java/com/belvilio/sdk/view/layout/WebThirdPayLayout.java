package com.belvilio.sdk.view.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.R;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.control.WebViewHelper;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.common.ApkChecker;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.dialog.UnlockDialog;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付以及第三方应用支付
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebThirdPayLayout extends BaseLayout {

    private UnlockDialog dialog;
    private WebView webView;
    private String openUrl;
    /**
     * Receives pages opened as new windows by the main view; onCreateWindow may replace it with a
     * fresh instance, so other code must always read this field rather than keep its own
     * reference.
     */
    private WebView webViewChild;
    private UnlockTitleView titleView;
    private UnlockInterface.Callback<String> callback;
    /**
     * Shared by both views; it must exist before initWebView and initChildWebView install it,
     * which is why onInitView builds it first.
     */
    private WebViewClient webViewClient;
    private final String logTag = "WebThirdPayLayout";

    public static class JSInterface {
        Activity activity;
        UnlockDialog dialog;
        UnlockTitleView titleView;
        WebView webView;
        String url;
        UnlockInterface.Callback<String> callback;
        ErrorCodes.ErrorInfo payConfig = ErrorCodes.DEFAULT;

        public JSInterface(Activity activity, UnlockDialog dialog, UnlockTitleView titleView, WebView webView, String url, UnlockInterface.Callback<String> callback) {
            this.activity = activity;
            this.dialog = dialog;
            this.titleView = titleView;
            this.webView = webView;
            this.url = url;
            this.callback = callback;
        }

        /**
         * Dismisses only while the dialog is still showing, so repeated close requests do nothing.
         */
        @JavascriptInterface
        public void webview_close() {
            Logger.info("webview_close JSInterface new");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @JavascriptInterface
        public void webview_goback() {
            Logger.info("webview_goback JSInterface new");
            // After going back, the title bar's back arrow stays visible only if more history
            // remains.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        if (titleView != null && webView != null)
                            titleView.setLeftLlVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        /**
         * Reloads the URL given at construction, which every caller in this class passes as the
         * layout's opening URL, not the page currently shown.
         */
        @JavascriptInterface
        public void webview_reload_link() {
            Logger.info("webview_reload_link JSInterface new");
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }

        /**
         * An untrusted target loses the bridge before it loads; a trusted one keeps whatever
         * bridge the view already has.
         */
        @JavascriptInterface
        public void webview_reload_newlink(final String newUrl) {
            Logger.info("webview_reload_newlink JSInterface new new_url = " + newUrl);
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

        /**
         * Reports success as the JSON string {"pay_type":"web"}; with no callback nothing is
         * reported.
         */
        @JavascriptInterface
        public void webview_pay_success() {
            Logger.info("webview_pay_success JSInterface new");
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pay_type", "web");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(jsonObject.toString());
            }
        }

        /**
         * Passes the page's state code and message to the callback unchanged.
         */
        @JavascriptInterface
        public void webview_pay_fail(int state, String errorMsg) {
            Logger.info("webview_pay_fail JSInterface new");
            if (callback != null) {
                callback.onFail(state, errorMsg);
            }
        }

        @JavascriptInterface
        public void webview_pay_cancel() {
            Logger.info("webview_pay_cancel JSInterface new");
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Only stores its arguments; views are looked up and the page loaded later in onInitView, so
     * dialog must be non-null by then.
     */
    public WebThirdPayLayout(UnlockDialog dialog, Activity activity, String url, UnlockInterface.Callback<String> callback) {
        super(activity);
        this.dialog = dialog;
        this.openUrl = url;
        this.callback = callback;
    }

    @Override
    protected void onInitView() {
        Logger.info("WebThirdPayLayout -> initView()");
        // The content view has to be set before any findViewById in the init methods below.
        dialog.setContentView(R.layout.unlock_layout_webthirdpay);
        dialog.setCancelable(true);

        // The client is built first because initWebView and initChildWebView install the
        // webViewClient field and would otherwise install null.
        initWebViewClient();
        initTitleView();
        initWebView();
        initChildWebView();

        // pauseTimers in releaseWebView pauses JavaScript timers for every WebView in the process,
        // so a layout opened after an earlier one was released needs them resumed here.
        webView.resumeTimers();
        webViewChild.resumeTimers();

        if (webView != null && openUrl != null) {
            // 仅对受信任的页面开放 JS 接口
            if (WebViewHelper.isTrustedUrl(openUrl)) {
                WebViewHelper.addJsInterface(webView, new JSInterface(activity, dialog, titleView, webView, openUrl, callback));
            } else {
                WebViewHelper.removeJsInterface(webView);
            }
            loadPage(webView, openUrl);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }

    @Override
    public void onPayStatus(int state, ErrorCodes.ErrorInfo errorInfo) {

    }

    private void updateTitleBar(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "open_url is empty";
        }

        Logger.warn(logTag, url);
        if (activity == null) {
            return;
        }

        final String pageUrl = url;
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so view state is always read there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    if (webViewChild != null && webViewChild.getVisibility() == View.VISIBLE) {
                        titleView.setLeftLlVisibility(webViewChild.canGoBack() ? View.VISIBLE : View.GONE);
                    } else if (webView != null) {
                        titleView.setLeftLlVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                    }
                    final String[] hosts = new String[]{"api.paysdk.example", "api2.paysdk.example", "www.paysdk.example"};
                    boolean bHide = false;
                    for (String host : hosts) {
                        Logger.debug(logTag, host);
                        if (pageUrl.contains("http://" + host) || pageUrl.contains("https://" + host)) {
                            bHide = true;
                            titleView.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // Without this branch a bar hidden on a pay host would stay hidden after
                    // navigating elsewhere.
                    if (!bHide) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 加载404,500,DNS异常错误页面
     */
    private void showErrorPage(WebView webView, String errorCode) {
        // Chooses the Chinese page when the lowercased default locale contains zh_, so zh_CN or
        // zh_TW gives error_zh.html, while en_US or a bare zh gives error_en.html.
        Locale locale = Locale.getDefault();
        String language = locale.toString().toLowerCase();
        WebViewHelper.addJsInterface(webView, new JSInterface(activity, dialog, titleView, webView, openUrl, callback));
        if (language.contains("zh_")) {
            // The code travels as a query parameter, for example error_zh.html?error_code=404
            // appended to the asset URL.
            webView.loadUrl(ApkChecker.getAssetUrl(dialog.getContext(), "error_zh.html") + "?error_code=" + errorCode);
        } else {
            webView.loadUrl(ApkChecker.getAssetUrl(dialog.getContext(), "error_en.html") + "?error_code=" + errorCode);
        }
    }

    /**
     * The bar starts hidden with an empty title and updateTitleBar at the end decides visibility
     * from openUrl. The left button goes back in whichever view is visible and then refreshes the
     * bar from that view's original URL.
     */
    private void initTitleView() {
        titleView = dialog.findViewById(R.id.webthirdpay_titleview);
        titleView.setVisibility(View.GONE);
        titleView.setTitleContent("");
        titleView.setOnIvRightClickListener(new UnlockTitleView.OnIvRightClickListener() {
            @Override
            public void onIvClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    Logger.info(logTag, "Dialog Title dismiss");
                    dialog.dismiss();
                }
            }
        });

        titleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
            @Override
            public void onIvClick(View view) {
                if (webViewChild != null && webViewChild.getVisibility() == View.VISIBLE) {
                    Logger.debug(logTag, "WebViewChild Dialog Title goBack");
                    // goBack is guarded, so at the start of the child's history a click only
                    // refreshes the title bar.
                    if (webViewChild.canGoBack()) {
                        webViewChild.goBack();
                    }
                    String url = webViewChild.getUrl();
                    Logger.debug(logTag, "WebViewChild getUrl = " + url);

                    url = webViewChild.getOriginalUrl();
                    Logger.debug(logTag, "WebViewChild getOriginalUrl = " + url);

                    updateTitleBar(webViewChild.getOriginalUrl());
                } else if (webView != null) {
                    Logger.debug(logTag, "WebView Dialog Title goBack");
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    String url = webView.getUrl();
                    Logger.debug(logTag, "WebView getUrl = " + url);

                    url = webView.getOriginalUrl();
                    Logger.debug(logTag, "WebView getOriginalUrl = " + url);

                    updateTitleBar(webView.getOriginalUrl());
                }
            }
        });

        // webView and webViewChild may still be null here; updateTitleBar's null checks allow that
        // and the host match alone sets visibility.
        updateTitleBar(openUrl);
    }

    /**
     * JavaScript and multiple-window support are enabled so window.open and target=_blank links
     * reach onCreateWindow, which moves them into the child view.
     */
    private void initWebView() {

        webView = dialog.findViewById(R.id.webthirdpay_webview);

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Logger.debug(logTag, "onCloseWindow");
            }

            // Shows a native, non-cancelable alert and confirms the JsResult on OK, because
            // returning true leaves the page script waiting until the result is settled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Alert from \"" + url + "\" :");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Confirm from \"" + url + "\":");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // Returning true means the dialog handles the result; every button must confirm or
                // cancel it or the page's JS stays blocked, so like the alert it is not cancelable.
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Prompts keep WebChromeClient's default handling, as do before-unload dialogs
                // below.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Only non-dialog windows go to the child; dialog windows fall to the default,
                // which returns false and so refuses to create the window.
                Logger.debug(logTag, "onCreateWindow isDialog = " + isDialog + " isUserGesture = " + isUserGesture + " Message = " + resultMsg.toString());
                if (!isDialog && webViewChild != null) {  // 跳转新页面
                    // A WebView that has navigated cannot host a new window, so a child used by an
                    // earlier popup is swapped in place for a fresh one.
                    if (webViewChild.copyBackForwardList().getSize() != 0) {
                        WebView usedChild = webViewChild;
                        WebView freshChild = new WebView(dialog.getContext());
                        // The fresh view takes the used one's id, tag, index and layout params
                        // before the old one is removed and destroyed, so initChildWebView's
                        // findViewById by id finds it and the layout keeps its shape.
                        freshChild.setId(usedChild.getId());
                        freshChild.setTag(usedChild.getTag());
                        ViewGroup parent = (ViewGroup) usedChild.getParent();
                        parent.addView(freshChild, parent.indexOfChild(usedChild), usedChild.getLayoutParams());
                        parent.removeView(usedChild);
                        usedChild.destroy();
                        initChildWebView();
                    }
                    // The transport hands the child to the opener; sending resultMsg completes
                    // window creation and the new page then loads in the child, which is shown
                    // next.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(webViewChild); // 将WebView设置到新页面
                    resultMsg.sendToTarget();
                    showChildWebView();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            // 网页标题
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // hideLoading runs here as well as in onPageFinished. Below M, HTTP error pages
                // are spotted by title, checked in order: 404 first, then 500, then Error mapped
                // to 404, so a title like Server Error 500 gives 500 and a bare Error gives 404.
                hideLoading();
                super.onReceivedTitle(webView, title);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404")) {
                        showErrorPage(webView, "404");
                    } else if (title.contains("500")) {
                        showErrorPage(webView, "500");
                    } else if (title.contains("Error")) {
                        showErrorPage(webView, "404");
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    Logger.debug("progress = " + progress);
                }
            }
        });
    }

    /**
     * Configures the child like the main view but without multiple-window support, and its chrome
     * client returns to the main view when the popup closes itself. onCreateWindow calls this
     * again after a swap so the field and clients move to the fresh view.
     */
    private void initChildWebView() {
        webViewChild = dialog.findViewById(R.id.webthirdpay_webview_child);

        webViewChild.setHorizontalScrollBarEnabled(false);
        webViewChild.getSettings().setUseWideViewPort(true);
        webViewChild.getSettings().setLoadWithOverviewMode(true);
        webViewChild.getSettings().setJavaScriptEnabled(true);

        webViewChild.setWebViewClient(webViewClient);
        webViewChild.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                showMainWebView();
            }
        });
    }

    private void showChildWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (webViewChild != null) {
            webViewChild.setVisibility(View.VISIBLE);
        }
        // Right after a window is created the child's original URL may be null, in which case
        // updateTitleBar uses its placeholder.
        updateTitleBar(webViewChild.getOriginalUrl());
    }

    /**
     * Only toggles visibility; the child keeps its page and history until onCreateWindow replaces
     * it.
     */
    private void showMainWebView() {
        if (webViewChild != null) {
            webViewChild.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        updateTitleBar(webView.getOriginalUrl());
    }

    /**
     * Drops the unlocksdk interface, clears history and cache, loads a blank page, pauses the
     * process-wide timers and then destroys the view, which must not be used afterwards; null is
     * ignored.
     */
    private void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("unlocksdk");
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.freeMemory();
        webView.pauseTimers();

        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Releases the child before the main view; because pauseTimers is process-wide, JavaScript
     * timers in any WebView stay paused until resumeTimers runs again, as onInitView does.
     */
    public void releaseWebViews() {
        Logger.info("WebThirdPayLayout -> destroy()");
        releaseWebView(webViewChild);
        releaseWebView(webView);
    }

    /**
     * Grants or removes the bridge by the trust of the URL about to load, then loads it; an empty
     * URL does nothing. The bridge's reload URL is always openUrl, whichever view and URL are
     * passed.
     */
    private void loadPage(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (WebViewHelper.isTrustedUrl(url)) {
            WebViewHelper.addJsInterface(view, new JSInterface(activity, dialog, titleView, view, openUrl, callback));
        } else {
            WebViewHelper.removeJsInterface(view);
        }
        view.loadUrl(url);
    }

    private void reloadPage() {
        loadPage(webView, openUrl);
    }

    private boolean isTrustedPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        if (WebViewHelper.isTrustedUrl(pageUrl)) {
            return true;
        }
        String errorZh = ApkChecker.getAssetUrl(dialog.getContext(), "error_zh.html");
        String errorEn = ApkChecker.getAssetUrl(dialog.getContext(), "error_en.html");
        return (errorZh != null && pageUrl.startsWith(errorZh))
                || (errorEn != null && pageUrl.startsWith(errorEn));
    }

    /**
     * Webview 回调事件
     */
    private void initWebViewClient() {
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info("view = " + view.getTag() + " shouldOverrideUrlLoading -> " + url);
                if (WebViewHelper.isTrustedUrl(url)) {
                    WebViewHelper.addJsInterface(view, new JSInterface(activity, dialog, titleView, view, openUrl, callback));
                } else {
                    WebViewHelper.removeJsInterface(view);
                }

                if (url.startsWith("vsdk://")) {
                    // Trust is checked on the page currently shown, not on the command URL, so
                    // commands from the bundled error pages also run.
                    if (!isTrustedPage(view.getUrl())) {
                        Logger.warn(logTag, "vsdk command ignored from page: " + view.getUrl());
                        return true;
                    }
                    // Built around the main view, so go-back and reload act on it even when the
                    // command came from the child.
                    JSInterface jsInterface = new JSInterface(activity, dialog, titleView, webView, openUrl, callback);
                    if (url.equals("vsdk://webview/?method=webview_close")) {   // 关闭当前网页
                        jsInterface.webview_close();
                    } else if (url.equals("vsdk://webview/?method=webview_goback")) {   // 返回上一个界面
                        jsInterface.webview_goback();
                    } else if (url.equals("vsdk://webview/?method=webview_reload_link")) {  //刷新网页,重新加载url
                        jsInterface.webview_reload_link();
                    } else if (url.equals("vsdk://webview/?method=webview_pay_success")) {
                        jsInterface.webview_pay_success();  //支付成功
                    } else if (url.startsWith("vsdk://webview/?method=webview_pay_fail")) {
                        // For a URL ending in webview_pay_fail&state=3&error_msg=declined, state
                        // is the text between state= and &error_msg=, giving 3, and the message is
                        // declined. Without &error_msg= indexEnd is -1, the substring throws and
                        // is caught, so state stays -1 and the message stays Error; a non-numeric
                        // state also leaves -1.
                        int indexStart = url.lastIndexOf("state=");
                        int indexEnd = url.lastIndexOf("&error_msg=");

                        int state = -1;
                        String errorMsg = "Error";
                        if (indexStart > 0) {
                            int startNum = indexStart + "state=".length();
                            try {
                                state = Integer.parseInt(url.substring(startNum, indexEnd));
                            } catch (Exception e) {

                            }
                        }

                        if (indexEnd > 0) {
                            int startNum = indexEnd + "&error_msg=".length();
                            // The message is everything after "&error_msg=".
                            errorMsg = url.substring(startNum);
                        }

                        jsInterface.webview_pay_fail(state, errorMsg);
                    } else if (url.equals("vsdk://webview/?method=webview_pay_cancel")) {
                        jsInterface.webview_pay_cancel();
                    }
                    return true;
                }
                else if (url.startsWith("https://web-pay.line.me")) {
                    // 打开 line 客户端
                    Logger.info("shouldOverrideUrlLoading startsWith -> " + "https://web-pay.line.me");
                    // URLs with this web-pay prefix open in an outside app or browser through
                    // ACTION_VIEW instead of loading in the view.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                else if (url.startsWith("gojek://")) {
                    Logger.info("shouldOverrideUrlLoading startsWith -> " + "gojek://");
                    // This custom app scheme is likewise handed to whichever installed app handles
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                else if (url.startsWith("sms")) {
                    // startsWith("sms") also covers smsto: links.
                    Logger.info("shouldOverrideUrlLoading startsWith -> " + "sms");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.setData(Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no SMS app, the view that raised the link goes back, chosen by
                        // whether its tag contains child, and the title bar is refreshed.
                        ToastUtil.show(activity, R.string.unlock_sms_empty, true);
                        if (view.getTag().toString().contains("child")) {
                            webViewChild.goBack();
                        } else {
                            webView.goBack();
                        }
                        updateTitleBar(url);
                    }
                    return true;
                }

                // Everything else, including ordinary http and https pages, loads in the view
                // itself.
                return false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors are only logged here; below M, error pages are caught by title in
                // onReceivedTitle.
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.error("view = " + view.getTag() +
                        " onReceivedHttpError request -> [ url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() + " ]" +
                        " response -> [ StatusCode = " + errorResponse.getStatusCode() +
                        " MimeType = " + errorResponse.getMimeType() +
                        " ReasonPhrase = " + errorResponse.getReasonPhrase() +
                        " Encoding = " + errorResponse.getEncoding() + " ]");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error("view = " + view.getTag() + " onReceivedError" +
                        " errorCode = " + errorCode +
                        " description = " + description + " failingUrl = " + failingUrl);
                // Only these error codes show the error page; any other code leaves the page as it is.
                // Above M the newer onReceivedError below picks the codes; its super forwards here too.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    return;
                }
                switch (errorCode) {
                    case ERROR_UNKNOWN:
                        showErrorPage(view, errorCode + "");
                        return;
                    case ERROR_HOST_LOOKUP:
                        showErrorPage(view, errorCode + "");
                        return;
                    case ERROR_PROXY_AUTHENTICATION:
                        showErrorPage(view, errorCode + "");
                        return;
                    case ERROR_CONNECT:
                        showErrorPage(view, errorCode + "");
                        return;
                    case ERROR_TIMEOUT:
                        showErrorPage(view, errorCode + "");
                        return;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error("view = " + view.getTag() + " onReceivedError" +
                        " request -> [ url = " + request.getUrl() +
                        " isForMainFrame = " + request.isForMainFrame() +
                        " hasGesture = " + request.hasGesture() + " ]" +
                        " error -> [ ErrorCode = " + error.getErrorCode() +
                        " Description = " + error.getDescription() + " ]");
                // Only main-frame failures switch to the error page, so a failed image or script
                // leaves the current page in place; ERROR_UNKNOWN is not among the codes handled
                // on this path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && request.isForMainFrame()) {
                    switch (error.getErrorCode()) {
                        case ERROR_TIMEOUT:
                        case ERROR_HOST_LOOKUP:
                        case ERROR_CONNECT:
                        case ERROR_PROXY_AUTHENTICATION:
                            showErrorPage(view, error.getErrorCode() + "");
                            break;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info("view = " + view.getTag() + " onPageStarted(" + ")");
                // showLoading here pairs with hideLoading in onPageFinished and onReceivedTitle.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("view = " + view.getTag() + " onPageFinished() url = " + url);
                // The finished URL drives the title bar's visibility, and the back arrow is
                // refreshed from whichever view is visible.
                updateTitleBar(url);
                hideLoading();
            }
        };
    }

    @Override
    public void onPayEvent(int event, ServerResponse response) {

    }

    public boolean handleKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first press of back is handled; key repeats and other keys return false. Back
        // walks the child's history first, then the main view's; at the start of the main history
        // the callback gets onCancel, the cache is cleared, and false lets the dialog's default
        // back handling run, which cancels it because onInitView made it cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webViewChild != null && webViewChild.getVisibility() == View.VISIBLE) {
                // When the child cannot go back, control returns to the main view without going
                // back in the child, and the key is consumed so the dialog stays open.
                if (!webViewChild.canGoBack()) {  //防止切换到Main界面WebViewChild被清理
                    showMainWebView();
                    return true;
                }

                Logger.debug("mWebViewChild.goBack()");
                webViewChild.goBack();
                updateTitleBar(webViewChild.getOriginalUrl());
                return true;
            }

            if (!webView.canGoBack()) {
                Logger.debug("mWebView not goBack()");
                if (callback!=null){callback.onCancel();}
                webView.clearCache(true);
                return false;
            }

            Logger.debug("mWebView.goBack()");
            webView.goBack();
            updateTitleBar(webView.getOriginalUrl());
            return true;
        }
        return false;
    }

}
