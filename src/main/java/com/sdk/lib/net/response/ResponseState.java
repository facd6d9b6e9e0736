/*
 * Defines six distinct int state codes, 0 through 5, from STATE_NORMAL to STATE_END, and holds no
 * logic.
 */
package com.sdk.lib.net.response;

public class ResponseState {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NODATA = 2;
    public static final int STATE_NOLOGIN = 3;
    public static final int STATE_NONET = 4;
    public static final int STATE_END = 5;
}
