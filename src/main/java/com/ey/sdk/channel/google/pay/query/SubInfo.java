/*
 * Plain record of one subscription's order id, product id, purchase and expiry times and whether
 * it is still valid, with a toString that lists them.
 */
package com.ey.sdk.channel.google.pay.query;

public final class SubInfo {
    public String orderId;
    public String productId;
    /**
     * SubValidCallback stores this in seconds, not milliseconds.
     */
    public long expireTime;
    public long purchaseTime;
    public boolean expireValid;

    @Override
    public String toString() {
        return "SubInfo{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", expireTime=" + expireTime +
                ", purchaseTime=" + purchaseTime +
                ", expireValid=" + expireValid +
                '}';
    }
}
