package com.ey.sdk.base.platform.module.impl;

import com.ey.sdk.base.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the super properties (merged into every event) and the user properties, and writes each
 * event, whole, to the SDK log.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /** The event's own properties win over super properties of the same name. */
    public void track(int type, String eventName, JSONObject properties) {
        try {
            JSONObject merged = merge(new JSONObject(), superProperties);
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("event", eventName);
            event.put("properties", merge(merged, properties));
            event.put("user", userProperties);
            Log.i("track " + event);
        } catch (JSONException e) {
            Log.e("track " + eventName + " failed: " + e.getMessage());
        }
    }

    public void trackUserSet(String properties) {
        try {
            merge(userProperties, new JSONObject(properties));
            Log.i("trackUserSet " + userProperties);
        } catch (JSONException e) {
            Log.e("trackUserSet failed, not a JSON object: " + properties);
        }
    }

    /** Adds count to the user property key; one that is missing or not a number counts from 0. */
    public void trackUserAdd(String key, int count) {
        try {
            userProperties.put(key, userProperties.optLong(key) + count);
            Log.i("trackUserAdd " + userProperties);
        } catch (JSONException e) {
            Log.e("trackUserAdd " + key + " failed: " + e.getMessage());
        }
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            merge(superProperties, properties);
            Log.i("setSuperProperties " + superProperties);
        } catch (JSONException e) {
            Log.e("setSuperProperties failed: " + e.getMessage());
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        }
        return into;
    }
}
