package com.sdk.lib.net.socket;

/**
 * Callback of a socket request (IHttpDispatcher.socket); no callback is called by the program.
 */
public interface SocketListener {
}
