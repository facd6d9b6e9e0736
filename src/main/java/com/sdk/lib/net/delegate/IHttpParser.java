/*
 * Declares url building for plain and websocket requests, each with its own host and a format step
 * returning a StringBuilder, plus serializing the request's params to one string.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

/**
 * Builds the url and the body of a request.
 */
public interface IHttpParser {

    String getUrl(Context context, IHttpRequest request);

    String getWsUrl(Context context, IHttpRequest request);

    String getHost();

    String getWsHost();

    StringBuilder formatUrl(Context context, String baseUrl, IHttpRequest request);

    StringBuilder formatWsUrl(Context context, String baseUrl, IHttpRequest request);

    String parseParams(Context context, IHttpRequest request);
}
