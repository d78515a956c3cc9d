/*
 * Shows a MAX native ad as a template overlay whose size and placement come from a five-field
 * locStyle string. init keeps the context and raw style string, and load sends one request. Calls
 * are ignored while one is in flight or while a loaded ad has not been cleared, and the callback
 * stores the filled view and reports onAdReady without showing it. show parses the style and sizes
 * and positions a container the first time, then attaches the ad view. It reads the held ad while
 * sizing, so it needs a prior successful load. hide removes the container and notifies the shared
 * UgAdControl and the listener.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.model.TempStyle;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

/**
 * MAX native template ad
 */
public class TemplateAd extends IBBAd {
    private Context context;
    private ViewGroup container;
    private ITargetListener adListener;
    private MaxNativeAdLoader loader;
    private MaxNativeAdView nativeAdView;

    private com.applovin.mediation.MaxAd ad;

    private String posId;
    private boolean loading = false;
    private boolean loaded = false;
    private double revenue = 0.0;
    //类型;宽度(0使用默认比例);高度(0使用默认比例);偏移x;偏移y
    private String styleString;
    /**
     * Created in init with TempStyle defaults; hide reads its type, so init must run first.
     */
    private TempStyle style;

    @Override
    public AdEvent getAdInfo() {
        AdEvent ad = null;
        if (this.ad != null) {
            ad = new AdEvent();
            ad.plugName = "max";
            // Fixed instance type label that marks this as a native template interstitial in
            // reports.
            ad.instType = "AdInstNativeTmpInters";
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
        if (null == container) {
            return;
        }
        revenue = 0.0;
        loaded = false;
        container.removeAllViews();
        // For type 0 the container is detached from its parent and the parent is destroyed; other
        // types destroy just the container.
        if (style.getType() == 0) {
            ViewGroup parent = (ViewGroup) container.getParent();
            parent.removeView(container);
            AdUtils.destroySelf(parent);
        } else {
            AdUtils.destroySelf(container);
        }
        container = null;
        // Tells the shared controller the overlay is gone, undoing the false that show passed when
        // it attached the view.
        UgAdControl.getInstance().setBannerHideAndShow(true);
        if (null != adListener) {
            adListener.onAdClose();
        }
    }

    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
        style = new TempStyle();

        if (params.contains("locStyle")) {
            styleString = params.getString("locStyle");
            Log.e("native ==================== locStyle:" + styleString);
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void load(String posId) {
        if (loading) {
            Log.w("TemplateAd is already loading. ignored");
            return;
        }
        // A loaded but unshown ad blocks new requests; only a load failure or hide with a
        // container clears loaded.
        if (loaded) {
            Log.w("TemplateAd is already loaded. ignored");
            return;
        }

        this.posId = posId;
        Log.d("TemplateAd load begin. max posId:" + this.posId);

        loading = true;

        // The loader is built once, with the first posId, and later loads reuse it.
        if (null == loader) {
            loader = new MaxNativeAdLoader(this.posId, context);
            loader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final com.applovin.mediation.MaxAd ad) {
                    TemplateAd.this.ad = ad;
                    if (null != adListener) {
                        adListener.onAdRevenue();
                    }
                }
            });

            loader.setNativeAdListener(new NativeAdListener());
        }

