/*
 * Holds the Dispatcher shared by the tasks it creates; newCall returns a single-use RealTask that
 * can run synchronously or be queued, and both paths go through this dispatcher.
 */
package com.adsdk.support.net.exec;

import android.content.Context;

import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.delegate.IADTask;

/**
 * 异步http请求客户端。request主动请求方。
 */
public class HttpClient {
    private Dispatcher dispatcher;

    public HttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        boolean retryOnConnectionFailure = builder.retryOnConnectionFailure;
        int connectTimeout = builder.connectTimeout;
        int readTimeout = builder.readTimeout;
        int writeTimeout = builder.writeTimeout;
        int retryCount = builder.retryCount;
    }

    Dispatcher getDispatcher() {
        return this.dispatcher;
    }


    public IADTask newCall(Context context, IADHttpRequest request) {
        return new RealTask(context, this, request);
    }

    public static final class Builder {
        Dispatcher dispatcher;
        boolean retryOnConnectionFailure;
        int connectTimeout = 10000;
        int readTimeout = 10000;
        int writeTimeout = 10000;
        int retryCount = 0;

        public Builder() {
            // Each Builder makes its own Dispatcher, so clients built from different builders have
            // separate 64 and 5 limits, while clients built from the same builder share them.
            this.dispatcher = new Dispatcher();
            this.retryOnConnectionFailure = true;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

    }

}
