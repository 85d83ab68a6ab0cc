package com.cynemex.ai38_v2.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap is accepted only when the last accepted one is at least the given
 * interval ago.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 800;

    private static long lastClickTime;

    public static synchronized boolean check(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < ms) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return check(DEFAULT_INTERVAL);
    }
}
