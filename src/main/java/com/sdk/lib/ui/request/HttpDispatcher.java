/*
 * Process-wide HTTP front end. Each call builds a request with RequestBuilder and runs it through
 * one shared CallFactory. The asynchronous methods (get, the two listener post overloads, put,
 * delete and upload) first run preCheck. They then copy the listener's RequestParams into headers
 * and request params, enqueue the task with the listener, and store it under its request code so
 * it can be cancelled later. The other two post overloads and download skip preCheck and the task
 * table, and they return the Response from execute on the calling thread.
 */
package com.sdk.lib.ui.request;

import android.content.Context;
import android.util.SparseArray;

import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.builder.RequestBuilder;
import com.sdk.lib.net.delegate.IDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;
import com.sdk.lib.net.exec.CallFactory;
import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HttpDispatcher implements IDispatcher {

    /**
     * This field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile HttpDispatcher instance;

    private Context context;

    private HttpDispatcher() {
        super();
        getTasks();
        getClient();
    }

    private HttpDispatcher(Context context) {
        super();
        this.context = context.getApplicationContext();
        getTasks();
        getClient();
    }

    /**
     * The first call builds the instance from its argument's application context, so that argument
     * must be non-null; later calls ignore the context they are given.
     */
    public static HttpDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDispatcher.class) {
                if (instance == null) {
                    instance = new HttpDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps each request code to its latest task. A new request with the same code overwrites the
     * entry, so cancle reaches only the most recent one.
     */
    private SparseArray<ITask> tasks = new SparseArray<>();
    @Override
    public SparseArray<ITask> getTasks() {
        // The constructors call this and getClient so both exist before any request; the null
        // check also rebuilds the table if it is ever cleared.
        if (null == tasks) {
            tasks = new SparseArray<ITask>();
        }
        return tasks;
    }

    private CallFactory client;
    @Override
    public CallFactory getClient() {
        // One CallFactory is built with the default builder settings and shared by every request.
        if (null == client) {
            client = new CallFactory.Builder().build();
        }
        return client;
    }

    @Override
    public boolean cancle(int tag) {
        // Returns true only when a task is stored under the tag and its cancle call does not
        // throw; an unknown tag or an exception gives false.
        try {
            ITask exector = getTasks().get(tag);
            if (null != exector) {
                exector.cancle();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public boolean cancleAll() {
        try {
            // Walks by index with keyAt because the keys are sparse: codes 1 and 500 sit at
            // indexes 0 and 1. The per-tag results are discarded, so this returns true even when a
            // tag had no task.
            for(int index = 0; index < getTasks().size(); index++){
                int key = getTasks().keyAt(index);
                cancle(key);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void get(Class parser, final int requestCode, String url, final OnDataResponseListener onDataResponseListener) {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        // With params, headers come from getParams and extras become request params.
        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.GET).build(parser, requestCode, url);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }

        // The task is enqueued and then registered under requestCode, so a later
        // cancle(requestCode) finds it.
        ITask exector = getClient().newCall(context, request);
        exector.enqueue(onDataResponseListener);
        getTasks().put(requestCode, exector);
    }

    @Override
    public void post(Class parser, String url, final int requestCode, String content, final OnDataResponseListener onDataResponseListener) {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.POST).build(parser, url, requestCode, content);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }

        ITask exector = getClient().newCall(context, request);
        exector.enqueue(onDataResponseListener);
        getTasks().put(requestCode, exector);
    }

    @Override
    public void post(Class parser, int requestCode, String url, final OnDataResponseListener onDataResponseListener) {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.POST).build(parser, requestCode, url);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }

        ITask exector = getClient().newCall(context, request);
        exector.enqueue(onDataResponseListener);
        getTasks().put(requestCode, exector);
    }

    @Override
    public void put(Class parser, int requestCode, String url, final OnDataResponseListener onDataResponseListener) {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.PUT).build(parser, requestCode, url);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }

        ITask exector = getClient().newCall(context, request);
        exector.enqueue(onDataResponseListener);
        getTasks().put(requestCode, exector);
    }

    @Override
    public void delete(Class parser, int requestCode, String url, final OnDataResponseListener onDataResponseListener) {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.DELETE).build(parser, requestCode, url);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }

        ITask exector = getClient().newCall(context, request);
        exector.enqueue(onDataResponseListener);
        getTasks().put(requestCode, exector);
    }

    @Override
    public boolean preCheck(int requestCode, OnDataResponseListener listener) {
        if (null == listener) {
            return false;
        }
        if (!NetworkMonitor.isNetWorking(context)) {
            // 4: no network available
            listener.onResponse(4, requestCode, null);
            return false;
        }
        return true;
    }

    @Override
    public Response post(Class parser, int requestCode, String url, RequestParams params) throws IOException {
        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.POST).build(parser, requestCode, url);
        if(null != params){
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }
        return getClient().newCall(context, request).execute();
    }

    @Override
    public void upload(Class parser, int requestCode, String url, String[] filePaths, OnDataResponseListener onDataResponseListener) throws IOException {
        if(!preCheck(requestCode, onDataResponseListener)){
            return ;
        }

        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.POST).build(parser, requestCode, url).files(filePaths);
        RequestParams params = onDataResponseListener.getParam();
        if(null != params){
            // The multipart headers are added to the listener's own params before they are copied,
            // so they are sent only when the listener supplies params.
            params.putParam("Connection", "Keep-Alive");
            params.putParam("Charset", "UTF-8");
            params.putParam("Content-Type", "multipart/form-data;boundary=*****");
            HashMap<String, Object> headParams = params.getParams();
            request.setHeader(headParams);
            request.setParams(params.getExtras());
        }
        ITask task = getClient().newCall(context, request);
        task.enqueue(onDataResponseListener);
        getTasks().put(requestCode, task);
    }

    @Override
    public Response post(Class parser, String url, InputStream content, RequestParams params) throws IOException {
        // The body is streamed from content; only the headers are taken from params, its extras
        // are not applied, and params must be non-null.
        IHttpRequest request = RequestBuilder.get(this).method(HttpMethod.POST).parser(parser).url(url).content(content);
        HashMap<String, Object> headParams = params.getParams();
        request.setHeader(headParams);
        return getClient().newCall(context, request).execute();
    }

    @Override
    public Response download(IHttpRequest request) throws IOException {
        return getClient().newCall(context, request).execute();
    }


}
