/*
 * Sends the SDK's backend calls: each request method posts a Runnable through SdkCore.post, and
 * that Runnable builds a JSON body, wraps it in a JsonHttpConnection and hands it to a
 * RetryUploader set to a 15 s base delay and three retries. Results come back only through the
 * RetryUploader.Callback written inline for each call, which writes preference flags, forwards a
 * deeplink to SdkCore or passes the config text to the caller's AppConfigCallback.
 * scanApplications sends nothing and only logs. Exceptions while building or sending are logged
 * inside the Runnable and not rethrown.
 */
package com.igaworks.v2.core.p.b;

import android.content.Context;
import android.util.Log;

import com.igaworks.v2.core.BackendUrls;
import com.igaworks.v2.core.PreferenceStore;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.http.JsonHttpConnection;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.igaworks.v2.core.support.util.DebugLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the request bodies for the four calls of BackendApi and sends each through RetryUploader
 * inside a Runnable given to SdkCore.post.
 */
public class BackendRequests extends PreferenceStore implements BackendApi {

    // Sample proxy configuration
    public static final String SAMPLE_PROXY_CONFIG = "{\"proxy_protocol\":\"HTTP\",\"auth_protocol\":\"HTTP\",\"auth_ip\":\"127.0.0.1\",\"period\":\"180000\",\"auth_port\":\"5000\",\"region\":\"\",\"account\":\"service\",\"user_name\":\"swift\",\"password\":\"PASSWORD_PLACEHOLDER\"}";
    // Sample event upload payload
    public static final String SAMPLE_EVENT_PAYLOAD = "{\"common\":{\"request_datetime\":\"2019-01-14T07:04:05.426Z\",\"identity\":{\"adid\":\"9f54f5bd-b019-430c-be32-00a76d53f79d\",\"idfv\":\"9f54f5bd-b019-430c-be32-00a76d53f79d\",\"ad_id_opt_out\":false,\"user_hash\":null,\"device_id\":null},\"device_info\":{\"os\":\"8.0.0\",\"model\":\"SM-G955N\",\"vendor\":\"samsung\",\"resolution\":\"1080x2094\",\"is_portrait\":true,\"platform\":\"and\",\"network\":\"mobile\",\"carrier\":\"LG U+\",\"language\":\"ko\",\"country\":\"KR\"},\"package_name\":\"com.igaworks\",\"appkey\":\"YOUR_APP_KEY\",\"api_version\":\"1\",\"sdk_version\":\"1.0.2.6\",\"installer\":\"\",\"app_version\":\"1.0\",\"build_id\":\"R16NW\",\"last_firstopen_id\":\"1547448413129:acb4819b-06cc-4e50-b7c1-aa049cd5c9f5\",\"last_deeplink_id\":null},\"evts\":[{\"prev_id\":\"1547448783372:6b2417a6-4d83-4883-9b48-4aef902d560f\",\"event_datetime\":\"2019-01-14T07:04:05.280Z\",\"group\":\"abx\",\"event_name\":\"start_session\",\"param\":null,\"session_interval\":721967,\"session_length\":0,\"log_id\":\"1547449445280:b71f0da7-3595-4b3d-97d5-3787a533d788\",\"session_id\":\"1547449445210:954c6a98-ee11-4737-90fe-b94843e07dc7\",\"session_type\":0,\"location\":null,\"user_snapshot_id\":null,\"user_properties\":{}}]}";


