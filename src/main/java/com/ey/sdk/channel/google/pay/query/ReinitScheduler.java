/*
 * Runnable that, when run, posts a ReinitTask to run six seconds later on a Handler bound to the
 * calling thread's looper.
 */
package com.ey.sdk.channel.google.pay.query;

import android.os.Handler;

import com.ey.sdk.channel.google.pay.FineboostPay;

public final class ReinitScheduler implements Runnable {

    public final FineboostPay pay;

    public ReinitScheduler(FineboostPay pay) {
        this.pay = pay;
    }

    @Override
    public final void run() {
        new Handler().postDelayed(
                new ReinitTask(this), 6000);
    }
}
