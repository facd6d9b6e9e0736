// Stand-in for RxEasyHttp (com.zhouyou.http), which no registry serves: the members the app calls, doing real HTTP over OkHttp.
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.request.PostRequest;

public final class EasyHttp {
    private static Application sContext;
    private static EasyHttp sInstance;
    private String mBaseUrl = "";

    public static void init(Application app) {
        sContext = app;
    }

    public static synchronized EasyHttp getInstance() {
        if (sInstance == null) {
            sInstance = new EasyHttp();
        }
        return sInstance;
    }

    /**
     * Returns null if init was never called in this stub, unlike RxEasyHttp, which throws
     * ExceptionInInitializerError until init has run.
     */
    public static Application getContext() {
        return sContext;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public static String getBaseUrl() {
        return getInstance().mBaseUrl;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
