/*
 * Lazily created singleton that sends every request through one HttpConnector shared by all
 * callers. A null response becomes an IOException whose message carries the request's qt value.
 */
package com.sdk.lib.net;

import android.content.Context;

import com.sdk.lib.net.delegate.IHttpConnect;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpConnector;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

/**
 * Engine of the request tasks: runs each request through the old-API connector (HttpConnector).
 */
public class NetClient {

    private static NetClient engin;

    private IHttpConnect connector = new HttpConnector();

    public static synchronized NetClient getEngin() {
        if (engin == null) {
            engin = new NetClient();
        }
        return engin;
    }

    /**
     * Returns only non-null responses; callers do not need their own null check.
     */
    public Response process(Context context, IHttpRequest request) throws IOException {
        Response response = connector.call(context, request);
        if (response == null) {
            throw new IOException("request failed: " + (request == null ? null : request.getQt()));
        }
        return response;
    }

    /**
     * Cancelling goes to the same connector instance that makes the calls.
     */
    public void cancle(Context context, IHttpRequest request) {
        connector.cancle(context, request);
    }
}
