/*
 * Singleton entry point for Google services in the SDK: it loads the Google config and initializes
 * Google services, drives Google sign-in through GoogleLoginAct, checks Play services availability
 * and starts purchases. The init, login, logout and availability methods first run isClassRun
 * against a fixed list of Google class names. When that check fails they return false, do nothing
 * or report LIBRARY_MISSING. Purchases go either through the deprecated startPay, which launches
 * GoogleIabAct and turns success into a JSON string, or through startInAppBuy and startSubsBuy,
 * which pass the order and billing key to IabManager.
 */
package com.belvilio.sdk.thirdparty.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.PayOrder;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.server.api.PayRequest;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.thirdparty.google.core.GoogleConfigLoader;
import com.belvilio.sdk.thirdparty.google.billing.GoogleInitializer;
import com.belvilio.sdk.thirdparty.google.billing.callback.IabCallback;
import com.belvilio.sdk.thirdparty.google.billing.model.GoogleOrder;
import com.belvilio.sdk.thirdparty.google.play.iab.IabManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleApi extends AdsBase {
    public static final String TAG = "GoogleApi";

    private static GoogleApi instance;

    private GoogleApi() {
    }

    /**
     * Double-checked locking: only the first callers enter the synchronized block, and the inner
     * test ensures that a single instance is kept.
     */
    public static GoogleApi getInstance() {
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // super.init runs before the class check, so the base setup happens even when the Google
        // classes are missing.
        super.init(context);
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return;
        // A null context skips both the config load and the Google initializer without any error.
        if (context != null) {
            //1. Load the Google config
            GoogleConfigLoader googleConfigLoader = new GoogleConfigLoader(context);
            googleConfigLoader.load();
            //2. Initialize Google services
            GoogleInitializer.init(context);
        }
    }

    // Google classes that must be present for this integration to run
    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, String... classNames) {
        // The caller's class names are ignored; only this fixed list is checked. A single missing class
        // disables every guarded method.
        return super.isClassRun(stackTraceElement,
                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "com.google.android.gms.analytics.AnalyticsService",
                "com.google.android.gms.analytics.GoogleAnalytics",
                "com.google.android.gms.auth.api.Auth",
                "com.google.android.gms.auth.api.phone.SmsRetrieverClient",
                "com.google.android.gms.auth.GoogleAuthUtil",
                "com.google.android.gms.common.GoogleApiAvailability",
                "com.google.android.gms.common.GoogleApiAvailabilityLight",
                "com.google.android.gms.gcm.GcmNetworkManager",
                "com.google.android.gms.iid.MessengerCompat",
                "com.google.android.gms.location.DetectedActivity",
                "com.google.android.gms.internal.measurement.zzwm",
                "com.google.android.gms.location.places.PlaceReport",
                "com.google.android.gms.stats.WakeLock",
                "com.google.android.gms.tagmanager.PreviewActivity",
                "com.google.android.gms.tasks.Task");
    }

    public void quickLogin(Context context, Unlock.SdkCallback<GoogleSignInAccount> callback) {
        // When the Google classes are missing, the callback gets LIBRARY_MISSING; with a null
        // callback nothing is reported.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null)
                callback.onError(ErrorCodes.LIBRARY_MISSING);
            return;
        }
        Logger.debug(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        // With a null context or callback the call is only logged as an error and the callback is
        // not invoked, so the caller gets no answer.
        if (context != null && callback != null) {
            // quickLogin and startLogin differ only in this last flag, true here and false in
            // startLogin; both go through GoogleLoginAct.start.
            GoogleLoginAct.start(context, callback, true);
        } else {
            Logger.error(TAG, "quickLogin() called with null arguments");
        }
    }

    public void logOut(Context context) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return;
        Logger.debug(TAG, "logOut() ");
        // Does nothing when the class check fails; otherwise signing out is left entirely to
        // GoogleLoginAct.
        GoogleLoginAct.logOut(context);
    }

    public boolean isLogin(Context context) {
        // Returns false both when the Google classes are missing and when GoogleLoginAct reports
        // no login, so callers cannot tell the two apart.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return false;
        boolean isLogin =  GoogleLoginAct.isLogin(context);
        Logger.debug(TAG, "isLogin() "+isLogin);
        return isLogin;
    }

    public void startLogin(Context context, Unlock.SdkCallback<GoogleSignInAccount> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null)
                callback.onError(ErrorCodes.LIBRARY_MISSING);
            return;
        }
        Logger.debug(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        if (context != null && callback != null) {
            GoogleLoginAct.start(context, callback, false);
        } else {
            Logger.error(TAG, "startLogin() called with null arguments");
        }
    }

    public boolean isPlayServicesAvailable (final Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return false;
        //Google PlayServices Available
        int availabilityCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        Logger.info("Google PlayServices Available Code = "+availabilityCode, true);
        // Only SUCCESS returns true; every other code reaches the final return false, even while
        // the error dialog is still showing, so the caller has to check again after the user acts.
        if (availabilityCode == ConnectionResult.SUCCESS) {
            return true;
        }
        // These three codes can be resolved by the user installing, updating or enabling Play
        // services, so Google's own error dialog is offered; any other code only gets a toast.
        if (ConnectionResult.SERVICE_MISSING == availabilityCode
                || ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == availabilityCode
                || ConnectionResult.SERVICE_DISABLED == availabilityCode) {
            // The PLAY_SERVICES_UNAVAILABLE code doubles as the dialog's request code, and
            // cancelling the dialog shows the same toast as the other branch.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, availabilityCode,
                    ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getCode(),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            ToastUtil.show(activity, ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getCode() + " : "
                                    + ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getMessage());
                        }
                    });
            // getErrorDialog can return null when it has no dialog for the code, in which case
            // nothing is shown.
            if (errorDialog != null) {
                errorDialog.show();
            }
        }
        else{
            ToastUtil.show(activity, ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getCode() + " : "
                    + ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getMessage());
        }
        return false;
    }

    /**
     * All four arguments must be non-null because each is dereferenced directly, and unlike the
     * login methods no class check runs before the purchase starts.
     */
    @Deprecated
    public void startPay(final Activity activity, PayRequest.PayMethod payMethod, final PayOrder orderInfo, final UnlockInterface.Callback<String> callback) {
        // The billing key from payMethod, thirdGoodsId and the order id are combined into a
        // GoogleOrder; the signed-in user's id goes along for the order query.
        String billingKey = payMethod.getBillingKey();
        GoogleIabAct.start(activity.getApplicationContext(),
                new GoogleOrder(billingKey, orderInfo.thirdGoodsId, orderInfo.orderId), UserInfo.getInstance().getUserId(), new IabCallback() {
                    @Override
                    public void onSuccess() {
                        // Builds a success payload such as
                        // {"pay_type":"google","cp_trade_sn":...,"goods_id":...}; put with a null
                        // value drops the key, so a null extData gives no ext_data field.
                        JSONObject callbackInfo = new JSONObject();
                        try {
                            //pay_type
                            callbackInfo.put("pay_type", "google");
                            //cp_trade_sn
                            callbackInfo.put("cp_trade_sn", orderInfo.cpTradeSn);
                            //ext_data
                            callbackInfo.put("ext_data", orderInfo.extData);

                            //third_goods_id
                            callbackInfo.put("third_goods_id", orderInfo.thirdGoodsId);
                            //sdk_goods_id
                            callbackInfo.put("goods_id", orderInfo.goodsId);
                        } catch (JSONException e) {
                            // A JSONException is only printed, and the fields put before it are
                            // still sent to the callback.
                            e.printStackTrace();
                        }

                        callback.onSuccess(callbackInfo.toString());
                        Logger.info("GoogleIabAct.start onSuccess");
                    }

                    @Override
                    public void onError(ErrorCodes.ErrorInfo e) {
                        // The error is flattened into its code and message for the UnlockInterface
                        // callback.
                        callback.onFail(e.getCode(), e.getMessage());
                        Logger.error("GoogleIabAct.start onError");
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                        Logger.info("GoogleIabAct.start onCancel");
                    }
                });
    }

    public void startInAppBuy(Activity activity, PayRequest.PayMethod payMethod, final PayOrder orderInfo, final UnlockInterface.Callback<String> callback) {
        // Delegates straight to IabManager with the billing key taken from payMethod; no class
        // check runs here, and payMethod must be non-null.
        IabManager.getInstance().startInAppBuy(activity, orderInfo, payMethod.getBillingKey(), callback);
    }

    public void startSubsBuy(Activity activity, PayRequest.PayMethod payMethod, final PayOrder orderInfo, final UnlockInterface.Callback<String> callback) {
        // Same as startInAppBuy but for subscriptions, through IabManager.startSubsBuy.
        IabManager.getInstance().startSubsBuy(activity, orderInfo, payMethod.getBillingKey(), callback);
    }
}
