/*
 * Holds one server reply: status, raw body text, parsed result, page id and ad position, plus an
 * input stream, content length and HTTP code for streamed replies. The error constructor leaves
 * status at STATUS_FAIL and stores the message as data. parse marks STATUS_OK, keeps the body,
 * then builds the result by reflection and falls back to STATUS_FAIL if that throws.
 * setInputStream also marks success.
 */
package com.adsdk.support.net.response;

import com.adsdk.support.ui.abs.delegate.IADParser;

import java.io.InputStream;

/**
 * Reply of the ad server: status 1 when a body was received (parsed into the request's parse
 * class), 0 on failure with the message as data.
 */
public class HttpResponse<T> {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = 0;

    /**
     * Starts as failure; only parse and setInputStream set STATUS_OK.
     */
    private int status = STATUS_FAIL;
    private String data;
    private T result;
    private int pageId;
    private String adPosition;
    private InputStream inputStream;
    /**
     * Stays -1 until setContentLength is called.
     */
    private int contentLength = -1;
    private int responseCode;

    public HttpResponse() {
    }

    public HttpResponse(String errorMsg, int pageId, String adPosition) {
        this.data = errorMsg;
        this.pageId = pageId;
        this.adPosition = adPosition;
    }

    @SuppressWarnings("unchecked")
    public HttpResponse parse(Class<T> parseClass, String body, int pageId, String adPosition) {
        this.pageId = pageId;
        this.adPosition = adPosition;
        this.data = body;
        this.status = STATUS_OK;
        // With a null parseClass the result stays null, but status is still STATUS_OK.
        if (parseClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Without one it throws,
                // status drops to STATUS_FAIL and data still holds the body.
                T instance = parseClass.newInstance();
                // A class that is not an IADParser is stored as a fresh empty instance. For an
                // IADParser, whatever its parse returns replaces the instance through an unchecked
                // cast to T.
                if (instance instanceof IADParser) {
                    instance = (T) ((IADParser) instance).parse(body);
                }
                this.result = instance;
            } catch (Exception e) {
                e.printStackTrace();
                this.status = STATUS_FAIL;
            }
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public T getResult() {
        return result;
    }

    public int getPageId() {
        return pageId;
    }

    public String getADPosition() {
        return adPosition;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        this.status = STATUS_OK;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
