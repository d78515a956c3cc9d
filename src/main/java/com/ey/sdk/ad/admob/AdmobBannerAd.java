/*
 * Wraps a single AdMob AdView as a banner. load builds the view once, picks its size, attaches
 * listeners that track loading, readiness, revenue and the latest response, and then requests an
 * ad. show places that view into a container positioned through AdUtils. init must run before load
 * or show because both use the stored Context, and show casts it to Activity. With banner_refresh
 * enabled, a self-rescheduling main-thread timer reloads the banner every 10 to 19 seconds when
 * its conditions hold, and hide tears the container down so the next show builds a new one.
 */
package com.ey.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Random;

public class AdmobBannerAd extends IBBAd {
    /**
     * Set by load and cleared by the load success or failure callbacks. While it is true, further
     * load calls are dropped.
     */
    private boolean loading = false;
    /**
     * True after a successful load. It is cleared by a new load, a failure, a close, hide and
     * every paid event.
     */
    private boolean ready = false;
    private String position = AdUtils.POS_BOTTOM;
    private Context activity;
    private String posId;
    private ITargetListener listener;
    private AdView adView;
    /**
     * Value of the latest paid event in currency units. hide resets it to 0.
     */
    private double revenue = 0;
    
    /**
     * When true and the screen is in portrait, load requests an inline adaptive size instead of a
     * fixed banner size.
     */
    private boolean adaptive = true;
    /**
     * Toggled by onPause and onResume. Both refresh paths reload only while it is true.
     */
    private boolean resumed = true;
    /**
     * Time in milliseconds of the last successful load. One refresh path skips reloading within 5
     * seconds of it.
     */
    private long lastLoadTime = 0;
    /**
     * Requested banner height in dp, which init never lets fall below 50. Portrait sizing raises
     * it further to at least 65.
     */
    private int height = 50;

    private boolean reportPangle = false;
    /**
     * Created by show and destroyed by hide. Whether it is null also decides whether onAdLoaded
     * reports readiness.
     */
    private ViewGroup container;
    /**
     * Response of the ad currently loaded or paid, read by getAdInfo and isPangleRevenue. It is
     * cleared before each request and on failure.
     */
    private ResponseInfo responseInfo;

    @Override
    public AdEvent getAdInfo() {
        // Returns null until a response is held, that is after a successful load or a paid event.
        AdEvent adevt = null;
        if(responseInfo != null) {
            adevt = new AdEvent();
            adevt.plugName = "admob";
            adevt.adChannel = responseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
            adevt.revenue = revenue;
            adevt.adIdea = posId;
            adevt.adChannelIdeaPos = responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId();
            adevt.displayName = responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName();
            adevt.success = true;
        }
        return adevt;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public double getRevenue() {
        // Returns a fixed 1.0, independent of the revenue recorded from paid events.
        return 1.0;
    }

    @Override
    public void hide() {
        // When no container exists nothing happens, so a second hide does not fire onAdClose
        // again.
        if(container != null){
            revenue = 0;
            ready = false;
            container.removeAllViews();
            AdUtils.destroySelf(container);
            container = null;
            if(listener != null) {
                listener.onAdClose();
            }
        }
    }

    @Override
    public void init(Context context  , EasyParams ext) {
        this.activity = context;

        if(ext.contains("banner_pos")) {
            position = ext.getString("banner_pos");
        }
        
        if(ext.contains("banner_adaptive")) {
            adaptive = ext.getBoolean("banner_adaptive");
        }
        
        if(ext.contains("banner_height")) {
            // A value under 50 is raised to 50, so 30 becomes 50. A value of 100 stays 100, which
            // selects LARGE_BANNER in non-adaptive portrait.
            height = Math.max(ext.getInt("banner_height"), 50);
        }

        // Scheduling happens once here, and each tick reschedules itself, so every init call with
        // this option starts another timer chain.
        if(ext.contains("banner_refresh") && ext.getBoolean("banner_refresh")) {
            scheduleRefresh();
        }

        if(ext.contains("report_pangle")) {
            reportPangle = ext.getBoolean("report_pangle");
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load(String posId) {

        // A call made while a request is pending is ignored, not queued.
        if(loading) {
            Log.w("BannerAd is already loading. ignored");
            return;
        }
        this.posId = posId;
        Log.d("BannerAd load begin. admob posId:" + this.posId);
        loading = true;
        ready = false;
        if(TextUtils.isEmpty(this.posId)) {
            Log.w("BannerAd ==================================  posId is empty");
            loading = false;
            return;
        }
        // The AdView and its listeners are built only on the first load and reused by every later
        // load, including refreshes. The ad unit set here therefore stays the one from the first
        // posId.
        if(adView == null) {
            adView = new AdView(activity);
            adView.setAdUnitId(posId);
            // In portrait with adaptive on, the size uses the screen width in dp and a maximum
            // height of at least 65, so height 50 gives 65. Non-adaptive portrait with height
            // exactly 100 gets LARGE_BANNER. Every landscape case and any other height gets
            // BANNER.
            if(adaptive && !ApkUtils.isLandscape(activity)) {
                AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(ApkUtils.px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels),Math.max(height,65));
                Log.d("BannerAd load size :" + adSize);
                adView.setAdSize(adSize);
            }
            else if(height == 100 && !ApkUtils.isLandscape(activity)) {
                adView.setAdSize(AdSize.LARGE_BANNER);
            }
            else {
                adView.setAdSize(AdSize.BANNER);
            }
            
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if(listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdClosed() {
                    ready = false;
                    if(listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing loading lets the next manual load or refresh tick issue a new
                    // request.
                    loading = false;
                    ready = false;
                    responseInfo = null;
                    if(listener != null) {
                        Log.d("load fail ----------------------------- posId:" + posId);
                        String msg = "BannerAd ad is load fail msg : " + loadAdError.getMessage();
                        listener.onAdFailed(msg);
                    }
                }

                @Override
                public void onAdLoaded() {
                    Log.i("BannerAd ========================== flash posId:" + posId);
                    lastLoadTime = System.currentTimeMillis();
                    loading = false;
                    ready = true;
                    responseInfo = adView.getResponseInfo();
                    // onAdReady fires only while the banner is not yet shown. Once a container
                    // exists, a reload just brings the container forward and re-lays it out so the
                    // new creative appears.
                    if(listener != null && container == null) {
                        listener.onAdReady();
                    }
                    if(container != null) {
                        container.bringToFront();
                        container.requestLayout();
                        container.invalidate();
                    }
                }

                @Override
                public void onAdOpened() {

                }
            });

            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Each paid event marks the banner not ready and refreshes the response, so
                    // getAdInfo describes the ad that earned this revenue.
                    ready = false;
                    responseInfo = adView.getResponseInfo();
                    Log.d("banner =============== response info: " + responseInfo);
                    // Micros are converted to currency units, so 1,250 micros gives 0.00125.
                    revenue = adValue.getValueMicros()/1000000.0;
                    Log.d("banner =============== value: " + String.format("%.10f", revenue) );
                    // Revenue flagged by isPangleRevenue skips the listener but can still reach
                    // PangleReport below when reportPangle is on.
                    if(listener != null && !isPangleRevenue(revenue)) {
                        listener.onAdRevenue();
                        listener.onAdRevenue(adValue, adView);
                    }
                    if(reportPangle) {
                        PangleReport.report("banner", AdmobBannerAd.this.posId, responseInfo, adValue);
                    }
                }
            });
        }

