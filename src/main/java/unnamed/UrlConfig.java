/*
 * Builds endpoint URLs by appending fixed paths to one of two constant hosts: the two gif URLs use
 * the static host and the report URL uses the API host.
 */
package unnamed;

/**
 * 服务器地址配置
 */

public class UrlConfig {

    public static String getQoGifUrl() {
        return getStaticHost() + "/qo.gif";
    }

    public static String getPoGifUrl() {
        return getStaticHost() + "/po.gif";
    }

    public static String getReportUrl() {
        return getApiHost() + "/v1/eq7tf/c";
    }

    public static String getStaticHost() {
        return "http://s.adhost.example";
    }

    public static String getApiHost() {
        return "http://uapi.adhost.example";
    }

}
