/*
 * Process-wide core that holds the keys, runtime flags, a background worker thread and the event
 * bus. getInstance lazily creates the single instance. init runs once: it keeps the application
 * context, reads the app and secret keys from manifest meta-data, starts the worker and then
 * dispatches the device's ad id on the bus. post hands work to the worker and starts it if needed,
 * and sendEvent uses post to build a one-event JSON body and upload it with retries. The keys and
 * flags are static, so they outlive the instance and are not reset when it is dropped.
 */
package com.igaworks.v2.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.igaworks.v2.core.event.EventBus;
import com.igaworks.v2.core.event.model.DeviceIdEvent;
import com.igaworks.v2.core.event.model.InAppEvent;
import com.igaworks.v2.core.http.JsonHttpConnection;
import com.igaworks.v2.core.http.WorkerThread;
import com.igaworks.v2.core.p.a.EventRecord;
import com.igaworks.v2.core.p.a.EventWithCallback;
import com.igaworks.v2.core.p.b.RetryUploader;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.igaworks.v2.core.support.util.DebugLogger;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core singleton: its keys, state, worker thread and event bus.
 */
public class SdkCore {

    /**
     * The only constant; state stays null until code sets it to ERROR.
     */
    public enum State {
        ERROR
    }

    public static String appKey;
    public static String secretKey;
    /**
     * Rotated from the secret key for every request, see JsonHttpConnection.
     */
    public static String authKey;
    public static boolean useTypedValues;
    /**
     * Set when the backend answers 400: the app key is not valid.
     */
    public static boolean appKeyInvalid;
    public static State state;

    private static SdkCore instance;

    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final EventBus eventBus = new EventBus();
    public boolean isInitialized;
    public boolean isQaServer;
    public boolean useJsonLog;
    /**
     * Starts true; DisplayGuard blocks in-app dialogs whenever it is false.
     */
    public boolean trackingEnabled = true;
    public String deferredDeeplink;

    private Context context;
    /**
     * Null until startWorker runs; it is created at most once per instance, under the instance
     * lock.
     */
    private WorkerThread worker;

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs once: reads the keys from the manifest's meta-data and starts the worker.
     */
    public synchronized void init(Context context) {
        if (isInitialized) {
            return;
        }
        // The application context is kept rather than the caller's, since this singleton outlives
        // any one activity passed in.
        this.context = context.getApplicationContext();
        appKey = AdBrixUtils.getMetaDataValue(context, "AdBrixRmAppKey");
        secretKey = AdBrixUtils.getMetaDataValue(context, "AdBrixRmSecretKey");
        JsonHttpConnection.initSecurityProvider(context);
        startWorker();
        // Set before the dispatch below, so anything the dispatch triggers already sees the SDK as
        // initialized.
        isInitialized = true;
        eventBus.dispatch(new DeviceIdEvent("adid", deviceInfo.getAdId()));
    }

    public void post(Runnable runnable) {
        // Starting the worker here lets work be posted even before init; startWorker is
        // synchronized, so concurrent first posts still create one thread.
        startWorker();
        worker.post(runnable);
    }

    private synchronized void startWorker() {
        if (worker == null) {
            worker = new WorkerThread("AbxWorker");
            worker.start();
        }
    }

    public void onDeferredDeeplink(String deeplink) {
        try {
            JSONObject data = new JSONObject().put("deeplink", deeplink);
            eventBus.dispatch(new InAppEvent("deferred_deeplink", data, System.currentTimeMillis(), InAppEvent.InAppType.ABX_DEEPLINK));
        } catch (JSONException e) {
            Log.w("Adbrix_QA", "deferred deeplink: " + e.getMessage());
        }
    }

    /**
     * Uploads one event on the worker, retried as the other backend requests are.
     */
    public void sendEvent(final EventRecord event, final String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is a common object with the send time, app key and identity, plus
                    // an evts array holding just this one event.
                    JSONObject identity = new JSONObject();
                    identity.put("adid", deviceInfo.getAdId());
                    identity.put("user_id", AdBrixUtils.toJsonNullable(userId));

                    JSONObject common = new JSONObject();
                    common.put("request_datetime", AdBrixUtils.formatIsoTimestamp(System.currentTimeMillis()));
                    common.put("appkey", appKey);
                    common.put("identity", identity);
                    // Taken from the event's deeplinkId, which DeeplinkQueue.flush may have
                    // overwritten before this ran.
                    common.put("last_deeplink_id", AdBrixUtils.toJsonNullable(event.deeplinkId));

                    JSONObject evt = new JSONObject();
                    evt.put("log_id", event.logId);
                    evt.put("prev_id", AdBrixUtils.toJsonNullable(event.prevId));
                    evt.put("event_datetime", event.datetime);
                    evt.put("group", event.group);
                    evt.put("event_name", event.eventName);
                    evt.put("param", AdBrixUtils.toJsonNullable(event.params));
                    evt.put("session_id", AdBrixUtils.toJsonNullable(event.sessionId));
                    evt.put("session_type", AdBrixUtils.toJsonNullable(event.sessionType));
                    evt.put("location", AdBrixUtils.toJsonNullable(event.location));
                    evt.put("session_interval", event.sessionInterval);
                    evt.put("session_length", event.sessionLength);
                    evt.put("deeplink_open_time", event.deeplinkOpenTime);

                    JSONObject body = new JSONObject();
                    body.put("common", common);
                    body.put("evts", new JSONArray().put(evt));

                    // Only an EventWithCallback supplies a callback; any other record uploads with
                    // a null one.
                    RetryUploader.Callback callback = event instanceof EventWithCallback ? ((EventWithCallback) event).callback : null;
                    // Retries start from a base delay of 15 * 1000 (15000) and stop after 3; the
                    // 60 * 1000 value goes to the connection along with the POST body.
                    new RetryUploader(callback).setBaseDelay(15 * 1000).setMaxRetries(3).upload(new JsonHttpConnection(context, JsonHttpConnection.METHOD_POST, BackendUrls.EVENTS, body, 60 * 1000, false));
                } catch (JSONException e) {
                    // debugOnly is false, so this warning is written even in non-debuggable
                    // builds.
                    DebugLogger.log(context, "Adbrix_QA", "Event upload error: " + e.getMessage(), Log.WARN, false);
                }
            }
        });
    }

    /**
     * Inner, not static, so getAdId reads the enclosing SdkCore's context, which init sets.
     */
    public class DeviceInfo {
        private String adId;

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getDeviceModel() {
            return Build.MODEL;
        }

        /**
         * A UUID made on first use and kept in the app's preferences.
         */
        public synchronized String getAdId() {
            // The id is cached in the field after the first lookup; synchronized keeps two threads
            // from generating and storing different ids.
            if (adId == null) {
                // Uses the app's default preferences under abx_adid, not PreferenceStore's file,
                // so the id survives a new SdkCore instance.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                adId = preferences.getString("abx_adid", null);
                if (adId == null) {
                    adId = UUID.randomUUID().toString();
                    preferences.edit().putString("abx_adid", adId).apply();
                }
            }
            return adId;
        }
    }
}
