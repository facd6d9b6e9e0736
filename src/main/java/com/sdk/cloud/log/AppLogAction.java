/*
 * Defines the numeric action codes and small type sets that tag log events recorded through
 * AppLogUtil. Codes are grouped by range: 100–104 for app download and install, 200–206 for page,
 * click, ad, crash and payment logs, 300–301 for splash and exit ads, 500–501 for video, 1001–1019
 * for the cloud play lifecycle, 2011–2043 for specific clicks and 3000 for the decoder capability
 * upload. The int fields are compile-time constants, so Java inlines them into callers. The nested
 * enums list sub-types, and the nested interfaces hold further code sets.
 */
package com.sdk.cloud.log;

public interface AppLogAction {


    /**
     * All three addOpenViewLog overloads in AppLogUtil send this code with every page-open event.
     */
    int ACTION_OPEN_VIEW = 200;
    /**
     * The six-argument addClickViewLog overload fixes this code; the other click overloads take
     * their code from the caller.
     */
    int ACTION_CLICK_VIEW = 201;
    /**
     * addAdShownViewLog hard-wires this code for the LogEvents record.
     */
    int ACTION_ADSHOWN_VIEW = 202;
    /**
     * addCrashLog uses this code. addPayLog, addGDTAdLog and addExitAdLog go through the same
     * LogEvents.addCrashLog path but with an action code supplied by the caller.
     */
    int ACTION_CRASH_LOG = 203;
    /**
     * AppLogUtil never references the three payment codes; addPayLog takes its action code as the
     * payActionCode argument instead.
     */
    int ACTION_WX_PAY_LOG = 204;
    int ACTION_QQ_PAY_LOG = 205;
    int ACTION_ALI_PAY_LOG = 206;

    //开屏广告
    int ACTION_GDT_SPLASH_LOG = 300;

    //退出广告
    int ACTION_EXIT_AD_LOG = 301;

    //下载log
    int ACTION_APP_DOWNLOAD_ADD = 100;
    /**
     * Together with 100, each of these five codes is hard-wired into one AppLogUtil method: 100
     * start, 101 finish, 102 installed, 103 uninstall, 104 open.
     */
    int ACTION_APP_DOWNLOAD_FINISH = 101;
    int ACTION_APP_INSTALLED = 102;
    int ACTION_DELETE_APP = 103;
    int ACTION_APP_OPEN = 104;

    //视频播放
    int VIDEO_PLAY_START = 500;
    int VIDEO_PLAY_PAUSE = 501;


    //进入播放
    int ACTION_ENTER_PLAY = 1001;
    //初始化失败
    int ACTION_PLAY_INIT_FAIL = 1002;
    //连接
    int ACTION_PLAY_CONNECT = 1003;
    //连接失败
    int ACTION_PLAY_CONNECT_FAIL = 1004;
    //排队连接
    int ACTION_PLAY_QUEUE_CONNECT = 1005;
    //排队开始
    int ACTION_PLAY_QUEUE_START = 1006;
    //排队重连
    int ACTION_PLAY_QUEUE_RECONNECT = 1007;
    //排队重连成功
    int ACTION_PLAY_QUEUE_RECONNECT_SUCCESS = 1008;
    //排队连接成功
    int ACTION_PLAY_QUEUE_CONNECT_SUCCESS = 1009;
    //排队连接失败
    int ACTION_PLAY_QUEUE_CONNECT_FAIL = 1010;
    //退出排队
    int ACTION_PLAY_QUEUE_EXIT = 1011;
    //排队超时
    int ACTION_PLAY_QUEUE_TIME_OUT = 1012;
    //连接开始
    int ACTION_CONNECT_START = 1013;
    //播放成功
    int ACTION_PLAY_SUCCESS = 1014;
    //播放失败
    int ACTION_PLAY_FAIL = 1015;
    //播放中断
    int ACTION_PLAY_INTERRUPT = 1016;
    //重连
    int ACTION_PLAY_RECONNECT = 1017;
    //重连成功
    int ACTION_PLAY_RECONNECT_SUCCESS = 1018;
    //播放结束
    int ACTION_PLAY_END = 1019;

    //解码能力list
    int ACTION_UPLOAD_DECODER_LIST = 3000;

    /**
     * AppLogUtil's crash, pay and ad methods take the type as a plain String and never reference
     * these enums.
     */
    enum  CRASH_LOG_TYPE{
        CRASH,PLAYSUCCESS,PLAYFAIL,INITFAIL,PLAY_RECONNECT,
    };

