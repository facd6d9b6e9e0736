/*
 * Declares one runnable request: a synchronous execute that may throw IOException, an asynchronous
 * enqueue reporting to a listener, cancellation with its flag, and response handling.
 */
package com.sdk.lib.net.delegate;

import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

public interface ITask {

    Response execute() throws IOException;

    void enqueue(OnDataResponseListener listener);

    void cancle();

    boolean isCancled();

    String action();

    void handleResponse(Response response);

    ITask get();
}
