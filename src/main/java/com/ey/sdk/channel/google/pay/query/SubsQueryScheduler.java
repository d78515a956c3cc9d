/*
 * Runnable that, when run, posts a SubsQueryTask to run half a second later on a Handler bound to
 * the calling thread's looper.
 */
package com.ey.sdk.channel.google.pay.query;

import android.os.Handler;

import com.ey.sdk.channel.google.pay.FineboostPay;

public final class SubsQueryScheduler implements Runnable {

    public final FineboostPay pay;

    public SubsQueryScheduler(FineboostPay pay) {
        this.pay = pay;
    }

    @Override
    public final void run() {
        new Handler().postDelayed(
                new SubsQueryTask(this), 500);
    }
}
