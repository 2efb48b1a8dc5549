package com.igaworks.v2.core.p.b;

import android.util.Log;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.http.JsonHttpConnection;
import com.igaworks.v2.core.http.ResponseHolder;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.igaworks.v2.core.support.util.DebugLogger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class that retries to send a request to the backend.
 */

public class c {
    
    /**
     * Wait for (d[i] * a) ms before retrying after the ith attempt
     */ 
    private static final int[] d = {1, 1, 5, 8, 34, 55, 13, 21, 89, 144, 233, 1597};

    /**
     * Base delay in ms between retries. Set via d(int)
     */
    private int a = 10000;

    /**
     * Optional; every call on it is null-checked.
     */
    a_2 b_3;

    /**
     * Maximum number of retries to send a request. Set via c(int)
     */
    private int c = d.length;

    public c(a_2 callback) {
        b_3 = callback;
    }

    private void b(int index) {
        a(index);
    }

    /**
     * Runs on the caller's thread and sleeps between tries. A 2xx status ends with a(body). A 404
     * or a 500–599 status waits and tries again, with no wait after the last attempt. Any other
     * status stops and calls the failure callback.
     */
    public void a(JsonHttpConnection connection) {

        int connectResult = 0;

        for (int i = 0; i < d.length; i++) {

            // The check is i > c, so c retries follow the first attempt, giving c + 1 attempts in
            // all. With the default c = d.length it never fires, and the code after the loop
            // reports the failure.
            if(i > c) {
                if(b_3 != null) {
                    b_3.a();
                }
                return;
            }
            // From the second attempt on, only common.request_datetime is refreshed, and only when
            // it is present. Bodies without "common" are resent unchanged.
            if(i > 0){
                // Refresh the request time before resending
                JSONObject myParams = connection.getParams();
                if (myParams != null) {
                    try {
                        if (myParams.has("common")) {
                            JSONObject localCommon = myParams.getJSONObject ("common");
                            if (localCommon != null && localCommon.has ("request_datetime")) {
                                localCommon.put ("request_datetime", AdBrixUtils.formatIsoTimestamp(System.currentTimeMillis ()));
                                myParams.put ("common", localCommon);
                                connection.setParams(myParams);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }

            ResponseHolder.HttpResponse response = connection.execute();
            connectResult = response.statusCode;
            if (HttpURLConnection.HTTP_OK <= connectResult && connectResult < 300) {
                if(b_3 != null) {
                    b_3.a(response.body);
                }
                return;

                //Trying when network error has occured....
            } else if(connectResult == HttpURLConnection.HTTP_NOT_FOUND || (HttpURLConnection.HTTP_INTERNAL_ERROR <= connectResult && connectResult < 600 )) {
                SdkCore.getInstance();
                SdkCore.state = SdkCore.State.ERROR;
                if (i < c && i + 1 < d.length) {
                    b(i);
                }
            } else {

                // A 400 also sets appKeyInvalid and the error state, then stops like the other
                // statuses that are not retried.
                if(connectResult == HttpURLConnection.HTTP_BAD_REQUEST) {//If this exception comes, It will not retry.........

                    // 400: the app key is not valid

                    SdkCore.appKeyInvalid = true;
                    SdkCore.getInstance();
                    SdkCore.state = SdkCore.State.ERROR;

                        DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "Warning!! :: Appkey is not valid.", 4, false);

                }
                DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "Broken connection to AdBrixRm. Skip retry uploading events", 2, true);
                if(b_3 != null) {
                    b_3.a();
                }

                    return;

                }

        }

        // Reached only when c equals d.length and every attempt got a retryable status.
        if(b_3 != null) {
            b_3.a();
        }

    }

    /**
     * Accepts 1 to d.length (12). Any other value is logged and the previous value is kept.
     */
    public c c(int retryTimes) {
        if(retryTimes <= d.length && retryTimes >= 1) {
            c = retryTimes;
        } else {
            Log.d("Adbrix_QA", "Invalid maxRetryTime");
        }

        return this;
    }

    /**
     * Not validated. 0 removes the waits, a negative value makes Thread.sleep throw, and since
     * d[i] * a is int arithmetic, any value above 9,216,668 overflows at the 233 step, the longest
     * wait.
     */
    public c d(int ms) {
        a = ms;

        return this;
    }

    /**
     * @param i The last retry number
     */
    private void a(int i) {
        try {
            // With the default a = 10000, the first four waits are 10 s, 10 s, 50 s and 80 s.
            Thread.sleep(d[i] * a);
        } catch (InterruptedException ex) {
            // Was interrupted during sleep: keep the interrupt, so the remaining waits end at once
            Thread.currentThread().interrupt();
        }
    }

    /**
     * a() reports failure; a(String) gets the response body of a 2xx reply.
     */
    public interface a_2 {
        void a();
        void a(String response);
    }
}
