/*
 * Drives analytics, custom events, remote config, privacy and asset delivery through EasyPlatform
 * under Robolectric. Each test starts from fresh singletons and a newly set-up MainActivity.
 * Listener callbacks are recorded as "name[args]" strings in results, and the SDK's log lines
 * under the EasySDK tag are checked. Remote config and asset packs read their input from files
 * named by system properties, which the tests set and clear after every run.
 */
package com.ey.sdk.base.platform.module.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vallator.run.MainActivity;
import com.xgame.sdk.sdk.XASdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Analytics, custom events, remote config, privacy and asset packs, from EasyPlatform on. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One entry per listener call, in call order, built with Arrays.toString of the arguments, for
     * example "onAssetPackProgress[level2, 65]".
     */
    private final List<String> results = new ArrayList<>();
    private EasyPlatform sdk;

    @Before
    public void start() throws Exception {
        // Clearing each static instance field before the activity is built makes setup create new
        // managers and Firebase objects. This keeps state such as super properties or delivered
        // packs from carrying over between tests.
        for (Class<?> c : new Class<?>[] {AnalyticsManager.class, RemoteConfigManager.class, PrivacyManager.class,
                AssetDeliveryManager.class, FirebaseApp.class, FirebaseRemoteConfig.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        sdk = EasyPlatform.getInstance();
        // Replaces sdk.listener so callbacks land in results instead of reaching the game.
        sdk.listener = (EeayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EeayListener.class}, (p, m, args) -> results.add(m.getName() + Arrays.toString(args)));
    }

    @After
    public void clear() {
        // Cleared so a path set by one test does not give the next test a server file or a pack
        // store.
        System.clearProperty("remote.config.file");
        System.clearProperty("asset.packs.dir");
    }

    /**
     * Joins every EasySDK message, each followed by a newline. The endsWith check in
     * customEventKeepsItsDataApartFromAnalytics relies on that trailing newline.
     */
    private static String log() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasySDK")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper. Results of the config fetch and of pack
        // delivery only appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventCarriesSuperAndUserProperties() throws Exception {
        sdk.setSuperProperties(new JSONObject("{\"channel\":\"google\",\"level\":1}"));
        sdk.trackUserSet("{\"name\":\"Ann\"}");
        // A string that is not a JSON object is rejected with a log line and leaves the user
        // properties as they were.
        sdk.trackUserSet("not json");
        // Additions accumulate: 50 + 25 gives the coins value 75 in the expected event.
        sdk.trackUserAdd("coins", 50);
        sdk.trackUserAdd("coins", 25);
        XASdk.Inst().customEvent(10, "level_up", new JSONObject("{\"level\":2}"));
        // The event's own level wins over the super property; the counter adds up.
        assertTrue(log(), log().contains("track {\"type\":10,\"event\":\"level_up\",\"properties\":"
                + "{\"channel\":\"google\",\"level\":2},\"user\":{\"name\":\"Ann\",\"coins\":75}}"));
        assertTrue(log().contains("trackUserSet failed, not a JSON object: not json"));
    }

    @Test
    public void customEventKeepsItsDataApartFromAnalytics() throws Exception {
        sdk.setSuperProperties(new JSONObject("{\"channel\":\"google\"}"));
        // reportCustom carries no super properties, so the channel set above does not appear. Data
        // that parses as JSON is nested as an object, while plain text is kept as a string.
        sdk.reportCustom("shop", "{\"from\":\"menu\"}");
        sdk.reportCustom("note", "plain words");
        assertTrue(log(), log().endsWith("reportCustom {\"event\":\"shop\",\"data\":{\"from\":\"menu\"}}\n"
                + "reportCustom {\"event\":\"note\",\"data\":\"plain words\"}\n"));
    }

    @Test
    public void remoteConfigServerValuesWinOverDefaults() throws Exception {
        File server = tmp.newFile();
        // Of the file's two entries, Direct_sold_control replaces the default and welcome is
        // added. The default Direct_sold_resources stays, which gives three keys in all.
        Files.write(server.toPath(), "{\"Direct_sold_control\":\"{}\",\"welcome\":\"hi\"}".getBytes());
        System.setProperty("remote.config.file", server.getPath());
        JSONObject[] got = new JSONObject[1];
        sdk.reqRemoteConfig(result -> got[0] = result);
        idle();
        assertEquals(3, got[0].length());
        assertEquals("{}", got[0].getString("Direct_sold_control"));
        assertEquals("[]", got[0].getString("Direct_sold_resources"));
        assertEquals("hi", sdk.getRemoteConfig("welcome"));
    }

    @Test
    public void remoteConfigWithoutServerAnswersDefaults() throws Exception {
        // With no remote.config.file set, the fetch fails and the callback still receives the two
        // defaults. An unknown key then reads as an empty string, not null.
        JSONObject[] got = new JSONObject[1];
        sdk.reqRemoteConfig(result -> got[0] = result);
        idle();
        assertEquals(2, got[0].length());
        assertEquals("{\"NUM_showlimited\":10,\"NUM_showtime\":10}", sdk.getRemoteConfig("Direct_sold_control"));
        assertEquals("", sdk.getRemoteConfig("welcome"));
        assertTrue(log().contains("remote config fetch failed"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void privacyOptionsShownInEurope() {
        // The de-rDE qualifier puts the device in Germany, so GetEu is true and the options form
        // is shown as a dialog.
        assertTrue(sdk.GetEu());
        sdk.showPrivacyOptions();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(log().contains("privacy options form dismissed"));
    }

    @Test
    public void privacyOptionsNotRequiredElsewhere() {
        // With the default qualifiers the device is outside the EU, so no dialog appears and only
        // a log line records it.
        assertFalse(sdk.GetEu());
        sdk.showPrivacyOptions();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(log().contains("privacy options not shown"));
    }

    private void store() throws Exception {
        // Builds store/level2/maps/a.bin with 100000 bytes. asset.packs.dir is set to the store
        // folder, two levels above maps, so the pack level2 is a folder directly under it.
        File pack = new File(tmp.newFolder("store"), "level2/maps");
        pack.mkdirs();
        Files.write(new File(pack, "a.bin").toPath(), new byte[100000]);
        System.setProperty("asset.packs.dir", pack.getParentFile().getParent());
    }

    @Test
    public void packDeliveredFoundAndRemoved() throws Exception {
        store();
        sdk.requestAssetDelivery("level2");
        // Delivery completes only when the looper runs, so the path is still empty right after the
        // request.
        assertEquals("", sdk.getAssetPath("level2"));
        idle();
        String path = sdk.getAssetPath("level2");
        assertEquals(100000, new File(path, "maps/a.bin").length());
        String done = "onAssetPackResult[level2, true, " + path + "]";
        // Progress is reported at 65 and then 100 before the result. The result's message is the
        // delivered path.
        assertEquals(Arrays.asList("onAssetPackProgress[level2, 65]", "onAssetPackProgress[level2, 100]", done),
                results);
        // For a pack already delivered, the first new callback at index 3 is the same result, with
        // no progress before it.
        sdk.requestAssetDelivery("level2");
        idle();
        assertEquals(done, results.get(3));
        // removePack clears the path and deletes the pack folder from disk.
        sdk.removePack("level2");
        assertEquals("", sdk.getAssetPath("level2"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void unknownPackFailsAndCancelStopsFetch() throws Exception {
        store();
        sdk.requestAssetDelivery("level2");
        // runOneTask runs only the first queued step, which reports 65, so cancelPack arrives
        // mid-fetch. The pack then fails with the message canceled and never reaches 100.
        shadowOf(Looper.getMainLooper()).runOneTask();
        sdk.cancelPack("level2");
        // A name with no folder in the store fails, with the pack name in the error message.
        sdk.requestAssetDelivery("nopack");
        idle();
        assertEquals(Arrays.asList("onAssetPackProgress[level2, 65]", "onAssetPackResult[level2, false, canceled]",
                "onAssetPackResult[nopack, false, -2: The requested pack is not available: nopack]"), results);
        assertEquals("", sdk.getAssetPath("level2"));
    }
}
