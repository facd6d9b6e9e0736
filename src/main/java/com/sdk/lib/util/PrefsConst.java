/*
 * Names the keys under which settings, device identifiers, location, payment, account and UI-hint
 * state are stored, all in the one private preferences file that SPUtil reads and writes. The
 * string values, not the constant names, are what lands on disk. Editing a value therefore makes
 * data saved under the old string unreachable, and two constants sharing a value would share one
 * entry.
 */
package com.sdk.lib.util;

public interface PrefsConst {
	/**
	 * Device identifier keys. SPUtil stores the network MAC and serial number here as strings and
	 * skips empty values, so a value saved once is not overwritten by an empty one.
	 */
	public String PREF_NETMAC = "netmac";
	public String PREF_SERIALNO = "serialno";
	public String PREF_DEVICE_NAME = "deviceName";
	public String PREF_RESOLUTION = "resolution";
	public String PREF_IMEI = "imei";
	public String PREF_IMSI = "imsi";
	public String PREF_RUNTIME = "runtime";
	public String PREF_ANDROIDID = "androidid";
	public String PREF_LBS_PROVINCE = "lbsprovince";
	public String PREF_LBS_CITY = "lbscity";
	public String PREF_LBS_DISTRICT = "lbsdistrict";
	public String PREF_UID = "uid";
	public String PREF_VERIFY = "verify";
	public String PREF_LAST_LOCATION = "lastlocationtime";
	/**
	 * Holds the whole search history as one comma-joined string, not a string set, so a keyword
	 * containing a comma is read back as several entries.
	 */
	public String PREF_SEARCH_HISTORY = "searchHotWord";// 搜索关键字

	public String PREF_PLAY_UID = "playUid";
	/**
	 * Both entry counters are written and read as long through SPUtil, so reading them with getInt
	 * would throw ClassCastException.
	 */
	public String PREF_ENTER_COUNT = "enterCount";
	public String PREF_ENTER_COUNT_FOR_INSTALL_HINT = "enterCountForInstallHint";

	/**
	 * The control IP is stored as a string and the port as an int, which reads back as -1 while
	 * unset.
	 */
	public String PREF_PLAY_CONFIG_CONTROL_IP = "playConfigControlIp";
	public String PREF_PLAY_CONFIG_CONTROL_PORT = "playConfigControlPort";

	// 第三方支付
	public String PREF_PAY_ORDER_ID = "payOrderId";
	public String PREF_PAY_MODE_DEFAULT = "payModeDefault";
	public String PREF_PAY_TYPE = "payType";
	public String PREF_SHOW_PAY_NOTICE = "showPayNotice";

	// 服务弹窗
	public String PREF_SERVICE_QQ = "serviceQQ";
	public String PREF_SERVICE_TIME = "serviceTime";
	public String PREF_SERVICE_IS_OPEN_QQ = "serviceIsOpenQQ";
	public String PREF_SERVICE_QQ_GROUP = "serviceQQGroup";
	public String PREF_SERVICE_QQ_GROUP_KEY = "serviceQQGroupKey";

	// 隐私政策
	public String PREF_SHOW_PRIVACY_POLICY = "isShowPrivacyPolicy";

	// 配置
	public String PREF_CONFIG_CUSTOMER_SERVICE_CONTACT = "configCustomerServiceContact";
	/**
	 * Both download flags read back as build-time BuildConfig values until a value is saved.
	 */
	public String PREF_CONFIG_IS_SHOW_DOWNLOAD = "configIsShowDownload";
	public String PREF_CONFIG_IS_SHOW_PLAY_DOWNLOAD = "configIsShowPlayDownload";

	// 安装引导
	public String PREF_GUIDE_ACCESS_INSTALL = "guide_access_install";

	// vip特权
	public String PREF_VIP_SHOW_FLOATING_WINDOW = "vipShowFloatingWindow";

	// 游戏圈气泡
	public String PREF_SHOW_PLAY_FB_BUBBLE = "showPlayFbBubble";

	// 云游戏气泡
	public String PREF_SHOW_CLOUD_GAME_BUBBLE = "showCloudGameBubble";

	// 排队气泡
	public String PREF_SHOW_PLAY_QUEUE_BUBBLE = "showPlayQueueBubble";

	// 播放器公告
	public String PREF_SHOW_PLAY_QUEUE_NOTICE = "showPlayQueueNotice";

	// 播放器相关
	public String PREF_VIDEO_PLAYER_VOLUME = "video_player_volume";
	public String PREF_PLAY_FULL_SCREEN = "playFullScreen";
	// 优惠券入口
	public String PREF_SHOW_COUPON_ENTRY_NEW = "showCouponEntryNew";
	/**
	 * Unlike the other time keys, this one is stored as a String, not as a long millisecond count.
	 */
	public String PREF_SHOW_COUPON_ENTRY_TIME = "showCouponEntryTime";

	// 系统升级相关------------------------------
	// 最近一次检查APP更新时间
	public static final String PREF_LAST_CHECK_APPUPDATE_TIME = "lastCheckUpdateTime";
	// 最近一次检查自升级更新时间
	public static final String PREF_LAST_CHECK_SELF_UPDATE_TIME = "lastCheckSelfUpdateTime";
	// 最近一次获取APP推广更新时间
	public static final String PREF_LAST_PUSH_APPUPDATE_TIME = "lastPushUpdateTime";
	// 最近一次获取自升级更新时间
	public static final String PREF_LAST_PUSH_SELF_UPDATE_TIME = "lastPushSelfUpdateTime";
	// 是否启用APP自动更新
	public static final String PREF_IS_AUTO_APPUPDATE = "isAutoAppUpdate";
	// 自升级是否已下载完成
	public static final String SETTING_HAVE_SELF_UPDATE = "have_self_update";
	// -----------------------------------------

	// 退出弹窗
	public static final String PREF_GET_EXITAD_INFO_TIME = "getExitAdInfoTime";
	public static final String PREF_LASTSHOW_EXITAD_INFO_TIME = "lastShowExitAdInfoTime";

	// 上次显示通知ID及时间
	public static final String PREF_LAST_SHOW_NOTIFICATION_TIME = "lastShowNotificationTime";
	/**
	 * Kept as a string set, so duplicate ids collapse and their order is not preserved.
	 */
	public static final String PREF_LAST_SHOW_NOTIFICATION_IDS = "lastShowNotificationIds";

	// 安装设置相关------------------------------
	public static final String SETTING_COMPATIBILITY_MODE = "setting_compatibility_mode";
	// 安装后自动删除安装包
	public static final String SETTING_AOTU_DELETE_INSTALL = "setting_auto_delete_install";
	// 显示安装引导
	public static final String SETTING_ACCESS_INSTALL = "setting_access_install";
	public static final String SETTING_ACCESS_INSTALL_AUTO_BACK = "setting_access_install_auto_back";

	// 个人中心
	public static final String PREF_USER_CENTER_TOKEN = "userCenterToken";
	public static final String PREF_USER_CENTER_NICK_NAME = "userCenterNickName";
	public static final String PREF_USER_CENTER_USER_ICON = "userCenterUserIcon";
	public static final String PREF_USER_CENTER_PHONE_NUMBER = "userCenterPhoneNumber";
	public static final String PREF_USER_CENTER_SEX = "userCenterSex";
	public static final String PREF_USER_CENTER_BIRTHDAY = "userCenterBirthday";


	public static final String PREF_SHOW_CLOUD_GAME_PAGE = "showCloudGamePage";
}
