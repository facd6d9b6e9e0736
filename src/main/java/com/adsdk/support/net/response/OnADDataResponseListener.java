package com.adsdk.support.net.response;

import com.adsdk.support.net.RequestParams;

/**
 * Receives the parsed result of a request; getParam gives the params the request sends.
 *
 * @param status 1 when the server answered, else a failure
 */
public interface OnADDataResponseListener<T> {

    void onResponse(int status, int pageId, String adPosition, T result);

    RequestParams getParam();
}
