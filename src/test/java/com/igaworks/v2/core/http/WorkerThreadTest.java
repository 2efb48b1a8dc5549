/*
 * Checks WorkerThread through the Robolectric shadow of its looper. post runs on the thread named
 * at construction, postDelayed runs only once its delay has passed, and cancel removes a pending
 * runnable so it never runs.
 */
package com.igaworks.v2.core.http;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadTest {

    @Test
    public void postRunsDelayedWaitsAndCancelledNeverRuns() {
        WorkerThread worker = new WorkerThread("test-worker");
        worker.start();
        List<String> ran = new CopyOnWriteArrayList<>();
        Runnable cancelled = () -> ran.add("cancelled");

        worker.post(() -> ran.add("post on " + Thread.currentThread().getName()));
        worker.postDelayed(() -> ran.add("delayed"), 1000);
        worker.postDelayed(cancelled, 500);
        worker.cancel(cancelled);
        // idle() runs only due tasks, so the 1000 ms task has not run yet and the cancelled one is
        // gone.
        shadowOf(worker.getLooper()).idle();
        assertEquals(List.of("post on test-worker"), ran);

        // Advancing the clock by 1 second runs the delayed task; the cancelled 500 ms task still
        // never ran.
        shadowOf(worker.getLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("post on test-worker", "delayed"), ran);
        worker.quit();
    }
}
