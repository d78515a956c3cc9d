/*
 * Acts as a single front door between the game and the SDK's modules, with one shared instance
 * made on first use. `initSDK` must run first: it stores the host activity and listener, starts
 * the ad control and the lifecycle manager, and sends the first create event. After that, the
 * activity callbacks go to `LifecycleManager`. Login, purchases, subscriptions, snapshots, sharing
 * and the review prompt go to `PayManager`. Analytics, custom events, asset packs, remote config
 * and privacy each go to their own singleton, and device details are gathered into a JSON string.
 */
package com.ey.sdk.base.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.platform.module.impl.PayManager;
import com.ey.sdk.base.platform.module.impl.EventReporter;
import com.ey.sdk.base.platform.module.impl.AssetDeliveryManager;
import com.ey.sdk.base.platform.module.impl.LifecycleManager;
import com.ey.sdk.base.platform.module.impl.RemoteConfigManager;
import com.ey.sdk.base.platform.module.impl.AnalyticsManager;
import com.ey.sdk.base.platform.module.impl.PrivacyManager;
import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyOrder;

import org.json.JSONObject;

public class EasyPlatform {
    /**
     * Set on the first `getInstance` call and kept for the life of the process.
     */
    public static EasyPlatform instance = null;
    /**
     * Null until `initSDK` runs; `runOnUiThread`, `openPhoneSetting` and `openWifiSetting`
     * dereference it, so calling them earlier throws `NullPointerException`.
     */
    public Activity activity = null;
    /**
     * Stored by `initSDK` and only handed out through `getListener`; nothing in this class invokes
     * it.
     */
    public EeayListener listener;

    /**
     * `Activity.runOnUiThread` runs the task at once when already on the UI thread, and otherwise
     * posts it to the main looper.
     */
    public void runOnUiThread(Runnable task) {
        activity.runOnUiThread(task);
    }


