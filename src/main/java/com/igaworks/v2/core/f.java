package com.igaworks.v2.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent store over SharedPreferences.
 */
public class f {

    private SharedPreferences a;

    public f() {
    }

    /**
     * A null name opens the SDK's own preferences file.
     */
    public static f a(Context context, String name) {
        f store = new f();
        store.a = context.getSharedPreferences(name == null ? "sdk_preferences" : name, Context.MODE_PRIVATE);
        return store;
    }

    public void a(String key, Long value) {
        a.edit().putLong(key, value).apply();
    }
}
