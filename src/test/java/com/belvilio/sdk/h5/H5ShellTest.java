/*
 * Runs the H5 shell on top of the SDK that the base class binds: the application's start-up, the
 * GameActivity with its game page, and the JavaScript bridge the page calls. The page is reached
 * through the Activity's content view, whose first child is a BrowserView holding the H5WebView.
 * The WebView's shadow exposes the clients, the loaded URL and the evaluated scripts, which the
 * tests drive by hand.
 */
package com.belvilio.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.belvilio.R;
import com.belvilio.SdkTestCase;
import com.belvilio.rely.GameConfig;
import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.h5.webview.BrowserView;
import com.belvilio.sdk.h5.webview.H5WebView;
import com.belvilio.sdk.h5.webview.JavaScriptFunction;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.SplashDialog;
import com.google.firebase.FirebaseApp;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The H5 shell's start-up, its game page and the page's bridge to the SDK. */
public class H5ShellTest extends SdkTestCase {

    @Test
    public void startUpBindsTheSdkToTheGamesHostAndTheWrappers() {
        // The test's application is the shell's GameApplication, so calling onCreate again repeats
        // its start-up.
        assertTrue(app instanceof GameApplication);
        String standIn = ApiConfig.getApiHost();
        // Without the system property, start-up sets the game's own API host and game type and
        // configures Firebase and Twitter with their keys.
        app.onCreate();
        assertEquals("https://api.game-platform.example/", ApiConfig.getApiHost());
        assertEquals(5, GameConfig.GAME_TYPE);
        assertEquals("unlock-31005-api-key", FirebaseApp.getInstance().getOptions().getApiKey());
        assertEquals("unlock31005key", TwitterCore.getInstance().getAuthConfig().getConsumerKey());

        // With unlock.api.host set, start-up keeps that host instead. The property is cleared in
        // finally so that it does not leak into later tests.
        System.setProperty("unlock.api.host", standIn);
        try {
            app.onCreate();
            assertEquals(standIn, ApiConfig.getApiHost());
        } finally {
            System.clearProperty("unlock.api.host");
        }
    }

    /** The game page in the launched GameActivity's BrowserView. */
    private static H5WebView gamePage(GameActivity game) {
        // Depends on the layout nesting: if the BrowserView is no longer the content view's first
        // child, or the H5WebView is no longer its first child, these casts fail.
        BrowserView browser = (BrowserView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (H5WebView) browser.getChildAt(0);
    }

    @Test
    public void gameActivityLoadsTheGameAndAnswersJsDialogs() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        H5WebView webView = gamePage(game);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://games.example/game/hw/31005.php", page.getLastLoadedUrl());
        assertFalse("file pages reach no other origin or file", webView.getSettings().getAllowUniversalAccessFromFileURLs()
                || webView.getSettings().getAllowFileAccessFromFileURLs());
        // The splash shows while the page loads and goes away once onPageFinished is called by
        // hand.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertFalse(splash.isShowing());

        WebChromeClient chrome = page.getWebChromeClient();
        final List<Boolean> confirmed = new ArrayList<>();
        // onJsAlert returns true because the shell shows its own dialog; clicking its positive
        // button confirms the JsResult.
        assertTrue(chrome.onJsAlert(webView, page.getLastLoadedUrl(), "hello", new JsResult(r -> confirmed.add(true))));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", confirmed.toString());

        JsResult quit = new JsResult(r -> confirmed.add(true));
        assertTrue(chrome.onJsConfirm(webView, page.getLastLoadedUrl(), "quit?", quit));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Back does not close the confirm dialog. Only a button answers it, and the negative
        // button cancels the JsResult, so confirmed keeps its single entry.
        confirm.onBackPressed();
        assertTrue("the page waits for an answer", confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(quit).wasCancelled());
        assertEquals("[true]", confirmed.toString());

        // window.close() on the game page itself leaves it in place.
        chrome.onCloseWindow(webView);
        assertSame(webView, ((ViewGroup) webView.getParent()).getChildAt(0));

        // Back on the game asks for confirmation with the SDK's exit message, and confirming
        // finishes the Activity.
        game.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.unlock_exit_message), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void bridgeLogsInAndAnswersThePage() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        H5WebView webView = gamePage(game);
        final ShadowWebView page = shadowOf(webView);
        // The bridge is registered on the page under the name SneekGame.
        JavaScriptFunction bridge = (JavaScriptFunction) page.getJavascriptInterface("SneekGame");
        assertNotNull(bridge);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge.login();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        // Choosing a login button signs in asynchronously. The result reaches the page as a call
        // to window.SneekGameCallback with "login", "success" and the user as escaped JSON, which
        // is why the test waits for any evaluated script.
        dialog.findViewById(R.id.unlock_login_twitter).performClick();
        waitFor(() -> page.getLastEvaluatedJavascript() != null);
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.SneekGameCallback && window.SneekGameCallback(\"login\",\"success\",\"{"));
        assertTrue(script, script.contains("\\\"user_id\\\":\\\"" + UserInfo.getInstance().getUserId() + "\\\""));
        assertFalse(UserInfo.getInstance().getUserId().isEmpty());
    }
}
