/*
 * Breaks one HTTP exchange into steps an implementation supplies. Verb entry points take the URL
 * and, except get, a prepared body string. Other steps cover opening the connection, setting
 * headers, method and timeouts, writing a string, stream or file-path body, and reading the reply
 * stream, its headers and its content.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.Response;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request over HttpURLConnection and reads its reply into a Response.
 */
public interface IConnector<T> {

    /**
     * Takes no body; HttpDispatcher calls it without building one through parseParams.
     */
    Response<T> get(Context context, String url, IHttpRequest request);

    Response<T> post(Context context, String url, String body, IHttpRequest request);

    Response<T> put(Context context, String url, String body, IHttpRequest request);

    Response<T> delete(Context context, String url, String body, IHttpRequest request);

    void cancle(Context context, IHttpRequest request);

    Response<T> sendRequest(Context context, String url, String body, IHttpRequest request);

    void getHttpConnection(Context context, String url) throws Exception;

    InputStream getHttpInputStream(Map<String, String> headers) throws Exception;

    void setConnectionProperty(HashMap<String, Object> headers, HttpMethod method) throws Exception;

    String readContentFromResponse(InputStream inputStream) throws IOException;

    /**
     * Files are given as path strings, as in IHttpRequest.getFiles.
     */
    void writeFileBody(DataOutputStream out, String[] files) throws IOException;

    void writeStringBody(DataOutputStream out, String content) throws IOException;

    void writeStreamBody(DataOutputStream out, InputStream content) throws IOException;

    void setRequestHeader(HashMap<String, Object> headers, HttpMethod method);

    Map<String, String> getHttpResponseHeader();

    void setTimeOut(int times);

    void setRequestTimes(int times);
}
