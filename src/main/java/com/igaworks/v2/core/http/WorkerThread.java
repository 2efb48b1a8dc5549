/*
 * A HandlerThread whose Handler is created under a lock on the first post, postDelayed or cancel,
 * and bound to this thread's looper. start() must be called first, since getLooper returns null
 * for a thread that has not started.
 */
package com.igaworks.v2.core.http;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread extends HandlerThread{
    private Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    /**
     * Returns null until post, postDelayed or cancel has run once.
     */
    Handler getHandler() {
        return handler;
    }

    public void cancel(Runnable r) {
    	ensureHandler();
        handler.removeCallbacks(r);
    }

    public void post(Runnable r) {
        ensureHandler();
        handler.post(r);
    }

    private synchronized void ensureHandler() {
        if(handler == null) {
            handler = new Handler(getLooper());
        }
    }

	public void postDelayed(Runnable r, long delayMillis) {
		ensureHandler();
		handler.postDelayed(r, delayMillis);
	}
}
