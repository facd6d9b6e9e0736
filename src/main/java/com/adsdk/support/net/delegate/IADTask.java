package com.adsdk.support.net.delegate;

import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.response.OnADDataResponseListener;

/**
 * A request run once, at once (execute) or queued (enqueue).
 */
public interface IADTask {

    boolean isCancled();

    void cancle();

    HttpResponse execute();

    void enqueue(OnADDataResponseListener listener);

    IADTask get();

    String action();
}
