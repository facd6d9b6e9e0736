/*
 * Receives the network state from ConnectChangeMonitor on each connectivity change.
 */
package com.sdk.lib.net.delegate;

public interface IConnectionCallback {

    void connectionStateChanged(int state);
}
