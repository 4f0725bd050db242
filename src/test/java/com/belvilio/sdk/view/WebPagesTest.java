package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.belvilio.Answers;
import com.belvilio.R;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.control.DialogManager;
import com.belvilio.sdk.view.dialog.UnlockDialog;
import com.belvilio.sdk.view.dialog.WebDialog;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;
import com.belvilio.sdk.view.widget.UnlockFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;


@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Lies under the API host set in setUp, so pages loaded from it are given the "unlocksdk"
     * bridge.
     */
    private static final String PAY_URL = "https://sdk.example/pay/web?order_id=1";

    private Activity activity;
    /**
     * Collects every outcome of a test in order. Its toString reads like "[success ..., fail 3
     * Declined, cancel]".
     */
    private final Answers<String> results = new Answers<>();

    @Before
    public void setUp() {
        // Set before any dialog opens, because the bridge tests depend on PAY_URL lying under this
        // host.
        ApiConfig.setApiHost("https://sdk.example/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The dialog's window is attached once the main looper runs; then Back is tracked as on a device.
     */
    private static void pressBack(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        // A Dialog acts on Back only at the key-up of a press whose key-down it tracked. Sending
        // only the up would leave the dialog alone.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webDialogBridgeGivesThePayResultToTheCaller() {
        WebDialog dialog = WebDialog.obtain(activity).open(PAY_URL, results);
        dialog.show();
        WebView webView = dialog.findViewById(R.id.web_webview);
        // show() loads the URL given to open into the dialog's WebView.
        assertEquals(PAY_URL, shadowOf(webView).getLastLoadedUrl());

        WebDialog.JSInterface bridge = (WebDialog.JSInterface) shadowOf(webView).getJavascriptInterface("unlocksdk");
        // The three bridge calls are expected to log "success {"pay_type":"web"}", then "fail 3
        // Declined", then "cancel".
        bridge.webview_pay_success();
        bridge.webview_pay_fail(3, "Declined");
        bridge.webview_pay_cancel();
        // Loading a link from another host removes the bridge, which the next assertion checks.
        bridge.webview_reload_newlink("https://other.example/pay");
        assertNull(shadowOf(webView).getJavascriptInterface("unlocksdk"));
        // The vsdk URL still reports with the bridge gone: state=7 becomes code 7 and
        // error_msg=Expired becomes the message.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "vsdk://webview/?method=webview_pay_fail&state=7&error_msg=Expired");
        assertEquals("[success {\"pay_type\":\"web\"}, fail 3 Declined, cancel, fail 7 Expired]", results.toString());

        // A page from elsewhere gets no bridge.
        WebDialog.obtain(activity).open("https://other.example/pay", results);
        // obtain gives back the same WebDialog for the same Activity, as the DialogManager test
        // asserts. The old dialog's WebView therefore now holds the other page.
        assertNull(shadowOf((WebView) dialog.findViewById(R.id.web_webview)).getJavascriptInterface("unlocksdk"));
    }

    @Test
    public void webDialogBackStepsBackThenCancelsOnce() {
        WebDialog dialog = WebDialog.obtain(activity).open(PAY_URL, results);
        dialog.show();
        WebView webView = dialog.findViewById(R.id.web_webview);
        // Two history entries let the WebView step back once before its history runs out.
        shadowOf(webView).pushEntryToHistory(PAY_URL);
        shadowOf(webView).pushEntryToHistory(PAY_URL + "&step=2");

        pressBack(dialog);
        // The first Back goes back one page in the WebView and reports nothing.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(dialog.isShowing());

        pressBack(dialog);
        // With no page left to go back to, the second Back reports one cancel and dismisses the
        // dialog.
        assertEquals("[cancel]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payLayoutReportsThroughItsBridgeAndStepsBackInUnlockDialog() {
        UnlockDialog dialog = new UnlockDialog(activity);
        // showLayout returns the dialog, so show() can be chained. The layout has a main WebView
        // and a child WebView for popups.
        dialog.showLayout(new WebThirdPayLayout(dialog, activity, PAY_URL, results)).show();
        WebView main = dialog.findViewById(R.id.webthirdpay_webview);
        WebView child = dialog.findViewById(R.id.webthirdpay_webview_child);
        assertEquals(PAY_URL, shadowOf(main).getLastLoadedUrl());

        WebThirdPayLayout.JSInterface bridge =
                (WebThirdPayLayout.JSInterface) shadowOf(main).getJavascriptInterface("unlocksdk");
        bridge.webview_pay_success();
        bridge.webview_pay_fail(3, "Declined");
        bridge.webview_reload_newlink("https://other.example/pay");
        assertNull(shadowOf(main).getJavascriptInterface("unlocksdk"));
        // Reloading the link adds no entry to results. The expected list holds no cancel, because
        // this test makes no cancel call on the bridge.
        bridge.webview_reload_link();
        shadowOf(main).getWebViewClient().shouldOverrideUrlLoading(main,
                "vsdk://webview/?method=webview_pay_fail&state=7&error_msg=Expired");
        assertEquals("[success {\"pay_type\":\"web\"}, fail 3 Declined, fail 7 Expired]", results.toString());
        // Clears the pay results so the Back steps below can show that they report nothing until
        // the final cancel.
        results.clear();
        // Returning true means the chrome client handles the confirm itself and shows an
        // AlertDialog for it.
        assertTrue(shadowOf(main).getWebChromeClient().onJsConfirm(main, PAY_URL, "pay?", new JsResult(r -> { })));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm is expected to stay up after Back, so the page's JsResult still gets an
        // answer.
        confirm.onBackPressed();
        assertTrue("the page waits for an answer", confirm.isShowing());

        // The page opens a popup in the child view; Back at the child's first page returns to
        // the main page and keeps the dialog.
        Message popup = Message.obtain(new Handler(Looper.getMainLooper()));
        // WebViewTransport is an inner class of WebView, so it is created on main. The chrome
        // client hands the popup's WebView back through it.
        popup.obj = main.new WebViewTransport();
        // Both flags, isDialog false and isUserGesture true, are passed as for a link opened by a
        // user tap.
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, popup);
        assertEquals(View.VISIBLE, child.getVisibility());
        pressBack(dialog);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertTrue(dialog.isShowing());
        // A second popup gets a WebView with no history, as a new window needs.
        shadowOf(child).pushEntryToHistory(PAY_URL);
        popup = Message.obtain(new Handler(Looper.getMainLooper()));
        popup.obj = main.new WebViewTransport();
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, popup);
        assertEquals(0, ((WebView.WebViewTransport) popup.obj).getWebView().copyBackForwardList().getSize());
        // Closes the second popup, leaving the main page in view again.
        pressBack(dialog);

        shadowOf(main).pushEntryToHistory(PAY_URL);
        shadowOf(main).pushEntryToHistory(PAY_URL + "&step=2");
        shadowOf(main).pushEntryToHistory(PAY_URL + "&step=3");
        // The page asks to go back through a vsdk URL. This is the first of the two goBack calls
        // counted below.
        shadowOf(main).getWebViewClient().shouldOverrideUrlLoading(main, "vsdk://webview/?method=webview_goback");
        pressBack(dialog);
        // Three entries allow two steps back, one from the page's request and one from Back, and
        // neither reports a result.
        assertEquals(2, shadowOf(main).getGoBackInvocations());
        assertTrue(results.isEmpty());

        // With history used up, this Back reports cancel, dismisses the dialog and destroys both
        // WebViews.
        pressBack(dialog);
        assertEquals("[cancel]", results.toString());
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(main).wasDestroyCalled());
        assertTrue(shadowOf(child).wasDestroyCalled());
    }

    @Test
    public void dialogManagerHidesAndReShowsDialogsWithTheirActivity() {
        DialogManager manager = DialogManager.getInstance();
        manager.addDialog(new UnlockDialog(activity));
        WebDialog dialog = WebDialog.obtain(activity).open(PAY_URL, results);
        // While the dialog is open, obtain returns the same instance for the same Activity rather
        // than a new one.
        assertSame(dialog, WebDialog.obtain(activity));
        dialog.show();
        View decor = dialog.getWindow().getDecorView();

        // Stopping the Activity hides the dialog's decor view rather than dismissing the dialog.
        manager.onStop(activity);
        assertEquals(View.GONE, decor.getVisibility());
        // Losing focus keeps the dialog hidden. Only regaining focus makes its decor visible
        // again.
        manager.onWindowFocusChanged(activity, false);
        assertEquals(View.GONE, decor.getVisibility());
        manager.onWindowFocusChanged(activity, true);
        assertEquals(View.VISIBLE, decor.getVisibility());

        // Destroying the Activity dismisses its dialogs.
        manager.onDestroy(activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatBallShowsAndATapOpensTheFloatPage() {
        UnlockFloatView floatView = UnlockFloatView.getInstance();
        floatView.createFloatView(activity);
        floatView.showFloatView(1, 0.5, true);
        View icon = null;
        // Searches every view the Activity's WindowManager holds for the one with the float icon.
        // If several match, the last one wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.unlock_float_icon_ib) != null) {
                icon = view.findViewById(R.id.unlock_float_icon_ib);
            }
        }
        // The ball is the icon's parent, and its layout params are WindowManager.LayoutParams.
        ViewGroup ball = (ViewGroup) icon.getParent();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(View.VISIBLE, ball.getVisibility());
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball's right edge is expected at the screen's right edge. On a 1080-pixel-wide
        // screen with a 100-pixel ball, x is 980.
        assertEquals(metrics.widthPixels, position.x + position.width);

        // A down and an up at the same point 10 ms apart make a tap rather than a drag, which
        // opens the float page.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // The float view is destroyed before the check, because the start of UnlockActivity has
        // already been recorded on the Activity's shadow.
        floatView.destroyFloatView();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FloatViewWebAct", started.getAction());

        UnlockActivity host = Robolectric.buildActivity(UnlockActivity.class, started).setup().get();
        // UnlockActivity puts a WebView as the first child of its content view and loads the float
        // page URL into it.
        WebView page = (WebView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ApiConfig.getFloatViewUrl(), shadowOf(page).getLastLoadedUrl());

        Intent unknown = new Intent(activity, UnlockActivity.class).setAction("Unknown");
        // An Intent whose action UnlockActivity does not handle makes it finish at once.
        assertTrue(Robolectric.buildActivity(UnlockActivity.class, unknown).setup().get().isFinishing());
    }
}
