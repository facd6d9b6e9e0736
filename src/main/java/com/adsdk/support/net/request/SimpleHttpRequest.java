/*
 * Concrete request with a static factory that wraps the constructor; it extends the raw
 * BaseHttpRequest, so its own T is not passed on.
 */
package com.adsdk.support.net.request;

import app.net.request.NetworkRequester;

/**
 * http请求实体类
 *
 */
public class SimpleHttpRequest<T> extends BaseHttpRequest {
    public SimpleHttpRequest(NetworkRequester networkRequester) {
        super(networkRequester);
    }

    public static SimpleHttpRequest get(NetworkRequester networkRequester) {
        return new SimpleHttpRequest(networkRequester);
    }
}
