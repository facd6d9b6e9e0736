/*
 * Holds one static IHttpHelper that supplies the API and websocket hosts, a fallback string and a
 * login-failure callback. Without one, each host getter reads a system property with a built-in
 * default and adds the scheme prefix.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.text.TextUtils;

public class HttpHelper {

    private static IHttpHelper provider;

    public interface IHttpHelper {
        String getHost();

        String getWsHost();

        String getTrepes();

        void onLoginFail(Context context);
    }

    public static void init(IHttpHelper help) {
        // A later call replaces the earlier provider, and passing null returns every getter to its
        // property-based default.
        provider = help;
    }

    public static String getHost() {
        if (provider != null) return "http://" + provider.getHost();
        return "http://" + System.getProperty("app.api.host", "app.api.service.example/swapi/v3");
    }

    public static String getWsHost() {
        if (provider != null) return "ws://" + provider.getWsHost();
        return "ws://" + System.getProperty("app.ws.host", "app.api.service.example/swapi/v3/ws/xmy?");
    }

    public static void login(Context context) {
        // With no provider installed this does nothing.
        if (provider != null) provider.onLoginFail(context);
    }

    public static String getTrepes() {
        if (provider != null) {
            String ret = provider.getTrepes();
            // A null or empty value from the provider falls back to the same fixed string used
            // when no provider is set.
            return TextUtils.isEmpty(ret) ? "1111111111111111111111111":ret;
        }
        return "1111111111111111111111111";
    }

    public static String getPlayHost() {
        // Unlike the other hosts, this one never consults the provider.
        return "http://" + System.getProperty("app.play.host", "sdk.api.service.example/play-sdk/v2");
    }
}
