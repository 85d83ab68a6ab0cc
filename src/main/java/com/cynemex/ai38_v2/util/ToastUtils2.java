/*
 * Both entry points end in the same short-length Toast; showToast only forwards to show, so either
 * name behaves alike.
 */
package com.cynemex.ai38_v2.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown from the main thread.
 */
public class ToastUtils2 {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
