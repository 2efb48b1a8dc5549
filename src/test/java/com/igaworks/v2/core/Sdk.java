package com.igaworks.v2.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.BackendStandIn;
import com.igaworks.v2.core.http.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a fresh SdkCore for each test, a wait for its worker thread, a connected network
 * and the backend stand-in, started once and pointed at through abx.server.
 */
public class Sdk {

    private static BackendStandIn backend;
    private static ByteArrayOutputStream received;
    public static Path dataDir;

    /**
     * Drops the SdkCore singleton and its static state, as at a new start of the app, once the
     * old worker has run what was posted to it.
     */
    public static void reset() throws Exception {
        // Both fields are private and reached by reflection; renaming either one makes
        // getDeclaredField throw NoSuchFieldException.
        Field instance = SdkCore.class.getDeclaredField("instance");
        Field worker = SdkCore.class.getDeclaredField("worker");
        instance.setAccessible(true);
        worker.setAccessible(true);
        SdkCore old = (SdkCore) instance.get(null);
        if (old != null && worker.get(old) != null) {
            // This must run before instance is cleared, because awaitWorker posts through
            // getInstance(), which still returns the old core here.
            awaitWorker();
            ((WorkerThread) worker.get(old)).quit();
        }
        // Static state outlives the instance, so each field is cleared by hand; a new static field
        // in SdkCore needs a line here.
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
        // The worker runs posts in order, so once this one runs, every earlier post has run.
        SdkCore.getInstance().post(done::countDown);
        // Fails the test after 20 seconds instead of hanging.
        assertTrue("worker did not finish", done.await(20, TimeUnit.SECONDS));
    }

    /** Runs on the worker, the thread that owns the dialogs' views, and waits for it. */
    public static void onWorker(Runnable runnable) throws InterruptedException {
        SdkCore.getInstance().post(runnable);
        awaitWorker();
    }

    /** Sets the host's active network: a connected wifi one. */
    public static void connectNetwork() {
        // Wifi type, subtype 0, available, and connected.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Leaves the host with no active network (Robolectric's default is a connected one). */
    public static void disconnectNetwork() {
        setActiveNetwork(null);
    }

    private static void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    /** Starts the backend stand-in on a free loopback port before anything reads BackendUrls. */
    public static synchronized void startBackend() throws Exception {
        // Started once per JVM; later calls reuse its port and output, which is why tests measure
        // from a length.
        if (backend == null) {
            dataDir = Files.createTempDirectory("abx-backend");
            received = new ByteArrayOutputStream();
            // Port 0 lets the system pick a free port; autoflush makes each print visible at once.
            backend = new BackendStandIn(0, dataDir, new PrintStream(received, true, StandardCharsets.UTF_8));
            // Set only after the port is known.
            System.setProperty("abx.server", "http://127.0.0.1:" + backend.getPort());
        }
    }

    /** What the stand-in has printed so far: a line of method, path and headers, then the body. */
    public static String received() {
        return received.toString(StandardCharsets.UTF_8);
    }

    /** The lines printed since received() had the given length. */
    public static String[] receivedSince(int before) {
        String text = received().substring(before);
        // An empty tail gives no lines, because split would return one empty string.
        return text.isEmpty() ? new String[0] : text.split("\n");
    }
}
