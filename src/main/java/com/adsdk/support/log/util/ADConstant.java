/*
 * Holds shared SDK constants: server hosts and a resource archive URL, time units in milliseconds,
 * state and ad-slot codes, storage paths, preference keys and ad placement type names. Every field
 * is implicitly public static final, so literal values are inlined where they are used, while
 * SDCARD and DIR_DCIM are computed when the interface is initialized.
 */
package com.adsdk.support.log.util;

import android.os.Environment;

public interface ADConstant {


    /**
     * The archive name is the RES_VERSION value followed by "_v3.zip".
     */
    String DOWN_LOAD_URL = "http://img.sdkvendor.example/res/upfile/swadsdk/v1.0.5/Android_Res_SDK1.0.5_v3.zip";
    String HOST = "swad.api.sdkvendor.example/swad/v1";
    String HOST_PLAY = "sdk.api.sdkvendor.example/play-sdk/api";
    String DEBUGHOST = "dev.sdkvendor.example:7610/swad/v1";
    String WSHOST = "swad.api.sdkvendor.example/swad/v1/ws/vendor?";
    String DEBUGWSHOST = "dev.sdkvendor.example:7610/swad/v1/ws/vendor?";
    String LOG_SERVER_OFFLINE_URL = "swad.nlog.sdkvendor.example/v1/";

    /**
     * Same value as LOG_SERVER_OFFLINE_URL.
     */
    String LOG_SERVER_ONLINE_URL = "swad.nlog.sdkvendor.example/v1/";




    String RES_VERSION = "Android_Res_SDK1.0.5";

    /**
     * 1000 * 60 * 60 is computed as int 3,600,000, then * 24L widens it to the long 86,400,000 ms.
     */
    long TIME_DAY = 1000 * 60 * 60 * 24L;
    long TIME_HOUR = 1000 * 60 * 60L;
    long TIME_MINUTE = 1000 * 60L;
    long TIME_SECOND = 1000L;

    int STATE_NORMAL = 0;
    int STATE_LOADING = 1;
    int STATE_NONET = 4;

    /**
     * Ad slot codes: 2xx for video and game slots, 301 for splash.
     */
    int AD3_VIDEO = 201;
    int AD4_VIDEO = 202;
    int AD4PIP_VIDEO = 204;
    int AD4_SMALL_GAME = 205;
    int AD_VIDEO_DETAIL = 207;

    int AD_SPLASH = 301;

    int AD_LOAD_FAIL = 5;
    int AD_LOAD_EMPTY = 6;

    int URLLENTH = 10;
    /**
     * Evaluated once, at interface initialization, so it keeps that moment's storage path for the
     * rest of the process.
     */
    String SDCARD = Environment.getExternalStorageDirectory().toString();
    String DIR_DCIM = SDCARD + "/DCIM";
    String FILE_AD_INFO = "file_ad_info";
    String SPLASH_FILE_PATH = "splash_file";


    String KEY_IMAGE_EXCEPTION = "key_image_exception";

    String KEY_RES_URL = "key_res_url";
    String KEY_LOAD_GIF_EXCEPTION = "key_load_gif_exception";
    /**
     * Unlike the other KEY_ values, this one is display text rather than an identifier.
     */
    String KEY_PLAY_LASTTIME_MINUTE = "试玩剩余1分钟";


    /**
     * Preference key names, in camelCase unlike the snake_case KEY_ values.
     */
    String PREF_GET_LOG_SWITCHER_INTERVAL_TIME = "getSwitherTime";
    String PREF_GET_UPLOAD_LOG_CURRENT_TIME = "uploadCurrentTime";
    String PREF_GET_UPLOAD_LOG_INTERVAL_TIME = "getUploadTime";

    String PREF_GET_UPLOAD_LOG_TYPE = "getUploadType";


    String AD_TYPE_OTHER = "other";


    String AD_TYPE_SPLASH = "splash";
    String AD_TYPE_HOME = "home";
    String AD_TYPE_H5 = "h5";
    String AD_TYPE_GAME_HOME = "gamehome";
    String AD_TYPE_GAME_CLASSIFY = "gameclassify";
    String AD_TYPE_CHANNEL_RESERVATION = "channelreservation";
    String AD_TYPE_CHANNEL_ONLINE = "channelonline";
    String AD_TYPE_CHANNEL_NEW = "channelnew";
    String AD_TYPE_CHANNEL_SINGLE = "channelsingle";
    String AD_TYPE_RANK = "rank";
    String AD_TYPE_FOUND = "found";
    String AD_TYPE_DISCOVER_NEWS = "discovernews";
    String AD_TYPE_DISCOVER_WELFARE_ACTIVITY = "discoverwelfareactivity";
    String AD_TYPE_SEARCH = "search";
    String AD_TYPE_SEARCH_RESURLT = "searchresult";
    String AD_TYPE_CALENDAR = "calendar";
    String AD_TYPE_BROWSER = "browser";
    String AD_TYPE_GAME_HALL_FLOOR = "gamehallfloor";
    String AD_TYPE_GAME_HALL_SPLASH = "gamehallsplash";
    String AD_TYPE_GOODEARNMAJOR = "goodearnmajor";
    String AD_TYPE_APP_HOME = "apphome";
    String AD_TYPE_APP_CLASSIFY = "appclassify";
    String AD_TYPE_APP_RANK = "apprank";
    String AD_TYPE_APPDETAIL = "appdetail";
    String AD_TYPE_CLASSIFY = "classify";
    String AD_TYPE_GAME_RANK = "gamerank";
    String AD_TYPE_APP_MARKET_SPLASH = "appmarketsplash";


}
