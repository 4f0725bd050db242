package com.belvilio.sdk.thirdparty.google.billing.iab;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {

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

    public IabHelper(Activity activity) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String developerPayload) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
