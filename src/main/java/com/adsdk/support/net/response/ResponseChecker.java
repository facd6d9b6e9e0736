package com.adsdk.support.net.response;

import android.content.Context;

/**
 * Checks the status of a parsed ad server reply: 0 is success.
 */
public class ResponseChecker {

    public static boolean checkStatus(Context context, int status, String msg) {
        return status == 0;
    }
}
