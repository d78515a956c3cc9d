/*
 * Exercises FineboostPay through EasyPlatform: product queries, purchases, subscription status and
 * entitlement, share and store intents, the review prompt, and the timing of retries and
 * fallbacks. Each test resets the FineboostPay singleton, sets up MainActivity and runs what setup
 * queued. It then swaps the listener for a proxy that records calls as "name[args]". Time is
 * advanced on the main looper with idleFor, so the 3 and 6 second delays can be checked to the
 * millisecond.
 */
package com.ey.sdk.channel.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.channel.google.pay.query.SubInfo;
import com.vallator.run.MainActivity;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FineboostPayTest {
    /**
     * One day in milliseconds, used to put purchase expiry times a day before or after now.
     */
    private static final long DAY = 86_400_000L;
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final List<String> calls = new ArrayList<>();
    private final EasyPlatform platform = EasyPlatform.getInstance();
    private MainActivity activity;
    private FineboostPay pay;

    @Before
    public void start() {
        // Clearing the instance makes getInstance build a new FineboostPay during this test's
        // setup, so nothing from a previous test is reused.
        FineboostPay.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup queued, such as the initial product query, before the listener is
        // replaced. Those callbacks are therefore not recorded.
        idle(0);
        pay = FineboostPay.getInstance();
        platform.listener = (EeayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EeayListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void productsOfTheCatalogueForTheConfiguredIds() throws Exception {
        assertEquals(3, new JSONArray(platform.getProductInfo()).length()); // queried once set up
        // With the map emptied, the next query's answer is the only source of products.
        pay.productInfoMap.clear();
        platform.queryProducts();
        idle(0);
        assertEquals("[onProductsResult[true]]", calls.toString());
        String products = platform.getProductInfo();
        // Each configured product is written out with its id, name, description, formatted price,
        // currency code and type.
        assertTrue(products.contains("{\"productId\":\"coins_100\",\"productName\":\"100 Coins\","
                + "\"description\":\"A pouch of 100 coins\",\"price\":\"$0.99\",\"priceCurrencyCode\":\"USD\",\"type\":\"inapp\"}"));
        assertTrue(products.contains("\"productId\":\"vip_weekly\""));
        assertFalse(products.contains("vip_yearly")); // in the catalogue, not configured
    }

    @Test
    public void aPurchaseEndsUnpaidWithItsOrder() {
        EasyOrder order = new EasyOrder();
        order.productId = "no_ads";
        order.orderId = "game-7";
        // The same order object comes back in the result, so the expected string uses its own
        // toString. The purchase ends with success false and the message purchase not paid.
        platform.pay(order);
        idle(0);
        assertEquals("[onPayResult[false, " + order + ", purchase not paid]]", calls.toString());
    }

    @Test
    public void nothingOwnedMeansNoSubscriptionsAndNoEntitlement() {
        platform.querySubStatus();
        // 500 ms is enough for a subscription round with no purchases. reqEntitledStatus then
        // answers false at once, with no idle in between.
        idle(500);
        platform.reqEntitledStatus();
        assertEquals("[onSubsResult[true], onEntitledResult[false]]", calls.toString());
        assertEquals("[]", platform.getAllSubInfo());
    }

    @Test
    public void shareSheetStorePageAndSubscriptionPage() {
        platform.shareText("Beat my score!");
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and that inner intent carries the
        // text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Beat my score!", send.getStringExtra(Intent.EXTRA_TEXT));
        platform.startAppStore("com.example.other");
        assertEquals(STORE + "com.example.other", started().getDataString());
        platform.skipSub();
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName(),
                started().getDataString());
    }

    @Test
    public void theReviewPromptLeadsToThisAppsStorePage() {
        platform.showReviewAlert();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the game?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button opens this app's own store page, built from the same prefix that
        // startAppStore uses.
        assertEquals(STORE + activity.getPackageName(), started().getDataString());
    }

    @Test
    public void aFailedQueryIsRetriedThreeSecondsLater() {
        // A catalogue name that does not exist makes the query fail, and the failure alone
        // produces no callback. Clearing the property before the retry lets the retry succeed.
        System.setProperty("billing.catalogue", "no-such-catalogue.json");
        platform.queryProducts();
        idle(0);
        System.clearProperty("billing.catalogue");
        // Nothing has happened after 2900 ms, and the callback arrives at 3000 ms, so the retry
        // comes exactly three seconds after the failed query.
        idle(2900);
        assertEquals("[]", calls.toString());
        idle(100);
        assertEquals("[onProductsResult[true]]", calls.toString());
    }

    @Test
    public void aRoundEndsWithItsLastAnswerSuccessOrFailure() {
        long now = System.currentTimeMillis();
        // a lapsed subscription is checked, then one the app does not sell fails last
        pay.onQuerySubsPurchasesFinished(GoogleBillingUtil.OK, List.of(
                new GooglePurchase("vip_weekly", "GPA.1", now - DAY), new GooglePurchase("old_sub", "GPA.2", now + DAY)));
        // vip_weekly expired a day ago and old_sub is not a configured subscription. The round
        // still reports success, entitlement is false, and only vip_weekly is kept, with its
        // expireTime in seconds: (now - DAY) / 1000.
        idle(0);
        platform.queryEntitledStatus();
        assertEquals("[onSubsResult[true], onEntitledResult[false]]", calls.toString());
        String subs = platform.getAllSubInfo();
        assertTrue(subs.contains("\"orderId\":\"GPA.1\",\"productId\":\"vip_weekly\",\"expireTime\":" + (now - DAY) / 1000));
        assertFalse(subs.contains("old_sub"));
        // a live subscription ends the next round by success; the fallbacks after it do nothing
        calls.clear();
        pay.onQuerySubsPurchasesFinished(GoogleBillingUtil.OK, List.of(new GooglePurchase("vip_weekly", "GPA.3", now + DAY)));
        // 7000 ms runs past the 6 second fallback, yet only one onSubsResult is recorded for this
        // round.
        idle(7000);
        platform.queryEntitledStatus();
        SubInfo live = pay.subInfoMap.get("vip_weekly");
        // Entitlement is worked out on each query from the stored SubInfo. An expireTime in the
        // past gives false even though the round found the subscription live.
        live.expireTime = now / 1000 - 1; // expired since it was checked
        platform.queryEntitledStatus();
        live.expireTime = (now + DAY) / 1000;
        // A future expireTime is not enough on its own: with expireValid false the answer is also
        // false.
        live.expireValid = false;
        platform.queryEntitledStatus();
        assertEquals("[onSubsResult[true], onEntitledResult[true], onEntitledResult[false], onEntitledResult[false]]",
                calls.toString());
    }

    @Test
    public void theFallbackEndsARoundThatNoAnswerEnded() {
        // This billing util never answers querySubValid, so the round can end only through its
        // fallback.
        pay.billingUtil = new GoogleBillingUtil(new String[0], new String[0], pay) {
            @Override
            public void querySubValid(GooglePurchase purchase, OnQuerySubValidListener listener) {
                // a service that never answers
            }
        };
        pay.onQuerySubsPurchasesFinished(GoogleBillingUtil.OK,
                List.of(new GooglePurchase("vip_weekly", "GPA.4", System.currentTimeMillis() + DAY)));
        // Nothing is recorded by 5900 ms, and onSubsResult[true] arrives at 6000 ms. The fallback
        // therefore fires six seconds after the purchases arrive, reports success and keeps no
        // subscription info.
        idle(5900);
        assertEquals("[]", calls.toString());
        idle(100);
        assertEquals("[onSubsResult[true]]", calls.toString());
        assertEquals("[]", platform.getAllSubInfo());
    }
}
