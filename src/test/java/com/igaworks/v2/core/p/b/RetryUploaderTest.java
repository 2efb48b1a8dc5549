/*
 * Drives RetryUploader with a JsonHttpConnection subclass that returns scripted statuses instead
 * of connecting. The uploader is set to base delay 0 and three retries, so the retry tests run
 * quickly. Each test records the number of attempts, the callback that fires, and the resulting
 * SdkCore.state and appKeyInvalid. Together they show that 2xx succeeds at once and that 404 and
 * 5xx are retried with a refreshed request time. They also show that 400 stops and marks the app
 * key invalid, and that other codes, including -1, stop with failure.
 */
package com.igaworks.v2.core.p.b;

import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.http.JsonHttpConnection;
import com.igaworks.v2.core.http.ResponseHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetryUploaderTest {

    /** Answers each attempt with the next scripted status (the last one repeats). */
    private static class ScriptedConnection extends JsonHttpConnection {
        /**
         * Statuses still to hand out, consumed from the front.
         */
        final Deque<Integer> statuses;
        /**
         * The request_datetime seen on each attempt, giving both the attempt count and whether the
         * time was refreshed.
         */
        final List<String> requestTimes = new ArrayList<>();

        ScriptedConnection(Integer... statuses) throws Exception {
            // A fixed request time, so the first attempt can be told apart from retries.
            setParams(new JSONObject().put("common", new JSONObject().put("request_datetime", "2019-01-14T07:04:05.426Z")));
            this.statuses = new ArrayDeque<>(Arrays.asList(statuses));
        }

        @Override
        public ResponseHolder.HttpResponse execute() {
            requestTimes.add(getParams().optJSONObject("common").optString("request_datetime"));
            // Polls while more than one status remains, else peeks: 404, 500, 599, 200 yields
            // those four and then 200 on every later call.
            int status = statuses.size() > 1 ? statuses.poll() : statuses.peek();
            return new ResponseHolder.HttpResponse(status, "body " + status);
        }
    }

    private final List<String> calls = new ArrayList<>();
    private final RetryUploader.Callback callback = new RetryUploader.Callback() {
        @Override
        public void onFailure() {
            calls.add("failure");
        }

        @Override
        public void onSuccess(String response) {
            calls.add("success: " + response);
        }
    };

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    private ScriptedConnection upload(Integer... statuses) throws Exception {
        ScriptedConnection connection = new ScriptedConnection(statuses);
        // With three retries an upload makes at most four attempts, as the 501 case shows.
        new RetryUploader(callback).setBaseDelay(0).setMaxRetries(3).upload(connection);
        return connection;
    }

    @Test
    public void successOn2xx() throws Exception {
        assertEquals(1, upload(204).requestTimes.size());
        assertEquals(List.of("success: body 204"), calls);
        // A direct success leaves state null after the reset.
        assertNull(SdkCore.state);
    }

    @Test
    public void notFoundAndServerErrorsAreRetriedWithAFreshRequestTime() throws Exception {
        ScriptedConnection connection = upload(404, 500, 599, 200);

        assertEquals(4, connection.requestTimes.size());
        assertEquals("2019-01-14T07:04:05.426Z", connection.requestTimes.get(0));
        // By the second attempt the request time has been replaced.
        assertNotEquals("2019-01-14T07:04:05.426Z", connection.requestTimes.get(1));
        assertEquals(List.of("success: body 200"), calls);
        // The retried errors set state to ERROR even though the upload ends in success.
        assertEquals(SdkCore.State.ERROR, SdkCore.state);
    }

    @Test
    public void usedUpRetriesReportFailureWithoutAFinalWait() throws Exception {
        // One attempt plus three retries gives four, then one failure callback.
        assertEquals(4, upload(501).requestTimes.size());
        assertEquals(List.of("failure"), calls);

        long start = System.currentTimeMillis();
        // With one retry and a base delay of 1000 ms, staying under 1900 ms shows there is no wait
        // after the last failed attempt.
        new RetryUploader(callback).setBaseDelay(1000).setMaxRetries(1).upload(new ScriptedConnection(501));
        assertTrue(System.currentTimeMillis() - start < 1900);
    }

    @Test
    public void badRequestStopsAtOnceAndMarksTheAppKeyInvalid() throws Exception {
        // Only one attempt is made, although the next scripted status is 200.
        assertEquals(1, upload(400, 200).requestTimes.size());
        assertEquals(List.of("failure"), calls);
        assertTrue(SdkCore.appKeyInvalid);
        assertEquals(SdkCore.State.ERROR, SdkCore.state);
    }

    @Test
    public void otherStatusesStopAndReportFailure() throws Exception {
        assertEquals(1, upload(302, 200).requestTimes.size());
        // -1, the status JsonHttpConnection reports when a request fails, also stops at once.
        assertEquals(1, upload(-1, 200).requestTimes.size());
        assertEquals(List.of("failure", "failure"), calls);
        assertFalse(SdkCore.appKeyInvalid);
    }
}
