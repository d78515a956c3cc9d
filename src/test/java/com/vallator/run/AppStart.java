/*
 * Builds MainActivity through its full start, then runs each call in order. The words
 * "pressDialog", "pickSnapshot" and "pickNewSnapshot" are handled here; any other name is looked
 * up by reflection on the chosen class. Its arguments are filled in or converted from text before
 * it is invoked. After every step, idle() runs the main looper and drains the activities started,
 * keeping the latest for-result intent as the picker that answerPicker later answers through the
 * activity's result. The whole run is reported on standard output with "==", "> " and "< "
 * prefixes, and Android log lines go there too.
 */
package com.vallator.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.xgame.sdk.sdk.XASdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

/**
 * The README's start: starts the app under Robolectric as Android would, then plays the game's
 * part. Each call of the system property "calls" (separated by ';') is "name arg arg ...": a
 * public method of EasyPlatform, or of MainActivity or XASdk when written as "MainActivity.name"
 * or "XASdk.name"; Activity, IRemoteListener and Runnable arguments are filled in, JSON is
 * written as JSON, and the last argument takes the rest of the line. "pressDialog" presses the
 * shown dialog's button; "pickSnapshot NAME" and "pickNewSnapshot" answer the saved-game picker.
 * The system property "qualifiers" (e.g. de-rDE) sets the device configuration, its region too.
 * Run with: mvn -q test -Dtest=AppStart -Dcalls='...'
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The latest intent started for a result, set by idle() and cleared once answered; null means
     * no picker is waiting.
     */
    private Intent picker;

    @Test
    public void start() throws Exception {
        // Sends Robolectric's captured Log output to standard output, so the SDK's log lines
        // appear between the call trace lines.
        ShadowLog.stream = System.out;
        System.out.println("== starting the app");
        if (System.getProperty("qualifiers") != null) {
            // Set before buildActivity, so the activity is created under that configuration.
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        System.out.println("== started: " + activity.getApplication().getClass().getName()
                + " / " + activity.getClass().getName());
        // An empty or missing property splits to a single empty string, and empty pieces such as
        // the middle of "a;;b" are skipped by the trim check.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                run(call.trim());
                idle();
            }
        }
        System.out.println("== closing the activity");
        controller.pause().stop().destroy();
        idle();
    }

    private void run(String call) throws Exception {
        System.out.println("> " + call);
        // At most two parts: "login {\"a\": 1}" gives name "login" and rest "{\"a\": 1}", with the
        // rest kept whole for argument splitting.
        String[] parts = call.split("\\s+", 2);
        String name = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        if (name.equals("pressDialog")) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                System.out.println("< no dialog is showing");
                return;
            }
            // Visibility 0 is View.VISIBLE, so the positive button is pressed when present and
            // shown, and the neutral one otherwise.
            int which = dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == 0
                    ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL;
            System.out.println("< dialog: " + shadowOf(dialog).getMessage() + ", pressed " + dialog.getButton(which).getText());
            dialog.getButton(which).performClick();
            return;
        }
        if (name.equals("pickSnapshot") || name.equals("pickNewSnapshot")) {
            // pickNewSnapshot passes null, which answerPicker reads as a request for a new save.
            answerPicker(name.equals("pickNewSnapshot") ? null : rest);
            return;
        }
        Object target = EasyPlatform.getInstance();
        Class<?> type = EasyPlatform.class;
        if (name.startsWith("MainActivity.")) {
            target = activity;
            type = MainActivity.class;
        } else if (name.startsWith("XASdk.")) {
            target = XASdk.Inst();
            type = XASdk.class;
        }
        // For a plain name indexOf gives -1 and substring(0) keeps it whole; "XASdk.Inst" becomes
        // "Inst".
        name = name.substring(name.indexOf('.') + 1);
        Method method = null;
        // With overloads, whichever method getMethods lists last wins, and that order is not
        // specified.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name)) {
                method = m;
            }
        }
        if (method == null) {
            System.out.println("< no such call: " + name);
            return;
        }
        Class<?>[] params = method.getParameterTypes();
        // Counts only the parameters that take a word of text; Activity, IRemoteListener and
        // Runnable ones are filled in.
        int typed = 0;
        for (Class<?> p : params) {
            if (!filledIn(p)) {
                typed++;
            }
        }
        // The limit keeps the last word whole: for (String, JSONObject) and rest "a {\"x\": 1}",
        // the words are "a" and "{\"x\": 1}".
        String[] words = typed == 0 ? new String[0] : rest.split("\\s+", typed);
        Object[] args = new Object[params.length];
        int w = 0;
        for (int i = 0; i < params.length; i++) {
            // w advances only for text parameters, and a missing word becomes "", on which an int
            // parameter's Integer.parseInt throws.
            args[i] = filledIn(params[i]) ? fillIn(params[i]) : convert(params[i], w < words.length ? words[w++] : "");
        }
        // Static methods get a null receiver, so "XASdk.Inst" works without an instance.
        Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, args);
        if (method.getReturnType() != void.class) {
            // String concatenation prints "null" for a null result.
            System.out.println("< " + result);
        }
    }

    private static boolean filledIn(Class<?> p) {
        return p == Activity.class || p == IRemoteListener.class || p == Runnable.class;
    }

    private Object fillIn(Class<?> p) {
        if (p == Activity.class) {
            return activity;
        }
        if (p == IRemoteListener.class) {
            return (IRemoteListener) result -> System.out.println("< remote config: " + result);
        }
        return (Runnable) () -> System.out.println("< ran on the UI thread: "
                + (Looper.myLooper() == Looper.getMainLooper()));
    }

    private static Object convert(Class<?> p, String word) throws Exception {
        if (p == int.class) {
            return Integer.parseInt(word);
        }
        if (p == boolean.class) {
            // Anything but "true" in any case gives false.
            return Boolean.parseBoolean(word);
        }
        if (p == JSONObject.class) {
            return new JSONObject(word);
        }
        if (p == String.class) {
            return word;
        }
        // A model such as EasyOrder: its public fields from a JSON object.
        Object value = p.getConstructor().newInstance();
        JSONObject json = new JSONObject(word);
        // Only public fields are set, and keys absent from the JSON leave the constructor's
        // values; int and long fields read numbers, and every other type is read as a string.
        for (Field f : p.getFields()) {
            if (json.has(f.getName())) {
                f.set(value, f.getType() == int.class ? json.getInt(f.getName())
                        : f.getType() == long.class ? json.getLong(f.getName()) : json.getString(f.getName()));
            }
        }
        return value;
    }

    /** Answers the saved-game picker with the shown save of that name, or a new save for null. */
    private void answerPicker(String uniqueName) {
        if (picker == null) {
            System.out.println("< the picker is not shown");
            return;
        }
        Intent data = new Intent();
        if (uniqueName == null) {
            data.putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true);
        } else {
            // A name not among the shown saves leaves the result with neither extra.
            List<SnapshotMetadata> shown = picker.getParcelableArrayListExtra("snapshots");
            for (SnapshotMetadata metadata : shown) {
                if (metadata.getUniqueName().equals(uniqueName)) {
                    data.putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, metadata);
                }
            }
        }
        // Robolectric matches this intent to the request it recorded and calls onActivityResult
        // with that request code.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        // Cleared so a second answer without a new picker reports that none is shown.
        picker = null;
    }

    /** Runs what the main looper has, and what it is given in the next seconds, then reports the screens started. */
    private void idle() throws InterruptedException {
        // Five rounds of 7 simulated seconds, 35 in all, with a real 50 ms pause between them so
        // work that other threads post can reach the looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            Thread.sleep(50);
        }
        ShadowActivity.IntentForResult forResult;
        // Drains every for-result start; only the last one stays as the picker.
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            picker = forResult.intent;
        }
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            // Drains and prints each plain start the application saw since the last idle.
            System.out.println("< started activity: " + started + (started.getExtras() != null ? " extras " + started.getExtras() : ""));
        }
    }
}
