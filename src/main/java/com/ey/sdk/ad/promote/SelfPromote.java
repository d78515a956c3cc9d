/*
 * Cross-promotes other games as banner and interstitial ads from a server-supplied JSON list of
 * games. init() reads launch params and daily stats, and onCreate() then asks for remote config
 * that can replace the limits and the list. show() checks getAdEnable(), picks the entry with the
 * best decayed CPM, builds a view with createPromoteView() and puts it in a container that it
 * creates when needed. It then records the pick and reports the impression on a background thread.
 * Button clicks call hide() and then openPromoteTarget(), which reports the click; persisted
 * per-game and daily counters feed the next pick and the interstitial limit.
 */
package com.ey.sdk.ad.promote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBPromote;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.promote.model.PromoteInfo;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广,服务器配置交叉推广
 */
public class SelfPromote extends IBPromote {
    /**
     * Set by init(); show() casts it to Activity to build containers, so init() must get an
     * Activity before anything is shown.
     */
    public Context context;
    /**
     * Each element is one game object with package_name, banner_cpm, inter_cpm, tracking URLs and
     * a nested package_info; it may be replaced at any time by the remote config callback.
     */
    public JSONArray promoteData;

    /**
     * Created lazily on the first banner show() and set back to null by hide(), so each show after
     * a hide builds a fresh container.
     */
    public ViewGroup bannerContainer; //banner容器
    public ViewGroup interContainer; //全屏容器

    public boolean bannerShowing = false;
    public boolean interShowing = false;

