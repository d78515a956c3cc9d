/*
 * Runnable that, when run, posts an InventoryQueryTask carrying this pay object and product type
 * to run three seconds later.
 */
package com.ey.sdk.channel.google.pay.query;

import android.os.Handler;

import com.ey.sdk.channel.google.pay.FineboostPay;

public final class InventoryQueryScheduler implements Runnable {

    public final FineboostPay pay;
    public final String productType;

    public InventoryQueryScheduler(FineboostPay pay, String productType) {
        this.pay = pay;
        this.productType = productType;
    }

    @Override
    public final void run() {
        // The Handler uses the looper of the thread calling run.
        new Handler().postDelayed(
                new InventoryQueryTask(this), 3000);
    }
}
