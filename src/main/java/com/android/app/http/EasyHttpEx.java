/*
 * Builds EasyHttp POST requests that already carry a BaseParamsInterceptor bound to the
 * application instance, so callers don't add it themselves.
 */
package com.android.app.http;

import com.android.app.App;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

public class EasyHttpEx {
    private EasyHttpEx() {
    }

    /**
     * 返回一个已添加baseParamsInterceptor的PostRequest
     *
     * @param url http接口url
     * @return PostRequest
     */
    public static PostRequest post(String url) {
        return EasyHttp.post(url).addInterceptor(new BaseParamsInterceptor(App.getInstance()));
    }

}
