/*
 * Implements the model interface by forwarding every call to the HttpDispatcher obtained from the
 * context at each call, so this class holds no state of its own. The overloads without a Class
 * argument always pass EntityParser.class to the dispatcher. Those with one pass the caller's
 * class through. All methods but one report results through an OnDataResponseListener. The post
 * that takes RequestParams instead returns the Response directly and lets IOException from the
 * dispatcher propagate to the caller.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;

import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.request.HttpDispatcher;

import java.io.IOException;

public class HttpModel<T> implements IBaseModel<T> {
    @Override
    public void get(Context context, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).get(EntityParser.class, what, url, listener);
    }

    @Override
    public void post(Context context, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).post(EntityParser.class, what, url, listener);
    }

    @Override
    public Response<T> post(Context context, int what, String url, RequestParams requestParams) throws IOException {
        return HttpDispatcher.getInstance(context).post(EntityParser.class, what, url, requestParams);
    }

    @Override
    public void delete(Context context, Class clazz, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).delete(clazz, what, url, listener);
    }


    @Override
    public void put(Context context, Class clazz, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).put(clazz, what, url, listener);
    }

    @Override
    public void post(Context context, Class clazz, String url, int what, String json, OnDataResponseListener listener) {
        // The signature takes url before what, and the arguments are passed to the dispatcher in
        // that same order.
        HttpDispatcher.getInstance(context).post(clazz, url, what, json, listener);
    }

    @Override
    public void post(Context context, Class clazz, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).post(clazz, what, url, listener);
    }

    @Override
    public void get(Context context, Class clazz, int what, String url, OnDataResponseListener listener) {
        HttpDispatcher.getInstance(context).get(clazz, what, url, listener);
    }


    @Override
    public void cancle(Context context, int i) {
        HttpDispatcher.getInstance(context).cancle(i);
    }

    @Override
    public void cancleAll(Context context) {
        HttpDispatcher.getInstance(context).cancleAll();
    }


}
