/*
 * Wraps an AppLovin MAX native ad loader as a bottom- or top-anchored banner for the IBBAd plug-in
 * framework. init keeps the context and params, and picks the banner position. load runs one
 * request at a time: on first use it builds the loader and its listeners, and each request passes
 * in a newly inflated template view. The load callback stores the filled view, then either shows
 * it at once if a container already exists or reports onAdReady. show builds the container if
 * needed and sizes the view from percentage params with minimum heights, and hide tears the
 * container down.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class NativeBannerAd extends IBBAd {
    private Context context;
    private ViewGroup container;
    private ITargetListener adListener;
    private MaxNativeAdLoader loader;
    private MaxNativeAdView nativeAdView;
    private EasyParams params;

    /**
     * Last MAX ad reported by the load or revenue callbacks; load clears it, so getAdInfo returns
     * null until the next callback arrives.
     */
    private com.applovin.mediation.MaxAd ad;

    private String posId;
    /**
     * Blocks overlapping requests; set by load and cleared only by the two load callbacks.
     */
    private boolean loading = false;
    /**
     * What isReady reports: true after a successful load, false after a failure, a new load or
     * hide.
     */
    private boolean loaded = false;
    private String bannerPos = AdUtils.POS_BOTTOM;
    private double revenue = 0.0;

    @Override
    public AdEvent getAdInfo() {
        // Returns null when no ad is held, e.g. before the first callback or right after load has
        // started a new request.
        AdEvent ad = null;
        if (this.ad != null) {
            ad = new AdEvent();
            ad.plugName = "max";
            ad.adChannel = this.ad.getNetworkName();
            ad.revenue = this.ad.getRevenue();
            ad.adIdea = this.ad.getAdUnitId();
            ad.adChannelIdeaPos = this.ad.getNetworkPlacement();
            ad.displayName = this.ad.getFormat().getLabel();
            ad.success = true;
        }
        return ad;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public void hide() {
        // Without a container nothing was shown, so nothing is reset and onAdClose is not sent;
        // nativeAdView is kept either way.
        if (null == container) {
            return;
        }
        revenue = 0.0;
        loaded = false;
        container.removeAllViews();
        AdUtils.destroySelf(container);
        container = null;
        if (null != adListener) {
            adListener.onAdClose();
        }
    }

    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
        this.params = params;
        // Overrides the default bottom position that show later passes when it creates the
        // container.
        if (params.contains("banner_pos")) {
            bannerPos = params.getString("banner_pos");
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void load(String posId) {
        // A second call while a request is in flight is dropped, not queued, and its posId is not
        // stored.
        if (loading) {
            Log.w("NativeBannerAd is already loading. ignored");
            return;
        }
        this.posId = posId;
        Log.d("NativeBannerAd load begin. max posId:" + this.posId);

        loading = true;
        loaded = false;

        // The loader is built once, with the posId of the first call, and later calls reuse it and
        // its listeners.
        if (null == loader) {
            loader = new MaxNativeAdLoader(this.posId, context);
            loader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final com.applovin.mediation.MaxAd ad) {
                    NativeBannerAd.this.ad = ad;
                    if (null != adListener) {
                        adListener.onAdRevenue();
                    }
                }
            });

            loader.setNativeAdListener(new NativeAdListener());
        }

        ad = null;
        // Each request gets a fresh view from createNativeAdView; onNativeAdLoaded receives the
        // filled view to attach.
        loader.loadAd(createNativeAdView());
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        adListener = listener;
    }

    @Override
    public void show() {
        Log.e("native banner begin ==================== show");
        if (null == container) {
            // The cast requires the context passed to init to be an Activity.
            container = AdUtils.generateBannerViewContainer((Activity) context, bannerPos);
        }
        // Before any ad has loaded, show only creates the empty container; when the load finishes,
        // the callback sees it and calls show again.
        if (nativeAdView != null) {
            container.removeAllViews();

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int mWidth = 0;
            int mHeight = 0;
            // Percent of screen width, e.g. banner_width 80 on a 1080 px wide screen gives 864 px.
            if (params.contains("banner_width") && params.getInt("banner_width") > 0) {
                mWidth = (int) (displayMetrics.widthPixels * params.getInt("banner_width") * 1.0f / 100);
            }
            if (params.contains("banner_height") && params.getInt("banner_height") > 0) {
                mHeight = (int) (displayMetrics.heightPixels * params.getInt("banner_height") * 1.0f / 100);
            }

            // A full-width banner ignores banner_width and fills the screen width on a white
            // background.
            if (UgAdControl.getInstance().isBannerFull()) {
                mWidth = displayMetrics.widthPixels;
                container.setBackgroundColor(Color.WHITE);
            }

            //限定最小高度值
            if (ApkUtils.isLandscape(context)) {
                // Raises the height to at least 60dp in landscape and 70dp in portrait, whatever
                // banner_height gave.
                if (mHeight < ApkUtils.dp2px(context, 60)) {
                    mHeight = ApkUtils.dp2px(context, 60);
                }
            } else {
                if (mHeight < ApkUtils.dp2px(context, 70)) {
                    mHeight = ApkUtils.dp2px(context, 70);
                }
            }

            if (ApkUtils.isLandscape(context)) {
                // Unset width means half the screen width in landscape and match-parent in
                // portrait.
                container.addView(nativeAdView, mWidth <= 0 ? (int) (displayMetrics.widthPixels * 0.5f) : mWidth, mHeight <= 0 ? ApkUtils.dp2px(context, mHeight) : mHeight);
            } else {
                container.addView(nativeAdView, mWidth <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mWidth, mHeight <= 0 ? ApkUtils.dp2px(context, mHeight) : mHeight);
            }

            if (null != adListener) {
                // Fires on every show that attaches a view, including the automatic show from
                // onNativeAdLoaded.
                adListener.onAdShow();
            }

            if (UgAdControl.getInstance().isBottomFlag()) {
                UgAdControl.getInstance().setBannerHideAndShow(false);
            }
        }
    }

    /**
     * Binds the title, body, icon and call-to-action views of the banner layout so MAX can fill
     * them when the ad loads.
     */
    private MaxNativeAdView createNativeAdView() {
        View nativeView = LayoutInflater.from(context).inflate(R.layout.max_ad_native_banner, null);

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder
                .Builder(nativeView)
                .setTitleTextViewId(R.id.banner_title)
                .setBodyTextViewId(R.id.banner_desc)
                .setIconImageViewId(R.id.banner_icon)
                .setCallToActionButtonId(R.id.banner_action_btn)
                .build();

        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
        return nativeAdView;
    }

    private class NativeAdListener extends MaxNativeAdListener {

        @Override
        public void onNativeAdClicked(com.applovin.mediation.MaxAd mAd) {
            if (null != adListener) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, final MaxError error) {
            loading = false;
            loaded = false;
            if (null != adListener) {
                // loading has already been cleared, so the listener may call load again to retry.
                adListener.onAdFailed("NativeBannerAd ad is load fail msg :" + error.getMessage());
            }
        }

        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final com.applovin.mediation.MaxAd mAd) {
            loading = false;
            loaded = true;
            // Revenue is read from the loaded ad here; the revenue callback only updates ad and
            // notifies.
            revenue = mAd.getRevenue();
            ad = mAd;
            NativeBannerAd.this.nativeAdView = nativeAdView;
            // Load ad view, and add to container
            if (null != container) {
                show();
            } else if (null != adListener) {
                adListener.onAdReady();
            }
        }
    }
}
