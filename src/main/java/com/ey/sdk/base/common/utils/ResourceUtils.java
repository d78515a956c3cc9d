package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.ey.sdk.base.common.log.Log;

public class ResourceUtils {
    /**
     * A string resource by name, given as "name" or "R.string.name"; the name itself when the app
     * has no such string.
     */
    public static String getString(Context context, String name) {
        String key = name.startsWith("R.string.") ? name.substring("R.string.".length()) : name;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            Log.w("no string resource " + key);
            return key;
        }
        return context.getString(id);
    }

    /** A short tip on the screen. */
    public static void showTipStr(Context context, String str) {
        Log.d("tip: " + str);
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
