/*
 * Declares one method per HTTP verb, each taking the built url and the request and returning a
 * Response. It also declares cancellation and a socket opening that reports through a
 * SocketListener, tagged by page id and parser class.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;

/**
 * Hands a request with its finished url to a connector.
 */
public interface IHttpDispatcher {

    Response get(Context context, String url, IHttpRequest request);

    Response post(Context context, String url, IHttpRequest request);

    Response put(Context context, String url, IHttpRequest request);

    Response delete(Context context, String url, IHttpRequest request);

    void cancle(Context context, IHttpRequest request);

    void socket(Context context, String url, int pageId, Class parser, SocketListener listener);
}
