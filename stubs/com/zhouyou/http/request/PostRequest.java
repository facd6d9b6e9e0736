// Stand-in for RxEasyHttp's PostRequest: a form POST to <base url>/<method> over OkHttp on an io thread; the reply
// {code, msg, data} gives the callback data parsed by Gson into its type, or an ApiException when code is not 0.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.utils.HttpLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {
    /**
     * Timeouts are fixed at 15 seconds in this stub, whereas RxEasyHttp defaults to 60 seconds and
     * lets the app set them through EasyHttp.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    private final String mUrl;
    private final HttpParams mParams = new HttpParams();
    private final List<Interceptor> mInterceptors = new ArrayList<>();

    public PostRequest(String url) {
        mUrl = url;
    }

    public PostRequest params(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PostRequest params(HttpParams params) {
        mParams.put(params);
        return this;
    }

    public PostRequest addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
        return this;
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        return execute(proxy.getCallBack(), proxy.getType());
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(callBack, callBack.getType());
    }

    private <T> Disposable execute(final CallBack<T> callBack, final Type type) {
        callBack.onStart();
        Disposable disposable = Observable.fromCallable(new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                // Wrapped in an array: a null data is a valid reply.
                return new Object[]{request(type)};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @SuppressWarnings("unchecked")
            @Override
            public void accept(Object[] result) {
                callBack.onSuccess((T) result[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                callBack.onError(throwable instanceof ApiException ? (ApiException) throwable
                        : new ApiException(throwable, ApiException.UNKNOWN));
            }
        }, new Action() {
            @Override
            public void run() {
                callBack.onCompleted();
            }
        });
        if (callBack instanceof ProgressDialogCallBack) {
            ((ProgressDialogCallBack<T>) callBack).setDisposable(disposable);
        }
        return disposable;
    }

    private String fullUrl() {
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            return mUrl;
        }
        String base = EasyHttp.getBaseUrl();
        String path = mUrl.startsWith("/") ? mUrl.substring(1) : mUrl;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private Object request(Type type) throws ApiException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : mParams.urlParamsMap.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        for (Interceptor interceptor : mInterceptors) {
            builder.addInterceptor(interceptor);
        }
        String json;
        Request request;
        try {
            request = new Request.Builder().url(fullUrl()).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            throw new ApiException(e, ApiException.NETWORD_ERROR);
        }
        // A failed call is not retried in this stub, whereas RxEasyHttp retries a failed request,
        // three times by default.
        try (Response response = builder.build().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.message());
            }
            json = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new ApiException(e, ApiException.NETWORD_ERROR);
        }
        HttpLog.d(mUrl + " <- " + json);
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            int code = root.has("code") ? root.get("code").getAsInt() : -1;
            if (code != 0) {
                JsonElement msg = root.get("msg");
                throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            }
            JsonElement data = root.get("data");
            if (type == String.class) {
                if (data == null || data.isJsonNull()) {
                    return "";
                }
                return data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return data == null || data.isJsonNull() ? null : GSON.fromJson(data, type);
        } catch (ApiException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ApiException(e, ApiException.PARSE_ERROR);
        }
    }
}
