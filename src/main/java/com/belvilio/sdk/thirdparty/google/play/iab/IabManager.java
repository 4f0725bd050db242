/*
 * Turns a PayOrder into a GoogleOrder and starts GoogleIabAct with the current user id and the
 * item type. The two public methods differ only in that item type. The IabCallback outcome is
 * mapped onto the game's String callback: success becomes a JSON string of order fields, an error
 * passes its code and message, and cancel passes straight through.
 */
package com.belvilio.sdk.thirdparty.google.play.iab;

import android.app.Activity;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.PayOrder;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.thirdparty.google.GoogleIabAct;
import com.belvilio.sdk.thirdparty.google.billing.callback.IabCallback;
import com.belvilio.sdk.thirdparty.google.billing.iab.IabHelper;
import com.belvilio.sdk.thirdparty.google.billing.model.GoogleOrder;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases of SDK orders through GoogleIabAct: one-time products and subscriptions.
 * The game hears the outcome as from GoogleApi.startPay.
 */
public class IabManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final IabManager instance = new IabManager();

    public static IabManager getInstance() {
        return instance;
    }

    public void startInAppBuy(Activity activity, PayOrder order, String billingKey, UnlockInterface.Callback<String> callback) {
        buy(activity, order, billingKey, IabHelper.ITEM_TYPE_INAPP, callback);
    }

    public void startSubsBuy(Activity activity, PayOrder order, String billingKey, UnlockInterface.Callback<String> callback) {
        buy(activity, order, billingKey, IabHelper.ITEM_TYPE_SUBS, callback);
    }

    private void buy(Activity activity, final PayOrder order, String billingKey, String itemType,
                     final UnlockInterface.Callback<String> callback) {
        // The GoogleOrder gets thirdGoodsId as the product id and the SDK orderId, and only the
        // activity's application context is passed on.
        GoogleIabAct.start(activity.getApplicationContext(), new GoogleOrder(billingKey, order.thirdGoodsId, order.orderId),
                UserInfo.getInstance().getUserId(), itemType, new IabCallback() {
                    @Override
                    public void onSuccess() {
                        JSONObject result = new JSONObject();
                        // A JSONException is only logged, so onSuccess still fires with whatever
                        // fields were put before it.
                        try {
                            result.put("pay_type", "google");
                            result.put("cp_trade_sn", order.cpTradeSn);
                            result.put("ext_data", order.extData);
                            result.put("third_goods_id", order.thirdGoodsId);
                            result.put("goods_id", order.goodsId);
                        } catch (JSONException e) {
                            Logger.error("IabManager", e.getMessage());
                        }
                        callback.onSuccess(result.toString());
                    }

                    @Override
                    public void onError(ErrorCodes.ErrorInfo e) {
                        callback.onFail(e.getCode(), e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }
}
