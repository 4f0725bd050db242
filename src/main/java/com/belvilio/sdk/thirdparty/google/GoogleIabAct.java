/*
 * Runs one Google in-app billing purchase inside a host activity and reports the outcome through a
 * static callback. The static start method packs the order, user id and item type into an intent.
 * onCreate reads them back, opens two local databases and calls setUpIab, whose setup listener
 * queries the inventory. If the product is already owned, that purchase is queued for the server
 * and consumed, and the consume listener then launches the purchase flow; otherwise the flow
 * launches at once. The result comes back through onActivityResult to the purchase listener, which
 * consumes the item, sends the pay result on a background thread and polls the order status before
 * finishing through quitOnSuccess, quitOnError or quitOnCancel.
 */
package com.belvilio.sdk.thirdparty.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.base.ActivityDelegate;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.OrderQueryResponse;
import com.belvilio.sdk.server.api.PayRequest.OrderQueryRequest;
import com.belvilio.sdk.server.api.PayRequest.PayResultRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.order.OffOrderNotifier;
import com.belvilio.sdk.util.HttpClient;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.thirdparty.google.billing.GoogleInitializer;
import com.belvilio.sdk.thirdparty.google.billing.OrderDbHelper;
import com.belvilio.sdk.thirdparty.google.billing.PayResultDbHelper;
import com.belvilio.sdk.thirdparty.google.billing.PayResultNotifier;
import com.belvilio.sdk.thirdparty.google.billing.callback.IabCallback;
import com.belvilio.sdk.thirdparty.google.billing.model.GoogleOrder;
import com.belvilio.sdk.thirdparty.google.billing.iab.IabHelper;
import com.belvilio.sdk.thirdparty.google.billing.iab.IabResult;
import com.belvilio.sdk.thirdparty.google.billing.iab.Inventory;
import com.belvilio.sdk.thirdparty.google.billing.iab.Purchase;
import com.belvilio.sdk.view.widget.LoadingView;

/**
 * Holds the state of one purchase session and drives it through the host activity
 * UnlockGameActivity; the volatile flags below let the asynchronous billing callbacks tell whether
 * the session was cancelled or has already moved on to the purchase screen.
 */
public class GoogleIabAct extends ActivityDelegate {
    /**
     * Intent extra keys written by start and read back in onCreate and setUpIab; both sides must
     * use the same keys.
     */
    private static final String PAY_DATA_KEY = "_pay_data";
    private static final String USER_ID_KEY = "_game_userid";
    private static final String ITEM_TYPE_KEY = "_item_type";
    /**
     * Passed to launchPurchaseFlow, and handed back to handleActivityResult in onActivityResult so
     * the helper can match the result to this request.
     */
    public static final int RC_REQUEST = 10001;
    private static final String logTag = GoogleApi.TAG + "-" + GoogleIabAct.class.getSimpleName();
    /**
     * Static, so each call to start replaces the callback seen by any session that is still
     * running.
     */
    private static IabCallback payCallback = null;

    private PayResultDbHelper payResultDbHelper;

    private OrderDbHelper orderDbHelper;


    /**
     * Static; set in onCreate and read by the order-status poll after a successful purchase.
     */
    private static String gameUserId = "";
    private IabHelper iabHelper;
    private GoogleOrder payData;
    /**
     * Set just before launchPurchaseFlow. mConsumeFinishedListener uses it to tell the consume of
     * an already-owned item, which must lead on to a purchase, from the consume of the new
     * purchase, which must not.
     */
    private volatile boolean purchaseLaunched = false;

    /**
     * Set only in onDestroy, so the loading dialog's cancel listener can tell a teardown cancel
     * from a user cancel.
     */
    private volatile boolean destroyed = false;

    /**
     * Set when the loading dialog is cancelled; the setup, inventory and consume listeners check
     * it, release the helper and stop without launching anything.
     */
    private volatile boolean cancelled = false;

    private LoadingView loadingView = null;

    private LoadingView progressView = null;