    public EeayListener getListener() {
        return this.listener;
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static EasyPlatform getInstance() {
        if (instance == null) {

            instance = new EasyPlatform();
        }
        return instance;
    }

    /**
     * Fields are assigned before the modules start, and `onCreate` is called here, so the host
     * should not forward its own `onCreate` for this activity as well, or the lifecycle manager
     * sees it twice.
     */
    public void initSDK(Activity activity, EeayListener eeayListener) {
        this.activity = activity;
        this.listener = eeayListener;
        UgAdControl.getInstance().init(activity);
        LifecycleManager.getInstance().init(activity);
        onCreate(activity);
    }

    public void onCreate(Activity activity) {
        Log.d("activity onCreate");
        LifecycleManager.getInstance().onCreate(activity);
    }


    /**
     * This and the following lifecycle methods only log and forward to `LifecycleManager`, so the
     * host must call each from its matching activity callback.
     */
    public void onStart() {
        Log.d("activity onStart");
        LifecycleManager.getInstance().onStart();
    }


    public void onResume() {
        Log.d("activity onResume");
        LifecycleManager.getInstance().onResume();
    }


    public void onPause() {
        Log.d("activity onPause");
        LifecycleManager.getInstance().onPause();
    }

    public void onStop() {
        Log.d("activity onStop");
        LifecycleManager.getInstance().onStop();
    }


    public void onDestroy() {
        Log.d("activity onDestroy");
        LifecycleManager.getInstance().onDestroy();
    }


    public void onNewIntent(Intent intent) {
        Log.d("activity onNewIntent");
        LifecycleManager.getInstance().onNewIntent(intent);
    }


    public void onRestart() {
        Log.d("activity onRestart");
        LifecycleManager.getInstance().onRestart();
    }

    /**
     * The request code, result code and intent are passed on unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("activity onActivityResult");
        LifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void login() {
        Log.d("login ==========================");
        PayManager.getInstance().login();
    }



    /**
     * The order is concatenated into the log line, so its `toString` is logged; a null order logs
     * "null" and is still forwarded.
     */
    public void pay(EasyOrder order) {
        Log.d("pay ========================== order:" + order);
        PayManager.getInstance().pay(order);
    }

    public void queryProducts() {
        Log.d("pay ========================== queryProducts");
        PayManager.getInstance().queryProducts();
    }

    public void querySubStatus() {
        Log.d("pay ========================== querySubStatus");
        PayManager.getInstance().querySubStatus();
    }

    public void shareText(String title) {
        PayManager.getInstance().shareText(title);
    }

    public void skipSub() {
        PayManager.getInstance().skipSub();
    }

    public void queryEntitledStatus() {
        Log.d("pay ========================== queryEntitledStatus");
        PayManager.getInstance().queryEntitledStatus();
    }


    /**
     * Both info getters return `PayManager`'s string as is, with no parsing here.
     */
    public String getAllSubInfo() {
        Log.d("pay ========================== getAllSubInfo");
        return PayManager.getInstance().getAllSubInfo();
    }


    public String getProductInfo() {
        Log.d("pay ========================== getProductInfo");
        return PayManager.getInstance().getProductInfo();
    }

    public void reqEntitledStatus() {
        PayManager.getInstance().reqEntitledStatus();
    }

    public void startAppStore(String AppId){
        PayManager.getInstance().startAppStore(AppId);
    }

    /**
     * The `type` code is passed through untouched; its meaning lies in `AnalyticsManager`.
     */
    public void track(int type, String eventName, JSONObject properties) {
        AnalyticsManager.getInstance().track(type, eventName, properties);
    }

    public void trackUserSet(String properties) {
        AnalyticsManager.getInstance().trackUserSet(properties);
    }

    public void trackUserAdd(String key, int count) {

        AnalyticsManager.getInstance().trackUserAdd(key, count);
    }

    public void setSuperProperties(JSONObject properties) {
        AnalyticsManager.getInstance().setSuperProperties(properties);
    }

    /**
     * Custom events go to `EventReporter`, not to `AnalyticsManager`.
     */
    public void reportCustom(String eventName, String eventData) {

        EventReporter.getInstance().reportCustom(eventName, eventData);
    }
    /**
     * All asset-pack calls are keyed by the same `groupName` string.
     */
    public String getAssetPath(String groupName) {
        return AssetDeliveryManager.getInstance().getAssetPath(groupName);
    }

    public void requestAssetDelivery(String groupName) {
        AssetDeliveryManager.getInstance().requestAssetDelivery(groupName);
    }

    public void cancelPack(String groupName) {
        AssetDeliveryManager.getInstance().cancelPack(groupName);
    }

    public void removePack(String groupName) {
        AssetDeliveryManager.getInstance().removePack(groupName);
    }

    /**
     * This listener is a parameter for the config reply only and is separate from the `listener`
     * field.
     */
    public void reqRemoteConfig(IRemoteListener listener) {
        RemoteConfigManager.getInstance().reqRemoteConfig(listener);
    }
    public String getRemoteConfig(String key) {
        return RemoteConfigManager.getInstance().getRemoteConfig(key);
    }


    public void showSnapshot() {
        PayManager.getInstance().showSnapshot();
    }


    public void saveSnapshot(String data) {
        PayManager.getInstance().saveSnapshot(data);
    }

    public void loadSnapshot() {
        PayManager.getInstance().loadSnapshot();
    }


    /**
     * The whole body sits in one try block, so an exception returns only the keys already put,
     * down to "{}". The value from `getAvailableMemory` is stored under `availRuntimeMemory`, and
     * the value from `getAvailRuntimeMemory` under `systemRuntimeMemory`.
     */
    public String getDeviceInfo(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        String availableMemory;
        String osVer;
        try {
            // String concatenation means `availableMemory` is never null after this line; a null
            // result becomes the text "null".
            availableMemory = "" + ToolUtils.getAvailableMemory(activity);
            String runtimeMemory =ToolUtils.getAvailRuntimeMemory(activity);
            osVer = Build.VERSION.RELEASE;
            DisplayMetrics  dm = new DisplayMetrics();
            // With a null activity the metrics keep their zero defaults, so `androidDensity` is
            // written as 0.0.
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            // Empty values are logged and written as "" rather than skipped, so the key is always
            // present.
            if(availableMemory == null || availableMemory.equals("")){
                Log.e("getDeviceInfo fail.getAvailableMemory is null.");
                availableMemory = "";
            }
            if(runtimeMemory == null || runtimeMemory.equals("")){
                Log.e("getDeviceInfo fail.systemRuntimeMemory is null.");
                runtimeMemory = "";
            }
            jsonObject.put("availRuntimeMemory", availableMemory);
            jsonObject.put("systemRuntimeMemory", runtimeMemory);
            jsonObject.put("androidVersion", osVer);
            // A scale factor, for example 3.0 on a 480 dpi screen, since 480 / 160 = 3.0.
            jsonObject.put("androidDensity", dm.density);
            jsonObject.put("gameVersion", ToolUtils.getAppVersionName(activity));
            jsonObject.put("gameCode", ToolUtils.getAppVersionCode(activity));
            jsonObject.put("gaid", UgAdControl.getInstance().getGaid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public String getNetWorkType(Activity activity){
        return  ToolUtils.getNetWorkTypeName(activity);
    }

    /**
     * Uses the stored activity, not a parameter, so it needs `initSDK` first.
     */
    public void openPhoneSetting(){
        // 跳转到系统设置界面
        Intent  selfIntent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(selfIntent);
        Log.d("ACTION_SETTINGS openPhoneSetting");
    }

    public void openWifiSetting(){
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
        Log.d("ACTION_WIFI_SETTINGS openWifiSetting");
    }



    /**
     * Returns `PrivacyManager`'s answer directly; the log line is the only added step.
     */
    public boolean GetEu(){
        Log.d("ISEU");
        return PrivacyManager.getInstance().isEu();
    }

    public void showPrivacyOptions(){
        Log.d("showPrivacyOptions");
        PrivacyManager.getInstance().showPrivacyOptions();
    }

    public void showReviewAlert(){
        PayManager.getInstance().showReviewAlert();
    }



}
