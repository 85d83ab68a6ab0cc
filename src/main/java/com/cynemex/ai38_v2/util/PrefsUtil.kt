/*
 * One private preferences file backs every key. init must run before the first get or set, or
 * reading the lateinit field throws.
 */
package com.cynemex.ai38_v2.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Small settings kept in SharedPreferences: `PrefsUtil[key, default]` reads, `PrefsUtil[key] = value`
 * writes. The value's type (Boolean, Int, Long, Float, String) picks the stored type.
 */
object PrefsUtil {

    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.getSharedPreferences("prefs_util", Context.MODE_PRIVATE)
    }

    /**
     * The default's runtime type picks the getter, so reading a key that was stored as another
     * type throws inside SharedPreferences. A stored null String falls back to the default.
     */
    operator fun get(key: String, default: Any): Any = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Float -> prefs.getFloat(key, default)
        is String -> prefs.getString(key, default) ?: default
        else -> throw IllegalArgumentException("Unsupported type: ${default.javaClass.name}")
    }

    operator fun set(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
        }
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a set sees the new value.
        editor.apply()
    }
}
