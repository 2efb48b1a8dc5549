package com.igaworks.v2.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent store over SharedPreferences.
 */
public class PreferenceStore {

    /**
     * Set only by open, so putLong needs a store made by open, not by the public constructor.
     */
    private SharedPreferences preferences;

    public PreferenceStore() {
    }

    /**
     * A null name opens the SDK's own preferences file.
     */
    public static PreferenceStore open(Context context, String name) {
        PreferenceStore store = new PreferenceStore();
        store.preferences = context.getSharedPreferences(name == null ? "sdk_preferences" : name, Context.MODE_PRIVATE);
        return store;
    }

    public void putLong(String key, Long value) {
        // apply writes to memory at once and to disk in the background. A null value throws when
        // unboxed.
        preferences.edit().putLong(key, value).apply();
    }
}
