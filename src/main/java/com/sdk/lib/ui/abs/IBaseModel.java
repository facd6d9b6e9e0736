/*
 * Declares the old-API request calls, each tagged with an int what that cancle later takes to
 * cancel it. Most calls are asynchronous and report through an OnDataResponseListener.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

/**
 * Requests of the old API: "url" is the action name the connector puts into the path.
 */
public interface IBaseModel<T> {

    void get(Context context, int what, String url, OnDataResponseListener listener);

    void post(Context context, int what, String url, OnDataResponseListener listener);

    /**
     * The only synchronous call: it returns the Response and may throw IOException.
     */
    Response<T> post(Context context, int what, String url, RequestParams requestParams) throws IOException;

    void delete(Context context, Class clazz, int what, String url, OnDataResponseListener listener);

    void put(Context context, Class clazz, int what, String url, OnDataResponseListener listener);

    /**
     * Here url comes before what, unlike the other overloads, and a ready JSON string is sent.
     */
    void post(Context context, Class clazz, String url, int what, String json, OnDataResponseListener listener);

    /**
     * Overloads with a Class name the reply's parser class.
     */
    void post(Context context, Class clazz, int what, String url, OnDataResponseListener listener);

    void get(Context context, Class clazz, int what, String url, OnDataResponseListener listener);

    void cancle(Context context, int what);

    void cancleAll(Context context);
}
