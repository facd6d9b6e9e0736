package com.sdk.lib.net.response;

import android.text.TextUtils;

import com.sdk.lib.ui.abs.delegate.IParser;

import java.io.InputStream;

/**
 * Reply of one request. parse() turns the reply text into the caller's bean through its parser
 * class (a public no-arg IParser); status 1 means the bean was made, STATUS_ERROR that it was not.
 * A download reply carries the open stream instead.
 */
public class Response<T> {

    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 2;

    private int status = STATUS_ERROR;
    private String data;
    private Object result;
    private int pageId;
    private int responseCode;
    private InputStream content;
    private long contentLength;

    public Response() {
    }

    public Response(String error, int pageId) {
        this.data = error;
        this.pageId = pageId;
    }

    public Response parse(Class parser, String json, int pageId) {
        this.data = json;
        this.pageId = pageId;
        try {
            if (parser != null && !TextUtils.isEmpty(json)) {
                result = ((IParser) parser.newInstance()).parse(json);
                status = STATUS_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            status = STATUS_ERROR;
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public Object getResult() {
        return result;
    }

    public int getPageId() {
        return pageId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public InputStream getContent() {
        return content;
    }

    public void setInputStream(InputStream content) {
        this.content = content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}