    /**
     * Kept from onCreate so setUpIab can read the item type from it.
     */
    private Intent intent;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // The session was cancelled while the query ran; the dialog's cancel listener has
            // already reported it, so only the helper is released.
            if (cancelled) {
                disposeIabHelper();
                return;
            }

            if (!result.isSuccess()) {
                // handle error
                Logger.error("google iab query failed");
                // The response code and message of the failed IabResult become the error passed to
                // the caller.
                quitOnError(new ErrorCodes.ErrorInfo(result.getResponse(), ("IAB QUERY INVENTORY FAILED [" + result.getMessage() + "]")));
            } else {
                Logger.debug("google iab query succeeded");
                //handle the current query result
                final Purchase gasPurchase = inventory.getPurchase(payData.getProductId());
                if (null != gasPurchase) {
                    // if product is already purchased and is still in developer's inventory
                    // consume it first to make it available for next purchases

                    Logger.info(logTag, "gasPurchase.getOrderId = " + gasPurchase.getOrderId());
                    Logger.info(logTag, "gasPurchase.getPackageName = " + gasPurchase.getPackageName());
                    Logger.info(logTag, "gasPurchase.getDeveloperPayload = " + gasPurchase.getDeveloperPayload());

                    Logger.debug("google iab need to comsume current product before purchasing again");

                    // The owned purchase is queued for the server before it is consumed; its
                    // developer payload holds the order id of the session that bought it.
                    notifyOffOrderToSdkServer(gasPurchase);

                    try {
                        // The consume result goes to mConsumeFinishedListener, which launches the
                        // new purchase because purchaseLaunched is still false at this point.
                        iabHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
                        Logger.error(logTag, "gasPurchase.consumeAsync 消费接口2 ");
                    } catch (Exception e) {
                        e.printStackTrace();
                        quitOnError(new ErrorCodes.ErrorInfo(-1, "exception when iab"));
                    }

                } else {
                    Logger.debug("---current product is ready to buy,launch iab purchase ui---");

                    Logger.error(logTag, "gasPurchase.getOrderId = " + null);
                    Logger.error(logTag, "gasPurchase.getPackageName = " + null);
                    Logger.error(logTag, "gasPurchase.getDeveloperPayload = " + null);

                    // The loading dialog is closed before the billing screen opens over the
                    // activity.
                    dismissLoading();

                    try {
                        // Set before launching, so the consume callback that later follows a
                        // successful purchase only releases the helper and does not start another
                        // purchase.
                        purchaseLaunched = true;
                        if (orderDbHelper != null) {
                            // The order is recorded as pending before the flow starts; the
                            // purchase listener deletes it on any result, and
                            // notifyOffOrderToSdkServer deletes it if it later shows up as an
                            // owned purchase.
                            orderDbHelper.addOrder(payData.getOrderId());
                        }

                        // no owned purchase, so launch the purchase activity of iab
                        iabHelper.launchPurchaseFlow(UnlockGameActivity, payData.getProductId(), RC_REQUEST,
                                mPurchaseFinishedListener, payData.getOrderId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        quitOnError(new ErrorCodes.ErrorInfo(-1, "exception when iab"));
                    }
                }
            }
        }
    };


    // Callback for when a purchase is finished
    IabHelper.PurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            // Runs once the helper has processed the billing result passed in by onActivityResult.
            Logger.info("IAB Purchase Done [ result:{ response=" + result.getResponse() + ", message=" + result.getMessage() + "} ]");

            if (orderDbHelper != null) {
                Logger.debug("delete the order from the order db");

                // The pending order is removed whatever the outcome: success, failure or cancel.
                orderDbHelper.deleteOrder(payData.getOrderId());
            }

            if (result.isSuccess()) {
                Logger.debug("---google iab purchase successfully---");

                // consume the purchase item
                try {
                    // Consuming runs alongside the server notification; its callback finds
                    // purchaseLaunched set and only releases the helper.
                    iabHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    Logger.info(logTag, "gasPurchase.consumeAsync 消费接口1 ");
                } catch (Exception e) {
                    // A failed consume is only logged; the pay result is still sent and the order
                    // still polled.
                    e.printStackTrace();
                }

                // notify the sdk server
                notifySdkServer(purchase);

                {
                    // The order poll runs on a background thread; the activity finishes only when
                    // returned data reports success, while onFail and onCancel just log, so the
                    // progress dialog opened in onActivityResult stays up on those paths.
                    Logger.error(logTag, "Time - Start = " + System.currentTimeMillis());

                    //调用  查询订单接口
                    queryOrderResult(UnlockGameActivity, gameUserId, payData.getOrderId(), new UnlockInterface.Callback<OrderQueryResponse.OrderQueryData>() {
                        @Override
                        public void onSuccess(OrderQueryResponse.OrderQueryData data) {

                            Logger.debug(logTag, "getOrderQueryResult - onSuccess" + data.getMessage());

                            // Dismisses the progress dialog opened by onActivityResult, then
                            // finishes and reports success on the UI thread.
                            if (data.isSuccess()) {

                                dismissProgressDialog();

                                quitOnSuccess();

                                Logger.error(logTag, "Time - End = " + System.currentTimeMillis());


                            }
                        }

                        @Override
                        public void onFail(int error_state, String error_msg) {

                            // Can be called once for each failed poll attempt, so up to three
                            // times for one purchase.
                            Logger.error(logTag, "getOrderQueryResult - onFail error_state = " + error_state + " error_msg = " + error_msg);
                        }

                        @Override
                        public void onCancel() {
                            Logger.warn(logTag, "getOrderQueryResult - onCancel");
                        }
                    });

                }
            } else {
                // handle purchase error
                Logger.error("google iab purchase failed");

                // -1005: the user cancelled the purchase
                if (result.getResponse() == -1005) {
                    // A cancel is reported through onCancel; any other failure response goes to
                    // onError with its code and message.
                    quitOnCancel();
                } else {
                    quitOnError(new ErrorCodes.ErrorInfo(result.getResponse(), ("IAB PURCHASE FAILED [" + result.getMessage() + "]")));
                }
            }
        }
    };

    // Called when consumption is complete
    IabHelper.ConsumeFinishedListener mConsumeFinishedListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, IabResult result) {
            Logger.error("onConsumeFinished() called in thread " + Thread.currentThread().getId());

            // purchaseLaunched is set, so this consume belongs to a purchase that has already been
            // made; only the helper is released.
            if (purchaseLaunched)//如果购买界面已经启动，则忽略次消费回调
            {
                Logger.debug("New Purchase Consume,Do Nothing Further");
                disposeIabHelper();
                return;
            }

            if (cancelled) {
                disposeIabHelper();
                return;
            }

            if (result.isSuccess()) {
                // The owned item is now consumed, so the product can be bought again; this
                // launches the flow in the same way as the path with no owned purchase.
                purchaseLaunched = true;

                dismissLoading();

                try {
                    //the iab purchase activity is started
                    if (orderDbHelper != null) {
                        orderDbHelper.addOrder(payData.getOrderId());
                    }

                    iabHelper.launchPurchaseFlow(UnlockGameActivity, payData.getProductId(), RC_REQUEST,
                            mPurchaseFinishedListener, payData.getOrderId());
                } catch (Exception e) {
                    e.printStackTrace();
                    quitOnError(new ErrorCodes.ErrorInfo(-1, "exception when iab"));
                }

            } else {
                // handle error
                disposeIabHelper();
                // The helper is released here, and quitOnError releases it again; the second call
                // finds it null and does nothing.
                quitOnError(new ErrorCodes.ErrorInfo(result.getResponse(), ("IAB CONSUME FAILED [" + result.getMessage() + "]")));
            }
        }
    };

    public GoogleIabAct(Activity activity) {
        super(activity);
    }

    /**
     * Cancels any earlier loading dialog before creating a new one, so only one cancel listener is
     * live for the session.
     */
    private void showLoading() {
        //回收资源
        if (loadingView != null) {
            loadingView.cancel();
            loadingView = null;
        }

        loadingView = new LoadingView(UnlockGameActivity, true);

        //the current iab session,cancel event should not be handle
        cancelled = false;

        // Cancelling the dialog sets cancelled so that pending billing callbacks stop;
        // quitOnCancel is reported only when the cancel did not come from onDestroy.
        loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                if (!destroyed) {
                    Logger.error("---user call OnCancelListener()---");
                    quitOnCancel();
                } else {
                    Logger.error("---onDestroy call OnCancelListener()---");
                }
            }
        });

        loadingView.show();
    }


    //查询平台订单接口并完成回调
    private void queryOrderResult(final Activity activity, final String userId, final String orderId, final UnlockInterface.Callback<OrderQueryResponse.OrderQueryData> callback) {
        // Polls order status on a new thread and calls the callback from that thread. It waits 1
        // s, then makes up to three attempts, each after another 1 s; the first success stops the
        // loop. If all three fail, the sleeps add up to 1 + 3 + 0.5 = 4.5 s plus request time
        // before the fallback below runs.
        new Thread() {
            @Override
            public void run() {

                boolean operateSuccess = false;

                try {
                    //延迟1秒
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //最多尝试查询3次，若有成功则不再重复请求
                for (int i = 3; i > 0; i--) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // The request carries the order id and the game user id passed in by the
                    // purchase listener.
                    String response = HttpClient.execute(new OrderQueryRequest(
                            activity, orderId, userId));

                    if (TextUtils.isEmpty(response)) {
                        // An empty or null response counts as no response and is reported through
                        // onFail; the loop then tries again.
                        callback.onFail(ErrorCodes.NO_RESPONSE.getCode(), ErrorCodes.NO_RESPONSE.getMessage());
                    } else {
                        ServerResponse serServerResponse = new ServerResponse(response);

                        if (serServerResponse.isSuccess()) {
                            callback.onSuccess(new OrderQueryResponse.OrderQueryData(response));

                            operateSuccess = true;
                        } else {
                            ErrorCodes.ErrorInfo errorInfo = serServerResponse.getError();


                            // The server replied but flagged an error; its code and message go to
                            // onFail and the next attempt follows.
                            callback.onFail(errorInfo.getCode(), errorInfo.getMessage());
                        }
                    }
                    if (operateSuccess) {
                        break;
                    }
                }

                try {
                    //延迟0.5秒
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!operateSuccess) {

                    //自己构造订单通知回调
                    String  response = "{\"state\":1,\"message\":\"订单通知游戏成功\",\"data\":[]}";
                    // With no successful poll, a fixed response body is built locally and passed
                    // to onSuccess, so the caller still gets an onSuccess call.
                    callback.onSuccess(new OrderQueryResponse.OrderQueryData(response));
                }


            }
        }.start();
    }


    // Switch to UI thread and close the activity
    private void quitOnError(final ErrorCodes.ErrorInfo errorInfo) {
        // Releases the helper, reports the error and then finishes the host activity, all on the
        // UI thread, because billing callbacks may arrive on other threads.
        UnlockGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disposeIabHelper();
                Logger.error("quitOnError() called in thread " + Thread.currentThread().getId());

                if (payCallback != null) {
                    payCallback.onError(errorInfo);
                }

                UnlockGameActivity.finish();
            }
        });
    }


    /**
     * Sends the pay result for a new purchase; the result is first stored in the database, then
     * sent on a background thread, and the stored row is deleted only after a successful send.
     */
    private void notifySdkServer(Purchase purchase) {
        final PayResultRequest paymentNotifyRequest = new PayResultRequest(UnlockGameActivity.getApplicationContext(),
                payData.getOrderId(), purchase.getSkuId(), purchase.getToken());
        Logger.debug("notifySdkServer, start to send the pay result to the sdk server");

        // The order details are saved under the developer payload, which is the order id passed
        // when the flow was launched.
        OffOrderNotifier.saveOrderInfo(UnlockGameActivity.getApplicationContext(), purchase.getDeveloperPayload(), "G-OrderId = " + purchase.getOrderId() +
                " G-ProductId = " + purchase.getProductId());

        // The row is written before any network attempt so an unsent result is kept; a failed
        // insert is reported as -6006 and a missing helper as -6007.
        if (payResultDbHelper != null) {
            Logger.debug("pay result is saved to db");
            try {
                payResultDbHelper.insertPayResult(paymentNotifyRequest);
            } catch (Exception e) {
                PayResultNotifier.reportError(UnlockGameActivity.getApplicationContext(),
                        paymentNotifyRequest, new ErrorCodes.ErrorInfo(-6006, "DB InsertNewPayResult Exception"));
                e.printStackTrace();
            }
        } else {
            PayResultNotifier.reportError(UnlockGameActivity.getApplicationContext(),
                    paymentNotifyRequest, new ErrorCodes.ErrorInfo(-6007, "mPayResultDbHelper == null"));
        }

        // After a 1 s wait, makes up to three send attempts one after another, with no wait
        // between them.
        new Thread() {
            @Override
            public void run() {
                boolean notifyResult = false;

                //delay for 1s
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //try 3 times to send the pay result to the server
                for (int i = 3; i > 0; i--) {
                    try {
                        // An exception counts as a failed attempt, is reported as -6008, and the
                        // loop goes on to the next try.
                        notifyResult = PayResultNotifier.notifyServer(UnlockGameActivity.getApplicationContext(),
                                paymentNotifyRequest);
                    } catch (Exception e) {
                        PayResultNotifier.reportError(UnlockGameActivity.getApplicationContext(),
                                paymentNotifyRequest, new ErrorCodes.ErrorInfo(-6008, "NotifySDKServer Exception"));
                        e.printStackTrace();
                    }

                    if (notifyResult) {
                        //if send success, end
                        break;
                    }
                }

                // On success the stored row is deleted; on failure the row stays,
                // GoogleInitializer.init is called, which the log describes as starting the sender
                // for unsent results, and -6009 is reported.
                if (notifyResult) {
                    Logger.debug("pay result is successfully sent to the server this time,now delete it from the db");
                    if (payResultDbHelper != null) {
                        try {
                            payResultDbHelper.deletePayResult(paymentNotifyRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //if send result to the server unsuccessfully ,
                    //then start the thread to handle all the  unsent pay results
                    Logger.error("failed to send pay result to the server this time,now start the sending thread to handle it");
                    GoogleInitializer.init(UnlockGameActivity.getApplicationContext());


                    PayResultNotifier.reportError(UnlockGameActivity.getApplicationContext(),
                            paymentNotifyRequest, new ErrorCodes.ErrorInfo(-6009, "NotifyResult == false"));
                }
            }
        }.start();
    }


    /**
     * Only dismisses the dialog; the object is kept, so onDestroy can still cancel it later.
     */
    private void dismissLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }


    /**
     * Queues the server notification for a purchase found already owned during the inventory
     * query; its order id is the developer payload written when that purchase was launched.
     */
    private void notifyOffOrderToSdkServer(Purchase purchase) {
        Logger.debug("notifyOffOrderToSDKServer() is called");

        final String orderId = purchase.getDeveloperPayload();

        OffOrderNotifier.saveOrderInfo(UnlockGameActivity.getApplicationContext(), orderId,
                "G-OrderId = " + purchase.getOrderId() + " G-ProductId = " + purchase.getProductId());


        if (payResultDbHelper == null) {
            // Created here if it does not exist yet, so the lookup below always has a helper.
            payResultDbHelper = new PayResultDbHelper(UnlockGameActivity.getApplicationContext());
        }

        // A purchase whose order id is already stored is skipped, so visiting the same owned item
        // again does not insert a duplicate row.
        if (!payResultDbHelper.containsOrder(orderId)) {
            Logger.debug("notify OffOrder To SDK Server");

            String skuId = purchase.getSkuId();
            String token = purchase.getToken();

            PayResultRequest paymentNotifyRequest = new PayResultRequest(UnlockGameActivity.getApplicationContext(),
                    orderId, skuId, token);

            if (orderDbHelper != null) {
                orderDbHelper.deleteOrder(orderId);//如果存在此订单号，则删除
            }


            // The row is only stored here; the send is left to the sender started by
            // GoogleInitializer.init on the next line.
            payResultDbHelper.insertPayResult(paymentNotifyRequest);

            GoogleInitializer.init(UnlockGameActivity.getApplicationContext());
        }
    }


    /**
     * Replaces any earlier progress dialog. onActivityResult shows it while the billing result is
     * processed, and it has no cancel listener, unlike the loading dialog.
     */
    private void showProgressDialog() {
        //回收资源
        if (progressView != null) {
            progressView.cancel();
            progressView = null;
        }

        progressView = new LoadingView(UnlockGameActivity, true);

        progressView.show();
        Logger.info("showSystemDelayedProgressDialog - show");
    }


    private void dismissProgressDialog() {
        if (progressView != null && progressView.isShowing()) {
            progressView.dismiss();
        }
        Logger.info("dismissSystemDefaultProgressDialog - dismiss");
    }

    /**
     * Clears the field after disposing, so repeated calls do nothing, and onActivityResult treats
     * a null helper as a cancelled session.
     */
    private void disposeIabHelper() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }


    /**
     * Starts the billing session: shows the loading dialog, builds the helper for the requested
     * item type and, once setup succeeds, queries the inventory through mGotInventoryListener.
     */
    private void setUpIab() {
        //the current iab session,cancel event should not be handle
        cancelled = false;

        //prepare the setting up,show loading
        showLoading();

        // The item type comes from the intent; the shorter start overload fills in
        // ITEM_TYPE_INAPP.
        iabHelper = new IabHelper(UnlockGameActivity, intent.getStringExtra(ITEM_TYPE_KEY));
        iabHelper.enableDebugLogging(true);

        Logger.debug("---google iab starts to set up---");
        try {
            iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    // A cancel during setup stops the session before the inventory is queried.
                    if (cancelled) {
                        disposeIabHelper();
                        return;
                    }

                    if (!result.isSuccess()) {
                        Logger.error("google iab failed to set up");

                        quitOnError(new ErrorCodes.ErrorInfo(result.getResponse(), "IAB SETUP FAILED [" + result.getMessage() + "]"));

                    } else {
                        Logger.error("google iab done setting up,start to query");
                        try {
                            // The inventory query result is handled by mGotInventoryListener,
                            // which decides between consuming an owned item and launching the
                            // purchase.
                            iabHelper.queryInventoryAsync(mGotInventoryListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            quitOnError(new ErrorCodes.ErrorInfo(-1, "exception when iab"));
                        }
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // startSetup threw, so no listener will run; the session ends here with error code -1.
            quitOnError(new ErrorCodes.ErrorInfo(-1, "exception when setup"));
        }


    }


    // Be sure to switch to UI thread and close the iab helper instance
    private void quitOnSuccess() {
        // Finishes the activity before calling onSuccess, the reverse order from quitOnError and
        // quitOnCancel; on this path the helper is released by mConsumeFinishedListener rather
        // than here.
        UnlockGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(("quitOnSuccess() called in thread " + Thread.currentThread().getId()));

                UnlockGameActivity.finish();

                if (payCallback != null) {
                    payCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Translucent full-screen theme without a title bar, so the dialogs and the billing screen
     * appear over the calling app.
     */
    public static int getThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }

    /**
     * Only logs, so the back button does not close the session from here.
     */
    @Override
    public void onBackPressed() {
        Logger.info(logTag, "onBackPressed");


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Reads the session inputs from the host intent, then starts billing; without an intent the
     * activity finishes and no callback is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        intent = UnlockGameActivity.getIntent();

        if (null == intent) {
            UnlockGameActivity.finish();
            return;
        }

        payData = intent.getParcelableExtra(PAY_DATA_KEY);
        gameUserId = intent.getStringExtra(USER_ID_KEY);
        Logger.error(logTag, "onCreate mUserId = " + gameUserId);


        // Missing pay data ends the session with error code -2 before any database or billing
        // work.
        if (payData == null) {
            quitOnError(new ErrorCodes.ErrorInfo(-2, "NO IAB PAY DATA"));
            return;
        }

        payResultDbHelper = new PayResultDbHelper(UnlockGameActivity.getApplicationContext());

        orderDbHelper = new OrderDbHelper(UnlockGameActivity.getApplicationContext());

        // Both database helpers are created before setUpIab, so the listeners that use them find
        // them set.
        setUpIab();
    }

    /**
     * destroyed is set only when a loading dialog still exists; cancelling it then runs the cancel
     * listener, which sets cancelled but skips quitOnCancel.
     */
    @Override
    public void onDestroy() {
        Logger.debug((getClass().getSimpleName() + "-onDestroy() called"));

        if (loadingView != null) {
            destroyed = true;
            loadingView.cancel();
            loadingView = null;
        }
    }

    /**
     * Consumes the back key by returning true, so back presses do nothing during the purchase;
     * other keys are left to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info(logTag, "onKeyDown");
            return true;
        }
        return false;
    }


    @Override
    public void onPause() {
        Logger.debug((getClass().getSimpleName() + "-onPause() called"));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart() {
        Logger.debug((getClass().getSimpleName() + "-onRestart() called"));
    }

    @Override
    public void onResume() {
        Logger.debug((getClass().getSimpleName() + "-onResume() called"));
    }

    /**
     * Hands the billing screen's result to the helper, which calls mPurchaseFinishedListener when
     * it handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("GoogleIabAct onActivityResult() called with (requestCode=" + requestCode + ", resultCode=" + resultCode + ")");

        // A helper already released by a cancel or error means there is no session to deliver the
        // result to, so it is reported as a cancel.
        if (iabHelper == null) {
            quitOnCancel();
            return;
        }

        // Pass on the activity result to the helper for handling
        try {
            showProgressDialog();

            // When the helper handles the result, the progress dialog stays up until the order
            // poll reports success; otherwise it is dismissed at once.
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Logger.info("IabHelper does not process onActivityResult ");
                dismissProgressDialog();
            } else {
                Logger.info("IabHelper has processed onActivityResult");
            }
        } catch (Exception e) {
            dismissProgressDialog();
            // An exception finishes the activity without calling payCallback.
            UnlockGameActivity.finish();
        }

    }

    /**
     * Releases the helper, reports onCancel and finishes the activity, in that order on the UI
     * thread, like quitOnError.
     */
    private void quitOnCancel() {
        UnlockGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disposeIabHelper();
                Logger.warn("quitOnCancel() called in thread " + Thread.currentThread().getId());

                if (payCallback != null) {
                    payCallback.onCancel();
                }
                UnlockGameActivity.finish();
            }
        });
    }


    @Override
    public void onStart() {
        Logger.debug((getClass().getSimpleName() + "-onStart() called"));
    }

    @Override
    public void onStop() {
        Logger.debug((getClass().getSimpleName() + "-onStop() called"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Starts a one-time in-app product purchase by passing ITEM_TYPE_INAPP as the item type.
     */
    public static void start(Context context, GoogleOrder payData, String userId, IabCallback callback) {
        start(context, payData, userId, IabHelper.ITEM_TYPE_INAPP, callback);
    }

    /**
     * @param itemType "inapp" or "subs"
     */
    public static void start(Context context, GoogleOrder payData, String userId, String itemType, IabCallback callback) {
        // The callback is stored statically because only the order, user id and item type travel
        // in the intent.
        payCallback = callback;

        Intent intent = new Intent(context, UnlockActivity.class);
        // The action carries this class's simple name, while the intent itself targets
        // UnlockActivity.
        intent.setAction(GoogleIabAct.class.getSimpleName());
        intent.putExtra(PAY_DATA_KEY, payData);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(ITEM_TYPE_KEY, itemType);
        // Needed because the context passed in may not be an Activity, and Android requires a new
        // task when starting an activity from any other context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
