/*
 * Asynchronous form of a request, created by RealTask.enqueue and run on the Dispatcher's executor
 * through AbstractHttpTask.run. execute processes the request via ADHttpEngine and passes the
 * response, a "Canceled" response or an error response to a ResponseHandler. That handler's
 * onCompleted routes the response to RealTask.handleResponse and from there to the listener.
 * However execute ends, it reports to finishAsync so the dispatcher can start queued calls.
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

public class HttpCall extends AbstractHttpTask {

    public HttpCall(Context context, HttpClient client, IADHttpRequest request, OnADDataResponseListener l) {
        super(context, client, request, "Http %s", request.getQt());

        this.listener = l;

        this.responseHandler = new ResponseHandler() {
            @Override
            public void onCompleted(HttpResponse r) {
                HttpCall.this.handleResponse(r);
            }

        };

    }

    @Override
    public String action() {
        if (null != this.request) {
            return this.request.getQt();
        }
        return "";
    }

    @Override
    public void cancle() {
        // Marks this call canceled and asks the engine to cancel the request; a response that
        // still arrives afterwards is replaced by a "Canceled" one.
        canceled = true;
        ADHttpEngine.getEngin().cancle(context, request);
    }

    @Override
    public HttpResponse execute() {
        boolean signalledCallback = false;
        try {
            HttpResponse resp = ADHttpEngine.getEngin().process(context, request);
            // Set once the engine returns, so an IOException thrown while sending the response
            // below is not answered with a second, error message.
            signalledCallback = true;
            if (isCancled()) {
                responseHandler.sendResponseMessage(new HttpResponse("Canceled", request.getPageId(), request.getADPosition()));
                return null;
            }
            responseHandler.sendResponseMessage(resp);
            return null;
        } catch (IOException e) {
            if (!signalledCallback) {
                try {
                    responseHandler.sendResponseMessage(new HttpResponse(e.getMessage(), request.getPageId(), request.getADPosition()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            getClient().getDispatcher().finishAsync(this);
        }
        return null;
    }

    @Override
    public IADTask get() {
        return this;
    }

}
