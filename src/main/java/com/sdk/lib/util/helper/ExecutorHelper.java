/*
 * Runs work on one cached thread pool that lives for the whole process; the context argument is
 * not used. Work under a key replaces any earlier task with that key, whose Future is cancelled
 * with interruption.
 */
package com.sdk.lib.util.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background runner of the local loads; a keyed task can be cancelled by its key.
 */
public class ExecutorHelper {

    private static ExecutorHelper instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Future<?>> tasks = new HashMap<>();

    public static synchronized ExecutorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExecutorHelper();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Synchronized so that cancel and put for a key cannot interleave with another call. A
     * finished task's future stays in the map until its key is reused or cancelled.
     */
    public synchronized void execute(String key, Runnable runnable) {
        cancel(key);
        tasks.put(key, executor.submit(runnable));
    }

    public synchronized void cancel(String key) {
        Future<?> future = tasks.remove(key);
        if (future != null) {
            future.cancel(true);
        }
    }
}