    enum GDT_SPLASH_LOG_TYPE{
        AD_NO,AD_PRESENT,AD_CLICKED,AD_EXPOSURE
    };
    enum PAY_LOG_TYPE{
        PAY_SUCCESS,PAY_FAIL,FIRST_PAY
    };
    enum EXIT_AD_TYPE{
        AD_LOAD,AD_LOAD_SUCCESS,AD_LOAD_FAIL,AD_CLICK,AD_SHOW
    }
    /**
     * Exit reasons start at 0 for the default, unlike the error sets below, whose default is -100.
     */
    interface CUSTOMER_PLAY_EXIT_REASON{
        int TYPE_DEFAULT = 0;
        int TYPE_CLICK_TO_BACK_EXIT = 1;
        int TYPE_GO_CLOUD_GAME_EXIT = 2;
        int TYPE_TIME_OUT_EXIT = 3;
        int TYPE_FEED_BACK_EXIT = 4;
        int TYPE_PLAY_ERROR_EXIT = 5;
    }
    /**
     * Click codes form one unbroken run from 2011 to 2043. The four lowest are declared at the
     * end, so check the whole list before choosing a new value.
     */
    interface CLICKACTION {

        int ACTION_CLICK_VIEW_CLOUD_GAME_LIST_PLAY = 2015;
        int ACTION_CLICK_VIEW_CLOUD_GAME_LIST_BECOME_VIP = 2016;
        int ACTION_CLICK_VIEW_CLOUD_GAME_LIST_RENEWAL_FEE = 2017;
        int ACTION_CLICK_VIEW_CLOUD_GAME_PAY = 2018;
        int ACTION_CLICK_VIEW_INSTALL_HINT_INSTALL = 2019;
        int ACTION_CLICK_VIEW_INSTALL_HINT_INSTALL_ALL = 2020;
        int ACTION_CLICK_VIEW_PLAY_DIALOG_AD = 2021;
        int ACTION_CLICK_VIEW_VIP_PLAY_DIALOG_EGG = 2022;
        int ACTION_CLICK_VIEW_TO_CLOUD_GAME = 2023;
        int ACTION_CLICK_VIEW_PLAY_DIALOG_TO_CLOUD_GAME = 2024;
        int ACTION_CLICK_VIEW_PLAY_AD_DIALOG_TO_CLOUD_GAME = 2025;
        int ACTION_CLICK_VIEW_TO_WEB_QUESTION = 2026;
        int ACTION_CLICK_VIEW_SELECT_RENNOTIX_LOGIN = 2027;
        int ACTION_CLICK_VIEW_SELECT_USER_LOGIN = 2028;
        int ACTION_CLICK_VIEW_CLOUD_GAME_DIALOG_BACK = 2029;
        int ACTION_CLICK_VIEW_CLOUD_GAME_DIALOG_HOME = 2030;
        int ACTION_CLICK_VIEW_CLOUD_GAME_DIALOG_REPAIR = 2031;
        int ACTION_CLICK_VIEW_CLOUD_GAME_DIALOG_RENEW = 2032;
        int ACTION_CLICK_VIEW_CLOUD_GAME_FLOAT_RENEW = 2033;
        int ACTION_CLICK_VIEW_CLOUD_GAME_BOTTOM_DIALOG_RENEW = 2034;
        int ACTION_CLICK_VIEW_CLOUD_GAME_RENEW_CONFIRM = 2035;
        int ACTION_CLICK_PRIVACY_POLICY_DIALOG_AGREE = 2036;
        int ACTION_CLICK_PRIVACY_POLICY_DIALOG_DISAGREE = 2037;
        int ACTION_CLICK_PLAY_VIDEO_REWARD_AD_DIALOG_CONFIRM = 2038;
        int ACTION_CLICK_PLAY_VIDEO_REWARD_AD_DIALOG_CLOSE = 2039;
        int ACTION_CLICK_MINE_QQ_GROUP = 2040;
        int ACTION_CLICK_VIEW_TO_MINI_GAME = 2041;
        int ACTION_CLICK_PRIZE_CONVERT_QQ_GROUP = 2042;
        int ACTION_CLICK_MINE_WEATHER = 2043;

        int ACTION_CLICK_VIEW_QUALITY_HIGH = 2011;
        int ACTION_CLICK_VIEW_QUALITY_MID = 2012;
        int ACTION_CLICK_VIEW_QUALITY_LOW = 2013;
        int ACTION_CLICK_VIEW_VIP_CLOUD_GAME_DETAIL = 2014;
    }

    /**
     * The status and source sets hold identical values, so -1 and -2 read the same in either
     * field, and -100 is the default in all three error sets.
     */
    interface CUSTOMER_ERROR_STATUS{
        int TYPE_DEFAULT = -100;
        int TYPE_CONNECT_ERROR = -1;
        int TYPE_INIT_ERROR = -2;
    }
    interface CUSTOMER_ERROR_FROM{
        int TYPE_DEFAULT = -100;
        int TYPE_CONNECT_ERROR = -1;
        int TYPE_INIT_ERROR = -2;
    }
    /**
     * Error codes 1110–1114 are positive, so they cannot collide with the negative status values
     * or with the -100 default.
     */
    interface CUSTOMER_ERROR_CODE{
        int TYPE_DEFAULT = -100;
        int TYPE_BEAN_NULL = 1110;
        int TYPE_NOT_SUPPORT_PLAY = 1111;
        int TYPE_SDK_INIT_ERROR = 1112;
        int TYPE_INSTALLED = 1113;
        int TYPE_CONNECT_FAIL = 1114;

    }

}