        ad = null;
        // No view is passed in, so onNativeAdLoaded receives a view that the SDK supplies.
        loader.loadAd();
    }

    public void loadTemplateStyle() {
        // Needs exactly five semicolon-separated integers, e.g. "2;80;30;50;10"; any other count
        // logs and keeps the previous values, and a non-numeric field makes parseInt throw.
        String[] ss = styleString == null ? new String[0] : styleString.split(";");
        if (ss.length != 5) {
            Log.e("template style format is invalid");
            return;
        }

        style.setType(Integer.parseInt(ss[0]));
        style.setTmWidth(Integer.parseInt(ss[1]));
        style.setTmHeight(Integer.parseInt(ss[2]));
        style.setTmXOffset(Integer.parseInt(ss[3]));
        style.setTmYOffset(Integer.parseInt(ss[4]));

        Log.d("template style:" + style.toString());
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        adListener = listener;
    }

    @Override
    public void show() {
        Log.e("template begin ==================== show");

        // Sizing and placement run once per container; later show calls reuse the container and
        // only re-add the view.
        if (null == container) {
            loadTemplateStyle();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Default width is 95% of screen width, e.g. 1080 px gives 1026; in landscape the
            // screen height is used instead.
            int viewWidth = (int) (0.95f * dm.widthPixels);
            if (ApkUtils.isLandscape(context)) {
                viewWidth = dm.heightPixels;
            }
            if (style.getTmWidth() > 0) {
                // A percent setting replaces the default, e.g. 80 on 1080 px gives 864.
                viewWidth = (int) (dm.widthPixels * style.getTmWidth() * 1.0f / 100); // 按宽度百分比
            }

            // Default height is 80% of the final width, e.g. 1026 gives 820; a height percent uses
            // screen height instead.
            int viewHeight = (int) (0.8f * viewWidth);
            if (style.getTmHeight() > 0) {
                viewHeight = (int) (dm.heightPixels * style.getTmHeight() * 1.0f / 100);
            }
            // Dereferences the held ad, so this needs a loaded ad.
            Log.d("template view mWidth:" + viewWidth + " mHeight:" + viewHeight + " aspectRatio:" + ad.getNativeAd().getMediaContentAspectRatio());

            FrameLayout.LayoutParams styleParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            // Type 0 centers the view; any other type anchors it to the bottom, horizontally
            // centered unless the type is 2.
            styleParams.gravity = Gravity.CENTER;

            if (style.getType() != 0) {
                styleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                if (style.getType() == 2) { // 2 悬浮、自定义位置
                    styleParams.gravity = Gravity.START | Gravity.BOTTOM;

                    float mXOffsetPercent = 0;
                    if (style.getTmXOffset() > 0) {
                        mXOffsetPercent = style.getTmXOffset() * 1.0f / 100;
                    }
                    float mYOffsetPercent = 0;
                    if (style.getTmYOffset() > 0) {
                        mYOffsetPercent = style.getTmYOffset() * 1.0f / 100;
                    }
                    Log.d("template view mYOffsetPercent:" + mYOffsetPercent + " xOffsetPercent:" + mXOffsetPercent);
                    if (mXOffsetPercent > 0 && mYOffsetPercent > 0) {
                        // Offsets are fractions of the free space, measured from the left and
                        // bottom. On a 1080 px screen an 864 px view with x offset 50 gets a left
                        // margin of 0.5 × 216 = 108 px, which centers it.
                        styleParams.setMargins((int) (mXOffsetPercent * (dm.widthPixels - styleParams.width)), 0, 0, (int) (mYOffsetPercent * (dm.heightPixels - styleParams.height)));
                    } else if (mXOffsetPercent > 0) {
                        styleParams.setMargins((int) (mXOffsetPercent * (dm.widthPixels - styleParams.width)), 0, 0, 0);
                    } else if (mYOffsetPercent > 0) {
                        styleParams.setMargins(0, 0, 0, (int) (mYOffsetPercent * (dm.heightPixels - styleParams.height)));
                    }
                }
            }

            this.container = AdUtils.generateViewContainer((Activity) context, styleParams);
        }
        if (nativeAdView != null) {
            AdUtils.destroySelf(nativeAdView);
            // Repeated show calls add the same nativeAdView to the existing container again.
            container.addView(nativeAdView);
            UgAdControl.getInstance().setBannerHideAndShow(false);
        }
    }

    private class NativeAdListener extends MaxNativeAdListener {

        @Override
        public void onNativeAdClicked(com.applovin.mediation.MaxAd mAd) {
            ad = mAd;
            if (null != adListener) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, final MaxError error) {
            loading = false;
            loaded = false;
            // A failure also clears ad, so getAdInfo returns null.
            ad = null;
            if (null != adListener) {
                adListener.onAdFailed("TemplateAd ad is load fail msg :" + error.getMessage());
            }
        }

        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final com.applovin.mediation.MaxAd mAd) {
            loading = false;
            loaded = true;
            revenue = mAd.getRevenue();
            ad = mAd;
            TemplateAd.this.nativeAdView = nativeAdView;
            // Unlike the banner, a loaded template never shows itself; the caller must call show.
            if (null != adListener) {
                adListener.onAdReady();
            }
        }
    }
}