    @Override
    public void requestGdprForgetMe(final Context context, final boolean clearAllData) {

        // When the backend check fails the method returns before posting anything, so neither
        // callback runs and the stored GDPR flags keep their previous values.
        if(!AdBrixUtils.canConnectBackend(context)) {return;}


        // The HTTP call and the sleeps between attempts run inside this posted Runnable, so they
        // block whatever thread executes it.
        SdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {

                        try {
                            // Both callbacks run synchronously inside upload on that same thread,
                            // and at most one of them fires per upload call.
                            RetryUploader retryUploader = new RetryUploader (new RetryUploader.Callback () {
                                @Override
                                public void onSuccess (String response) {


                                    // A 2xx reply stores 1 under GdprForgetMe and under
                                    // GdprForgetMeSererSync; onFailure writes only the sync key,
                                    // so a failed request leaves GdprForgetMe as it was.
                                    PreferenceStore.open (context, null).putLong("GdprForgetMe", Long.valueOf(1L));
                                    PreferenceStore.open (context, null).putLong ("GdprForgetMe", Long.valueOf(1L));
                                    PreferenceStore.open (context, null).putLong ("GdprForgetMeSererSync", Long.valueOf(1L));

                                }

                                @Override
                                public void onFailure() {
                                    // A failure, after all retries or at a status that is not
                                    // retried, records the sync flag as 0.
                                    PreferenceStore.open(context, null).putLong("GdprForgetMeSererSync", Long.valueOf(0L));
                                }
                            });


                            // The body is built once and reused for every attempt; on retries
                            // RetryUploader refreshes only common.request_datetime, which this
                            // body lacks, so subject_request_id and submitted_time stay those of
                            // the first attempt.
                            JSONObject body = new JSONObject ();


                            // The 'Z' in the pattern is a literal character, so the zone must be
                            // set to GMT+0 on the next line for the suffix to be true; for
                            // example, 16:30:05.120 local time in a UTC+9 zone is written as
                            // 07:30:05.120Z.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            String currentTime = sdf.format(new Date());

                            body.put ("subject_request_id", UUID.randomUUID().toString());
                            body.put ("subject_request_type", "erasure");
                            body.put ("submitted_time", currentTime);



                            // Only one identity, the advertising id, is sent, and it goes through
                            // toJsonNullable, unlike device_id in the deeplink request.
                            JSONArray subjectIdentities = new JSONArray();
                            JSONObject subjectIdentity = new JSONObject();
                            subjectIdentity.put ("identity_type", "android_advertising_id");
                            subjectIdentity.put ("identity_value", AdBrixUtils.toJsonNullable(SdkCore.getInstance().deviceInfo.getAdId()));
                            subjectIdentity.put ("identity_format", "raw");
                            subjectIdentities.put(subjectIdentity);


                            body.put ("api_version", "1.0");
                            body.put ("status_callback_urls", "");

                            JSONObject extensions = new JSONObject();
                            JSONObject extensionVendor = new JSONObject ();
                            // With a null SdkCore.appKey, org.json's put removes the key instead
                            // of storing it, so the vendor object would then hold only type.
                            extensionVendor.put ("appkey", SdkCore.appKey);
                            extensionVendor.put ("type", "remaster");
                            extensions.put ("gdpr.adbrix.io", extensionVendor);
                            body.put ("extensions", extensions);

                            body.put ("subject_identities", subjectIdentities);



                            // The connection takes its context from SdkCore, not from the method's
                            // context argument, and the URL is BackendUrls.GDPR_REQUEST with no
                            // app key in the path.
                            JsonHttpConnection httpConnection = new JsonHttpConnection(SdkCore.getInstance().getContext(), JsonHttpConnection.METHOD_POST, BackendUrls.GDPR_REQUEST, body, 60*1000, false);
                            // Four attempts at most. Retryable failures wait WAIT_FACTORS[0..2] × 15000 ms,
                            // that is 15 s, 15 s and 75 s; after the last attempt the failure
                            // callback runs at once.
                            retryUploader.setBaseDelay (15 * 1000).setMaxRetries (3).upload (httpConnection);
                        } catch (Exception e1) {
                            try {
                                // Reached when building the JSON or the connection throws, or when
                                // upload or one of the callbacks throws; the inner fallback to
                                // DebugLogger at WARN runs only if Log.e itself throws, and it
                                // logs that second exception's message.
                                Log.e ("Adbrix_QA", "API Error: " + e1.getMessage ());
                            } catch (Exception e2) {
                                DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "GDPR Request Error: " + e2.getMessage (), Log.WARN, true);
                            }
                        }

                } finally {

                }
            }
        });
    }

    /**
     * Requests the deferred deeplink for this device. The call is skipped when the check fails or
     * the app key (SdkCore.appKey) is null.
     */
    @Override
    public void requestDeferredDeeplink(final Context context) {

        if(!AdBrixUtils.canConnectBackend(context)) {return;}


        //Must be AppKey is filled.

        if(SdkCore.appKey == null)
            return;

        // SdkCore.appKey is read again inside the Runnable when the URL is built, after the null
        // check made before posting.
        SdkCore.getInstance().post(new Runnable() {
            @Override public void run() {
                try {

                    try {
                        RetryUploader retryUploader = new RetryUploader (new RetryUploader.Callback () {
                            @Override
                            public void onSuccess (String deeplink) {

                                // The whole response body is taken as the deeplink text, without
                                // any JSON parsing, and logged at INFO.
                                Log.i ("Adbrix_QA", "API getDeferredDeeplink connectSuccess !! " + deeplink);
                                // deferredDeeplink is set before onDeferredDeeplink is called with the deeplink.
                                SdkCore.getInstance().deferredDeeplink = deeplink;
                                SdkCore.getInstance().onDeferredDeeplink(deeplink);



                            }

                            @Override
                            public void onFailure() {
                                // Reached after the retries of a 404 or 5xx run out, or at once on
                                // any other non-2xx status, including 400, which also marks the
                                // app key invalid in SdkCore.
                                Log.w ("Adbrix_QA", "API getDeferredDeeplink connectFail !! " );
                                // On failure onDeferredDeeplink receives the text "null", not a null reference.
                                SdkCore.getInstance().onDeferredDeeplink("null");
                            }
                        });

                        // The body carries only platform and device_id; the app key travels in the
                        // URL path instead.
                        JSONObject body = new JSONObject ();


                        body.put ("platform", "and");
                        // The advertising id is put as is; if it is null, org.json's put drops the
                        // key, so the body then holds only platform.
                        body.put ("device_id", SdkCore.getInstance().deviceInfo.getAdId());



                        // The path is BackendUrls.DEFERRED_DEEPLINK, then "/", then the app key.
                        JsonHttpConnection httpConnection = new JsonHttpConnection(SdkCore.getInstance().getContext(), JsonHttpConnection.METHOD_POST, BackendUrls.DEFERRED_DEEPLINK + "/" + SdkCore.appKey, body, 60*1000, false);
                        // Same retry schedule as the GDPR request, so a backend that keeps
                        // answering 404 or 5xx holds this Runnable for about 105 s of sleeps
                        // before onFailure runs.
                        retryUploader.setBaseDelay (15 * 1000).setMaxRetries (3).upload (httpConnection);
                    } catch (Exception e1) {
                        try {
                            Log.e ("Adbrix_QA", "API Error: " + e1.getMessage ());
                        } catch (Exception e2) {
                            DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "Deferred Deeplink Request Error: " + e2.getMessage (), Log.WARN, true);
                        }
                    }
                } finally {

                }
            }
        });
    }

    /**
     * Only logs a deprecation notice at INFO through DebugLogger; nothing is scanned or sent, and
     * callback receives no result.
     */
    @Override
    public void scanApplications(final Context context, JSONArray packages, final ApplicationScanCallback callback) {
        DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "AbxApplicationScan: Deprecated!!! ", Log.INFO, true);
    }

    /**
     * Fetches the app config with METHOD_GET, an empty body and a URL from BackendUrls.APP_CONFIG formatted with the
     * app key.
     */
    @Override
    public void requestAppConfig(final AppConfigCallback callback) {

        // Unlike the other two requests, there is no canConnectBackend or app key check before
        // posting, so this request is always posted.
        SdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The outer try catches whatever escapes the inner catch, such as a failure in the
                // two log calls before it, and drops it without logging.
                try {
                    Log.d("Adbrix_QA","Trying to get application settings..");
                    DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "requestAppConfig API called!", Log.VERBOSE, true);
                    try {
                        RetryUploader retryUploader = new RetryUploader(new RetryUploader.Callback() {
                            @Override
                            public void onSuccess(String appConfig) {


                                DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "App-Config : connectSuccess ! : " + appConfig, Log.VERBOSE, true);

                                    // The raw response body goes to callback unparsed; callback
                                    // must be non-null, since a null one throws inside upload and
                                    // ends in the catch below.
                                    callback.onAppConfig(appConfig);


                            }

                            @Override
                            public void onFailure() {
                                // Failure is only logged; onAppConfig is not called, so a caller
                                // waiting on it gets no signal.
                                DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "AppSyncConfig Failed : Can not get S3 config.json file....  ", Log.VERBOSE, true);
                            }
                        });

                        // The body is an empty object, so RetryUploader's request_datetime refresh
                        // finds no common key and leaves it untouched.
                        JSONObject body = new JSONObject();
                        JsonHttpConnection httpConnection = new JsonHttpConnection(SdkCore.getInstance().getContext(), JsonHttpConnection.METHOD_GET, String.format(BackendUrls.APP_CONFIG, SdkCore.appKey), body, 60 * 1000, false);
                        retryUploader.setBaseDelay(15 * 1000).setMaxRetries(3).upload(httpConnection);

                    } catch (Exception e) {
                        Log.e("Adbrix_QA", "API Error: " + e.getMessage());
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public interface AppConfigCallback {
        void onAppConfig(String appConfig);
    }

    /**
     * Result type of scanApplications, which in this class never calls it.
     */
    public interface ApplicationScanCallback {
        void onResult(String result);
    }
}
