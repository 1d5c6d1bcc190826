/*
 * Static wrappers over Android SharedPreferences: each call opens the named private store, then
 * reads one key with a fixed fallback or writes one key. The class keeps no state, so the writer
 * and the reader must use the same store name and key.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by store name ("tm_sp", "matrix_news_config", "tv_radio_config").
 * Unset values read as "", 0, false or the given default.
 */
public class TMSharedP {

    /**
     * The platform caches one SharedPreferences instance per name, so doing this lookup on every
     * call costs little.
     */
    private static SharedPreferences sp(Context context, String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String store, String key) {
        return sp(context, store).getString(key, "");
    }

    public static void putString(Context context, String store, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp(context, store).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String store, String key) {
        return sp(context, store).getInt(key, 0);
    }

    public static void putInt(Context context, String store, String key, int value) {
        sp(context, store).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String store, String key) {
        return sp(context, store).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String store, String key, boolean value) {
        sp(context, store).edit().putBoolean(key, value).apply();
    }

    /**
     * Only floats take a caller default; the other getters fall back to "", 0 or false.
     */
    public static float getFloat(Context context, String store, String key, float defValue) {
        return sp(context, store).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String store, String key, float value) {
        sp(context, store).edit().putFloat(key, value).apply();
    }
}
