package com.adsdk.support.net.response;

/**
 * Told how much of a request body has been written.
 */
public interface IADProgressRequestListener {

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
