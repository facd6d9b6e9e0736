/*
 * Limits how many asynchronous HttpCalls run at once, to at most 64 in total and at most 5 sharing
 * the same action string. enqueue starts a call on the executor when both limits allow and
 * otherwise parks it in readyAsyncCalls. When a running call reports back through finishAsync,
 * promoteCalls moves waiting calls into the running set in arrival order. Synchronous RealTasks
 * are only tracked, via executeSync and finishSync, so they count in getRunningCount but not
 * against the limits. All deque access happens under the Dispatcher's monitor.
 */
package com.adsdk.support.net.exec;

import com.adsdk.support.util.KeyboardUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步http请求Dispatcher
 * <p>
 * 对于同一个action，最多支持5个请求同时执行，总体上最多支持64个异步请求。多的进入等待队列排队执行。
 */
public class Dispatcher {

    private ExecutorService executorService;
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;

    private Runnable idleCallback;

    private final Deque<HttpCall> readyAsyncCalls = new ArrayDeque();
    private final Deque<HttpCall> runningAsyncCalls = new ArrayDeque();
    private final Deque<RealTask> runningSyncCalls = new ArrayDeque();

    public Dispatcher() {
    }

    /**
     * Runs with the monitor held, from finish. Example: with five "list" calls running and,
     * waiting, a sixth "list" followed by a "detail", the scan skips the sixth "list" and starts
     * "detail"; the sixth "list" starts on a later scan, after a "list" call has finished.
     */
    private void promoteCalls() {
        if (this.runningAsyncCalls.size() < this.maxRequests) {
            if (!this.readyAsyncCalls.isEmpty()) {
                Iterator i = this.readyAsyncCalls.iterator();

                while (i.hasNext()) {
                    HttpCall call = (HttpCall) i.next();
                    if (this.runningCallsForHost(call) < this.maxRequestsPerHost) {
                        i.remove();
                        this.runningAsyncCalls.add(call);
                        this.getExecutorService().execute(call);
                    }

                    // Stops the scan as soon as the total limit is reached, leaving later entries
                    // queued in order.
                    if (this.runningAsyncCalls.size() >= this.maxRequests) {
                        return;
                    }
                }

            }
        }
    }

    public synchronized ExecutorService getExecutorService() {
        if (this.executorService == null) {
            // No core threads, no thread cap and a hand-off queue mean each execute reuses an idle
            // thread or creates a new one, and threads idle for 60 seconds exit; the 64-call limit
            // is what bounds the calls this class submits.
            this.executorService = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue(), KeyboardUtil.threadFactory("Http Dispatcher", false));
        }

        return this.executorService;
    }

    void finishAsync(HttpCall call) {
        this.finish(this.runningAsyncCalls, call, true);
    }

    void finishSync(RealTask call) {
        this.finish(this.runningSyncCalls, call, false);
    }

    public synchronized int getRunningCount() {
        return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
    }

    synchronized void enqueue(HttpCall call) {
        if (this.runningAsyncCalls.size() < this.maxRequests && this.runningCallsForHost(call) < this.maxRequestsPerHost) {
            this.runningAsyncCalls.add(call);
            this.getExecutorService().execute(call);
        } else {
            this.readyAsyncCalls.add(call);
        }

    }

    synchronized void executeSync(RealTask call) {
        this.runningSyncCalls.add(call);
    }

    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {


        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // Finishing a call that is not in the given deque, including finishing the same call
            // twice, throws AssertionError.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }

            if (promoteCalls) {
                this.promoteCalls();
            }

            // The count and the callback are read under the lock, but the callback runs only after
            // the lock is released.
            runningCallsCount = this.getRunningCount();
            idleCallback = this.idleCallback;
        }

        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }

    }

    private int runningCallsForHost(HttpCall call) {
        int result = 0;
        Iterator i = this.runningAsyncCalls.iterator();
        while (i.hasNext()) {
            HttpCall c = (HttpCall) i.next();

            // Calls are grouped by action(), which is the request's qt or an empty string when
            // there is no request, not by network host.
            if (c.action().equals(call.action())) {
                result++;
            }
        }
        return result;

    }

}
