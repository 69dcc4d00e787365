package com.selbenix.app.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. Every form the callers use (get/put,
 * getValue, getPreference/putPreference, putString, getBoolean) reads and writes that same file,
 * so a key written under one form reads back under another. A value is stored with the type it
 * has (String, Integer, Boolean, Long, Float) and read with the type of the default given.
 */
public class PreferenceUtils {
    public static final String FILE_NAME = "settings";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putPreference(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) get(context, key, defaultValue);
    }
}
