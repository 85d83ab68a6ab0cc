package com.cynemex.ai38_v2.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynemex.ai38_v2.net.CacheUtils;

/**
 * Small flags and values kept in the app's shared preferences.
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "share_data";

    /**
     * Stores value under key by its type (String, Integer, Boolean, Float, Long; others as text).
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = CacheUtils.getContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
