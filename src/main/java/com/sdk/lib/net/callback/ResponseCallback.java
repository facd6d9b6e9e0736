/*
 * Delivers a finished Response to onCompleted by posting it to a handler on the main looper, so
 * subclasses may update UI. sendResponseMessage returns before onCompleted runs.
 */
package com.sdk.lib.net.callback;

import android.os.Handler;
import android.os.Looper;

import com.sdk.lib.net.response.Response;

import java.io.IOException;

/**
 * Hands a finished request's Response to onCompleted on the main thread.
 */
public abstract class ResponseCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onCompleted(Response response);

    public void sendResponseMessage(final Response response) throws IOException {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onCompleted(response);
            }
        });
    }
}
