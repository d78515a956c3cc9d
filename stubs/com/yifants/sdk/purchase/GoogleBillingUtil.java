/*
 * Stand-in for the billing wrapper's GoogleBillingUtil (com.yifants.sdk.purchase; a billing
 * service, not rebuilt): only what the project calls. Nothing is ever paid here, so it owns no
 * purchase and every purchase ends unpaid. Products are answered, for the ids asked, from a
 * catalogue file (a JSON list of id, title, description, price, currency, type): the file named
 * by the system property billing.catalogue, by default stubs/com/yifants/sdk/purchase/catalogue.json.
 * Every answer arrives later on the main looper, as a service's callbacks do.
 */
package com.yifants.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleBillingUtil {
    public static final int OK = 0;
    public static final int UNPAID = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;
    public static final int SERVICE_DISCONNECTED = -1;

    public interface OnBillingListener {
        void onSetupFinished();

        /** products: the catalogue's records of the type for the ids asked; null unless code is OK. */
        void onQueryFinished(int code, String type, List<JSONObject> products);

        void onQuerySubsPurchasesFinished(int code, List<GooglePurchase> purchases);

        void onPurchaseFinished(int code, String productId, String msg);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFinish(GooglePurchase purchase);

        void onQuerySubValidFail(String subscriptionId, int code, String errorMsg);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> inAppSkus;
    private final List<String> subsSkus;
    private final OnBillingListener listener;
    private boolean connected;

    public GoogleBillingUtil(String[] inAppSkus, String[] subsSkus, OnBillingListener listener) {
        this.inAppSkus = Arrays.asList(inAppSkus);
        this.subsSkus = Arrays.asList(subsSkus);
        this.listener = listener;
    }

    public void startSetup() {
        main.post(() -> {
            connected = true;
            listener.onSetupFinished();
        });
    }

    public void queryInventoryInApp() {
        query("inapp", inAppSkus);
    }

    public void queryInventorySubs() {
        query("subs", subsSkus);
    }

    private void query(String type, List<String> skus) {
        main.post(() -> {
            if (!connected) {
                listener.onQueryFinished(SERVICE_DISCONNECTED, type, null);
                return;
            }
            List<JSONObject> products = new ArrayList<>();
            try {
                String file = System.getProperty("billing.catalogue", "stubs/com/yifants/sdk/purchase/catalogue.json");
                JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject product = catalogue.getJSONObject(i);
                    if (type.equals(product.optString("type")) && skus.contains(product.optString("id"))) {
                        products.add(product);
                    }
                }
            } catch (Exception e) {
                listener.onQueryFinished(ERROR, type, null);
                return;
            }
            listener.onQueryFinished(OK, type, products);
        });
    }

    /** Nothing is ever paid here, so no subscription is owned. */
    public void queryPurchasesSubs() {
        main.post(() -> listener.onQuerySubsPurchasesFinished(
                connected ? OK : SERVICE_DISCONNECTED, new ArrayList<>()));
    }

    public void purchase(String productId) {
        main.post(() -> {
            if (!connected) {
                listener.onPurchaseFinished(SERVICE_DISCONNECTED, productId, "billing service not connected");
            } else if (!inAppSkus.contains(productId) && !subsSkus.contains(productId)) {
                listener.onPurchaseFinished(ITEM_UNAVAILABLE, productId, "unknown product");
            } else {
                listener.onPurchaseFinished(UNPAID, productId, "purchase not paid");
            }
        });
    }

    /** A purchase checks out when it is one of this app's subscriptions. */
    public void querySubValid(GooglePurchase purchase, OnQuerySubValidListener validListener) {
        main.post(() -> {
            if (!connected) {
                validListener.onQuerySubValidFail(purchase.getOrderId(), SERVICE_DISCONNECTED, "billing service not connected");
            } else if (!subsSkus.contains(purchase.getProductId())) {
                validListener.onQuerySubValidFail(purchase.getOrderId(), ITEM_UNAVAILABLE, "not a subscription of this app");
            } else {
                validListener.onQuerySubValidFinish(purchase);
            }
        });
    }
}
