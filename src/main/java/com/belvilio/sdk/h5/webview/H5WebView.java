/*
 * A WebView set up for the game, with JavaScript, DOM and database storage, app cache, and a
 * JavaScript bridge named by the config prefix. Its WebViewClient keeps each navigation inside the
 * same view and takes down the start splash when the level-0 page finishes. It can also answer
 * http and https requests from matching files in assets. Its WebChromeClient shows JavaScript
 * alerts and confirms as native dialogs and passes window open and close requests to the
 * BrowserView listener, which stacks views by mLevel. Whether requests are intercepted is decided
 * by one static flag shared by every instance.
 */
package com.belvilio.sdk.h5.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.UnlockSDK;
import com.belvilio.sdk.h5.GameApplication;
import com.belvilio.sdk.h5.util.H5Log;

import java.io.InputStream;
import java.net.URLConnection;

public class H5WebView extends WebView {

    private Activity mAct;
    /**
     * This view's position in BrowserView's stack: 0 for the base page. It also prefixes every log
     * line.
     */
    private int mLevel = 0;

    /**
     * Stays null until setWindowchangeListence is called. Until then, window requests get the
     * default handling and close notices are dropped.
     */
    private BrowserView.WindowchangeListence mListence;

    //追加到UserAgent末尾的自定义字段
    String APP_NAME_UA = "";


    public void setWindowchangeListence(BrowserView.WindowchangeListence listence) {
        mListence = listence;
    }

    /**
     * 构造函数
     */
    public H5WebView(Activity act) {
        super(act);
        mAct = act;
        initWebViewClient();
        initWebChromeClient();
        setClickable(true);
        // initSetting runs after both clients are installed and receives a new JavaScriptFunction
        // bound to this view.
        initSetting(new JavaScriptFunction(act, this));
    }


    /**
     * 构造函数
     */
    public H5WebView(Activity act, int level) {
        super(act);
        mAct = act;
        // mLevel is set before initSetting, whose log lines print it, and before any client
        // callback can read it.
        mLevel = level;
        initWebViewClient();
        initWebChromeClient();
        setClickable(true);
        initSetting(new JavaScriptFunction(act, this));
    }


    /**
     * WebViewClient主要帮助WebView处理各种通知、请求事件的。
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            /**
             * 所有跳转都在当前WebView中加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                H5Log.showLogD(mLevel + " shouldOverrideUrlLoading -> url:" + url);
                // Loading the URL here and returning true keeps every link inside this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                H5Log.showLogD(mLevel + " onLoadResource -> url:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                H5Log.showLogD(mLevel + " onPageStarted -> url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                H5Log.showLogD(mLevel + " onPageFinished -> url:" + url);
                super.onPageFinished(view, url);
                // The game page is up: the start splash that GameActivity popped comes down.
                if (mLevel == 0 && GameApplication.getH5GameConfig().getAutoPopupSplash()) {
                    UnlockSDK.getInstance().splashRecoUp(mAct);
                }
            }

            /**
             * 拦截开启时，优先从assets中返回与URL路径对应的本地资源
             */
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                H5Log.showLogD(mLevel + " shouldInterceptRequest called");

