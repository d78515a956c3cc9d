package com.ey.sdk.base.common.utils;

import android.content.Context;

public class ToolUtils {
    public static String getAvailableMemory(Context context) {
        return "";
    }

    public static String getAvailRuntimeMemory(Context context) {
        return "";
    }

    public static String getAppVersionName(Context context) {
        return "";
    }

    public static int getAppVersionCode(Context context) {
        return 0;
    }

    public static String getNetWorkTypeName(Context context) {
        return "";
    }
}
