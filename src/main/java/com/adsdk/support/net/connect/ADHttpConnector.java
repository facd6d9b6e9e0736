/*
 * Turns an IADHttpRequest into a URL and hands it to a lazily created ConnectorHttpDispatcher,
 * which performs the GET, POST, PUT, DELETE and websocket calls. call and buidSocket build the
 * address through getUrl or getWsUrl. Those pick a base with formatUrl or formatWsUrl and, for
 * GET-style and websocket requests, append header and params as URL-encoded query pairs via
 * appendQuery. parseParams instead packs header and params into one JSON object, encrypts it with
 * TripleDES under a timestamp and wraps the result with ADJsonUtils.buildParams. Failures in call,
 * buidSocket and parseParams are printed and turn into null or a silent return.
 */
package com.adsdk.support.net.connect;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.support.net.ADHttpHelper;
import com.adsdk.support.net.connector.ConnectorHttpDispatcher;
import com.adsdk.support.net.delegate.IADHttpConnect;
import com.adsdk.support.net.delegate.IADHttpDispatcher;
import com.adsdk.support.net.delegate.IADHttpParser;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.socket.ADSocketListener;
import com.sdk.lib.util.TripleDES;
import com.adsdk.support.util.ADJsonUtils;
import com.adsdk.support.util.DeviceInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class ADHttpConnector<T> implements IADHttpConnect, IADHttpParser {

    /**
     * Created on first use by getDispatcher and reused for every later call on this connector.
     */
    private IADHttpDispatcher dispatcher;

    private String buildPath(Context context, final String qt) {
        // Produces the path and the first query pair, so appendQuery can continue with
        // "&"-prefixed pairs; for qt "list" and app key K it yields "/list?appkey=K&action=list".
        return String.format("/%s?appkey=%s&action=%s", qt, DeviceInfoUtils.getFPSdkAppKey(context), qt);
    }

    private boolean isSocketAction(final String qt) {
        // Only these three actions are routed to the play host in formatUrl; any other qt,
        // including null, gives false.
        return "keepalive".equals(qt) || "connect".equals(qt) || "disconnect".equals(qt);
    }

    @Override
    public void buidSocket(Context context, IADHttpRequest request, ADSocketListener listener) {

        // A null request is ignored without opening a socket or notifying the listener.
        if (null == request) return;

        try {

            IADHttpDispatcher dispatcher = getDispatcher();
            // Websocket addresses always get header and params appended as a query, whatever the
            // request method.
            String url = getWsUrl(context,request);

            dispatcher.socket(context, url, request.getPageId(), request.getParse(), listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public HttpResponse<T> call(Context context, IADHttpRequest request) {
        // Returns null for a null request and also when building the URL or dispatching throws.
        if (null == request) return null;
        try {
            // GET, DOWNLOAD, a null method and any method not listed here fall through to the
            // dispatcher's get.
            if (request.getMethod() == HttpMethod2.POST) {
                return getDispatcher().post(context, getUrl(context,request), request);
            } else if (request.getMethod() == HttpMethod2.DELETE) {
                return getDispatcher().delete(context, getUrl(context,request), request);
            } else if (request.getMethod() == HttpMethod2.PUT) {
                return getDispatcher().put(context, getUrl(context,request), request);
            } else {
                return getDispatcher().get(context, getUrl(context,request), request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public StringBuilder formatUrl(Context context, String host, IADHttpRequest request) {
        StringBuilder sb = new StringBuilder();
        // The base is ADHttpHelper.getPlayHost() for keepalive, connect and disconnect, and
        // getHost() for every other action.
        boolean ps = isSocketAction(request.getQt());
        if(ps){
            sb.append(ADHttpHelper.getPlayHost());
        }else {
            sb.append(getHost());
        }
        boolean isUrl = !TextUtils.isEmpty(request.getUrl());
        if (isUrl) {
            // A non-empty request URL replaces the chosen base entirely instead of being appended
            // to it.
            return sb.delete(0, sb.length()).append(request.getUrl());
        }
        // GET paths carry the extra action pair from buildPath, while other methods get only the
        // app key.
        if (request.isGet()) {
            return sb.append(buildPath(context, request.getQt()));
        } else {
            if(ps) {
                // Socket actions spell the query key "appKey", while other non-GET requests use
                // lowercase "appkey".
                return sb.append(String.format("/%s?appKey=%s", request.getQt(), DeviceInfoUtils.getFPSdkAppKey(context)));
            }
            return sb.append(String.format("/%s?appkey=%s", request.getQt(), DeviceInfoUtils.getFPSdkAppKey(context)));
        }
    }

    @Override
    public StringBuilder formatWsUrl(Context context, String host, IADHttpRequest request) {
        StringBuilder sb = new StringBuilder();
        // Unlike formatUrl, the supplied host stays as the base and a request URL is appended
        // after it rather than swapped in.
        sb.append(host);
        boolean isUrl = !TextUtils.isEmpty(request.getUrl());
        if (isUrl) {
            return sb.append(request.getUrl());
        } else {
            return sb.append(buildPath(context, request.getQt()));
        }
    }

    @Override
    public IADHttpDispatcher getDispatcher() {
        if(null == dispatcher){
            dispatcher = new ConnectorHttpDispatcher();
        }
        return dispatcher;
    }

    @Override
    public String getHost() {
        return ADHttpHelper.getHost();
    }

    @Override
    public String getUrl(Context context, IADHttpRequest request) {
        // With no request, only the bare host is returned.
        if (null == request) return getHost();
        StringBuilder sb = formatUrl(context, getHost(), request);
        // Only requests reporting isGet() get header and params as a query string; other methods
        // return the path alone.
        if (request.isGet()) {
            return appendQuery(sb, request);
        }
        return sb.toString();
    }

    @Override
    public String getWsHost() {
        return ADHttpHelper.getWsHost();
    }

    @Override
    public String getWsUrl(Context context, IADHttpRequest request) {
        if (null == request) return getWsHost();
        StringBuilder sb = formatWsUrl(context, getWsHost(), request);
        return appendQuery(sb, request);
    }

    @Override
    public String parseParams(Context context, IADHttpRequest request) {

        // Returns null for a null request or when serialising or encryption throws.
        if (null == request) return null;
        try {
            JSONObject header = ADJsonUtils.map2Json(request.getHeader());
            JSONObject body = ADJsonUtils.map2Json(request.getParams());
            // The plaintext has the shape {"header":{...},"body":{...}}, built from the request's
            // header and params maps.
            JSONObject parse = new JSONObject();
            parse.put("header", header);
            parse.put("body", body);

            String payload = parse.toString();

            if (!TextUtils.isEmpty(payload)) {
                // One timestamp value is given both to TripleDES.encryptWithBase64 and to
                // ADJsonUtils.buildParams.
                long time = System.currentTimeMillis();
                String data = TripleDES.encryptWithBase64(ADHttpHelper.getTrepes(), time, payload);

                return ADJsonUtils.buildParams(data, time);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public String appendQuery(StringBuilder url, IADHttpRequest request) {

        HashMap header = request.getHeader();
        HashMap params = request.getParams();

        // Nothing is appended when the header map is null or empty, even if params has entries.
        if (header != null && header.size() > 0) {

            if (params != null && params.size() > 0) {
                // Params are copied into the request's own header map, so the header keeps them
                // afterwards and a param with the same key overrides the header value.
                header.putAll(params);
            }


            Set<String> keys = header.keySet();
            for (String key : keys) {
                Object pm = header.get(key);
                // Each pair starts with "&", following the "?" that buildPath supplies; keys are
                // appended unencoded, and a null value yields "key=".
                url.append("&");
                url.append(key);
                url.append("=");
                url.append(pm != null ? encodeValue(pm.toString()) : "");
            }
        }
        return url.toString();

    }

    private static String encodeValue(String value) {
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c"; every Java platform supports
            // UTF-8, so the fallback to the raw value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
