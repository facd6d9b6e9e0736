package com.adsdk.support.net.delegate;

/**
 * Told when the device's network connection changes.
 */
public interface IADConnectionCallback {

    void connectionStateChanged(int type);
}
