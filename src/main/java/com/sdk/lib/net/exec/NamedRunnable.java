/*
 * Lets a call run on an executor thread. run() gives the thread this call's name while execute()
 * runs, then restores the old name.
 */
package com.sdk.lib.net.exec;

import android.content.Context;

import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.util.Util;

public abstract class NamedRunnable extends HttpCall implements Runnable {
    protected final String threadName;
    /**
     * RequestTask.cancle sets this flag, and isCancled here reads it in place of HttpCall's own
     * flag.
     */
    boolean canceled;

    public NamedRunnable(Context context, CallFactory callFactory, IHttpRequest request, String format, Object... args) {
        super(context, callFactory, request);
        threadName = Util.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } catch (Exception e) {
            // Exceptions are printed rather than rethrown, so the pool thread survives and its
            // name is still restored.
            e.printStackTrace();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    @Override
    public boolean isCancled() {
        return canceled;
    }
}
