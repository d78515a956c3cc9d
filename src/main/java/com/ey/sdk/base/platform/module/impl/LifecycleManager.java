/*
 * Forwards the host activity's lifecycle to the modules. init stores the activity and sets up
 * PayManager, then PrivacyManager. onResume, onStop and onActivityResult are passed on to
 * PayManager, and the other callbacks do nothing.
 */
package com.ey.sdk.base.platform.module.impl;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the modules that need the host activity and hands each activity callback to the
 * modules that act on it.
 */
public class LifecycleManager {
    private static LifecycleManager instance;
    public Activity activity;

    public static LifecycleManager getInstance() {
        if (instance == null) {
            instance = new LifecycleManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // PayManager hands EasyPlatform's listener to sign-in and saved games, so that listener
        // must already be set when init runs.
        PayManager.getInstance().init(activity);
        PrivacyManager.getInstance().init(activity);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume() {
        PayManager.getInstance().onResume();
    }

    public void onPause() {
    }

    public void onStop() {
        PayManager.getInstance().onStop();
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
