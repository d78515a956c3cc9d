/*
 * Delayed step of SubsQueryScheduler that asks the pay object's billing helper to query purchased
 * subscriptions.
 */
package com.ey.sdk.channel.google.pay.query;

public final class SubsQueryTask implements Runnable {

    public final SubsQueryScheduler scheduler;

    public SubsQueryTask(SubsQueryScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        scheduler.pay.billingUtil.queryPurchasesSubs();
    }
}
