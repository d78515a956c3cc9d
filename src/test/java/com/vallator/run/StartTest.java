/*
 * Checks the app start through AppRule, which gives each test a freshly set-up MainActivity with
 * the SDK singletons reset and standard output captured. One test checks that EasyPlatform is
 * bound to the activity, that onCreate is logged once and that result and lifecycle events are
 * forwarded under the EasySDK tag. Another checks that a login result becomes a script only after
 * the main looper runs. A third checks that runOnUiThread from a worker runs its task on the main
 * thread only once the looper is idled.
 */
package com.vallator.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.pub.EasyPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Messages Robolectric captured from Log calls with the EasySDK tag.
     */
    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("EasySDK").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startInitialisesTheSdkOnceAndForwardsTheLifecycle() {
        assertSame(app.activity, EasyPlatform.getInstance().activity);
        // Exactly one, so the start does not forward onCreate twice.
        assertEquals(1, sdkLog().stream().filter("activity onCreate"::equals).count());
        assertEquals("0", MainActivity.getAssetPackDownloadingPercent("fast-follow"));

        Intent pick = new Intent("pick");
        app.activity.startActivityForResult(pick, 1);
        // receiveResult needs the same intent that was started for a result, hence the start just
        // above.
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        app.controller.pause().stop().destroy();
        assertTrue(sdkLog().containsAll(List.of("activity onActivityResult", "activity onPause",
                "activity onStop", "activity onDestroy")));
    }

    @Test
    public void aResultReachesTheGameAsAScriptOnTheGameThread() {
        // Drops what the start printed, so the checks below see only the login's output.
        app.output();
        UserInfo user = new UserInfo();
        user.setUid("p1");
        EasyPlatform.getInstance().getListener().onLoginResult(user);
        // The script reaches the bridge through a post to the main looper, so nothing is printed
        // before the looper runs.
        assertFalse(app.output().contains("evalString"));
        AppRule.idle();
        assertTrue(app.output().contains("[cocos evalString] XASdkCallback.onLoginResult({\"uid\":\"p1\",\"name\":\"\"})"));
    }

    @Test
    public void runOnUiThreadHandsAWorkersTaskToTheMainThread() throws InterruptedException {
        // A one-element array, since the lambda can only capture effectively final locals.
        boolean[] onMain = new boolean[1];
        Thread worker = new Thread(() -> EasyPlatform.getInstance().runOnUiThread(
                () -> onMain[0] = Looper.myLooper() == Looper.getMainLooper()));
        worker.start();
        worker.join();
        // join means the post has happened, but the task still waits in the main looper's queue.
        assertFalse(onMain[0]);
        AppRule.idle();
        assertTrue(onMain[0]);
    }
}
