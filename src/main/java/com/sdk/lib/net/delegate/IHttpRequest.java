package com.sdk.lib.net.delegate;

import com.sdk.lib.net.http.HttpMethod;

import java.io.InputStream;
import java.util.HashMap;

/**
 * One request: method, action (getQt), page id (request code), parser class, headers and params,
 * and an optional url, body stream or files.
 */
public interface IHttpRequest {

    HashMap<String, Object> getHeader();

    void setHeader(HashMap<String, Object> header);

    HashMap<String, Object> getParams();

    void setParams(HashMap<String, Object> params);

    void addHeader(String key, String value);

    HttpMethod getMethod();

    boolean isGet();

    String getUrl();

    String getQt();

    int getPageId();

    Class getParse();

    InputStream getContent();

    String[] getFiles();

    IHttpRequest files(String[] files);

    void cancle();
}
