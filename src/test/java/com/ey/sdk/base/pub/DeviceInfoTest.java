/*
 * Checks the device information JSON from EasyPlatform.getDeviceInfo against what the Robolectric
 * device is set up with. It also covers the network type, the settings shortcuts and a null
 * activity. start clears the EasyPlatform and UgAdControl singletons before building MainActivity,
 * so each test gets a fresh setup. The xxhdpi qualifier fixes the screen density at 3.0.
 */
package com.ey.sdk.base.pub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ey.sdk.base.control.UgAdControl;
import com.vallator.run.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        // EasyPlatform.instance is reachable from this package, so it is cleared directly;
        // UgAdControl's field needs reflection.
        EasyPlatform.instance = null;
        Field f = UgAdControl.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void deviceInfoFromTheDevice() throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 512 << 20 bytes is 512 MiB. getDeviceInfo is expected to report it as "512", so
        // availRuntimeMemory is given in mebibytes.
        mem.availMem = 512L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        // The advertising id is fetched in the background; Play services are missing here.
        for (int i = 0; ShadowLog.getLogsForTag("EasySDK").stream().noneMatch(l -> l.msg.startsWith("gaid")); i++) {
            // Polls up to 100 times, 50 ms apart, which is about five seconds, for a log line
            // starting with gaid. This waits for the background lookup before the info is read.
            assertTrue("the advertising id is never fetched", i < 100);
            Thread.sleep(50);
        }
        JSONObject info = new JSONObject(EasyPlatform.getInstance().getDeviceInfo(activity));
        assertEquals("512", info.getString("availRuntimeMemory"));
        assertTrue(Long.parseLong(info.getString("systemRuntimeMemory")) > 0);
        assertEquals(Build.VERSION.RELEASE, info.getString("androidVersion"));
        assertEquals(3.0, info.getDouble("androidDensity"), 0);
        assertEquals("5.2.88", info.getString("gameVersion"));
        assertEquals(10288, info.getInt("gameCode"));
        // Without Play services the advertising id is an empty string, not a missing key.
        assertEquals("", info.getString("gaid"));
    }

    @Test
    public void nullActivityKeepsEveryKey() throws Exception {
        // With no activity every key is still present. Values that need the activity fall back to
        // an empty string or zero, while systemRuntimeMemory is still filled in.
        JSONObject info = new JSONObject(EasyPlatform.getInstance().getDeviceInfo(null));
        assertEquals("", info.getString("availRuntimeMemory"));
        assertFalse(info.getString("systemRuntimeMemory").isEmpty());
        assertEquals(0.0, info.getDouble("androidDensity"), 0);
        assertEquals("", info.getString("gameVersion"));
        assertEquals(0, info.getInt("gameCode"));
        assertEquals("", info.getString("gaid"));
    }

    @Test
    public void networkTypeOfTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An active Wi-Fi network reads as WIFI; with no active network the answer is NONE.
        assertEquals("WIFI", EasyPlatform.getInstance().getNetWorkType(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", EasyPlatform.getInstance().getNetWorkType(activity));
    }

    @Test
    public void settingsScreensStart() {
        // Each call starts a settings screen from the current activity, and the intents are taken
        // back in the order they were started.
        EasyPlatform.getInstance().openPhoneSetting();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        EasyPlatform.getInstance().openWifiSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
