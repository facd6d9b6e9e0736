// Stand-in for RxEasyHttp's HttpLog.
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    private HttpLog() {
    }

    public static void d(String msg) {
        Log.d("RxEasyHttp", String.valueOf(msg));
    }
}
