/*
 * Base for tasks run on a dispatcher thread: run renames the current thread to the task's name,
 * calls execute, prints any exception and restores the previous name even when execute throws.
 */
package com.adsdk.support.net.exec;

import android.content.Context;

import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.util.KeyboardUtil;

public abstract class AbstractHttpTask extends RealTask  implements Runnable {

    protected final String name;

    /**
     * Set by HttpCall.cancle; it is separate from RealTask's private flag, and isCancled here
     * reads this one.
     */
    boolean canceled;

    public AbstractHttpTask(Context context, HttpClient client, IADHttpRequest request, String format, Object... args) {
        super(context, client, request);

        this.name = KeyboardUtil.format(format, args);
    }

    public boolean isCancled() {
        return this.canceled;
    }

    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);

        try {
            this.execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Thread.currentThread().setName(oldName);
        }

    }
}
