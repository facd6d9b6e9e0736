/*
 * Holds fixed server hosts, page links, permission request codes, time intervals, notification ids
 * and corner radii, added to the constants inherited from BConst.
 */
package com.sdk.cloud.helper;

import com.sdk.lib.util.BConst;

public class ConstHelper implements BConst{



    /**
     * These host values carry no scheme, unlike the page links below.
     */
    public static final String HOST = "app.api.service.example/swapi/v3";
    public static final String WSHOST = "app.api.service.example/swapi/v3/ws/service?";
    public static final String HOST_PLAY = "sdk.api.service.example/play-sdk/v2";

    public static final String DEBUGHOST = "app.api.service.example/swapi/v3";
    public static final String DEBUGWSHOST = "app.api.service.example/swapi/v3/ws/service?";



    public static final String FAQURL = "http://pub.res.service.example/html/sw-question-1.html";
    public static final String VIPURL = "http://pub.res.service.example/html/sw-privilege.html";
    public static final String MEMBERSHIPURL = "http://pub.res.service.example/html/sw-vip-instructions.html";


    // 请求码
    public static final int REQUEST_CODE_PERMISSION_WRITE_STROGE = 2001;
    public static final int REQUEST_CODE_PERMISSION_READ_STROGE = 2002;
    public static final int REQUEST_CODE_PERMISSION_LOCATION = 2003;
    public static final int REQUEST_CODE_PERMISSION_READPHONE = 2004;


    /**
     * Int arithmetic gives 86,400,000 ms, which is one day and fits in an int before widening to
     * long.
     */
    public static final long INTERVAL_CHECK_GETEXITADINFO = 1000*60*60*24;
    public static final long INTERVAL_SHOW_UPDATE_PUSH = 1000*60*60*24;
    /**
     * 1000*60*60*5 = 18,000,000 ms, or 5 hours.
     */
    public static final long INTERVAL_CHECK_SORT_UPDATE = 1000*60*60*5;
    public static final long APPUPDATE_PUSH_ID = 100;//应用更新通知id
    public static final long SELF_UPDATE_PUSH_ID = 110;//APP自更新id

    /**
     * These radii are plain numbers, and this class applies no unit conversion to them.
     */
    public static final int IMAGE_ROUND_RADIUS = 10;
    public static final int LOGO_ROUND_RADIUS = 8;

}
