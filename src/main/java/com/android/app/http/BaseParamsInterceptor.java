package com.android.app.http;

import android.content.Context;

import com.sdk.lib.net.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters of every API call (device, app, push token, verify and login token: those of
 * RequestParams.fillHeaders) to the request's form body; the request's own parameters win over them.
 */
public class BaseParamsInterceptor implements Interceptor {
    private final Context mContext;

    public BaseParamsInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, Object> params = new RequestParams().fillHeaders(mContext).getParams();
        for (int i = 0; i < body.size(); i++) {
            params.remove(body.name(i));
            builder.add(body.name(i), body.value(i));
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return chain.proceed(request.newBuilder().post(builder.build()).build());
    }
}
