/*
 * Runs Google billing for the SDK through GoogleBillingUtil, and this object is the util's
 * listener. init builds the util from the two product id arrays and starts setup; onSetupFinished
 * then queries products, and each type's answer fills productInfoMap until both types have
 * answered. pay remembers the order so that onPurchaseFinished can hand it back. A subscription
 * answer starts a round that clears subInfoMap and checks each owned subscription;
 * queryEntitledStatus and getAllSubInfo then read those records. Store pages and the share sheet
 * are opened as intents from the saved activity.
 */
package com.ey.sdk.channel.google.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.channel.google.pay.query.InventoryQueryAllTask;
import com.ey.sdk.channel.google.pay.query.InventoryQueryScheduler;
import com.ey.sdk.channel.google.pay.query.ProductInfo;
import com.ey.sdk.channel.google.pay.query.ReinitScheduler;
import com.ey.sdk.channel.google.pay.query.SubInfo;
import com.ey.sdk.channel.google.pay.query.SubValidCallback;
import com.ey.sdk.channel.google.pay.query.SubsQueryScheduler;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Google pay channel: products, purchases and subscriptions through the billing util, and the
 * store's pages (share sheet, app page, subscription page, review prompt). Results go to the SDK's
 * listener. The product ids are the app's settings (string-arrays pay_inapp_ids, pay_subs_ids).
 */
public class FineboostPay implements GoogleBillingUtil.OnBillingListener {
    public static FineboostPay instance;
    public Activity activity;
    public GoogleBillingUtil billingUtil;
    /**
     * Keyed by product id. A product answered again replaces its entry but keeps its first place
     * in the order, and entries are not cleared between queries.
     */
    public final Map<String, ProductInfo> productInfoMap = new LinkedHashMap<>();
    /** The current round's subscription records, by product id. */
    public final Map<String, SubInfo> subInfoMap = new HashMap<>();
    /**
     * False while a round of subscription checks is running; onSubsQueryFinished sets it back to
     * true.
     */
    public boolean subsQueryFinished;
    /** Product types of the current product query that have not answered yet. */
    private final Set<String> pendingTypes = new HashSet<>();
    /**
     * Only the most recent order is held, so onPurchaseFinished reports whichever order pay was
     * given last.
     */
    private EasyOrder order;

    public static FineboostPay getInstance() {
        if (instance == null) {
            instance = new FineboostPay();
        }
        return instance;
    }

    public static void log(String msg) {
        Log.d("FineboostPay " + msg);
    }

    public void init(Activity activity) {
        this.activity = activity;
        // getIdentifier gives 0 for a missing array, and getStringArray then throws, so both
        // arrays must be in the app's resources.
        billingUtil = new GoogleBillingUtil(ids("pay_inapp_ids"), ids("pay_subs_ids"), this);
        billingUtil.startSetup();
    }

    private String[] ids(String name) {
        return activity.getResources().getStringArray(
                activity.getResources().getIdentifier(name, "array", activity.getPackageName()));
    }

    @Override
    public void onSetupFinished() {
        log("billing set up");
        queryProducts();
    }

    public void queryProducts() {
        // Both types are marked as waiting before the query starts, so the first answer cannot
        // empty the set early.
        pendingTypes.add("inapp");
        pendingTypes.add("subs");
        new InventoryQueryAllTask(this).run();
    }

    @Override
    public void onQueryFinished(int code, String type, List<JSONObject> products) {
        // A failed type is queried again and stays in pendingTypes, so onProductsResult waits for
        // a later OK answer; this method never sends a false result.
        if (code != GoogleBillingUtil.OK) {
            log("query " + type + " failed, code:" + code + ", again in 3 s");
            new InventoryQueryScheduler(this, type).run();
            return;
        }
        for (JSONObject product : products) {
            ProductInfo info = new ProductInfo();
            info.productId = product.optString("id");
            info.productName = product.optString("title");
            info.description = product.optString("description");
            info.price = product.optString("price");
            info.priceCurrencyCode = product.optString("currency");
            info.type = product.optString("type");
            productInfoMap.put(info.productId, info);
        }
        log("query " + type + " done: " + products.size() + " products");
        // remove is true only the first time a waiting type answers. If inapp answers first, the
        // set still holds subs; the subs answer then empties it and sends onProductsResult(true)
        // once.
        if (pendingTypes.remove(type) && pendingTypes.isEmpty()) {
            EasyPlatform.getInstance().getListener().onProductsResult(true);
        }
    }

