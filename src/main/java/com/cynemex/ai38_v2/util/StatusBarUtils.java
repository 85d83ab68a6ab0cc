/*
 * Paints the status bar white and, where the platform supports it, switches its icons dark so they
 * stay visible.
 */
package com.cynemex.ai38_v2.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /**
     * A white status bar with dark icons, matching the white title bar.
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // The light-status-bar flag exists from API 23. It is OR-ed into the current flags so
        // other system UI flags stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
