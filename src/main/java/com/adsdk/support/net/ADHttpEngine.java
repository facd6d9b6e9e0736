/*
 * Singleton wrapper around one ConnectorHttpDispatcher. process runs a request through the
 * connector and turns a null response into an IOException naming the request's qt, so callers get
 * either a response or an exception. cancle forwards to the connector's dispatcher.
 */
package com.adsdk.support.net;

import android.content.Context;

import com.adsdk.support.net.connector.ConnectorHttpDispatcher;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.HttpResponse;

import java.io.IOException;

/**
 * Runs a request through the connector and returns its response.
 */
public class ADHttpEngine {

    private static ADHttpEngine engine;
    private final ConnectorHttpDispatcher connector = new ConnectorHttpDispatcher();

    public static synchronized ADHttpEngine getEngin() {
        if (engine == null) {
            engine = new ADHttpEngine();
        }
        return engine;
    }

    @SuppressWarnings("rawtypes")
    public HttpResponse process(Context context, IADHttpRequest request) throws IOException {
        HttpResponse response = connector.call(context, request);
        if (response == null) {
            // A null from the connector becomes an IOException carrying the request's qt, so
            // callers handle one failure path.
            throw new IOException("no response: " + request.getQt());
        }
        return response;
    }

    public void cancle(Context context, IADHttpRequest request) {
        connector.getDispatcher().cancle(context, request);
    }
}
