package com.adsdk.support.net;

import com.adsdk.support.log.util.ADConstant;

/**
 * Hosts and body key of the ad server. Each host is a setting (a system property) whose default
 * is the host in ADConstant.
 */
public class ADHttpHelper {

    public static final String KEY_HOST = "ad.api.host";
    public static final String KEY_PLAY_HOST = "ad.play.host";
    public static final String KEY_WS_HOST = "ad.ws.host";

    public static String getHost() {
        return "http://" + System.getProperty(KEY_HOST, ADConstant.HOST);
    }

    public static String getPlayHost() {
        return "http://" + System.getProperty(KEY_PLAY_HOST, ADConstant.HOST_PLAY);
    }

    public static String getWsHost() {
        return "ws://" + System.getProperty(KEY_WS_HOST, ADConstant.WSHOST);
    }

    public static String getTrepes() {
        return "1111111111111111111111111";
    }
}
