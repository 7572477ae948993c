/*
 * Stores strings under keys in one private preferences file, opened by the same name on every
 * call, so all three methods see the same data.
 */
package com.miui.weather2map.tools;

import android.content.Context;

/**
 * Small text values kept across runs in the app's private preferences.
 */
public final class DiskCache {

    private static final String NAME = "disk_cache";

    private DiskCache() {
    }

    public static void save(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later, so a load right after a save
        // already sees the value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** @return the value, or null when none is saved */
    public static String load(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void remove(Context context, String key) {
        // Removing a key that was never saved does nothing.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
