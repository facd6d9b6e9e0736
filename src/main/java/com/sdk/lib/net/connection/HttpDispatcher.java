/*
 * Every call creates its own AcceptingConnector, so requests never share connector fields. The
 * inherited parseParams turns the request into the body string before the connector gets it.
 */
package com.sdk.lib.net.connection;

import android.content.Context;

import com.sdk.lib.net.delegate.IConnector;
import com.sdk.lib.net.delegate.IHttpDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpConnector;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;

/**
 * Sends each request through a new connector; POST, PUT and DELETE send the body built by
 * parseParams, GET sends none.
 */
public class HttpDispatcher extends HttpConnector implements IHttpDispatcher {

    private IConnector createConnector() {
        return new AcceptingConnector();
    }

    @Override
    public Response get(Context context, String url, IHttpRequest request) {
        return createConnector().get(context, url, request);
    }

    @Override
    public Response post(Context context, String url, IHttpRequest request) {
        return createConnector().post(context, url, parseParams(context, request), request);
    }

    @Override
    public Response put(Context context, String url, IHttpRequest request) {
        return createConnector().put(context, url, parseParams(context, request), request);
    }

    @Override
    public Response delete(Context context, String url, IHttpRequest request) {
        return createConnector().delete(context, url, parseParams(context, request), request);
    }

    @Override
    public void cancle(Context context, IHttpRequest request) {
        // This cancels through a new connector, not the one that sent the request.
        createConnector().cancle(context, request);
    }

    /**
     * No socket request is made through this dispatcher.
     */
    @Override
    public void socket(Context context, String url, int pageId, Class parser, SocketListener listener) {
    }
}
