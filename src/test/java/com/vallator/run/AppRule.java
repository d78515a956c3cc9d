package com.vallator.run;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app for one test as Android does, with the SDK's singletons new (Robolectric keeps
 * statics from one test to the next), and keeps what reaches standard output, where the Cocos
 * bridge writes each script.
 */
public class AppRule extends ExternalResource {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before() throws Exception {
        for (String name : new String[]{"com.ey.sdk.base.pub.EasyPlatform", "com.xgame.sdk.sdk.XASdk",
                "com.ey.sdk.base.platform.module.impl.LifecycleManager",
                "com.ey.sdk.base.platform.module.impl.PayManager",
                "com.ey.sdk.channel.google.tools.GoogleSaveGame",
                "com.ey.sdk.channel.google.tools.SnapshotCoordinator"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @Override
    protected void after() {
        System.setOut(stdout);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** What was written since the last call. */
    public String output() {
        String text = out.toString();
        out.reset();
        return text;
    }
}
