/*
 * Contract of a low-level HTTP connector whose replies carry a result of type T. The verb methods
 * (get, post, put, delete) and sendRequest take a url and, except get, an already formatted params
 * string, and return an HttpResponse. The other methods expose the steps such a call is built
 * from: opening the connection, setting the header, timeout and retry count, writing a string,
 * stream or file body, and reading the reply's headers and content. The implementation decides the
 * order these steps run in.
 */
package com.adsdk.support.net.delegate;

import android.content.Context;

import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.response.HttpResponse;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request over a connection and reads its reply.
 */
public interface IADConnector<T> {

    void cancle(Context context, IADHttpRequest request);

    HttpResponse<T> delete(Context context, String url, String params, IADHttpRequest request);

    HttpResponse<T> get(Context context, String url, IADHttpRequest request);

    void getHttpConnection(Context context, String url);

    InputStream getHttpInputStream(Map<String, String> headers);

    Map<String, String> getHttpResponseHeader();

    HttpResponse<T> post(Context context, String url, String params, IADHttpRequest request);

    HttpResponse<T> put(Context context, String url, String params, IADHttpRequest request);

    String readContentFromResponse(InputStream inputStream);

    HttpResponse<T> sendRequest(Context context, String url, String params, IADHttpRequest request);

    void setConnectionProperty(HashMap<String, String> header, HttpMethod2 method);

    void setRequestHeader(HashMap<String, String> header, HttpMethod2 method);

    void setRequestTimes(int times);

    void setTimeOut(int time);

    void writeFileBody(DataOutputStream out, String[] files);

    void writeStreamBody(DataOutputStream out, InputStream input);

    void writeStringBody(DataOutputStream out, String params);
}
