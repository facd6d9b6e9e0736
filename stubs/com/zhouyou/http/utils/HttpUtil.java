// Stand-in for RxEasyHttp's HttpUtil.
package com.zhouyou.http.utils;

import java.nio.charset.Charset;

public final class HttpUtil {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    private HttpUtil() {
    }
}
