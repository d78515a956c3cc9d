/*
 * Delayed fallback for the subscription query: after ReinitScheduler's wait, it ends that query
 * itself unless the pay object's flag says it already finished.
 */
package com.ey.sdk.channel.google.pay.query;

import com.ey.sdk.channel.google.pay.FineboostPay;

public final class ReinitTask implements Runnable {

    public final ReinitScheduler scheduler;

    public ReinitTask(ReinitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        FineboostPay pay = scheduler.pay;
        if (pay.subsQueryFinished) {
            return;
        }
        pay.onSubsQueryFinished();
    }
}
