/*
 * Stacks H5WebView layers in one transparent FrameLayout, where each layer's index in webViewList
 * equals its level. When a page opens a new window, the shared listener builds the next level on
 * top and hides the one below. When a window closes, the listener shows the level below, then
 * removes and destroys the closed one. loadUrl reaches only visible layers, while the lifecycle
 * methods reach every layer, top level first.
 */
package com.belvilio.sdk.h5.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvilio.sdk.h5.util.H5Log;

import java.util.ArrayList;
import java.util.List;

public class BrowserView extends FrameLayout {

    /**
     * Index equals level; the listener closures created in buildH5WebView read and change this
     * same list.
     */
    private List<H5WebView> webViewList = new ArrayList<>();

    public interface WindowchangeListence {

        /**
         * 通知Action弹出下一层WebView
         */
        boolean onShowWebView(int level, Message resultMsg);

        /**
         * 通知Action关闭上一层WebView
         */
        boolean onCloseWebView(int level);
    }


    /**
     * 构造函数
     */
    public BrowserView(final Activity act) {
        super(act, null);
        setBackgroundColor(Color.TRANSPARENT);

        buildH5WebView(act, 0);

    }

    /**
     * Builds the layer for a given level, inserts it at that index, and adds it last to the frame
     * so it draws above earlier layers. index must lie between 0 and the list size, or List.add
     * throws IndexOutOfBoundsException.
     */
    private H5WebView buildH5WebView(final Activity act, final int index) {

        if (webViewList == null) webViewList = new ArrayList<>();

        BrowserView.WindowchangeListence listener = new BrowserView.WindowchangeListence() {
            @Override
            public boolean onShowWebView(int level, Message resultMsg) {
                H5Log.showLogI("WindowchangeListence - onShowWebView level:" + level);

                if (webViewList == null) return false;

                // The new layer gets level + 1; when the top layer makes the request, that index
                // equals the list size, so the new layer is appended.
                H5WebView newWebView = buildH5WebView(act, level + 1);

                // The platform passes a WebViewTransport in resultMsg.obj; setting the new view on
                // it and sending the message makes the new window load in that view.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                H5WebView preWebView = webViewList.get(level);
                // The requesting layer is hidden, not removed, so its page state survives until
                // the layer above closes.
                preWebView.setVisibility(GONE);
                return true;
            }

            @Override
            public boolean onCloseWebView(int level) {
                H5Log.showLogI("WindowchangeListence - onCloseWebView level:" + level);

                // Level 0 is never closed, and the level must exist. For example, with levels 0
                // and 1, closing 1 passes because size 2 ≥ 2, shows level 0 and drops level 1;
                // closing 0 returns false.
                if (webViewList == null || level < 1 || webViewList.size() < level + 1) {
                    return false;
                }

                H5WebView preWebView = webViewList.get(level - 1);
                preWebView.setVisibility(VISIBLE);

                H5WebView closedWebView = webViewList.remove(level);
                removeView(closedWebView);
                closedWebView.destroy();
                return true;
            }
        };


        H5WebView webView = new H5WebView(act, index);
        webView.setWindowchangeListence(listener);
        webView.setVisibility(VISIBLE);
        webViewList.add(index, webView);

        final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(webView, lp);

        return webView;
    }


    /**
     * 加载URL
     *
     * @param url 访问地址
     */
    public void loadUrl(String url) {
        if (webViewList == null || webViewList.size() == 0)
            return;

        // Walks from the top level down, skipping hidden layers.
        for (int i = webViewList.size(); i > 0; i--) {
            H5WebView webView = webViewList.get(i - 1);
            if (webView.getVisibility() == VISIBLE)
                webView.loadUrl(url);
        }
    }


    /**
     * 恢复所有层级的WebView
     */
    public void onResume() {

        if (webViewList == null || webViewList.size() == 0) return;

        for (int i = webViewList.size(); i > 0; i--) {
            webViewList.get(i - 1).onResume();
        }
    }


    /**
     * 暂停所有层级的WebView
     */
    public void onPause() {

        if (webViewList == null || webViewList.size() == 0) return;

        for (int i = webViewList.size(); i > 0; i--) {
            webViewList.get(i - 1).onPause();
        }

    }

    /**
     * 程式结束时须呼叫 WebView.destroy
     */
    public void onDestroy() {
        if (webViewList == null || webViewList.size() == 0)
            return;

        for (int i = webViewList.size(); i > 0; i--) {
            webViewList.get(i - 1).destroy();
        }
    }

}
