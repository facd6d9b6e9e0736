package com.sdk.lib.net.http;

public enum HttpMethod {

    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    /**
     * Sent as GET; the connector hands the reply back as a stream.
     */
    DOWNLOAD("GET");

    private String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public boolean isGet() {
        return this == GET;
    }

    public boolean isDownload() {
        return this == DOWNLOAD;
    }
}
