/*
 * Callback contract for a task's outcome: an IOException on failure, or the HttpResponse on
 * success.
 */
package com.adsdk.support.net.exec;

import com.adsdk.support.net.delegate.IADTask;
import com.adsdk.support.net.response.HttpResponse;

import java.io.IOException;

public interface IADHttpCallback {
    void onFailure(IADTask task, IOException exception);

    void onSuccess(IADTask task, HttpResponse response);

}
