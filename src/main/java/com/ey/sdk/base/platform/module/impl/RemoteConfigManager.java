/*
 * Reads Firebase Remote Config for the game. The config object is made on first use from
 * EasyPlatform's activity, which initialises Firebase and sets the defaults resource, so that
 * activity must be set before either public method is called. reqRemoteConfig answers its listener
 * whether or not the fetch succeeds. getRemoteConfig reads one value at once from the active or
 * default values.
 */
package com.ey.sdk.base.platform.module.impl;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Remote Config, with the app's defaults from res/xml/remote_config_defaults.xml.
 */
public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig config;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /** Fetches and activates, then hands the whole config (the defaults when the fetch fails). */
    public void reqRemoteConfig(IRemoteListener listener) {
        FirebaseRemoteConfig config = config();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // getResult is true when fetched values were newly activated and false when the
                // active ones stayed as they were.
                Log.d("remote config fetched, activated: " + task.getResult());
            } else {
                Log.w("remote config fetch failed: " + task.getException().getMessage());
            }
            Map<String, String> values = new HashMap<>();
            // The empty prefix matches every key, active or default, so the listener gets the full
            // set as strings in both branches.
            for (String key : config.getKeysByPrefix("")) {
                values.put(key, config.getString(key));
            }
            JSONObject result = new JSONObject(values);
            Log.d("remote config: " + result);
            listener.onResult(result);
        });
    }

    public String getRemoteConfig(String key) {
        return config().getString(key);
    }

    private FirebaseRemoteConfig config() {
        if (config == null) {
            Activity activity = EasyPlatform.getInstance().activity;
            // The default Firebase app has to exist before FirebaseRemoteConfig.getInstance, which
            // uses it.
            FirebaseApp.initializeApp(activity);
            config = FirebaseRemoteConfig.getInstance();
            config.setDefaultsAsync(activity.getResources().getIdentifier("remote_config_defaults", "xml",
                    activity.getPackageName()))
                    .addOnFailureListener(e -> Log.e("remote config defaults not read: " + e));
        }
        return config;
    }
}
