package com.adsdk.support.download.download;

/**
 * Outcome of opening a download connection.
 */
public enum ConnectState {
    SUCCESS,
    FAIL,
    NO_SPACE
}
