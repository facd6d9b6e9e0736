/*
 * Asynchronous form of a call, run by the Dispatcher on its executor. execute() asks the engine to
 * process the request and sends at most one Response through a ResponseCallback. That callback's
 * onCompleted passes it to handleResponse, which calls the listener. The task then releases its
 * dispatcher slot.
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

public class RequestTask extends NamedRunnable {

    public RequestTask(final Context context, CallFactory callFactory, IHttpRequest request, OnDataResponseListener listener) {
        // The worker thread is named "Http " plus the request's qt while this task runs.
        super(context, callFactory, request, "Http %s", request.getQt());
        this.listener = listener;
        this.responseCallback = new ResponseCallback() {
            @Override
            public void onCompleted(Response response) {
                handleResponse(response);
            }
        };
    }

    @Override
    public Response execute() {
        boolean signalled = false;
        try {
            Response response = NetClient.getEngin().process(context, request);

            // A cancelled task reports "Canceled" with the request's page id instead of the
            // engine's result.
            if (isCancled()) {
                signalled = true;
                responseCallback.sendResponseMessage(new Response("Canceled", request.getPageId()));
            } else {
                signalled = true;
                responseCallback.sendResponseMessage(response);
            }

        } catch (IOException e) {
            // a failure while delivering the response is not reported a second time
            if (!signalled) {
                try {
                    responseCallback.sendResponseMessage(new Response(e.getMessage(), request.getPageId()));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            // Always runs, so the slot is freed and waiting tasks are promoted even after a
            // failure.
            callFactory.getDispatcher().finished(this);
        }
        // The result goes through the callback; execute() on this class always returns null.
        return null;
    }

    @Override
    public String action() {
        if (request != null) {
            return request.getQt();
        }
        return "";
    }

    @Override
    public ITask get() {
        return this;
    }

    @Override
    public void cancle() {
        canceled = true;
        // Also asks the engine to abort the request in flight; the flag alone only changes which
        // response is reported.
        NetClient.getEngin().cancle(context, request);
    }
}
