package com.ey.sdk.base.platform.module.impl;

import android.app.Activity;
import android.content.Intent;

import com.ey.sdk.base.model.EasyOrder;

/**
 * The Google channel's front: sign-in and saved games go to GoogleSign and GoogleSaveGame,
 * purchases, subscriptions, sharing, the store page and the review prompt to FineboostPay.
 */
public class PayManager {
    private static PayManager instance;
    public Activity activity;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    // ---- sign-in and saved games

    public void login() {
    }

    public void showSnapshot() {
    }

    public void saveSnapshot(String data) {
    }

    public void loadSnapshot() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- purchases, subscriptions and the store

    public void pay(EasyOrder order) {
    }

    public void queryProducts() {
    }

    public void querySubStatus() {
    }

    public String getProductInfo() {
        return "[]";
    }

    public String getAllSubInfo() {
        return "[]";
    }

    public void queryEntitledStatus() {
    }

    public void reqEntitledStatus() {
    }

    public void skipSub() {
    }

    public void shareText(String title) {
    }

    public void startAppStore(String appId) {
    }

    public void showReviewAlert() {
    }
}
