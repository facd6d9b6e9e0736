package com.adsdk.support.net.connect;

public enum HttpMethod2 {

    /**
     * GET and DOWNLOAD share the same "GET" literal, so isGet and isDownload are each true for
     * both.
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
        return this.value == DOWNLOAD.value;
    }

    public boolean isGet() {
        return this.value == GET.value;
    }

    public String value() {
        return this.value;
    }
}
