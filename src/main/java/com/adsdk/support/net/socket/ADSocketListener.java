package com.adsdk.support.net.socket;

/**
 * Receives the messages of a socket request.
 */
public interface ADSocketListener<T> {

    void onMessage(T message);
}
