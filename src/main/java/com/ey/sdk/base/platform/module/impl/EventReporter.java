package com.ey.sdk.base.platform.module.impl;

import com.ey.sdk.base.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes each custom event, whole, to the SDK log, apart from AnalyticsManager's events.
 */
public class EventReporter {
    private static EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /** eventData is kept as a JSON object when it is one, and as text otherwise. */
    public void reportCustom(String eventName, String eventData) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            try {
                event.put("data", new JSONObject(eventData));
            } catch (JSONException e) {
                event.put("data", eventData);
            }
            Log.i("reportCustom " + event);
        } catch (JSONException e) {
            Log.e("reportCustom " + eventName + " failed: " + e.getMessage());
        }
    }
}
