/*
 * Declares the entry point for a request: a call that returns its Response, cancellation, socket
 * setup, and access to the dispatcher.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;

public interface IHttpConnect {

    IHttpDispatcher getDispatcher();

    Response call(Context context, IHttpRequest request);

    void cancle(Context context, IHttpRequest request);

    void buidSocket(Context context, IHttpRequest request, SocketListener listener);
}
