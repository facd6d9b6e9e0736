/*
 * Turns an IHttpRequest into HTTP or WebSocket traffic through a lazily created HttpDispatcher.
 * call() picks the dispatcher verb from the request method and gets the URL from getUrl(), which
 * uses formatUrl() for host and path and appendParams() for a GET query string. parseParams()
 * builds the encrypted JSON payload, and buidSocket() opens a socket at the URL from getWsUrl().
 * Exceptions in call, buidSocket and parseParams are printed and end in null or no action.
 */
package com.sdk.lib.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.connection.HttpDispatcher;
import com.sdk.lib.net.delegate.IHttpConnect;
import com.sdk.lib.net.delegate.IHttpDispatcher;
import com.sdk.lib.net.delegate.IHttpParser;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.TripleDES;
import com.zhouyou.http.utils.HttpLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpConnector<T> implements IHttpConnect, IHttpParser {
    /**
     * The two formats differ only in the case of the app key parameter name: socket actions use
     * appKey, other non-GET requests use appkey.
     */
    private static final String pathFormatAppkey = "/%s?appkey=%s";
    private static final String pathFormatAppKey = "/%s?appKey=%s";
    private IHttpDispatcher dispatcher;

    @Override
    public IHttpDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new HttpDispatcher();
        }
        return dispatcher;
    }

    @Override
    public Response<T> call(final Context context, IHttpRequest httpRequest) {
        // A null request, or any exception from building the URL or from the dispatcher, yields
        // null.
        if (httpRequest == null) {
            return null;
        }
        try {
            if (httpRequest.getMethod() == HttpMethod.POST) {
                return getDispatcher().post(context, getUrl(context, httpRequest), httpRequest);
            } else if (httpRequest.getMethod() == HttpMethod.DELETE) {
                return getDispatcher().delete(context, getUrl(context, httpRequest), httpRequest);
            } else if (httpRequest.getMethod() == HttpMethod.PUT) {
                return getDispatcher().put(context, getUrl(context, httpRequest), httpRequest);
            } else {
                // Any method other than POST, DELETE or PUT is sent as GET.
                return getDispatcher().get(context, getUrl(context, httpRequest), httpRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void cancle(Context context, IHttpRequest request) {
        getDispatcher().cancle(context, request);
    }

    @Override
    public void buidSocket(Context context, IHttpRequest request, SocketListener socketListener) {
        if (request == null) {
            return;
        }
        try {
            String url = getWsUrl(context, request);
            getDispatcher().socket(context, url, request.getPageId(), request.getParse(), socketListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl(Context context, IHttpRequest httpRequest) {
        if (httpRequest == null) {
            return getHost();
        }
        StringBuilder url = formatUrl(context, getHost(), httpRequest);
        // Only GET requests get headers and params appended to the query string here.
        if (httpRequest.isGet()) {
            url = new StringBuilder(appendParams(url, httpRequest));
        }
        return url.toString();
    }

    @Override
    public String getWsUrl(Context context, IHttpRequest httpRequest) {
        if (httpRequest == null) {
            return getWsHost();
        }
        StringBuilder url = formatWsUrl(context, getWsHost(), httpRequest);
        // Unlike getUrl, this always appends the parameters to a WebSocket URL.
        return appendParams(url, httpRequest);
    }

    @Override
    public String parseParams(Context context, IHttpRequest request) {
        if (request == null) {
            return null;
        }
        try {
            // The payload has the shape {"header": header map, "body": params map plus the enter
            // count}.
            JSONObject header = JsonParseUtil.map2Json(request.getHeader());
            JSONObject body = JsonParseUtil.map2Json(request.getParams());
            body.put(RequestParams.PARAMS_ENTER_COUNT, SPUtil.getEnterCount(context));
            JSONObject jo = new JSONObject();
            jo.put("header", header);
            jo.put("body", body);
            String request_params = jo.toString();
            HttpLog.d("request params:" + request_params);
            if (!TextUtils.isEmpty(request_params)){
                // One timestamp goes to both the encryption and buildParams.
                long ts = System.currentTimeMillis();
                return JsonParseUtil.buildParams(TripleDES.encryptWithBase64(HttpHelper.getTrepes(), ts, request_params), ts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getHost() {
        return HttpHelper.getHost();
    }

    @Override
    public String getWsHost() {
        return HttpHelper.getWsHost();
    }

    @Override
    public StringBuilder formatUrl(Context context, String baseUrl, IHttpRequest request) {
        StringBuilder url = new StringBuilder();
        // The three socket actions (keepalive, connect, disconnect) use the play host; every other
        // action uses getHost().
        boolean isSocket = isSocketAction(request.getQt());
        if (isSocket) {
            url.append(HttpHelper.getPlayHost());
        } else {
            url.append(getHost());
        }
        if (!TextUtils.isEmpty(request.getUrl())) {
            // A request URL replaces the whole prefix, host included, and becomes the full URL.
            url.delete(0, url.length()).append(request.getUrl());
        } else if (request.isGet()) {
            // Example: a GET with qt "login" and app key K gives host +
            // "/login?appkey=K&action=login", and appendParams then adds "&name=value" pairs.
            url.append(buildPath(context, request.getQt()));
        } else {
            if (isSocket) {
                url.append(String.format(pathFormatAppKey, request.getQt(), SystemUtil.getFPSdkAppKey(context)));
            } else {
                // Non-GET example: qt "login" gives host + "/login?appkey=K", with no action
                // parameter.
                url.append(String.format(pathFormatAppkey, request.getQt(), SystemUtil.getFPSdkAppKey(context)));
            }
        }
        return url;
    }

    private boolean isSocketAction(String qtAction) {
        return "keepalive".equals(qtAction) || "connect".equals(qtAction) || "disconnect".equals(qtAction);
    }

    @Override
    public StringBuilder formatWsUrl(Context context, String baseUrl, IHttpRequest request) {
        StringBuilder url = new StringBuilder(baseUrl);
        // Here a request URL is appended to the WebSocket host rather than replacing it.
        if (!TextUtils.isEmpty(request.getUrl())) {
            url.append(request.getUrl());
        } else {
            url.append(buildPath(context, request.getQt()));
        }
        return url;
    }

    private String buildPath(Context context, String action) {
        return String.format("/%s?appkey=%s&action=%s", action, SystemUtil.getFPSdkAppKey(context), action);
    }

    public String appendParams(StringBuilder url, IHttpRequest request) {
        HashMap<String, Object> headers = request.getHeader();
        HashMap<String, Object> params = request.getParams();
        // With no headers, params take their place. Otherwise params are merged in and replace any
        // header with the same key.
        if (headers == null || headers.size() == 0) {
            headers = params;
        }
        if (headers != null && headers.size() > 0) {
            if (params != null && params.size() > 0) {
                headers.putAll(params);
            }
            // Each pair is prefixed with "&", which expects the URL to already have a query part
            // such as "?appkey=". The order follows HashMap iteration, not insertion, and a null
            // value gives "key=".
            for (String key : headers.keySet()) {
                Object object = headers.get(key);
                url.append("&");
                url.append(encode(key));
                url.append("=");
                url.append(object != null ? encode(object.toString()) : "");
            }
        }
        return url.toString();
    }

    /**
     * URLEncoder turns spaces into "+" and escapes reserved characters. Every Java platform
     * supports UTF-8, so the fallback is not reached in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
