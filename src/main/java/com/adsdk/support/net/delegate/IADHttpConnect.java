package com.adsdk.support.net.delegate;

import android.content.Context;

import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.socket.ADSocketListener;

/**
 * Builds the urls of a request and calls it through a dispatcher.
 */
public interface IADHttpConnect {

    void buidSocket(Context context, IADHttpRequest request, ADSocketListener listener);

    HttpResponse call(Context context, IADHttpRequest request);

    IADHttpDispatcher getDispatcher();

    String getHost();

    String getUrl(Context context, IADHttpRequest request);

    String getWsHost();

    String getWsUrl(Context context, IADHttpRequest request);
}
