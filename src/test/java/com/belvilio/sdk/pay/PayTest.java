/*
 * Exercises sdk.pay, the Google product price query and the resending of pay results the server
 * missed, all under Robolectric. Before each test, the phone-state permission is granted,
 * BillingServiceStandIn is bound as Play's billing service and a user named payer is signed in.
 * After each test, both stores are reset to unpaid. pay chooses the store from the installer
 * package name set on the package manager. So the same call reaches Play billing, Amazon's
 * PurchasingService or, with an empty installer, the web or third-party pay pages, chosen by money
 * type.
 */
package com.belvilio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.BillingServiceStandIn;
import com.belvilio.R;
import com.belvilio.Answers;
import com.belvilio.SdkTestCase;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.thirdparty.google.billing.PayResultDbHelper;
import com.belvilio.sdk.view.dialog.UnlockDialog;
import com.belvilio.sdk.view.dialog.WebDialog;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;
import com.belvilio.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PayTest extends SdkTestCase {

    /**
     * The exact answer expected for a paid Play purchase: the cp_trade_sn and ext_data passed to
     * pay, plus both goods ids.
     */
    private static final String GOOGLE_SUCCESS = "success {\"pay_type\":\"google\",\"cp_trade_sn\":\"cp-1\","
            + "\"ext_data\":\"ext-1\",\"third_goods_id\":\"gems_60\",\"goods_id\":\"goods-1\"}";

    private final Answers<String> results = new Answers<>();

    @Before
    public void setUpPayer() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Binding to Play's billing component returns BillingServiceStandIn, so the SDK's in-app
        // billing runs against it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
        // The server's order call needs a signed-in user;
        // orderRefusedByTheServerFailsWithTheServersCode logs out to reach the case where it is
        // missing.
        signIn("payer");
    }

    @After
    public void resetStores() {
        BillingServiceStandIn.setPaid(false);
        PurchasingService.setPaid(false);
    }

    private void pay(String store, String moneyType) {
        // The SDK picks the store from this installer name, so the test sets it for its own
        // package before each payment.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), store);
        // Every argument except the installer and the money type is fixed, so each order is for
        // goods-1 and gems_60 and carries cp-1 and ext-1, as GOOGLE_SUCCESS repeats.
        sdk.pay(activity, "4.99", moneyType, "Game", "s1", "Server 1", "r1", "Role", "10", "goods-1", "Gems",
                "60 gems", "gems_60", "60 Gems", "cp-1", "ext-1", false, results);
    }

    /** Pays on Google Play: the host of GoogleIabAct runs until it opens Play's purchase screen. */
    private UnlockActivity openPlayPurchase() throws Exception {
        pay("com.android.vending", "USD");
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // The host is started only after the order call returns, so the test polls for it.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        UnlockActivity host = Robolectric.buildActivity(UnlockActivity.class, started[0]).setup().get();
        // Waits until the host launches Play's purchase screen through an IntentSender, which
        // Robolectric records instead of running.
        waitFor(() -> shadowOf(host).getLastIntentSenderRequest() != null);
        return host;
    }

    /** The user acts on Play's purchase screen (pays or not, as the stand-in was set). */
    private void answerPurchaseScreen(UnlockActivity host) {
        ShadowActivity.IntentSenderRequest buy = shadowOf(host).getLastIntentSenderRequest();
        buy.send();
        // The started activity is handed to BillingServiceStandIn, which returns the screen's
        // result as paid or unpaid, according to its setPaid setting.
        Instrumentation.ActivityResult answer = BillingServiceStandIn.purchaseScreenResult(shadowOf(app).getNextStartedActivity());
        // The result goes back under the request code of the original request, so the SDK matches
        // it to its pending purchase.
        shadowOf(host).callOnActivityResult(buy.requestCode, answer.getResultCode(), answer.getResultData());
    }

    // Pay

    @Test
    public void googlePurchasePaysTheOrderAndAnswersTheGame() throws Exception {
        BillingServiceStandIn.setPaid(true);
        UnlockActivity host = openPlayPurchase();
        answerPurchaseScreen(host);

        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList(GOOGLE_SUCCESS), results);
        // order1 is the first order the test server returns; the paid purchase must be reported to
        // pay/result under that id.
        assertEquals("order1", server.requests("pay/result").get(0).get("order_id"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void webAndThirdPayPagesOfTheOrderAnswerThroughTheirBridges() throws Exception {
        // With an empty installer, USD orders open the web pay page in a WebDialog, and the IDR
        // order below opens the third-party pay layout.
        pay("", "USD");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_webview);
        // Each page loads with the order id the server returned: order1 for the first order and
        // order2 for the second.
        assertEquals(ApiConfig.getApiHost() + "pay/web?order_id=order1", shadowOf(page).getLastLoadedUrl());
        ((WebDialog.JSInterface) shadowOf(page).getJavascriptInterface("unlocksdk")).webview_pay_success();

        pay("", "IDR");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnlockDialog);
        page = ShadowDialog.getLatestDialog().findViewById(R.id.webthirdpay_webview);
        assertEquals(ApiConfig.getApiHost() + "pay/third?order_id=order2", shadowOf(page).getLastLoadedUrl());
        ((WebThirdPayLayout.JSInterface) shadowOf(page).getJavascriptInterface("unlocksdk")).webview_pay_success();

        // Both bridges give the game the same answer, with pay_type web.
        assertEquals("[success {\"pay_type\":\"web\"}, success {\"pay_type\":\"web\"}]", results.toString());
    }

    @Test
    public void amazonPurchaseAnswersTheGame() throws Exception {
        PurchasingService.setPaid(true);
        pay("com.amazon.venezia", "USD");
        waitFor(() -> !results.isEmpty());
        // Only the start of Amazon's answer is checked; fields after third_goods_id are not
        // pinned.
        assertTrue(results.get(0), results.get(0).startsWith("success {\"pay_type\":\"amazon\",\"third_goods_id\":\"gems_60\""));
    }

    // Google product query

    @Test
    public void googleProductsAnswerTheirPrices() throws Exception {
        // One map arrives per call, from product id to formatted price.
        List<HashMap<String, String>> prices = new ArrayList<>();
        sdk.getGoogleProducts(activity, new ArrayList<>(Arrays.asList("gems_60", "gems_300")),
                new UnlockInterface.Callback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> obj) {
                        prices.add(obj);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        results.add("fail " + code + " " + msg);
                    }

                    @Override
                    public void onCancel() {
                        results.add("cancel");
                    }
                });
        // Waits for either outcome, so a fail is reported by the assertion below rather than by a
        // timeout.
        waitFor(() -> !prices.isEmpty() || !results.isEmpty());
        assertEquals("[]", results.toString());
        // Both requested ids must be priced, each as a dollar amount ending in .99.
        assertEquals(2, prices.get(0).size());
        assertTrue(prices.get(0).get("gems_60").matches("\\$\\d+\\.99"));
        assertTrue(prices.get(0).get("gems_300").matches("\\$\\d+\\.99"));
    }

    // Rules and error paths

    @Test
    public void orderRefusedByTheServerFailsWithTheServersCode() throws Exception {
        // With no user, the server refuses the order with BAD_PARAMETER, and the game must get
        // that code and the server's message.
        UserInfo.getInstance().logout();
        pay("com.android.vending", "USD");
        waitFor(() -> !results.isEmpty());
        assertEquals("[fail " + PlatformServer.BAD_PARAMETER + " missing parameter: user_id]", results.toString());
    }

    @Test
    public void unpaidPurchasesCancelOnPlayAndFailOnAmazon() throws Exception {
        // BillingServiceStandIn stays unpaid here, so Play's screen returns without a purchase;
        // the SDK answers cancel and reports nothing to pay/result.
        answerPurchaseScreen(openPlayPurchase());
        waitFor(() -> !results.isEmpty());
        assertEquals("[cancel]", results.toString());
        assertTrue(server.requests("pay/result").isEmpty());

        results.clear();
        pay("com.amazon.venezia", "USD");
        waitFor(() -> !results.isEmpty());
        // An unpaid Amazon purchase fails with -1 rather than cancelling.
        assertEquals("[fail -1 AMAZON PURCHASE FAILED]", results.toString());
    }

    @Test
    public void payResultTheServerMissedIsKeptAndResentAtTheNextStart() throws Exception {
        BillingServiceStandIn.setPaid(true);
        UnlockActivity host = openPlayPurchase();
        // Stopping the server makes the pay/result report fail after the purchase has completed.
        server.stop();
        answerPurchaseScreen(host);
        waitFor(() -> !results.isEmpty());
        // The unreported order must be kept by PayResultDbHelper.
        PayResultDbHelper stored = new PayResultDbHelper(app);
        assertTrue(stored.containsOrder("order1"));

        // applicationOnCreate with the restarted server, as at the next app start, resends the
        // stored result; the order leaves the store once the server has received it.
        sdk.applicationOnCreate(app, server.start());
        waitFor(() -> !stored.containsOrder("order1"));
        assertEquals("order1", server.requests("pay/result").get(0).get("order_id"));
    }
}
