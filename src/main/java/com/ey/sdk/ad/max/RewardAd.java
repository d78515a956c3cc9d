/*
 * Adapts a MAX rewarded ad to the IBBAd plug-in interface. load gets a MaxRewardedAd for the
 * current posId, replacing it when the posId changes, wires a listener and a revenue listener,
 * then requests an ad. The SDK callbacks forward to the ITargetListener as ready, failed, show,
 * click, reward, close and revenue events, and they refresh the stored ad used by getAdInfo.
 * isReady and show defer to the SDK's own ready state, while hide does nothing because the SDK
 * closes the ad itself.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

/**
 * RewardAd of MAX ad channel
 */
public class RewardAd extends IBBAd {
    private Context context;

    private MaxRewardedAd rewardedAd;
    private ITargetListener adListener;
    /**
     * Most recent MAX ad from any callback; load clears it, and getAdInfo builds its snapshot from
     * it.
     */
    private com.applovin.mediation.MaxAd ad;

    private String posId;
    /**
     * The unit id the current rewardedAd was built for; load compares it to decide whether to
     * rebuild.
     */
    private String lastPosId;
    /**
     * Set by load and cleared only in onAdLoaded or onAdLoadFailed; display callbacks leave it
     * alone.
     */
    private boolean loading = false;
    private double revenue = 0.0;

    @Override
    public AdEvent getAdInfo() {
        // Null when no ad has been reported since the last load started.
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
    public double getRevenue() {
        return revenue;
    }

    @Override
    public void hide() {
    }

    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        // False before the first load, when no instance exists yet.
        return null != rewardedAd && rewardedAd.isReady();
    }

    @Override
    public void load(String posId) {
        // Calls made during an in-flight request are dropped, so their posId is neither stored nor
        // loaded.
        if (loading) {
            Log.w("RewardAd is already loading. ignored");
            return;
        }
        this.posId = posId;
        Log.d("RewardAd load begin. max posId:" + this.posId);
        loading = true;

        // Rebuilds on first use or a changed unit: load("A") then load("B") destroys A's instance
        // before fetching B's. The same posId reuses the instance and its listeners.
        if (null == rewardedAd || !TextUtils.equals(lastPosId, this.posId)) {
            lastPosId = this.posId;
            if (null != rewardedAd) {
                rewardedAd.destroy();
                rewardedAd = null;
            }
            // The cast requires the context passed to init to be an Activity.
            rewardedAd = MaxRewardedAd.getInstance(this.posId, (Activity) context);
            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdHidden(final com.applovin.mediation.MaxAd mAd) {
                    // rewarded ad is hidden.
                    revenue = 0.0;
                    // Closing zeroes revenue, so getRevenue reports 0.0 until the next ad loads.
                    ad = mAd;
                    if (null != adListener) {
                        adListener.onAdClose();
                    }
                }

                @Override
                public void onAdDisplayFailed(final com.applovin.mediation.MaxAd mAd, MaxError error) {
                    // rewarded ad failed to display.
                    revenue = 0.0;
                    if (null != adListener) {
                        adListener.onAdFailed("RewardAd ad is display fail msg : " + error.getMessage());
                    }
                }

                @Override
                public void onAdDisplayed(final com.applovin.mediation.MaxAd mAd) {
                    // rewarded ad displayed.
                    ad = mAd;
                    if (null != adListener) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onAdClicked(final com.applovin.mediation.MaxAd mAd) {
                    // rewarded ad clicked.
                    ad = mAd;
                    if (null != adListener) {
                        adListener.onAdClick();
                    }
                }

                @Override
                public void onAdLoadFailed(String s, final MaxError error) {
                    // Rewarded ad failed to load.
                    loading = false;
                    revenue = 0.0;
                    if (null != adListener) {
                        adListener.onAdFailed("RewardAd ad is load fail msg : " + error.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(final com.applovin.mediation.MaxAd mAd) {
                    // Rewarded ad is ready to be shown.
                    loading = false;
                    // Revenue comes from the loaded ad, and getRevenue returns it until the ad
                    // closes or fails.
                    revenue = mAd.getRevenue();
                    ad = mAd;
                    if (null != adListener) {
                        adListener.onAdReady();
                    }

                    // Waterfall details are only logged, and the SDK may return none.
                    MaxAdWaterfallInfo waterfallInfo = mAd.getWaterfall();
                    if (waterfallInfo == null) {
                        return;
                    }

                    String log = "Waterfall Name: " + waterfallInfo.getName() + " and Test Name: " + waterfallInfo.getTestName();
                    Log.i(log);
                }

                @Override
                public void onUserRewarded(final com.applovin.mediation.MaxAd mAd, final MaxReward reward) {
                    // Rewarded ad was displayed and user should receive the reward
                    ad = mAd;
                    if (null != adListener) {
                        adListener.onAdReward();
                    }
                }

                @Override
                public void onRewardedVideoStarted(final com.applovin.mediation.MaxAd maxAd) {
                    // do nothing
                }

                @Override
                public void onRewardedVideoCompleted(final com.applovin.mediation.MaxAd maxAd) {
                    // do nothing
                }
            });

            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final com.applovin.mediation.MaxAd ad) {
                    RewardAd.this.ad = ad;
                    if (null != adListener) {
                        adListener.onAdRevenue();
                    }
                }
            });
        }

        // Cleared so getAdInfo gives null until this request reports back.
        ad = null;
        rewardedAd.loadAd();
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        adListener = listener;
    }

    @Override
    public void show() {
        // Does nothing, and sends no callback, when the SDK reports no ad ready.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }
}
