/*
 * Routes one request by HTTP verb: each verb method takes a path and the request object and
 * returns a raw HttpResponse. socket instead opens a connection to a path and port, and passes
 * messages typed by the given class to an ADSocketListener.
 */
package com.adsdk.support.net.delegate;

import android.content.Context;

import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.socket.ADSocketListener;

/**
 * Sends a request by its method.
 */
@SuppressWarnings("rawtypes")
public interface IADHttpDispatcher {

    void cancle(Context context, IADHttpRequest request);

    HttpResponse delete(Context context, String path, IADHttpRequest request);

    HttpResponse get(Context context, String path, IADHttpRequest request);

    HttpResponse post(Context context, String path, IADHttpRequest request);

    HttpResponse put(Context context, String path, IADHttpRequest request);

    void socket(Context context, String path, int port, Class clazz, ADSocketListener callback);
}
