/*
 * Mutable request description that implements IHttpRequest. Chained setters fill the method, url,
 * parser class, page id, action, body stream and file paths, and the getters hand these to
 * whatever sends the request. The method defaults to GET. Header and params start as empty maps
 * and are returned as the live maps, so changes made through getHeader or getParams land in the
 * request. getQt returns the action.
 */
package com.sdk.lib.net.builder;

import com.sdk.lib.net.delegate.IDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpMethod;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Fluent request: RequestBuilder.get(dispatcher).method(..).build(parser, code, action).
 */
public class RequestBuilder implements IHttpRequest {

    private HttpMethod method = HttpMethod.GET;
    private String action;
    private int pageId;
    private String url;
    private Class parseClass;
    private HashMap<String, Object> header = new HashMap<>();
    private HashMap<String, Object> params = new HashMap<>();
    private InputStream content;
    private String[] files;

    /**
     * Each call gives a new request; the dispatcher is not kept.
     */
    public static RequestBuilder get(IDispatcher dispatcher) {
        return new RequestBuilder();
    }

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * Sets parser, page id and action but does not touch url, so a url set earlier with url() is
     * kept.
     */
    public RequestBuilder build(Class parseClass, int pageId, String action) {
        this.parseClass = parseClass;
        this.pageId = pageId;
        this.action = action;
        return this;
    }

    public RequestBuilder build(Class parseClass, String url, int pageId, String action) {
        this.url = url;
        // Sets url and then delegates, so both build overloads set parser, page id and action the
        // same way.
        return build(parseClass, pageId, action);
    }

    public RequestBuilder parser(Class parseClass) {
        this.parseClass = parseClass;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder content(InputStream content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestBuilder files(String[] files) {
        this.files = files;
        return this;
    }

    @Override
    public HashMap<String, Object> getHeader() {
        return header;
    }

    @Override
    public void setHeader(HashMap<String, Object> header) {
        // A null map is accepted. getHeader returns null until addHeader creates a new map.
        this.header = header;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void addHeader(String key, String value) {
        // Covers a header map set to null through setHeader.
        if (header == null) {
            header = new HashMap<>();
        }
        header.put(key, value);
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public boolean isGet() {
        // Requires a non-null method; this dereferences it.
        return method.isGet();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getQt() {
        return action;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public Class getParse() {
        return parseClass;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public String[] getFiles() {
        return files;
    }

    /**
     * The builder holds no connection, so there is nothing to stop here.
     */
    @Override
    public void cancle() {
    }
}
