/*
 * Hands each dispatcher call to a newly created AcceptingHttpConnector; delete, post and put pass
 * the body string from the inherited parseParams, while get sends no params. No connector or
 * connection is kept between calls, and socket requests are ignored.
 */
package com.adsdk.support.net.connector;

import android.content.Context;

import com.adsdk.support.net.connect.ADHttpConnector;
import com.adsdk.support.net.delegate.IADConnector;
import com.adsdk.support.net.delegate.IADHttpDispatcher;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.socket.ADSocketListener;

/**
 * http请求分发类：把请求交给连接器发送
 *
 */
public class ConnectorHttpDispatcher extends ADHttpConnector implements IADHttpDispatcher {
    /**
     * A new instance per call means each request gets its own connection field.
     */
    private IADConnector createConnector() {
        IADConnector httpConnector = null;
        httpConnector = new AcceptingHttpConnector<>();
        return httpConnector;
    }

    @Override
    public void cancle(final Context context, final IADHttpRequest request) {
        createConnector().cancle(context, request);
    }

    @Override
    public HttpResponse delete(final Context context, final String path, final IADHttpRequest request) {
        return createConnector().delete(context, path, parseParams(context, request), request);
    }

    @Override
    public HttpResponse get(final Context context, final String path, final IADHttpRequest request) {
        return createConnector().get(context, path, request);
    }

    @Override
    public HttpResponse post(final Context context, final String path, final IADHttpRequest request) {
        return createConnector().post(context, path, parseParams(context,request), request);
    }

    @Override
    public HttpResponse put(final Context context, final String path, final IADHttpRequest request) {
        return createConnector().put(context, path, parseParams(context, request), request);
    }

    /**
     * Accepts socket requests and does nothing; the callback is never invoked.
     */
    @Override
    public void socket(final Context context, final String path, final int port, final Class clazz, final ADSocketListener callback) {
    }


}
