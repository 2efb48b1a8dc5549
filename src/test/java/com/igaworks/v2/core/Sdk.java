package com.igaworks.v2.core;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Test support: a fresh SdkCore for each test, and a wait for its worker thread.
 */
public class Sdk {

    /** Drops the SdkCore singleton and its static state, as at a new start of the app. */
    public static void reset() throws Exception {
        Field instance = SdkCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkCore.appKey = null;
        SdkCore.secretKey = null;
        SdkCore.authKey = null;
        SdkCore.useTypedValues = false;
        SdkCore.appKeyInvalid = false;
        SdkCore.state = null;
    }

    /** Returns once everything posted to the worker so far has run. */
    public static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        SdkCore.getInstance().post(done::countDown);
        assertTrue("worker did not finish", done.await(20, TimeUnit.SECONDS));
    }

    /** Runs on the worker, the thread that owns the dialogs' views, and waits for it. */
    public static void onWorker(Runnable runnable) throws InterruptedException {
        SdkCore.getInstance().post(runnable);
        awaitWorker();
    }
}