    public String bannerPosition = AdUtils.POS_BOTTOM;
    /**
     * Index of the last banner pick, skipped by the next getBestEcpmGame(); the initial value
     * excludes no entry in any list with 9999 entries or fewer.
     */
    public int bannerIndex = 9999;
    public int interIndex = 9999;
    /**
     * Maximum interstitial shows per calendar day, compared with showCount in isReady(); init() or
     * remote config can override it.
     */
    public int showLimit = 10;
    /**
     * Loaded from the stored SELF_INTER_SHOW in updateLoginStats(), so the count carries over
     * restarts on the same day and resets on a new day.
     */
    public int showCount = 0;
    /**
     * Minimum gap between interstitials in seconds; isReady() multiplies it by 1000 to compare
     * against milliseconds.
     */
    public int showTimeLimit = 10;
    public long lastInterShowTime = 0;
    /**
     * Remembered at show time so hide() can pass the same package to onAdClose.
     */
    public String bannerPromoteName = "";
    public String interPromoteName = "";
    public IPromoteListener listener;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        getRomoteConfig();
    }

    @Override
    public void init(Context context, EasyParams params) {
        // Param values are applied before the remote config from onCreate() arrives; if the remote
        // result has the same settings, that later result wins.
        Log.d("promote ============================= begin");
        this.context = context;
        try {
            //banner position
            if (params.contains("banner_pos")) {
                bannerPosition = params.getString("banner_pos");
            }
            //控制信息
            if (params.contains("promote_limit")) {
                JSONObject control = new JSONObject(params.getString("promote_limit"));
                Log.d("promote ============================= control:" + control);
                // A missing key keeps the current value, so a partial control object only
                // overrides what it names.
                showLimit = control.has("NUM_showlimited") ? control.getInt("NUM_showlimited") : showLimit;
                showTimeLimit = control.has("NUM_showtime") ? control.getInt("NUM_showtime") : showTimeLimit;
            }
            //数据
            if (params.contains("promote_data")) {
                promoteData = new JSONArray(params.getString("promote_data"));
                Log.d("promote ============================= data:" + promoteData);
            }
            //统计
            updateLoginStats();
        } catch (Exception e) {
            // Any parse error stops the rest of the block, so a bad promote_limit also skips
            // promote_data and the login stats.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(String type) {
        // With no data or no network, no ad type is ready.
        if (promoteData == null || promoteData.length() == 0 || !ToolUtils.getIsNetworkAvailable(context)) return false;
        // Banners have no frequency cap: once data and network exist, they are always ready.
        if (type.contains(AdType.Banner.getAdType())) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        Log.d("promote limit ============================= showCount :" + showCount + " time:" + (curTime - lastInterShowTime));
        // Example: with showTimeLimit 10, an interstitial is allowed only when more than 10,000 ms
        // have passed since lastInterShowTime and showCount is below showLimit.
        return showCount < showLimit && (curTime - lastInterShowTime) > showTimeLimit * 1000;
    }

    /**
     * 最佳类型
     */
    public int getBestEcpmGame(String type) {
        // Index 0 is the fallback when every candidate is skipped, every CPM is zero or parsing
        // fails.
        int bestEcpmIndex = 0;
        double bestCpm = 0;
        double cpm;
        if (type.contains(AdType.Banner.getAdType())) {
            if (promoteData != null) {
                JSONObject jsonObj;
                try {
                    for (int i = 0; i < promoteData.length(); i++) {
                        // Skipping the entry shown last makes consecutive banners rotate to a
                        // different game when another one exists.
                        if (bannerIndex == i) continue;

                        jsonObj = (JSONObject) promoteData.get(i);
                        jsonObj.getString("package_name");
                        cpm = jsonObj.getDouble("banner_cpm");
                        // Key example: for package com.foo.bar it reads COM.FOO.BAR_TIMES_1, the
                        // persisted banner show count that addShowCount() writes.
                        int times = StoreUtils.getInt(context, jsonObj.getString("package_name").toUpperCase() + "_TIMES_" + 1, 0);
                        //缩小倍率
                        cpm = Math.pow(0.9, times) * cpm;

                        if (cpm > bestCpm) {
                            bestEcpmIndex = i;
                            bestCpm = cpm;
                        }
                    }
                    Log.d("index: " + bestEcpmIndex + " cpm " + ((JSONObject) promoteData.get(bestEcpmIndex)).getDouble("banner_cpm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    bestEcpmIndex = 0;
                }
            }
        } else {
            // Same selection as the banner branch, but using inter_cpm, interIndex and the
            // _TIMES_2 counter key.
            if (promoteData != null) {
                try {
                    JSONObject obj;
                    for (int i = 0; i < promoteData.length(); i++) {
                        if (interIndex == i) continue;

                        obj = (JSONObject) promoteData.get(i);
                        obj.getString("package_name");
                        cpm = obj.getDouble("inter_cpm");
                        int times = StoreUtils.getInt(context, obj.getString("package_name").toUpperCase() + "_TIMES_" + 2, 0);
                        //缩小倍率
                        cpm = Math.pow(0.9, times) * cpm;

                        if (cpm > bestCpm) {
                            bestCpm = cpm;
                            bestEcpmIndex = i;
                        }
                    }
                    Log.d("index: " + bestEcpmIndex + " cpm " + ((JSONObject) promoteData.get(bestEcpmIndex)).getDouble("inter_cpm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    bestEcpmIndex = 0;
                }
            }
        }
        return bestEcpmIndex;
    }

    @Override
    public void show(String type) {
        // getAdEnable checks promoteData, readiness, isPlaying and the bottom flag, so promoteData
        // is non-empty below.
        if (getAdEnable(type)) {
            //获取ecpm最优信息
            int bestEcpmIndex = getBestEcpmGame(type);
            // A null result from getBestEcpmGame's fallback is not possible here, because
            // getAdEnable() has already checked that promoteData is non-empty and isReady()
            // passed.
            JSONObject adObj = promoteData.optJSONObject(bestEcpmIndex);
            PromoteInfo promoteInfo = parseJsonToInfo(adObj);
            Log.d("promote show ============================= " + "index:" + bestEcpmIndex + " promoteInfo:" + promoteInfo.packageName);

            if (type.contains(AdType.Banner.getAdType())) {
                // Storing the pick before building the view makes the next banner show skip this
                // game.
                bannerIndex = bestEcpmIndex;
                Log.e("promote banner begin ==================== show");
                if (bannerContainer == null) {
                    //创建容器
                    bannerContainer = AdUtils.generateBannerViewContainer((Activity) context, bannerPosition);
                }

                View adView = createPromoteView(promoteInfo, AdType.Banner.getAdType());
                // Removing old views first means a repeat show replaces the previous banner rather
                // than stacking a second one.
                bannerContainer.removeAllViews();

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Landscape banners take half the screen width at 60dp, or the full width on white
                // when full-width banners are enabled; portrait uses -1 (match parent) width at
                // 70dp.
                if (ApkUtils.isLandscape(context)) {
                    int box = (int) (dm.widthPixels * 0.5f);
                    if (UgAdControl.getInstance().isBannerFull()) {
                        box = dm.widthPixels;
                        bannerContainer.setBackgroundColor(Color.WHITE);
                    }
                    bannerContainer.addView(adView, box, ApkUtils.dp2px(context, 60));
                } else {
                    bannerContainer.addView(adView, -1, ApkUtils.dp2px(context, 70));
                }
                if (listener != null) {
                    listener.onAdShow(AdType.Banner.getAdType(), promoteInfo.packageName);
                }
                bannerShowing = true;
                bannerPromoteName = promoteInfo.packageName;
                reportShow(promoteInfo);
            } else {
                interIndex = bestEcpmIndex;
                Log.e("promote inter begin ==================== show");
                if (interContainer == null) {
                    //创建容器
                    interContainer = AdUtils.generateFullViewContainer((Activity) context);
                    // The container is clickable so taps on the background are consumed instead of
                    // reaching the game underneath.
                    interContainer.setBackgroundResource(R.mipmap.half_bg);
                    interContainer.setClickable(true);
                }

                View adView = createPromoteView(promoteInfo, AdType.Inters.getAdType());
                interContainer.removeAllViews();

                interContainer.addView(adView);
                if (listener != null) {
                    listener.onAdShow(AdType.Inters.getAdType(), promoteInfo.packageName);
                }
                interShowing = true;
                interPromoteName = promoteInfo.packageName;
                reportShow(promoteInfo);
                //最后一次全屏展示时间
                lastInterShowTime = System.currentTimeMillis();
                //更新展示次数
                showCount++;
                // Persisting the count lets updateLoginStats() restore it after a restart on the
                // same day.
                StoreUtils.putInt(context, "SELF_INTER_SHOW", showCount);
            }
            // Raises the per-game counter that makes getBestEcpmGame() lower this game's weight
            // next time.
            addShowCount(promoteInfo.packageName, type);
        } else {
            Log.d("promote show ============================= " + "failure");
        }
    }

    @Override
    public View getContainView() {
        return bannerContainer;
    }

    @Override
    public boolean getAdEnable(String type) {
        // Uses exact equality on the type while the helpers it calls use contains(), so only the
        // two exact type strings can ever be shown.
        return (type.equals(AdType.Banner.getAdType()) || type.equals(AdType.Inters.getAdType())) &&
                promoteData != null && isReady(type) && !isPlaying(type) && !UgAdControl.getInstance().isBottomFlag();
    }

    @Override
    public boolean isPlaying(String type) {
        if (type.contains(AdType.Banner.getAdType())) {
            // A banner counts as playing while an interstitial is up, so no banner is shown over
            // an interstitial.
            return interShowing || bannerShowing;
        } else return interShowing;
    }

    @Override
    public void hide(String type) {
        //关闭广告
        if (type.contains(AdType.Banner.getAdType()) && bannerContainer != null) {
            // Removing the views, destroying the container and clearing the reference together
            // means the next show() starts with a new container.
            bannerContainer.removeAllViews();
            AdUtils.destroySelf(bannerContainer);
            bannerContainer = null;
            bannerShowing = false;
            if (listener != null) listener.onAdClose(type, bannerPromoteName);
        } else if (type.contains(AdType.Inters.getAdType()) && interContainer != null) {
            interContainer.removeAllViews();
            AdUtils.destroySelf(interContainer);
            interContainer = null;
            interShowing = false;
            // Makes the banner visible again, since createPromoteView() hid it with GONE when the
            // interstitial was built.
            if (bannerShowing) {
                bannerContainer.setVisibility(View.VISIBLE);
            }
            if (listener != null) listener.onAdClose(type, interPromoteName);
        }
    }

    @Override
    public void setListener(IPromoteListener listener) {
        this.listener = listener;
    }

    /**
     * 数据转换成Info
     */
    public PromoteInfo parseJsonToInfo(JSONObject object) {
        PromoteInfo promoteInfo = null;
        try {
            promoteInfo = new PromoteInfo();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys are matched with contains(), so any key containing one of these names is
                // accepted, and the first matching branch in this order wins.
                if (key.contains("package_name")) {
                    promoteInfo.packageName = object.optString(key);
                } else if (key.contains("impression_tracking_url")) {
                    promoteInfo.impressionUrl = object.optString(key);
                } else if (key.contains("click_tracking_url")) {
                    promoteInfo.clickUrl = object.optString(key);
                } else if (key.contains("target_channel_url")) {
                    promoteInfo.targetUrl = object.optString(key);
                } else if (key.contains("package_info")) {
                    // Display fields live in a nested object; if it is missing or not an object,
                    // those fields are left unset.
                    JSONObject v = object.optJSONObject(key);
                    if (v != null) {
                        promoteInfo.iconUrl = v.optString("icon_url");
                        promoteInfo.pictureUrl = v.optString("picture_url");
                        promoteInfo.ratings = v.optString("ratings");
                        promoteInfo.downloads = v.optString("downloads");
                        promoteInfo.title = v.optString("title");
                        promoteInfo.shortDes = v.optString("short_des");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error the caller gets null rather than a partly filled object.
            promoteInfo = null;
        }

        return promoteInfo;
    }

    /**
     * 构造view
     */
    public final View createPromoteView(PromoteInfo info, final String type) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type.contains(AdType.Banner.getAdType())) {
            view = inflater.inflate(R.layout.promote_banner, null);

            ImageView iconImg = view.findViewById(R.id.banner_icon);
            // If the icon URL fails to load, Glide shows the default icon from choseIcon()
            // instead.
            Glide.with(context).asBitmap().error(choseIcon(info.packageName)).
                    load(info.iconUrl).transform(new CenterCrop(), new RoundedCorners(30)).into(iconImg);

            TextView titleTv = view.findViewById(R.id.banner_title);
            titleTv.setText(getTitle(info.title));

            TextView ratingsTv = view.findViewById(R.id.banner_ratings);
            ratingsTv.setText(info.ratings);

            Button actionBtn = view.findViewById(R.id.banner_action_btn);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAdClick(AdType.Banner.getAdType(), info.packageName);
                    hide(AdType.Banner.getAdType());
                    openPromoteTarget(SelfPromote.this, info);
                }
            });
        } else {
            //区分展示类型
            int showType = Integer.parseInt(UgAdControl.getInstance().getAdNativeInterStyle().split(";")[3]);
            if (showType == 1) {
                view = inflater.inflate(R.layout.promote_half, null);
                ImageView bannerImage = view.findViewById(R.id.pmt_main_image);
                Glide.with(context).asBitmap().error(chosePicture(info.packageName)).
                        load(info.pictureUrl).transform(new CenterCrop(), new RoundedCorners(30)).into(bannerImage);
            } else {
                view = inflater.inflate(R.layout.promote_full, null);

                TextView downloadsTv = view.findViewById(R.id.pmt_downloads);
                if (!TextUtils.isEmpty(info.downloads)) {
                    downloadsTv.setText(info.downloads + "\u2b07");
                }
            }

            // Hides a showing banner behind the interstitial; hide() for the interstitial makes it
            // visible again.
            if (bannerShowing) {
                bannerContainer.setVisibility(View.GONE);
            }

            ImageView iconImg = view.findViewById(R.id.pmt_icon_img);
            Glide.with(context).asBitmap().error(choseIcon(info.packageName)).
                    load(info.iconUrl).transform(new CenterCrop(), new RoundedCorners(30)).into(iconImg);

            TextView titleTv = view.findViewById(R.id.pmt_title);
            titleTv.setText(getTitle(info.title));

            TextView ratingsTv = view.findViewById(R.id.pmt_ratings);
            ratingsTv.setText(info.ratings + "★");

            Button actionBtn = view.findViewById(R.id.pmt_install_btn);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAdClick(AdType.Inters.getAdType(), info.packageName);
                    hide(AdType.Inters.getAdType());
                    openPromoteTarget(SelfPromote.this, info);
                }
            });
            // Close only hides the interstitial; it reports no click and opens nothing.
            Button closeBtn = view.findViewById(R.id.pmt_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(AdType.Inters.getAdType());
                }
            });
        }
        return view;
    }

    /**
     * 增加次数
     */
    public void addShowCount(String packageName, String type) {
        // Banner counts use suffix 1 and every other type uses 2, matching the keys read in
        // getBestEcpmGame().
        String typeKey = type.contains(AdType.Banner.getAdType()) ? "1" : "2";
        String key = packageName.toUpperCase() + "_TIMES_" + typeKey;
        int time = StoreUtils.getInt(context, key, 0);
        StoreUtils.putInt(context, key, time + 1);
    }

    /**
     * Called from onCreate(); when the result arrives, Direct_sold_control overrides the limits
     * and Direct_sold_resources replaces the whole game list.
     */
    public void getRomoteConfig() {
        EasyPlatform.getInstance().reqRemoteConfig(new IRemoteListener() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    if (result != null && result.has("Direct_sold_control")) {
                        // The values are JSON encoded as strings, so they are parsed a second time
                        // here.
                        JSONObject control = new JSONObject(result.getString("Direct_sold_control"));
                        showLimit = control.has("NUM_showlimited") ? control.getInt("NUM_showlimited") : showLimit;
                        showTimeLimit = control.has("NUM_showtime") ? control.getInt("NUM_showtime") : showTimeLimit;
                        Log.d("promote remote ============================= showMax:" + showLimit + " showTimeLimit:" + showTimeLimit);
                    }
                    if (result != null && result.has("Direct_sold_resources")) {
                        JSONArray data = new JSONArray(result.getString("Direct_sold_resources"));
                        // The old list is replaced as a whole, so the saved bannerIndex and
                        // interIndex now point into the new list.
                        promoteData = data;
                        Log.d("promote remote ============================= data:" + promoteData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开目标页面
     */
    public static void openPromoteTarget(SelfPromote obj, PromoteInfo info) {
        try {
            String url = info.targetUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only null falls back to the Play Store link; an empty targetUrl is still parsed and
            // used as is.
            if (url != null) {
                intent.setData(Uri.parse(url));
            } else {
                Log.d("skipInstall: open default url");
                String googlePlayUrl = "https://play.google.com/store/apps/details?id=";
                intent.setData(Uri.parse(googlePlayUrl + info.packageName));
                // Restricting the intent to the Play Store app package sends the fallback link to
                // the store instead of a browser.
                intent.setPackage("com.android.vending");
            }
            // Checking resolveActivity avoids starting an intent that no app can handle; the click
            // is reported either way.
            if (intent.resolveActivity(obj.context.getPackageManager()) != null) {
                obj.context.startActivity(intent);
            } else {
                Log.d("skipInstall: open failure");
            }
            obj.reportClick(info);
        } catch (Exception e) {
            // Any error, including one from reportClick, is logged, and the click handler goes on
            // normally.
            Log.e("skipInstall: false" + e);
        }
    }

    /**
     * 展示回调
     */
    public void reportShow(PromoteInfo info) {
        //互动回调
        new Thread(() -> reportShowUrl(info)).start();
    }

    /**
     * Runs on the thread started by reportShow(); enqueue() then sends the request on OkHttp's own
     * threads and returns at once.
     */
    private void reportShowUrl(PromoteInfo info) {
        String userID = UgAdControl.getInstance().getGaid();
        if (TextUtils.isEmpty(info.impressionUrl)) {
            Log.e("report show url is null");
            return;
        }
        // The parameters are appended directly, so impressionUrl must already end with ? or & for
        // the query to be well formed.
        String url = info.impressionUrl + "tenjin_parameter_0=" + userID + "&site_id=" + context.getPackageName();
        OkHttpClient client = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // The callback only logs and closes the response, so a failed report changes no ad state.
        call.enqueue(new ShowReportCallback());
    }

    /**
     * 点击回调
     */
    public void reportClick(PromoteInfo info) {
        //互动回调
        new Thread(() -> reportClickUrl(info)).start();
    }

    /**
     * 点击回调
     */
    private void reportClickUrl(PromoteInfo info) {
        String userID = UgAdControl.getInstance().getGaid();
        if (TextUtils.isEmpty(info.clickUrl)) {
            Log.e("report click url is null");
            return;
        }
        // As in reportShowUrl, clickUrl must already end with a query separator, because the
        // parameters are appended directly.
        String url = info.clickUrl + "tenjin_parameter_0=" + userID + "&site_id=" + context.getPackageName();
        OkHttpClient client = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new ClickReportCallback());
    }

    //获取图标
    public int choseIcon(String packageName) {
        // Every package gets the same bundled icon; the package name is not used.
        return R.mipmap.pmt_default_icon;
    }


    //获取背景图
    public int chosePicture(String packageName) {
        // Every package gets the same bundled picture; the package name is not used.
        return R.mipmap.pmt_default_picture;
    }

    /**
     * 自算统计
     */
    public final void updateLoginStats() {
        // On first run the stored time is 0, which counts as a different date, so the first launch
        // becomes day 1.
        long lastLoginTime = StoreUtils.getLong(context, "SELF_LOGIN_DATE", 0);
        int loginDay = StoreUtils.getInt(context, "SELF_LOGIN_DAY", 0);

        // On a new calendar day the login-day count goes up by one and the daily interstitial
        // count resets to 0.
        if (!ToolUtils.isSameDate(lastLoginTime, System.currentTimeMillis())) {
            loginDay = loginDay + 1;
            //更新天数
            StoreUtils.putInt(context, "SELF_LOGIN_DAY", loginDay);
            //展示次数清空
            StoreUtils.putInt(context, "SELF_INTER_SHOW", 0);
        }

        //记录这次时间
        StoreUtils.putlong(context, "SELF_LOGIN_DATE", System.currentTimeMillis());

        //展示次数
        showCount = StoreUtils.getInt(context, "SELF_INTER_SHOW", 0);
    }

    /**
     * 转换title
     */
    public String getTitle(String text) {
        try {
            // Only text containing { is treated as JSON keyed by language. Example: on a device
            // set to French it returns the en value, and a missing key throws JSONException so the
            // raw text is returned.
            if (text.contains("{")) {
                String lang = context.getResources().getConfiguration().locale.getLanguage();
                JSONObject json = new JSONObject(text);
                switch (lang) {
                    case "vi":
                        return json.getString("vi");
                    case "th":
                        return json.getString("th");
                    case "pt":
                        return json.getString("pt");
                    case "es":
                        return json.getString("es");
                    default:
                        return json.getString("en");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

}
