/*
 * Stand-in for the billing wrapper's purchase record GooglePurchase (com.yifants.sdk.purchase;
 * a billing service, not rebuilt): only what the project calls. The billing stand-in never makes
 * one, as nothing is paid there; a test makes them to give it owned subscriptions.
 */
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;
    private final String orderId;
    private final long expiryTimeMillis;

    public GooglePurchase(String productId, String orderId, long expiryTimeMillis) {
        this.productId = productId;
        this.orderId = orderId;
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    /** A subscription is valid until it expires. */
    public boolean isValidSub() {
        return expiryTimeMillis > System.currentTimeMillis();
    }
}
