package com.igaworks.v2.core.p.b;

import android.content.Context;

import org.json.JSONArray;

/**
 * The four request calls, all implemented by BackendRequests in this package.
 */
public interface BackendApi {

    void requestDeferredDeeplink(Context ctx);

    /**
     * BackendRequests only logs a deprecation notice here.
     */
    void scanApplications(Context ctx, JSONArray packages, BackendRequests.ApplicationScanCallback callback);

    void requestGdprForgetMe(Context ctx, boolean clearAllData);

    /**
     * Unlike the other calls, this one takes no Context.
     */
    void requestAppConfig(BackendRequests.AppConfigCallback callback);
}