    public String getProductInfo() {
        return toJson(productInfoMap.values());
    }

    public void pay(EasyOrder order) {
        this.order = order;
        billingUtil.purchase(order.productId);
    }

    @Override
    public void onPurchaseFinished(int code, String productId, String msg) {
        log("purchase " + productId + " code:" + code + " " + msg);
        EasyPlatform.getInstance().getListener().onPayResult(code == GoogleBillingUtil.OK, order, msg);
    }

    public void querySubStatus() {
        new SubsQueryScheduler(this).run();
    }

    /** Starts a round: each owned subscription is checked, and the last answer ends the round. */
    @Override
    public void onQuerySubsPurchasesFinished(int code, List<GooglePurchase> purchases) {
        if (code != GoogleBillingUtil.OK) {
            log("subscription query failed, code:" + code);
            EasyPlatform.getInstance().getListener().onSubsResult(false);
            return;
        }
        // A new round starts from an empty record set, and an empty purchase list ends the round
        // at once with success.
        subInfoMap.clear();
        subsQueryFinished = false;
        if (purchases.isEmpty()) {
            onSubsQueryFinished();
            return;
        }
        // Maps product id to order id for every purchase and is shared by all the callbacks of
        // this round; two purchases of one product keep the later order id.
        HashMap<String, String> pendingSubs = new HashMap<>();
        for (GooglePurchase purchase : purchases) {
            pendingSubs.put(purchase.getProductId(), purchase.getOrderId());
        }
        for (GooglePurchase purchase : purchases) {
            billingUtil.querySubValid(purchase,
                    new SubValidCallback(this, purchase.getOrderId(), purchase.getProductId(), pendingSubs));
        }
        new ReinitScheduler(this).run();
    }

    public void onSubsQueryFinished() {
        subsQueryFinished = true;
        log("subscriptions: " + subInfoMap.values());
        EasyPlatform.getInstance().getListener().onSubsResult(true);
    }

    public String getAllSubInfo() {
        return toJson(subInfoMap.values());
    }

    /** Entitled while a subscription record is valid and not yet expired. */
    public void queryEntitledStatus() {
        // Time is taken in seconds, the unit expireTime is compared in: an expireTime of 1000
        // counts when now is 999 but not when now is 1000. With no records at all, the result is
        // not entitled.
        long now = System.currentTimeMillis() / 1000;
        boolean entitled = false;
        for (SubInfo info : subInfoMap.values()) {
            entitled |= info.expireValid && info.expireTime > now;
        }
        log("entitled: " + entitled);
        EasyPlatform.getInstance().getListener().onEntitledResult(entitled);
    }

    public void skipSub() {
        // Opens the subscriptions page of the store account, filtered to this app's package.
        open("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
    }

    public void startAppStore(String appId) {
        open("https://play.google.com/store/apps/details?id=" + appId);
    }

    private void open(String url) {
        log("open " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void shareText(String title) {
        log("share " + title);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, title);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public void showReviewAlert() {
        log("review prompt");
        // The dialog is built on the UI thread because this method may be called from another
        // thread. A missing string shows its resource name instead, and confirming opens this
        // app's own store page.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString(activity, "pay_review_title"))
                .setMessage(ResourceUtils.getString(activity, "pay_review_message"))
                .setPositiveButton(ResourceUtils.getString(activity, "pay_review_confirm"),
                        (dialog, which) -> startAppStore(activity.getPackageName()))
                .setNegativeButton(ResourceUtils.getString(activity, "pay_review_cancel"), null)
                .show());
    }

    /** A JSON list of the items, each with its public fields. */
    private static String toJson(Collection<?> items) {
        JSONArray list = new JSONArray();
        for (Object item : items) {
            JSONObject json = new JSONObject();
            // getFields gives public fields only, inherited ones included; a field that cannot be
            // read is logged and left out of that item's object.
            for (Field field : item.getClass().getFields()) {
                try {
                    json.put(field.getName(), field.get(item));
                } catch (Exception e) {
                    log("toJson " + field.getName() + ": " + e);
                }
            }
            list.put(json);
        }
        return list.toString();
    }
}
