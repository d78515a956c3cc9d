/*
 * Delayed step of InventoryQueryScheduler that queries one inventory type through the scheduler's
 * pay object.
 */
package com.ey.sdk.channel.google.pay.query;

public final class InventoryQueryTask implements Runnable {

    public final InventoryQueryScheduler scheduler;

    public InventoryQueryTask(InventoryQueryScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        // Only "inapp" and "subs" match, so any other type does nothing, and a null type throws.
        if (scheduler.productType.equals("inapp")) {
            scheduler.pay.billingUtil.queryInventoryInApp();
        } else if (scheduler.productType.equals("subs")) {
            scheduler.pay.billingUtil.queryInventorySubs();
        }
    }
}
