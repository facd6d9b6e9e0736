/*
 * Limits how many asynchronous RequestTasks run at once, both overall and per action string, and
 * holds the rest in arrival order until running ones finish. enqueue either starts a task on the
 * executor or parks it in readyAsyncCalls. RequestTask.execute calls finished(RequestTask) in its
 * finally block, which removes the task and promotes waiting ones. Synchronous HttpCalls are
 * tracked in runningCalls only for counting, listing and cancelAll, and they bypass both limits.
 * This object's monitor guards all three deques, and the idle callback fires when both running
 * sets are empty.
 */
package com.sdk.lib.net.exec;

import com.sdk.lib.net.delegate.ITask;
import com.sdk.lib.util.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    private Runnable idleCallback;
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    private ExecutorService executorService;
    private final Deque<RequestTask> readyAsyncCalls = new ArrayDeque<>();
    private final Deque<RequestTask> runningAsyncCalls = new ArrayDeque<>();
    private final Deque<HttpCall> runningCalls = new ArrayDeque<>();

    public Dispatcher() {
    }

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Created lazily with no core threads, no thread cap and a SynchronousQueue. Each
            // execute therefore hands the task to an idle thread or starts a new one, and idle
            // threads end after 60 seconds. maxRequests is the effective limit.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("Http Dispatcher", false));
        }
        return executorService;
    }

    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        // Raising a limit may let queued tasks start at once.
        promoteCalls();
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public synchronized void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerHost);
        }
        this.maxRequestsPerHost = maxRequestsPerHost;
        promoteCalls();
    }

    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    synchronized void enqueue(RequestTask call) {
        // Both limits count only async tasks. A task whose action already has maxRequestsPerHost
        // tasks running waits even when total capacity is free.
        if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    /**
     * Cancel all calls currently enqueued or executing.
     */
    public synchronized void cancelAll() {
        for (RequestTask call : readyAsyncCalls) {
            // Cancelled queued tasks stay in readyAsyncCalls. When promoted, they still run and
            // deliver a "Canceled" response.
            call.get().cancle();
        }

        for (RequestTask call : runningAsyncCalls) {
            call.get().cancle();
        }

        for (HttpCall call : runningCalls) {
            call.cancle();
        }
    }

    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        // Scans in arrival order and skips a task whose action is saturated instead of stopping
        // there. Example: with maxRequestsPerHost 5, five "feed" tasks running and ready = [feed,
        // login], feed keeps waiting and login starts.
        for (Iterator<RequestTask> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            RequestTask call = i.next();

            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningAsyncCalls.add(call);
                getExecutorService().execute(call);
            }

            if (runningAsyncCalls.size() >= maxRequests)
                return; // Reached max capacity.
        }
    }

    // Counts the running async calls that share the given call's action.
    private int runningCallsForHost(RequestTask call) {
        int result = 0;
        for (RequestTask c : runningAsyncCalls) {
            if (c.action().equals(call.action())) result++;
        }
        return result;
    }

    synchronized void executed(HttpCall call) {
        runningCalls.add(call);
    }

    /**
     * Only async completions promote, because synchronous calls never hold a slot under the async
     * limits.
     */
    void finished(RequestTask call) {
        finish(runningAsyncCalls, call, true);
    }

    void finished(HttpCall call) {
        finish(runningCalls, call, false);
    }

    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // A second finish for the same call, or a call that was never registered, throws, so
            // each call must finish exactly once.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            if (promoteCalls) promoteCalls();
            // Counted inside the lock so the idle check sees the state right after this removal.
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        // The callback runs outside the lock, so it can call back into the dispatcher without
        // holding the monitor.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * Returns a snapshot that cannot be modified; later queue changes do not affect it.
     */
    public synchronized List<ITask> queuedCallTasks() {
        List<ITask> list = new ArrayList<>();
        for (RequestTask call : readyAsyncCalls) {
            list.add(call.get());
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Synchronous calls come first, then async tasks in start order.
     */
    public synchronized List<ITask> runningCallTasks() {
        List<ITask> list = new ArrayList<>();
        list.addAll(runningCalls);
        for (RequestTask call : runningAsyncCalls) {
            list.add(call.get());
        }
        return Collections.unmodifiableList(list);
    }

    public synchronized int queuedCallsCount() {
        return readyAsyncCalls.size();
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningCalls.size();
    }
}
