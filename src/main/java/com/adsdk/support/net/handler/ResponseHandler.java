/*
 * Moves an HttpResponse from any thread to the main thread: sendResponseMessage posts a task to a
 * Handler on the main looper, and the subclass's onCompleted runs there later, after the caller
 * has already returned. Because the Handler is bound to the main looper, instances can be made on
 * any thread.
 */
package com.adsdk.support.net.handler;

import android.os.Handler;
import android.os.Looper;

import com.adsdk.support.net.response.HttpResponse;

import java.io.IOException;

/**
 * Delivers a response on the main thread.
 */
@SuppressWarnings("rawtypes")
public abstract class ResponseHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onCompleted(HttpResponse response);

    public void sendResponseMessage(final HttpResponse response) throws IOException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCompleted(response);
            }
        });
    }
}
