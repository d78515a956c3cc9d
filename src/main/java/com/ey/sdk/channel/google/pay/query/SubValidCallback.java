/*
 * Listener for one subscription validity check. On success it records a SubInfo in the pay
 * object's map. On success or failure it removes its product id from the shared pending map, and
 * whichever callback empties that map tells the pay object that the subscription query has
 * finished.
 */
package com.ey.sdk.channel.google.pay.query;

import com.ey.sdk.channel.google.pay.FineboostPay;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;

import java.util.HashMap;
import java.util.Map;

public final class SubValidCallback implements GoogleBillingUtil.OnQuerySubValidListener {
    public final FineboostPay pay;
    public final String subscriptionId;
    public final String productId;
    public final Map<String, String> pendingSubs;

    public SubValidCallback(FineboostPay pay, String subscriptionId, String productId, HashMap<String, String> pendingSubs) {
        this.pay = pay;
        this.subscriptionId = subscriptionId;
        this.productId = productId;
        this.pendingSubs = pendingSubs;
    }

    @Override
    public final void onQuerySubValidFinish(GooglePurchase purchase) {
        FineboostPay.log("onQueryPurchasesAsyncCallback " +
                "=================== s:" + subscriptionId + " pid:" + purchase.getProductId());
        SubInfo subInfo = new SubInfo();
        subInfo.orderId = purchase.getOrderId();
        // Expiry arrives in milliseconds and is stored in seconds, so 1700000000000 becomes
        // 1700000000, and purchaseTime stays 0.
        subInfo.expireTime = purchase.getExpiryTimeMillis() / 1000;
        subInfo.productId = productId;
        subInfo.expireValid = purchase.isValidSub();
        pay.subInfoMap.put(productId, subInfo);
        // Removing an absent key leaves an empty map empty, so a repeated callback calls
        // onSubsQueryFinished again.
        pendingSubs.remove(productId);
        if (pendingSubs.isEmpty()) {
            pay.onSubsQueryFinished();
        }
    }

    @Override
    public final void onQuerySubValidFail(String subscriptionId, int code,
                                          String errorMsg) {
        FineboostPay.log("onQueryPurchasesAsyncCallback =================== onQuerySubValidFail code:"
                + code + " msg:" + errorMsg);
        pendingSubs.remove(productId);
        if (pendingSubs.isEmpty()) {
            pay.onSubsQueryFinished();
        }
    }
}
