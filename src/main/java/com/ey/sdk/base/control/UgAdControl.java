package com.ey.sdk.base.control;

import android.app.Activity;
import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The ad control that initSDK starts. Only the advertising id is built here: it is fetched once
 * in the background (Google Play services answer it; the call may not run on the main thread).
 */
public class UgAdControl {
    private static UgAdControl instance;
    private volatile String gaid = "";

    public static UgAdControl getInstance() {
        if (instance == null) {
            instance = new UgAdControl();
        }
        return instance;
    }

    public void init(Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    if (id != null) {
                        gaid = id;
                    }
                    Log.d("gaid: " + gaid);
                } catch (Exception e) {
                    Log.w("gaid fail: " + e);
                }
            }
        }, "gaid").start();
    }

    /** The advertising id, or "" until it is known (and where Google Play services are missing). */
    public String getGaid() {
        return gaid;
    }
}
