/*
 * Fetches the user's UG coin details and places coin orders through RequestControl, then opens
 * UGCoinDialog screens built on the results. Refreshed details are not passed back to callers;
 * they are written into the SdkUserInfo and FloatBallInfo singletons, where the dialogs and other
 * code can read them. Showing the coin centre and starting a purchase both refresh these details
 * first, and carry on whether the refresh succeeds, fails or is cancelled. A purchase then submits
 * an order, swaps the order id for the coin token the server returns, and opens the pay dialog,
 * which receives the caller's callback for the final result.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.UGCoinEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.UGCoinDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class UGCoinControl {

    private final static String TAG = "UGCoinControl";

    /**
     * Posts the info request and, on success, stores the second-password flag, balance and
     * recharge URL before calling back with null, so callers must read the new values from the
     * singletons; cancel and error are forwarded and nothing is stored.
     */
    private static void requestUGCoinInfo(Context context, final ISDK.Callback<String> callback) {
        UGCoinEntity.UGCoinInfoRequest request = new UGCoinEntity.UGCoinInfoRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String data) {

                UGCoinEntity.UGCoinInfoResponse response = new UGCoinEntity.UGCoinInfoResponse(data);

                // The values are stored before the callback runs, so a dialog opened from the
                // callback already sees the new balance.
                SdkUserInfo.getInstance().setUGCoinIsSetTwoPwd(response.getIsSetTwoPwd());
                SdkUserInfo.getInstance().setUGCoinBalance(response.getUGCoinBalance());
                FloatBallInfo.getInstance().updateUGCoinRechargeUrl(response.getUGCoinRechargeUrl());

                if (callback != null) {
                    callback.onSuccess(null);
                }

            }
        });
    }

    /**
     * Posts the order behind a loading view, with three outcomes: an empty body gives
     * ERR_RESPONSE_NULL, a body whose generic status is a failure gives that response's error, and
     * anything else is parsed into a SubmitOrderResponse.
     */
    private static void submitUGCoinOrderTask(final Activity act, IabOrderInfo iabOrderInfo,
            final ISDK.Callback<UGCoinEntity.SubmitOrderResponse> callback) {
        BlackLog.showLogI(TAG, "submitUGCoinOrderTask called");

        final UGCoinEntity.SubmitOrderRequest request = new UGCoinEntity.SubmitOrderRequest(act, iabOrderInfo);
        RequestControl.getInstance().doPostAndLoadingView(act, request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    if (callback != null) {
                        callback.onError(SdkError.ERR_RESPONSE_NULL);
                    }
                } else {

                    // The body is parsed once generically, only to read the status, and again
                    // below into the typed response.
                    BaseEntity.Response response = new BaseEntity.Response(data);
                    if (response.isSuccess()) {
                        if (callback != null) {
                            UGCoinEntity.SubmitOrderResponse info = new UGCoinEntity.SubmitOrderResponse(data);
                            callback.onSuccess(info);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(response.getError());
                        }
                    }

                }
            }
        });
    }

    /**
     * @param act             上下文
     * @param iabOrderInfo    订单信息
     * @param inAppPurchases  购买参数
     * @param consumBuyTaskCB 回调
     */
    public static void consumeBuyTask(final Activity act, final IabOrderInfo iabOrderInfo, final String inAppPurchases,
            final ISDK.Callback<String> consumBuyTaskCB) {
        BlackLog.showLogI(TAG, "consumeBuyTask called");

        // iabOrderInfo is dereferenced at once and must not be null; if it has been through
        // showUGCoinPayDialog, its order id is now the coin token.
        UGCoinEntity.UGCoinBuyRequest consumBuyTaskRequest = new UGCoinEntity.UGCoinBuyRequest(act,
                iabOrderInfo.getOrderId(), inAppPurchases);
        RequestControl.getInstance().doPostAndLoadingView(act, consumBuyTaskRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (consumBuyTaskCB != null) {
                    consumBuyTaskCB.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumBuyTaskCB != null) {
                    consumBuyTaskCB.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String data) {

                if (TextUtils.isEmpty(data)) {
                    if (consumBuyTaskCB != null) {
                        consumBuyTaskCB.onError(SdkError.ERR_RESPONSE_NULL);
                    }
                } else {

                    BaseEntity.Response response = new BaseEntity.Response(data);
                    if (response.isSuccess()) {
                        if (consumBuyTaskCB != null) {
                            // On success the raw response body is handed on unparsed.
                            consumBuyTaskCB.onSuccess(data);
                        }
                    } else {
                        if (consumBuyTaskCB != null) {
                            consumBuyTaskCB.onError(response.getError());
                        }
                    }

                }
            }
        });
    }

    public static String makeUGCoinUrl(Context context, String url) {

        // This request is never posted; it is built only to supply its web URL suffix for the
        // link.
        UGCoinEntity.UGCoinInfoRequest request = new UGCoinEntity.UGCoinInfoRequest(context);

        String webUrlSuffix = request.getWebUrlSuffix();

        BlackLog.showLogI(TAG, "webUrlSuffix:" + webUrlSuffix);

        return CheckUtil.checkLinkAndSpliceParameter(url, webUrlSuffix);
    }


    /**
     * 刷新UGCoin(获取最新的余额)
     * @param context 上下文
     */
    public static void refreshUGCoinInfo(Context context) {
        // With a null callback the refreshed values end up only in the shared singletons.
        requestUGCoinInfo(context, null);
    }


    /**
     * 展示UGCoin
     * 1.首先要获取UGCoin的链接和余额(不关注是否成功/失败)
     * 2.展示UGCoin中心
     */
    public static void showUGCoinUseCenter(final Activity act) {
        // All three outcomes open the same dialog, so after a failed refresh it shows whatever
        // values were stored earlier.
        requestUGCoinInfo(act, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

                UGCoinDialog.with(act).createUseCenterDialog().show();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                UGCoinDialog.with(act).createUseCenterDialog().show();
            }

            @Override
            public void onSuccess(String data) {

                UGCoinDialog.with(act).createUseCenterDialog().show();
            }
        });
    }


    /**
     * 开始支付
     * @param act 上下文
     * @param iabOrderInfo 订单信息
     * @param completeCb 回调
     */
    public static void startInAppBuy(final Activity act, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> completeCb) {
        // The purchase goes on even if the refresh fails, using any balance stored earlier.
        requestUGCoinInfo(act, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

                showUGCoinPayDialog(act, iabOrderInfo, completeCb);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                showUGCoinPayDialog(act, iabOrderInfo, completeCb);
            }

            @Override
            public void onSuccess(String data) {

                showUGCoinPayDialog(act, iabOrderInfo, completeCb);
            }
        });
    }

    /**
     * The order is submitted first, and the pay dialog opens only after the server returns a coin
     * token and a price.
     */
    private static void showUGCoinPayDialog(final Activity act, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> completeCb) {
        UGCoinControl.submitUGCoinOrderTask(act, iabOrderInfo, new ISDK.Callback<UGCoinEntity.SubmitOrderResponse>() {

            @Override
            public void onCancel() {
                if (null != completeCb) {
                    completeCb.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (null != completeCb) {
                    completeCb.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(UGCoinEntity.SubmitOrderResponse info) {
                // A successful result with no info object is still treated as an error,
                // ERR_UG_SUBMIT_ORDER_NULL.
                if (info == null) {
                    if (null != completeCb) {
                        completeCb.onError(SdkError.ERR_UG_SUBMIT_ORDER_NULL);
                    }
                } else {
                    String coinToken = info.getCoinToken();
                    int skuUGCPrice = info.getSkuUGCPrice();

                    BlackLog.showLogI(TAG,
                            "submitUGCoinOrderTask -> " + "coinToken:" + coinToken + " skuUGCPrice:" + skuUGCPrice);

                    // This changes the caller's IabOrderInfo, so from here on its order id is the
                    // coin token; the dialog now owns completeCb and reports the outcome of the
                    // purchase.
                    iabOrderInfo.setOrderId(coinToken);
                    UGCoinDialog.with(act).createPayDialog(iabOrderInfo, skuUGCPrice, completeCb).show();
                }
            }
        });
    }
}
