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

public class RetryUploader {
    
    /**
     * Wait for (WAIT_FACTORS[i] * baseDelay) ms before retrying after the ith attempt
     */ 
    private static final int[] WAIT_FACTORS = {1, 1, 5, 8, 34, 55, 13, 21, 89, 144, 233, 1597};

    /**
     * Base delay in ms between retries. Set via setBaseDelay(int)
     */
    private int baseDelay = 10000;

    /**
     * Optional; every call on it is null-checked.
     */
    Callback callback;

    /**
     * Maximum number of retries to send a request. Set via setMaxRetries(int)
     */
    private int maxRetries = WAIT_FACTORS.length;

    /**
     * callback may be null, and every call on it below is guarded.
     */
    public RetryUploader(Callback callback) {
        this.callback = callback;
    }

    private void waitBeforeRetry(int index) {
        sleepBeforeRetry(index);
    }

    /**
     * Runs on the caller's thread and sleeps between tries. A 2xx status ends with
     * onSuccess(body). A 404 or a 500–599 status waits and tries again, with no wait after the last
     * attempt. Any other status stops and calls the failure callback.
     */
    public void upload(JsonHttpConnection connection) {

        int connectResult = 0;

        // At most WAIT_FACTORS.length (12) passes. With maxRetries = 12 that means 12 attempts,
        // not 13, since the loop ends before the check can fire.
        for (int i = 0; i < WAIT_FACTORS.length; i++) {

            // The check is i > maxRetries, so maxRetries retries follow the first attempt, giving
            // maxRetries + 1 attempts in all. With the default maxRetries = WAIT_FACTORS.length it
            // never fires, and the code after the loop reports the failure.
            if(i > maxRetries) {
                // Reached at i = maxRetries + 1, for example i = 4 when maxRetries is 3, after the
                // attempt at i = 3 failed with no wait.
                if(callback != null) {
                    callback.onFailure();
                }
                return;
            }
            // From the second attempt on, only common.request_datetime is refreshed, and only when
            // it is present. Bodies without "common" are resent unchanged.
            if(i > 0){
                // Refresh the request time before resending
                JSONObject myParams = connection.getParams();
                // The change made here stays in the connection for all later attempts.
                if (myParams != null) {
                    try {
                        if (myParams.has("common")) {
                            JSONObject localCommon = myParams.getJSONObject ("common");
                            if (localCommon != null && localCommon.has ("request_datetime")) {
                                localCommon.put ("request_datetime", AdBrixUtils.formatIsoTimestamp(System.currentTimeMillis ()));
                                // Written back through setParams so the new time holds whether or
                                // not getParams returns a copy.
                                myParams.put ("common", localCommon);
                                connection.setParams(myParams);
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error the request is resent with the old time.
                        e.printStackTrace ();
                    }
                }
            }

            // A blocking call on the current thread.
            ResponseHolder.HttpResponse response = connection.execute();
            connectResult = response.statusCode;
            // HTTP_OK is 200, so any status from 200 to 299 counts as success and its body is
            // passed on unchanged.
            if (HttpURLConnection.HTTP_OK <= connectResult && connectResult < 300) {
                if(callback != null) {
                    callback.onSuccess(response.body);
                }
                return;

                //Trying when network error has occured....
            } else if(connectResult == HttpURLConnection.HTTP_NOT_FOUND || (HttpURLConnection.HTTP_INTERNAL_ERROR <= connectResult && connectResult < 600 )) {
                // Set on every retryable status. Nothing here clears it on a later success.
                SdkCore.state = SdkCore.State.ERROR;
                // i < maxRetries skips the wait after the last allowed attempt: with maxRetries 3,
                // waits follow i = 0, 1 and 2 (factors 1, 1, 5). The second test keeps the final
                // loop pass from sleeping.
                if (i < maxRetries && i + 1 < WAIT_FACTORS.length) {
                    waitBeforeRetry(i);
                }
            } else {

                // A 400 also sets appKeyInvalid and the error state, then stops like the other
                // statuses that are not retried.
                if(connectResult == HttpURLConnection.HTTP_BAD_REQUEST) {//If this exception comes, It will not retry.........

                    // 400: the app key is not valid

                    SdkCore.appKeyInvalid = true;
                    SdkCore.state = SdkCore.State.ERROR;

                        DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "Warning!! :: Appkey is not valid.", Log.INFO, false);

                }
                // Logged for every status that is not retried, 400 included.
                DebugLogger.log(SdkCore.getInstance().getContext(), "Adbrix_QA", "Broken connection to AdBrixRm. Skip retry uploading events", Log.VERBOSE, true);
                if(callback != null) {
                    callback.onFailure();
                }

                    return;

                }

        }

        // Reached only when maxRetries equals WAIT_FACTORS.length and every attempt got a
        // retryable status.
        if(callback != null) {
            callback.onFailure();
        }

    }

    /**
     * Accepts 1 to WAIT_FACTORS.length (12). Any other value is logged and the previous value is
     * kept.
     */
    public RetryUploader setMaxRetries(int retryTimes) {
        // 0 and 13 are rejected. 12 is both the default and the largest accepted value.
        if(retryTimes <= WAIT_FACTORS.length && retryTimes >= 1) {
            maxRetries = retryTimes;
        } else {
            Log.d("Adbrix_QA", "Invalid maxRetryTime");
        }

        return this;
    }

    /**
     * Not validated. 0 removes the waits, a negative value makes Thread.sleep throw, and since
     * WAIT_FACTORS[i] * baseDelay is int arithmetic, any value above 9,216,668 overflows at the 233
     * step, the longest wait.
     */
    public RetryUploader setBaseDelay(int ms) {
        baseDelay = ms;

        return this;
    }

    /**
     * @param i The last retry number
     */
    private void sleepBeforeRetry(int i) {
        // The index is the attempt just made, so the first wait uses WAIT_FACTORS[0].
        try {
            // With the default baseDelay = 10000, the first four waits are 10 s, 10 s, 50 s and 80 s.
            Thread.sleep(WAIT_FACTORS[i] * baseDelay);
        } catch (InterruptedException ex) {
            // Was interrupted during sleep: keep the interrupt, so the remaining waits end at once
            Thread.currentThread().interrupt();
        }
    }

    /**
     * onFailure() reports failure; onSuccess(String) gets the response body of a 2xx reply.
     */
    public interface Callback {
        /**
         * Both methods run on the thread that called upload.
         */
        void onFailure();
        void onSuccess(String response);
    }
}
