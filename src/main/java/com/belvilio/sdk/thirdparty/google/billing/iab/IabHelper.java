/*
 * Wraps Play's billing service binder for a single item type. startSetup must first deliver the
 * connected service, because checkSetup throws while that field is null. Queries and consumes each
 * run on a new thread and post their answer through a main-thread Handler. A purchase launches the
 * Play screen from the caller's Activity and finishes only when the host passes its activity
 * result to handleActivityResult. dispose sets a flag so posted answers are dropped, then unbinds.
 */
package com.belvilio.sdk.thirdparty.google.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Play's in-app billing service (version 3) for one item type ("inapp" or "subs"):
 * binds it, lists the owned purchases, launches the purchase screen, consumes purchases and reads
 * product details. Asynchronous answers come on the main thread.
 */
public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The negative codes come from this class itself, which keeps them apart from Play's response
     * codes, starting at 0.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    private final Context context;
    private final String itemType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * dispose writes this flag, and the connection callback and posted answers read it; volatile
     * makes each write seen on other threads.
     */
    private volatile boolean disposed;
    /**
     * Null until the connection callback sets it, and null again after a disconnect or dispose.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * These two fields hold the one purchase being awaited. A new launch overwrites them, so only
     * the latest flow can be answered.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    /**
     * @param itemType "inapp" or "subs"; null is "inapp"
     */
    public IabHelper(Context context, String itemType) {
        this.context = context;
        this.itemType = itemType != null ? itemType : ITEM_TYPE_INAPP;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String msg) {
        if (debugLogging) {
            Logger.debug(TAG, msg);
        }
    }

    /**
     * Binds the billing service; the listener hears whether it supports the item type.
     */
    public void startSetup(final SetupFinishedListener listener) {
        // The connection is kept in a field so dispose can unbind it later.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so the listener is not
                // called once the helper is disposed.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starting from "unavailable" means a null binder is reported as failure without
                // calling Play.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), itemType);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                log("setup -> " + response);
                // Only response 0 is success. Any other Play code, or -1001 after a
                // RemoteException, reaches the listener as a failure carrying that code.
                listener.onSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "Billing unavailable for " + itemType));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Setting the package aims the bind intent at the Play Store's billing service only.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false no connection callback will come, so the listener is
        // answered here. The connection is also cleared so dispose does not unbind something that
        // was never bound.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    private IInAppBillingService checkSetup() {
        // Reading the volatile field once gives the caller a reference that a later disconnect
        // cannot turn to null.
        IInAppBillingService billing = service;
        if (billing == null) {
            throw new IllegalStateException("IabHelper is not set up");
        }
        return billing;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(null, listener);
    }

    /**
     * Lists the owned purchases and, for the given product ids, their prices.
     */
    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        final IInAppBillingService billing = checkSetup();
        // Each query gets its own thread, which is not tied to any lifecycle; its answer is
        // dropped by post if the helper was disposed meanwhile.
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                result = queryPurchases(billing, inventory);
                // Details are asked for only after purchases listed successfully and only when
                // skus is non-null, which the one-argument overload never provides.
                if (result.isSuccess() && skus != null) {
                    result = querySkuDetails(billing, skus, inventory);
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad response while querying");
            }
            final IabResult answer = result;
            // The inventory can be partly filled on failure. If purchases load but details fail,
            // the listener gets those purchases together with the failing result.
            post(() -> listener.onQueryInventoryFinished(answer, inventory));
        }).start();
    }

    private IabResult queryPurchases(IInAppBillingService billing, Inventory inventory)
            throws RemoteException, JSONException {
        String continuation = null;
        // Play returns purchases in pages. Each call passes the previous page's continuation
        // token, starting with null, and the loop ends when the token is null or empty.
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), itemType, continuation);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A null data list means the page has no purchases. The i-th purchase is paired with
            // the i-th signature.
            for (int i = 0; data != null && i < data.size(); i++) {
                inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            }
            continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null && !continuation.isEmpty());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
    }

    private IabResult querySkuDetails(IInAppBillingService billing, List<String> skus, Inventory inventory)
            throws RemoteException, JSONException {
        Bundle asked = new Bundle();
        // The ids are copied into a new ArrayList because the Bundle needs an ArrayList while the
        // caller may pass any List.
        asked.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(), itemType, asked);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error querying product details");
        }
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject detail = new JSONObject(list.get(i));
            // optString gives "" for a missing key, so a detail with no productId stores its price
            // under "".
            inventory.addPrice(detail.optString("productId"), detail.optString("price"));
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Product details successful");
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        final IInAppBillingService billing = checkSetup();
        new Thread(() -> {
            int response;
            try {
                // Consuming goes by the purchase token, not the product id.
                response = billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            } catch (RemoteException e) {
                response = IABHELPER_REMOTE_EXCEPTION;
            }
            log("consume " + purchase.getProductId() + " -> " + response);
            final IabResult result = new IabResult(response,
                    response == BILLING_RESPONSE_RESULT_OK ? "Successful consume" : "Error consuming " + purchase.getProductId());
            post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * Opens Play's purchase screen for the product; its answer comes through handleActivityResult
     * with the request code. A purchase that cannot start is answered at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
                                   String developerPayload) {
        IInAppBillingService billing = checkSetup();
        try {
            Bundle answer = billing.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, developerPayload);
            int response = answer.getInt("RESPONSE_CODE");
            // A refused launch is answered at once with a null purchase, and no state is stored,
            // so handleActivityResult will not claim any result for it.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            // The code and listener are stored before the screen starts so that
            // handleActivityResult can match the result that comes back.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            log("launch purchase of " + sku + " for " + developerPayload);
            // The empty Intent and three zeros add no fill-in data and no flags to the sender.
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            // getBuyIntent is the only remote call here; it runs before the state is stored, so
            // nothing needs clearing.
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase"), null);
        } catch (IntentSender.SendIntentException e) {
            // The listener stored just above is cleared because the screen never opened, so no
            // later result can claim it.
            purchaseListener = null;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        }
    }

    /**
     * Hands the purchase screen's result to the purchase listener.
     *
     * @return false when the request code is not the purchase's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, and also once the answer is delivered because the
        // listener is then null, so the host can route the result elsewhere.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it is called, so each launch is answered at most once.
        purchaseListener = null;
        // A missing RESPONSE_CODE, or no data at all, counts as OK, which leaves resultCode to
        // decide the outcome.
        int response = data != null ? data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) : BILLING_RESPONSE_RESULT_OK;
        String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        log("purchase result " + resultCode + ", response " + response);
        // Both the Activity cancel and Play's code 1 become IABHELPER_USER_CANCELLED (-1005).
        if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(itemType, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
            }
        } else {
            // Example: RESULT_OK with response 0 but no purchase data gives -1006, while any
            // nonzero response such as 7 is passed on as it is.
            listener.onPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
                    : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
        }
        return true;
    }

    /**
     * Unbinds the service; answers still on their way are dropped.
     */
    public void dispose() {
        // The flag is set first so that answers already posted are dropped when they run.
        disposed = true;
        purchaseListener = null;
        if (connection != null) {
            // unbindService throws IllegalArgumentException when the connection is not bound; it
            // is logged and dispose goes on.
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "dispose -> " + e.getMessage());
            }
            connection = null;
        }
        service = null;
    }

    private void post(Runnable answer) {
        // disposed is checked when the answer runs on the main thread, not when it is posted, so a
        // dispose in between still stops it.
        mainHandler.post(() -> {
            if (!disposed) {
                answer.run();
            }
        });
    }
}
