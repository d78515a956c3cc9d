/*
 * Sets up AdMob for the ad plugin and hands out one wrapper per ad format. getAdPlugin maps each
 * requested format to a fresh wrapper. init starts the Google Mobile Ads SDK on a new thread, logs
 * every mediation adapter's status, and then reports success through the stored listener.
 * setInitListener must be called before that completion callback runs, because the callback reads
 * the field directly.
 */
package com.ey.sdk.ad.admob;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.base.IBAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Map;

public class AdmobAd extends IBAd {

    private IAdInitListener initListener;
    @Override
    public IBaseAd getAdPlugin(AdInstType adType) {
        // Native and NativeInters share one wrapper class. Any other format returns null, so
        // callers must check the result.
        switch (adType) {
            case Video:
                return new AdmobRewardAd();
            case Banner:
                return new AdmobBannerAd();
            case IntersVideo:
                return new AdmobInterstitialAd();
            case Native:
            case NativeInters:
                return new AdmobNativeAd();
            default:
                return null;
        }
    }

    @Override
    public void init(final Context context , EasyParams ext) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The completion callback always reports true, whatever state the individual
                // adapters log.
                MobileAds.initialize(context, initializationStatus -> {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                    Log.d("admob sdk init:success ");
                    initListener.onResult(true);
                });
            }
        });
        thread.start();

    }

    @Override
    public void setInitListener(IAdInitListener listener) {
        initListener = listener;
    }
}
