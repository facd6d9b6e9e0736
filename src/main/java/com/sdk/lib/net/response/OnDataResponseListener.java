package com.sdk.lib.net.response;

import com.sdk.lib.net.RequestParams;

/**
 * Caller of an asynchronous request: gives its params and gets the status (1 = parsed), the
 * request code and the parsed bean back on the main thread.
 */
public interface OnDataResponseListener<T> {

    void onResponse(int status, int requestCode, T data);

    RequestParams getParam();
}
