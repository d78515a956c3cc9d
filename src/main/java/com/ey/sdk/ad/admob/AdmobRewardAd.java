/*
 * Loads and shows one AdMob rewarded ad at a time. load fetches an ad and, on success, keeps it,
 * records its response and attaches a paid-event listener that turns micros into revenue. show
 * attaches full-screen callbacks and presents the ad, forwarding click, show, close, display
 * failure and reward to the listener. init must come first because load and show use the stored
 * Context, and show casts it to Activity. Each ad is used once, since dismissal or a display
 * failure drops it, so the next show needs a new load.
 */
package com.ey.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobRewardAd extends IBBAd {

    /**
     * Set by load and cleared only by the load callbacks. While it is true, further loads are
     * ignored.
     */
    private boolean loading = false;
    private Context activity;
    private String posId;
    private ITargetListener listener;
    /**
     * The loaded, not yet used ad. isReady reports whether it is non-null.
     */
    private RewardedAd rewardedAd;
    /**
     * Latest paid-event value in currency units. Dismissal resets it to 0.
     */
    private double revenue=0;

    private boolean reportPangle = false;
    /**
     * Response of the last loaded ad. It is cleared on load failure but kept after the ad is shown
     * and dismissed.
     */
    private ResponseInfo responseInfo;

    @Override
    public void init(Context context  , EasyParams ext) {
        this.activity = context;
        if(ext.contains("report_pangle")) {
            reportPangle = ext.getBoolean("report_pangle");
        }
    }

    @Override
    public AdEvent getAdInfo() {
        // Returns null until an ad has loaded. After the ad is used, it still describes that last
        // loaded ad.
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
    public boolean isReady() {
        if(rewardedAd == null)
        {
            return false;
        }
        return true;
    }

    @Override
    public void load(String posId) {

        // A call made during a pending request is dropped, not queued.
        if(loading) {
            Log.w("RewardAd is already loading. ignored");
            return;
        }
        this.posId = posId;
        Log.d("RewardAd load begin. admob posId:" + this.posId);
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, this.posId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loading = false;
                        // A failure also discards any earlier ad still held, so isReady turns
                        // false.
                        rewardedAd = null;
                        responseInfo = null;
                        if(listener != null) {
                            Log.d("load fail ----------------------------- posId:" + posId);
                            String msg = "RewardAd ad is load fail msg : " + loadAdError.getMessage();
                            listener.onAdFailed(msg);
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        Log.i("RewardedAd load platform ============================= " + ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName());
                        loading = false;
                        rewardedAd = ad;
                        responseInfo = rewardedAd.getResponseInfo();
                        // Revenue is computed when the SDK reports the paid event, so 25,000
                        // micros gives 0.025. Values flagged by isPangleRevenue skip the listener
                        // but still reach PangleReport when reportPangle is on.
                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                revenue = adValue.getValueMicros()/1000000.0;
                                if(listener != null && !isPangleRevenue(revenue)) {
                                    listener.onAdRevenue();
                                    listener.onAdRevenue(adValue, rewardedAd);
                                }
                                if(reportPangle) {
                                    PangleReport.report("rewarded", AdmobRewardAd.this.posId, responseInfo, adValue);
                                }
                            }
                        });
                        // Readiness is signalled only after the paid listener is attached, so no
                        // paid event can precede it.
                        if(listener != null) {
                            listener.onAdReady();
                        }
                    }
                });
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // When no ad is held nothing happens and no callback fires, so callers should check
        // isReady first.
        if(rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    if(listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    revenue = 0;
                    rewardedAd = null;
                    if(listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    rewardedAd = null;
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    if(listener != null) {
                        listener.onAdFailed("RewardAd ad is display fail msg : " + adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    if(listener != null) {
                        listener.onAdShow();
                    }
                }
            });
            // The reward arrives through its own callback, separate from dismissal, so onAdReward
            // and onAdClose are distinct events.
            rewardedAd.show((Activity) activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("The user earned the reward.");
                    if(listener != null) {
                        listener.onAdReward();
                    }
                }
            });
        }
    }

    private boolean isPangleRevenue(double revenue) {
        // Matches only when the adapter class name contains pangle and revenue times 1000
        // truncates to 380, so 0.3801 matches and 0.3795 (379) does not.
        boolean pangle = responseInfo != null && !TextUtils.isEmpty(responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName())
                && responseInfo.getLoadedAdapterResponseInfo().getAdapterClassName().contains("pangle");
        return pangle && ((int)(revenue * 1000.0F)) == 380;
    }

    @Override
    public double getRevenue() {
        // Fixed 1.2, independent of the revenue recorded from paid events.
        return 1.2;
    }

    @Override
    public void hide() {

    }

}
