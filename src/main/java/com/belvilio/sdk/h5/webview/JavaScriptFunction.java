package com.belvilio.sdk.h5.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.h5.GameApplication;
import com.belvilio.sdk.h5.util.H5Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The H5 game's bridge to the SDK, registered by H5WebView as window.SneekGame (the config's
 * JavaScript prefix). A page calls SneekGame.login() or SneekGame.pay(...) with the plain
 * parameters of IUnlock.pay; the call runs on the UI thread with the game Activity. The SDK's
 * answer comes back to the page, on the UI thread, as
 * window.SneekGameCallback(method, state, data): method "login" or "pay"; state "success", "fail"
 * or "cancel"; data a string: the SDK's JSON on success, {"code":..,"message":..} on fail, "" on
 * cancel.
 */
public class JavaScriptFunction {

    private final Activity act;
    private final H5WebView webView;

    public JavaScriptFunction(Activity act, H5WebView webView) {
        this.act = act;
        this.webView = webView;
    }

    @JavascriptInterface
    public void login() {
        H5Log.showLogD("SneekGame.login()");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnlockSDK.getInstance().login(act, new PageCallback("login"));
            }
        });
    }

    /**
     * The page passes the arguments by position, in this order. They reach pay without any check
     * here.
     */
    @JavascriptInterface
    public void pay(final String money, final String moneyType, final String gameName, final String serverId,
                    final String serverName, final String roleId, final String roleName, final String roleLevel,
                    final String goodsId, final String goodsName, final String goodsDesc, final String thirdGoodsId,
                    final String thirdGoodsName, final String cpTradeSn, final String extData, final boolean isGameCurrency) {
        // Only goodsId and cpTradeSn are logged, not the role or the amount.
        H5Log.showLogD("SneekGame.pay() goodsId = " + goodsId + ", cpTradeSn = " + cpTradeSn);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnlockSDK.getInstance().pay(act, money, moneyType, gameName, serverId, serverName, roleId, roleName,
                        roleLevel, goodsId, goodsName, goodsDesc, thirdGoodsId, thirdGoodsName, cpTradeSn, extData,
                        isGameCurrency, new PageCallback("pay"));
            }
        });
    }

    /**
     * Calls the page's callback, window.<prefix>Callback(method, state, data), if the page has one.
     */
    private void answer(String method, String state, String data) {
        // With prefix "SneekGame" this gives window.SneekGameCallback.
        String function = "window." + GameApplication.getH5GameConfig().getJavascriptPrefix() + "Callback";
        // The "&&" skips the call when the page defines no callback. quote escapes quotes and line
        // breaks, so data cannot end the string early. A cancelled pay gives:
        // window.SneekGameCallback && window.SneekGameCallback("pay","cancel","").
        final String script = function + " && " + function + "(" + JSONObject.quote(method) + ","
                + JSONObject.quote(state) + "," + JSONObject.quote(data) + ")";
        // SDK callbacks may arrive on any thread; evaluateJavascript has to run on the UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5Log.showLogD("answer -> " + script);
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private class PageCallback implements UnlockInterface.Callback<String> {

        private final String method;

        PageCallback(String method) {
            this.method = method;
        }

        @Override
        public void onSuccess(String data) {
            answer(method, "success", data);
        }

        @Override
        public void onFail(int code, String msg) {
            // LinkedHashMap keeps code before message, e.g. {"code":-1003,"message":"Login
            // failed"}.
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", code);
            error.put("message", msg);
            answer(method, "fail", new JSONObject(error).toString());
        }

        @Override
        public void onCancel() {
            answer(method, "cancel", "");
        }
    }
}
