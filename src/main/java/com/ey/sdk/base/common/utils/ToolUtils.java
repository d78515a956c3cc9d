package com.ey.sdk.base.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ey.sdk.base.common.log.Log;

/**
 * Device and app details for EasyPlatform.getDeviceInfo / getNetWorkType. Memory is given in MB;
 * a failure (for example a null context) is logged and gives "" (0 for the version code).
 */
public class ToolUtils {
    private static final long MB = 1024 * 1024;

    /** The memory the system still has free (ActivityManager.MemoryInfo.availMem). */
    public static String getAvailableMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return String.valueOf(info.availMem / MB);
        } catch (Exception e) {
            Log.e("getAvailableMemory fail: " + e);
            return "";
        }
    }

    /** The heap this app may still take: the runtime's maximum less what it uses now. */
    public static String getAvailRuntimeMemory(Context context) {
        Runtime rt = Runtime.getRuntime();
        return String.valueOf((rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / MB);
    }

    /** The manifest's versionName. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("getAppVersionName fail: " + e);
            return "";
        }
    }

    /** The manifest's versionCode. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("getAppVersionCode fail: " + e);
            return 0;
        }
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), or "NONE" when not connected. */
    public static String getNetWorkTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // By the type number first: the type's name is not set on every NetworkInfo.
            int type = info.getType();
            return type == ConnectivityManager.TYPE_WIFI ? "WIFI"
                    : type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : info.getTypeName();
        } catch (Exception e) {
            Log.e("getNetWorkTypeName fail: " + e);
            return "";
        }
    }
}
