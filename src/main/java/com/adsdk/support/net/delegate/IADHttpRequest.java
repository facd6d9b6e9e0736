/*
 * Describes one request as a chainable builder. The methods that return IADHttpRequest (action,
 * method, url, page, parser, content, files, onProgressChange and the three build overloads) each
 * set one part and return the request, and the getters read those parts back for a dispatcher or
 * connector. T is the class the reply body is parsed into, which getParse returns. build sets it
 * together with the page id and action name, plus an ad id or a url in two of the overloads.
 * setHeader and setParams replace the header or params wholesale, while addHeader and put add
 * single entries.
 */
package com.adsdk.support.net.delegate;

import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.response.IADProgressRequestListener;

import java.io.InputStream;
import java.util.HashMap;

/**
 * One request to the ad server: action, method, url, header, params, body and the parse class.
 */
@SuppressWarnings("rawtypes")
public interface IADHttpRequest<T> {

    IADHttpRequest action(String sAction);

    void addHeader(String key, String value);

    IADHttpRequest build(Class<T> parseClass, int pageId, String actionName);

    IADHttpRequest build(Class<T> parseClass, int pageId, String actionName, String adId);

    IADHttpRequest build(Class<T> parseClass, String url, int pageId, String actionName);

    IADHttpRequest content(InputStream content);

    IADHttpRequest files(String[] files);

    String getADPosition();

    InputStream getContent();

    String[] getFiles();

    HashMap<String, String> getHeader();

    HttpMethod2 getMethod();

    int getPageId();

    HashMap<String, Object> getParams();

    Class<T> getParse();

    IADProgressRequestListener getProgressListener();

    String getQt();

    String getUrl();

    boolean isDownload();

    boolean isGet();

    IADHttpRequest method(HttpMethod2 method);

    IADHttpRequest onProgressChange(IADProgressRequestListener progressListener);

    IADHttpRequest page(int page);

    IADHttpRequest parser(Class<T> T);

    void put(String key, Object value);

    void setHeader(HashMap<String, String> header);

    void setParams(HashMap<String, Object> params);

    IADHttpRequest url(String url);

    void cancle();
}
