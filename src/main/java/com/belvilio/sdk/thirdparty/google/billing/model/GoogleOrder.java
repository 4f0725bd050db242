/*
 * Carries a billing key, product id and SDK order id through a Parcel, for example inside an
 * Intent. writeToParcel writes billingKey, productId and orderId in that order. This is also the
 * constructor's parameter order, which lets createFromParcel pass its reads straight in.
 */
package com.belvilio.sdk.thirdparty.google.billing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Google Play purchase to make for an SDK order: the product, the SDK's order id and the
 * billing key of the pay method.
 */
public class GoogleOrder implements Parcelable {

    private final String billingKey;
    private final String productId;
    private final String orderId;

    public GoogleOrder(String billingKey, String productId, String orderId) {
        this.billingKey = billingKey;
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getBillingKey() {
        return billingKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billingKey);
        dest.writeString(productId);
        dest.writeString(orderId);
    }

    public static final Creator<GoogleOrder> CREATOR = new Creator<GoogleOrder>() {
        @Override
        public GoogleOrder createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads fill billingKey,
            // productId and orderId in the order they were written.
            return new GoogleOrder(source.readString(), source.readString(), source.readString());
        }

        @Override
        public GoogleOrder[] newArray(int size) {
            return new GoogleOrder[size];
        }
    };
}
