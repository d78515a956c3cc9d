/*
 * Routes the game's Google channel calls to the helpers that carry them out. init must run first,
 * with EasyPlatform's listener already set, because it passes that listener to GoogleSign and
 * GoogleSaveGame and then starts billing. The activity callbacks that LifecycleManager forwards go
 * to GoogleSign on resume and to GoogleSaveGame on stop and on activity results. The other methods
 * pass straight through to the FineboostPay singleton.
 */
package com.ey.sdk.base.platform.module.impl;

import android.app.Activity;
import android.content.Intent;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.channel.google.pay.FineboostPay;
import com.ey.sdk.channel.google.tools.GoogleSaveGame;
import com.ey.sdk.channel.google.tools.GoogleSign;

/**
 * The Google channel's front: sign-in and saved games go to GoogleSign and GoogleSaveGame,
 * purchases, subscriptions, sharing, the store page and the review prompt to FineboostPay.
 */
public class PayManager {
    private static PayManager instance;
    public Activity activity;
    /**
     * The field is set when the object is made, so it is never null here; init then gives it the
     * activity and the listener.
     */
    public GoogleSign googleSign = new GoogleSign();

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        googleSign.init(activity, EasyPlatform.getInstance().getListener());
        GoogleSaveGame.getInstance().init(activity, false);
        GoogleSaveGame.getInstance().setGameDataListener(EasyPlatform.getInstance().getListener());
        FineboostPay.getInstance().init(activity);
    }

    // ---- sign-in and saved games

    public void login() {
        googleSign.startSignInIntent();
    }

    // Saved games need a signed-in player; before that the player is asked to sign in.
    private boolean signedIn() {
        // When the player is not signed in, they get the sign-in message and the saved game call
        // is dropped, not queued, so the game must ask again after sign-in.
        if (!GoogleSaveGame.getInstance().isSignedIn()) {
            GoogleSaveGame.getInstance().showSigninMsg(googleSign);
            return false;
        }
        return true;
    }

    public void showSnapshot() {
        if (signedIn()) {
            GoogleSaveGame.getInstance().showSnapshot();
        }
    }

    public void saveSnapshot(String data) {
        if (signedIn()) {
            GoogleSaveGame.getInstance().saveSnapshotData(data);
        }
    }

    public void loadSnapshot() {
        if (signedIn()) {
            GoogleSaveGame.getInstance().loadSnapshotData();
        }
    }

    public void onResume() {
        googleSign.onResume();
    }

    public void onStop() {
        GoogleSaveGame.getInstance().onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleSaveGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ---- purchases, subscriptions and the store

    public void pay(EasyOrder order) {
        FineboostPay.getInstance().pay(order);
    }

    public void queryProducts() {
        FineboostPay.getInstance().queryProducts();
    }

    public void querySubStatus() {
        FineboostPay.getInstance().querySubStatus();
    }

    /**
     * The JSON text is built from whatever the product queries have answered so far; before the
     * first answer it is an empty list.
     */
    public String getProductInfo() {
        return FineboostPay.getInstance().getProductInfo();
    }

    public String getAllSubInfo() {
        return FineboostPay.getInstance().getAllSubInfo();
    }

    public void queryEntitledStatus() {
        FineboostPay.getInstance().queryEntitledStatus();
    }

    /**
     * Does the same as queryEntitledStatus: it reports from the subscription records already held
     * and does not query the store.
     */
    public void reqEntitledStatus() {
        FineboostPay.getInstance().queryEntitledStatus();
    }

    public void skipSub() {
        FineboostPay.getInstance().skipSub();
    }

    public void shareText(String title) {
        FineboostPay.getInstance().shareText(title);
    }

    public void startAppStore(String appId) {
        FineboostPay.getInstance().startAppStore(appId);
    }

    public void showReviewAlert() {
        FineboostPay.getInstance().showReviewAlert();
    }
}
