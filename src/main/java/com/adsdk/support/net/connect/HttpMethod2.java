package com.adsdk.support.net.connect;

public enum HttpMethod2 {

    /**
     * GET and DOWNLOAD share the same "GET" literal, so isGet is true for both; isDownload only
     * for DOWNLOAD.
     */
    GET("GET"),
    POST("POST"),
    DELETE("DELETE"),
    PUT("PUT"),
    DOWNLOAD("GET");

    private String value;

    HttpMethod2(String v) {
        this.value = v;
    }

    public boolean isDownload() {
        return this == DOWNLOAD;
    }

    public boolean isGet() {
        return this.value == GET.value;
    }

    public String value() {
        return this.value;
    }
}
