/*
 * Pays in two steps: pay sends a PayRequest through HttpClient.executeAsync, and on success reads
 * the response data into a PayMethod and builds a PayOrder from the server's order id plus the
 * game's goods and trade fields. startPay then dispatches on the pay type string to the Google or
 * Amazon wrapper or to a pay page dialog, which from then on own the callback. A failed order or
 * an unknown pay type ends in callback.onFail with a code and message.
 */
package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.PayOrder;
import com.belvilio.sdk.server.api.PayRequest;
import com.belvilio.sdk.thirdparty.amazon.AmazonApi;
import com.belvilio.sdk.thirdparty.google.GoogleApi;
import com.belvilio.sdk.util.HttpClient;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.dialog.UnlockDialog;
import com.belvilio.sdk.view.dialog.WebDialog;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;

/**
 * Pays for the game's goods: creates the order on the platform server, then runs the pay method
 * the server chose for it: Google Play, the Amazon Appstore, or a pay page (web in WebDialog,
 * third-party in WebThirdPayLayout). The outcome goes to the callback.
 */
public class PayControl {
    private static final String TAG = "PayControl";

    public static void pay(final Activity act, String money, String moneyType, String gameName, String serverId, String serverName,
                           String roleId, String roleName, String roleLevel, final String goodsId, String goodsName, String goodsDesc,
                           final String thirdGoodsId, String thirdGoodsName, final String cpTradeSn, final String extData, boolean isGameCurrency,
                           final UnlockInterface.Callback<String> callback) {
        // Every field goes to the server, but only goodsId, thirdGoodsId, cpTradeSn and extData
        // are kept for the PayOrder, which is why just those are final.
        final PayRequest request = new PayRequest(act, money, moneyType, gameName, serverId, serverName, roleId, roleName,
                roleLevel, goodsId, goodsName, goodsDesc, thirdGoodsId, thirdGoodsName, cpTradeSn, extData, isGameCurrency);
        HttpClient.executeAsync(request, response -> {
            if (!response.isSuccess()) {
                ErrorCodes.ErrorInfo error = response.getError();
                Logger.error(TAG, "order not created: " + error.getCode() + " " + error.getMessage());
                // The server's code and message reach the game unchanged, and no pay step starts.
                callback.onFail(error.getCode(), error.getMessage());
                return;
            }
            PayRequest.PayMethod method = new PayRequest.PayMethod(response.getData());
            // The order id comes from the server's response, not from the game, so every later pay
            // step refers to the server's order.
            startPay(act, method, new PayOrder(method.getOrderId(), goodsId, thirdGoodsId, cpTradeSn, extData), callback);
        });
    }

    private static void startPay(Activity act, PayRequest.PayMethod method, PayOrder order, UnlockInterface.Callback<String> callback) {
        Logger.info(TAG, "order " + order.orderId + " pays by " + method.getPayType());
        switch (method.getPayType()) {
            case "google":
                GoogleApi.getInstance().startInAppBuy(act, method, order, callback);
                break;
            case "amazon":
                // Amazon gets only the server order id and the third-party goods id, not the
                // PayMethod.
                AmazonApi.getInstance().pay(act, order.orderId, order.thirdGoodsId, callback);
                break;
            case "web":
                WebDialog.obtain(act).open(method.getPayUrl(), callback).show();
                break;
            case "third":
                // Registered with DialogManager before it is shown, so the dialog is hidden, shown
                // again and dismissed along with this Activity's lifecycle calls.
                UnlockDialog dialog = new UnlockDialog(act);
                DialogManager.getInstance().addDialog(dialog);
                dialog.showLayout(new WebThirdPayLayout(dialog, act, method.getPayUrl(), callback)).show();
                break;
            default:
                // Any other type fails with NOT_SUPPORTED and the type appended, e.g. a type "xyz"
                // gives the NOT_SUPPORTED message followed by ": xyz".
                callback.onFail(ErrorCodes.NOT_SUPPORTED.getCode(), ErrorCodes.NOT_SUPPORTED.getMessage() + ": " + method.getPayType());
        }
    }
}
