package com.adsdk.support.net.delegate;

import android.content.Context;

/**
 * Formats the urls and the body of a request.
 */
public interface IADHttpParser {

    StringBuilder formatUrl(Context context, String host, IADHttpRequest request);

    StringBuilder formatWsUrl(Context context, String host, IADHttpRequest request);

    String parseParams(Context context, IADHttpRequest request);
}
