package com.belvilio.sdk.thirdparty.google.billing.iab;

import java.util.HashMap;

/**
 * What a query found: the owned purchases by product id and the prices of the products asked for.
 */
public class Inventory {
    /**
     * Keyed by product id, so a second purchase of the same product replaces the first.
     */
    private final HashMap<String, Purchase> purchases = new HashMap<>();
    private final HashMap<String, String> prices = new HashMap<>();

    /** The owned purchase of the product, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Product id to price, for the products the query asked details of. */
    public HashMap<String, String> getPrices() {
        // The live map, not a copy: the caller's changes show in the inventory.
        return prices;
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getProductId(), purchase);
    }

    /**
     * A detail without productId is stored under the empty string.
     */
    void addPrice(String sku, String price) {
        prices.put(sku, price);
    }
}
