/*
 * Wraps one private SharedPreferences file. put picks the typed setter from the runtime type of
 * the value, and get picks the typed getter from the runtime type of the default. The same key
 * must therefore always be read with a default of the type it was written with.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences统一管理，保存的类型由值（或默认值）决定
 */
public class SpUtil {

    private static final String FILE_NAME = "xm_sdk_data";

    private SpUtil() { /* cannot be instantiated */
    }

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // For example, put("n", 5L) stores a long; any type not matched below, such as a String,
        // is stored through toString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString(key, null), which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // put sees the new value.
        editor.apply();
    }

    /**
     * If the stored type differs from the default's type, for example an int read with a Long
     * default, SharedPreferences throws ClassCastException.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default ends up here; a default of any other type fails the (String)
        // cast.
        return sp.getString(key, (String) defaultValue);
    }
}
