/*
 * A single-use request task: execute runs it on the calling thread through ADHttpEngine, while
 * enqueue wraps it in a new HttpCall and hands that to the client's Dispatcher. The executed flag
 * is checked and set under the task's monitor, so only the first of these calls proceeds and any
 * later one throws IllegalStateException. handleResponse forwards a response to the listener
 * field, which HttpCall's constructor fills in.
 */
package com.adsdk.support.net.exec;

import android.content.Context;

import com.adsdk.support.net.ADHttpEngine;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.delegate.IADTask;
import com.adsdk.support.net.handler.ResponseHandler;
import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.response.OnADDataResponseListener;

import java.io.IOException;

/**
 * http请求任务 RealTask，可同步执行，也可加入异步队列执行。
 *
 */
public class RealTask  implements IADTask {

    protected IADHttpRequest request;
    protected Context context;
    /**
     * In an HttpCall this flag is not used; AbstractHttpTask's own canceled field serves its
     * cancle and isCancled instead.
     */
    private boolean canceled;
    private boolean executed;
    protected OnADDataResponseListener listener;
    protected ResponseHandler responseHandler;

    public HttpClient getClient() {
        return client;
    }

    protected HttpClient client;

    protected RealTask(Context context, HttpClient client, IADHttpRequest req) {
        this.request = req;
        this.client = client;
        this.context = context;

    }

    public String action() {
        if (null != this.request) {
            return this.request.getQt();
        }
        return "";
    }

    public void cancle() {
        this.canceled = true;
    }

    public void enqueue(OnADDataResponseListener listener) {
        synchronized (this) {
            if (this.executed) {
                throw new IllegalStateException("Already Executed");
            }

            this.executed = true;
        }

        // The listener goes to the new HttpCall, not to this task's listener field, and this task
        // itself is never registered with the dispatcher.
        this.getClient().getDispatcher().enqueue(new HttpCall(this.context, this.client, this.request, listener));
    }

    public HttpResponse execute() {
        try {
            synchronized (this) {
                if (this.executed) {
                    throw new IllegalStateException("Already Executed");
                }

                this.executed = true;
            }

            try {
                // Registering before process and removing in finally keeps getRunningCount
                // accurate even when process throws.
                this.getClient().getDispatcher().executeSync(this);
                HttpResponse result = ADHttpEngine.getEngin().process(this.context, this.request);
                if (result != null) {
                    return result;
                } else {
                    // A null result from the engine is reported as an IOException with the message
                    // "Canceled".
                    throw new IOException("Canceled");
                }
            } finally {
                this.getClient().getDispatcher().finishSync(this);
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, and the throw here only tells the compiler the method
            // ends, so checked exceptions such as IOException reach callers unwrapped.
            throw sneakyThrow(t);
        }
    }

    public void handleResponse(HttpResponse response) {
        if (null != this.listener) {
            // A null response throws NullPointerException when a listener is set.
            this.listener.onResponse(response.getStatus(), response.getPageId(), response.getADPosition(), response.getResult());
        }
    }

    @Override
    public boolean isCancled() {
        return this.canceled;
    }

    public IADTask get() {
        return this;
    }

    // 抛出受检异常（如 IOException）而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