       // Cleared so that getAdInfo returns null until this request loads.
       responseInfo = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Log.e("banner begin ==================== show");
        if(container == null) {
            // The container is built once and reused by later shows until hide destroys it.
            container = AdUtils.generateBannerViewContainer((Activity) activity, position);
            container.setBackgroundColor(0xFFFFFFFF);
            //horizontal screen
            if(ApkUtils.isLandscape(activity)) {
                // In landscape, TopRight gets a fixed 250 by 40 dp box pinned to the top right,
                // and its layout params are cast to FrameLayout.LayoutParams. Every other
                // landscape position only gets a 320 dp width.
                if (position.equals("TopRight")) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
                    layoutParams.width = ApkUtils.dp2px(activity, 250);
                    layoutParams.height = ApkUtils.dp2px(activity, 40);
                    container.setLayoutParams(layoutParams);
                }
                else {
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.width = ApkUtils.dp2px(activity, 320);
                    container.setLayoutParams(layoutParams);
                }
            }
            //vertical screen
            else {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // Portrait height is at least 65 dp, matching the minimum used for the adaptive
                // size in load.
                layoutParams.height = ApkUtils.dp2px(activity, Math.max(height,65));
                container.setLayoutParams(layoutParams);
            }
        }
        if(this.adView != null) {
            AdUtils.destroySelf(adView);
            // The same AdView is added on every show, so a banner loaded before show appears as
            // soon as it is attached.
            container.addView(adView);
            if(listener != null) {
                listener.onAdShow();
            }
            if (UgAdControl.getInstance().isBottomFlag()) {
                UgAdControl.getInstance().setBannerHideAndShow(false);
            }
        }
    }


    /**
     * The delay is 10,000 ms plus 0 to 9 whole seconds, so a nextInt result of 3 gives 13,000 ms.
     * The branch is chosen anew on every tick from UgAdControl.isBannerOne.
     */
    private void scheduleRefresh() {
        if(UgAdControl.getInstance().isBannerOne()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This path reloads only if resumed, the banner is neither hidden nor under
                    // the bottom flag in UgAdControl, and more than 5 seconds have passed since
                    // the last successful load.
                    if(resumed && !UgAdControl.getInstance().isBannerHide() && !UgAdControl.getInstance().isBottomFlag()
                            && System.currentTimeMillis() - lastLoadTime > 5000) {
                        Log.i("banner ============================= refresh type = 2");
                        reloadBanner();
                    }
                    // Rescheduling happens whether or not a reload ran, so once started the timer
                    // chain never ends.
                    scheduleRefresh();
                }
            }, new Random().nextInt(10) * 1000 + 10000);
        }
        else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This path needs a created, visible container instead of the UgAdControl
                    // checks.
                    if(resumed && container != null && container.getVisibility() == View.VISIBLE) {
                        Log.i("banner ============================= refresh type = 1");
                        reloadBanner();
                    }
                    scheduleRefresh();
                }
            }, new Random().nextInt(10) * 1000 + 10000);
        }
    }

    private boolean isPangleRevenue(double revenue) {
        // True only when the loaded adapter's class name contains the text pangle and revenue
        // times 1000, truncated to int, equals 380. For example, 0.3809 gives 380 and matches,
        // while 0.3815 gives 381 and does not.
        boolean pangle = responseInfo != null && !TextUtils.isEmpty(responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName())
                && responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName().contains("pangle");
        return pangle && ((int)(revenue * 1000.0F)) == 380;
    }

    private void reloadBanner() {
        // Runs load on the UI thread with the stored posId, and the loading guard drops it if a
        // request is still pending.
        EasyPlatform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(posId);
            }
        });
    }
}
