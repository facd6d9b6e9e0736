/*
 * Wraps one request as a single-use call that either runs synchronously on the caller's thread or
 * goes to the Dispatcher as a RequestTask. The executed flag, set under the object's lock, allows
 * only one of execute() or enqueue(). Cancellation is recorded locally and passed on to the
 * RequestTask once one exists.
 */
package com.sdk.lib.net.exec;

import android.content.Context;

import com.sdk.lib.net.NetClient;
import com.sdk.lib.net.callback.ResponseCallback;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

public class HttpCall implements ITask {

    protected CallFactory callFactory;
    protected IHttpRequest request;
    protected ResponseCallback responseCallback;
    protected Context context;
    protected OnDataResponseListener listener;
    private boolean canceled;
    private boolean executed;
    /**
     * Volatile so that cancle() on another thread sees the task assigned by enqueue().
     */
    private volatile RequestTask task;

    protected HttpCall(Context context, CallFactory callFactory, IHttpRequest request) {
        this.request = request;
        this.callFactory = callFactory;
        this.context = context;
    }

    public CallFactory getCallFactory() {
        return callFactory;
    }

    /**
     * Executes the {@code request} synchronously on the calling thread.
     */
    @Override
    public Response execute() throws IOException {
        synchronized (this) {
            // Checked and set together under the lock, so two threads cannot both start the call.
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        Response response;
        try {
            // Registered before processing and removed in finally, so the dispatcher's running
            // count stays correct even when process throws.
            callFactory.getDispatcher().executed(this);
            response = NetClient.getEngin().process(context, request);
            // A null result from the engine is reported as IOException "Canceled".
            if (response == null) {
                throw new IOException("Canceled");
            }
        } finally {
            callFactory.getDispatcher().finished(this);
        }
        return response;
    }

    @Override
    public void enqueue(OnDataResponseListener responseListener) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        RequestTask requestTask = new RequestTask(context, callFactory, request, responseListener);
        task = requestTask;
        // Handles a cancle() that came before task was assigned. The task is still enqueued and
        // will report a "Canceled" response.
        if (canceled) {
            requestTask.cancle();
        }
        callFactory.getDispatcher().enqueue(requestTask);
    }


    /**
     * Marks the request as canceled.
     */
    @Override
    public void cancle() {
        canceled = true;
        // Read once into a local so the null check and the call use the same task.
        RequestTask requestTask = task;
        if (requestTask != null) {
            requestTask.cancle();
        }
    }

    @Override
    public boolean isCancled() {
        return canceled;
    }

    @Override
    public String action() {
        if (request != null) {
            return request.getQt();
        }
        return "";
    }

    @Override
    public void handleResponse(Response response) {
        // Only RequestTask's constructor sets listener, so on a plain HttpCall this does nothing.
        if (listener != null) {
            listener.onResponse(response.getStatus(), response.getPageId(), response.getResult());
        }
    }

    @Override
    public ITask get() {
        return this;
    }

}