                // The version checks here and in the string overload ensure only one of them looks
                // up assets on a given device. From Lollipop on, the superclass call below reaches
                // the string overload, whose own check then skips the lookup.
                if (isShouldInterceptRequest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String requestUrl = request.getUrl().toString();
                    H5Log.showLogD(mLevel + " shouldInterceptRequest -> requestUrl:" + requestUrl);
                    WebResourceResponse webResourceResponse = getWebResourceResponse(requestUrl);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }

                }
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String rawUrl) {
                H5Log.showLogD(mLevel + " shouldInterceptRequest [old] -> url:" + rawUrl);
                if (isShouldInterceptRequest && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    WebResourceResponse webResourceResponse = getWebResourceResponse(rawUrl);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
                return super.shouldInterceptRequest(view, rawUrl);
            }


            private  WebResourceResponse  getWebResourceResponse(String url){
                String urlPath=null;

                if(url.startsWith("https://")){
                    urlPath=url.replace("https://","");
                }else if(url.startsWith("http://")){
                    urlPath=url.replace("http://","");
                }else{
                    return null;
                }

                H5Log.showLogD(mLevel + " WebResourceRequest replace urlPath -> " + urlPath );


                // Only the first "?" matters; it and everything after it are dropped.
                int endQueryIndex= urlPath.indexOf("?");
                if(endQueryIndex>=0){
                    urlPath= urlPath.substring(0,endQueryIndex);
                }

                try {
                    // The open stream is handed to the response for the WebView to read and is not
                    // closed here.
                    InputStream in = getContext().getAssets().open(urlPath);

                    H5Log.showLogI(mLevel + " WebResourceRequest in.available() -> " + in.available());
                    H5Log.showLogI(mLevel + " WebResourceRequest assetsPath -> " + urlPath);


                    // At level 0 or below, the flag is cleared on the first asset hit, and because
                    // the flag is static this stops interception for every H5WebView in the
                    // process. Level 1 keeps it on. With the default of -1 the flag starts false
                    // and this line is never reached.
                    if(GameApplication.getH5GameConfig().getInterceptRequestLevel() <= 0){
                        isShouldInterceptRequest=false;

                        H5Log.showLogI(mLevel + " WebResourceRequest isShouldInterceptRequest -> " + isShouldInterceptRequest);
                    }

                    String mimeType = URLConnection.guessContentTypeFromName(urlPath);
                    // When no type can be guessed from the file name, the response is labelled as
                    // JavaScript; the charset is always UTF-8.
                    return new WebResourceResponse(mimeType != null ? mimeType : "application/x-javascript", "utf-8", in);

                } catch (Exception e) {
                    H5Log.showLogE(mLevel + " WebResourceRequest IOException -> " + e.toString());
                    e.printStackTrace();
                    return null;

                }
            }

        });
    }


    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框，网站图标，标题等。比如页面加载进度等。
     */
    private void initWebChromeClient() {

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                H5Log.showLogD(mLevel + " onProgressChanged -> progress = " + newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                H5Log.showLogD(mLevel + " onCreateWindow isDialog = " + isDialog + " isUserGesture = " + isUserGesture + " Message = " + resultMsg.toString());

                // Dialog windows, and views without a listener, get the default handling.
                // Otherwise the listener builds the next level, and returning true tells the
                // WebView that a window is being supplied.
                if (!isDialog && mListence != null) {
                    if (mListence.onShowWebView(mLevel, resultMsg)) {
                        return true;
                    }
                }

                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                H5Log.showLogD(mLevel + " onCloseWindow");

                if (mListence != null) {
                    // Asks BrowserView to drop this level; for level 0 it declines and nothing is
                    // removed.
                    mListence.onCloseWebView(mLevel);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // The dialog cannot be cancelled, so the page's alert only completes through OK;
                // returning true tells the WebView to wait for that result.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                // The dialog cannot be cancelled, so the page gets exactly one answer: OK confirms
                // and Cancel cancels.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });
    }


    /**
     * 设置WebView属性，能够执行Javascript脚本
     */
    private void initSetting(JavaScriptFunction javaScriptFunction) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The Safe Browsing setting only exists from Oreo on, hence the version check.
            getSettings().setSafeBrowsingEnabled(false);
        }
        //设置不显示默认的缩放工具
        getSettings().setDisplayZoomControls(false);
        //设置默认文字编码
        getSettings().setDefaultTextEncodingName("UTF-8");
        //在UA后追加自定义字段
        getSettings().setUserAgentString(getSettings().getUserAgentString() + APP_NAME_UA);

        // A wide viewport lets the page's viewport meta tag set the layout width.
        getSettings().setUseWideViewPort(true);
        //设置这个属性能够执行Javascript脚本
        getSettings().setJavaScriptEnabled(true);
        //不支持多窗口
        getSettings().setSupportMultipleWindows(false);
        //允许Javascript自动打开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        getSettings().setAllowFileAccess(true);
        //设置布局方式
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置支持页面缩放（总开关）
        getSettings().setSupportZoom(true);
        //设置内置缩放控件,若为false，则该WebView不可缩放
        getSettings().setBuiltInZoomControls(true);
        // 支持 H5 的缓存，存储动作等。
        getSettings().setAppCacheEnabled(true);
        // 设置缓存的存放的最大尺寸
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // 使用默认缓存模式 (LOAD_DEFAULT)
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启数据库存储 API 功能。
        getSettings().setDatabaseEnabled(true);
        // 开启 DOM 存储功能,html5的新属性
        getSettings().setDomStorageEnabled(true);
        // 启用地理定位
        getSettings().setGeolocationEnabled(true);
        // 设置插件
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设定缓存区存放地址
        getSettings().setAppCachePath(mAct.getDir("appcache", Context.MODE_PRIVATE).getPath());
        // 设置数据库缓存路径
        getSettings().setDatabasePath(mAct.getDir("databases", Context.MODE_PRIVATE).getPath());
        // 设置地理定位路径
        getSettings().setGeolocationDatabasePath(mAct.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //设置是否支持File Access

        getSettings().setAllowFileAccess(true);
        // 不允许file URL中的JavaScript访问任意来源的内容
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Script in file URLs may not read other file URLs either, in line with the
        // universal-access setting above.
        getSettings().setAllowFileAccessFromFileURLs(false);

        // The bridge object is exposed to page script as a global under the config prefix; an
        // empty prefix or a null function skips it and only logs an error.
        String prefix = GameApplication.getH5GameConfig().getJavascriptPrefix();
        if (javaScriptFunction != null && !TextUtils.isEmpty(prefix)){
            addJavascriptInterface(javaScriptFunction, prefix);
            H5Log.showLogD(mLevel + " addJavascriptInterface Success");
        }else {
            H5Log.showLogE(mLevel + " addJavascriptInterface Fail");
        }

        // Before Lollipop, cookies persist through CookieSyncManager, and createInstance must run
        // before getInstance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mAct);
            CookieSyncManager.getInstance().sync();
            CookieSyncManager.getInstance().startSync();
        }

    }

    /**
     * Evaluated once, when the class loads, from the config: level 0 or 1 starts interception on
     * and -1 starts it off. Because the flag is static, a change made by any instance affects all
     * of them, and it resets only in a new process.
     */
    private static boolean isShouldInterceptRequest=(GameApplication.getH5GameConfig().getInterceptRequestLevel())>=0;

}
