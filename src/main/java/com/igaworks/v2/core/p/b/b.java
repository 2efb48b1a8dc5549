package com.igaworks.v2.core.p.b;

import android.content.Context;

import org.json.JSONArray;

/**
 * The four request calls, all implemented by a_2 in this package.
 */
public interface b {

    void a(Context ctx);

    void a(Context ctx, JSONArray packages, a_2.e callback);

    void a(Context ctx, boolean clearAllData);

    void a(a_2.d callback);
}
