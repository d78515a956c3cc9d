/*
 * Runnable that asks the pay object's billing helper for in-app inventory and then subscription
 * inventory, one after the other.
 */
package com.ey.sdk.channel.google.pay.query;

import com.ey.sdk.channel.google.pay.FineboostPay;

public final class InventoryQueryAllTask implements Runnable {

    public final FineboostPay pay;

    public InventoryQueryAllTask(FineboostPay pay) {
        this.pay = pay;
    }

    @Override
    public final void run() {
        pay.billingUtil.queryInventoryInApp();
        pay.billingUtil.queryInventorySubs();
    }
}
