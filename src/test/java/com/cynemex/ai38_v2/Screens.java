package com.cynemex.ai38_v2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.cynemex.ai38_v2.ui.MainActivity;
import com.cynemex.ai38_v2.util.ClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user reaches its screens: from the launcher, then each screen that the
 * one before starts. Background work runs on real threads, so waits let them finish while the main
 * looper runs what they post.
 */
public final class Screens {
    private Screens() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Activities of the running test, which the next launch() closes. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Opens the launcher activity of the manifest once the start-up login has loaded the config.
     * First closes what an earlier test left open: its activities stop their loops, their
     * background work ends before this test's app runs, EventBus starts afresh (a delivery left
     * queued on the old main looper would block it), and the double-tap guard forgets taps made on
     * that test's clock.
     */
    public static MainActivity launch() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the test itself
            }
        }
        OPENED.clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        until(() -> ((ThreadPoolExecutor) ReflectionHelpers.getStaticField(AppExecutors.class, "NETWORK_IO")).getActiveCount() == 0);
        until(() -> !CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID).isEmpty());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(MainActivity.class, launch);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Creates the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the activity to the background (paused and stopped), as leaving the app would. */
    public static void background(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().stop();
            }
        }
    }

    /** Runs the main looper, and lets a little time pass, until the condition holds (20 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the double-tap guard (ClickUtil) accept the next tap. The guard keeps its last tap time
     * from earlier tests, whose clock restarted, so it is set to now first.
     */
    public static void pause() {
        ClickUtil.check(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
