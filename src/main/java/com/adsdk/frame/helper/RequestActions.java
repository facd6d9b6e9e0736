package com.adsdk.frame.helper;

/**
 * Action names of the ad server's requests (the path of the request url).
 */
public class RequestActions {

    public static String getRequestActionGetAd() {
        return "getad";
    }

    public static String getRequestActionGetInitConfig() {
        return "initconfig";
    }

    public static String getRequestActionFloorInfo() {
        return "floorinfo";
    }

    public static String getRequestActionLikeInfo() {
        return "likeinfo";
    }

    public static String getRequestActionLike() {
        return "like";
    }

    /** Play server actions: ADHttpConnector sends these three to the play host. */
    public static String getRequestActionConnect() {
        return "connect";
    }

    public static String getRequestActionKeepAlive() {
        return "keepalive";
    }

    public static String getRequestActionDisconnect() {
        return "disconnect";
    }
}
