package com.ey.sdk.base.common.log;

/**
 * The SDK's log: every line goes to android.util.Log under one tag.
 */
public class Log {
    public static final String TAG = "EasySDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
