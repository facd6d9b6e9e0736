/*
 * Dispatcher contract keyed by integer request codes. getTasks exposes the tasks as a SparseArray
 * keyed by int, and cancle takes one such tag. The listener overloads report through
 * OnDataResponseListener. The overloads that return a Response throw IOException instead of
 * reporting through a listener.
 */
package com.sdk.lib.net.delegate;

import android.util.SparseArray;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.exec.CallFactory;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.io.InputStream;

public interface IDispatcher {

    SparseArray<ITask> getTasks();

    CallFactory getClient();

    boolean cancle(int tag);

    boolean cancleAll();

    void get(Class parser, int requestCode, String url, OnDataResponseListener listener);

    /**
     * Unlike the other listener overloads, this one takes url before requestCode and also carries
     * a content string.
     */
    void post(Class parser, String url, int requestCode, String content, OnDataResponseListener listener);

    void post(Class parser, int requestCode, String url, OnDataResponseListener listener);

    void put(Class parser, int requestCode, String url, OnDataResponseListener listener);

    void delete(Class parser, int requestCode, String url, OnDataResponseListener listener);

    boolean preCheck(int requestCode, OnDataResponseListener listener);

    Response post(Class parser, int requestCode, String url, RequestParams params) throws IOException;

    void upload(Class parser, int requestCode, String url, String[] filePaths, OnDataResponseListener listener) throws IOException;

    /**
     * The body comes from the stream instead of from request parameters.
     */
    Response post(Class parser, String url, InputStream content, RequestParams params) throws IOException;

    Response download(IHttpRequest request) throws IOException;
}
