/*
 * Defines integer page identifiers, grouped by screen area. Each area has a base constant on a
 * -6000 step, from PAGE_MAIN at -6000 down to PAGE_CUSTOMER_SERVICE at -108000. Its nested class
 * derives child IDs by subtracting small offsets from that base, so every child sits just below
 * its own base and no area reaches the next. isVipCloudGame is the only method, and it classifies
 * an ID by matching it against four of these constants.
 */
package com.sdk.lib.ui.helper;

public class PageId {
	/**
	 * Every other base is a multiple of this value, giving eighteen bases in total, each used
	 * once. Children are offset by at most 42, far short of the 6000 gap between bases.
	 */
	public static final int PAGE_BASE_ID = -6000;

	// 主界面
	public static final int PAGE_MAIN = PAGE_BASE_ID;

	/**
	 * Children run from -6001 to -6006. PAGE_CLOUD_VIP_GAME at -6006 is one of the IDs
	 * isVipCloudGame accepts.
	 */
	public class PageMain {
		public static final int PAGE_CLOUD_SPLASH = PAGE_MAIN - 1;
		public static final int PAGE_CLOUD_GAME = PAGE_MAIN - 2;
		public static final int PAGE_CLOUD_RANK = PAGE_MAIN - 3;
		public static final int PAGE_CLOUD_FOUND = PAGE_MAIN - 4;
		public static final int PAGE_CLOUD_MINE = PAGE_MAIN - 5;
		public static final int PAGE_CLOUD_VIP_GAME = PAGE_MAIN - 6;// vip专区
																	// 同在线游戏

	}

	// 应用详情
	public static final int PAGE_APP_DETAIL = -12000;

	/**
	 * Offsets 1 to 4 give -12001 to -12004.
	 */
	public class PageAppDetail {
		public static final int PAGE_APP_DETAIL_DETAIL = PAGE_APP_DETAIL - 1;
		public static final int PAGE_APP_DETAIL_GIFT = PAGE_APP_DETAIL - 2;
		public static final int PAGE_APP_FOUND_DETAIL_DETAIL = PAGE_APP_DETAIL - 3;
		public static final int PAGE_APP_DETAIL_GIFT_DETAIL = PAGE_APP_DETAIL - 4;

	}

	// 虚拟机
	public static final int PAGE_VIRTUAL = -18000;

	public class PageVirtual {
		public static final int PAGE_VIRTUAL_PLAY = PAGE_VIRTUAL - 1;
		public static final int PAGE_VIRTUAL_CLOUD_GAME = PAGE_VIRTUAL - 2;
	}

	// 弹窗
	public static final int PAGE_DIALOG = -24000;

	/**
	 * Offsets run contiguously from 1 to 42 with no repeats, so dialog IDs span -24001
	 * (PAGE_DIALOG_PLAY_EXIT) to -24042 (PAGE_DIALOG_PLAY_VIDEO_REWARD_AD). The next free offset
	 * is 43, which gives -24043.
	 */
	public class PageDialog {
		public static final int PAGE_DIALOG_PLAY_EXIT = PAGE_DIALOG - 1;// 退出游戏
		public static final int PAGE_DIALOG_PLAYTIMEEND = PAGE_DIALOG - 2;// play时间结束Dialog
		public static final int PAGE_DIALOG_PLAY_USERTYPE = PAGE_DIALOG - 3; // 设置用户类型
		public static final int PAGE_DIALOG_PLAY_WAIT = PAGE_DIALOG - 4; // 排队进入
		public static final int PAGE_DIALOG_PLAY_FLOAT = PAGE_DIALOG - 5; // 浮标
		public static final int PAGE_DIALOG_SELF_UPDATE = PAGE_DIALOG - 6; // 自更新
		public static final int PAGE_DIALOG_PLAY_TIME_OVER_TODAY = PAGE_DIALOG - 7; // 当日时长无赠送
		public static final int PAGE_DIALOG_PLAY_ERROR = PAGE_DIALOG - 8; // 游戏错误
		public static final int PAGE_DIALOG_PLAY_USER_EXIT = PAGE_DIALOG - 9; 
		public static final int PAGE_DIALOG_PLAY_CONNECT_ERROR = PAGE_DIALOG - 10; // 连接错误
		public static final int PAGE_DIALOG_PLAY_NOT_SUPPORT = PAGE_DIALOG - 11; // 不支持
		public static final int PAGE_DIALOG_EXIT_AD = PAGE_DIALOG - 12; // 离开游戏对话框
		public static final int PAGE_DIALOG_PLAY_IDLE = PAGE_DIALOG - 13; // 空闲
		public static final int PAGE_DIALOG_PLAY_INIT_ERROR = PAGE_DIALOG - 14; // 初始化失败
		public static final int PAGE_DIALOG_NOTIFICATION = PAGE_DIALOG - 15; // 通知
		public static final int PAGE_DIALOG_BECOME_VIP = PAGE_DIALOG - 16; // 成为VIP
		public static final int PAGE_DIALOG_VIP_EXPIRE = PAGE_DIALOG - 17; // VIP 过期
		public static final int PAGE_DIALOG_EXIT_PAY = PAGE_DIALOG - 18; // 充值退出弹窗
		public static final int PAGE_DIALOG_TO_CLOUD_GAME = PAGE_DIALOG - 19; // 跳转到云游戏弹框
		public static final int PAGE_DIALOG_PLAY_VIP_EXIT = PAGE_DIALOG - 20; // 云游戏会员游戏退出弹框

		public static final int PAGE_DIALOG_PLAY_FEEDBACK = PAGE_DIALOG - 21; // 游戏内反馈问题反馈窗口

		public static final int PAGE_DIALOG_INSTALL_HINT_ENTER = PAGE_DIALOG - 22; // 安装提示进入
		public static final int PAGE_DIALOG_INSTALL_HINT_EXIT = PAGE_DIALOG - 23; // 安装提示退出

		// 玩后广告
		public static final int PAGE_DIALOG_PLAY_AD = PAGE_DIALOG - 24; // 玩后广告
		public static final int PAGE_DIALOG_PLAY_FLOAT_EGG = PAGE_DIALOG - 25; // 彩蛋广告

		public static final int PAGE_DIALOG_QUEUE_WAIT = PAGE_DIALOG - 26; // 排队时间到弹框
		public static final int PAGE_DIALOG_QUEUE_TIMEOUT = PAGE_DIALOG - 27; // 排队超时弹框
		public static final int PAGE_DIALOG_QUEUE_ERROR = PAGE_DIALOG - 28; // 排队异常弹框

		public static final int PAGE_DIALOG_NOTIFICATION_CLOUD_GAME = PAGE_DIALOG - 29; // 通知
																						// 云游戏
		public static final int PAGE_DIALOG_PLAY_CLOUD_GAME = PAGE_DIALOG - 30; // 云游戏
		public static final int PAGE_DIALOG_PLAY_AD_CLOUD_GAME = PAGE_DIALOG - 31; // 玩后广告
																					// 云游戏

		// 续时
		public static final int PAGE_DIALOG_DIAMONDS_NOT_ENOUGH = PAGE_DIALOG - 32; // 钻石不足
		public static final int PAGE_DIALOG_DIAMONDS_ENOUGH = PAGE_DIALOG - 33; // 钻石足够
		public static final int PAGE_DIALOG_PLAY_RENEW = PAGE_DIALOG - 34; // 续时弹窗
		public static final int PAGE_DIALOG_PLAY_RENEW_TIME_OVER = PAGE_DIALOG - 35; // 续时完成

		// 在线续时
		public static final int PAGE_DIALOG_CONSUME_SELECT = PAGE_DIALOG - 36; // 在线续时点数选择
		public static final int PAGE_DIALOG_CONSUME_COUPON = PAGE_DIALOG - 37; // 在线续时优惠券选择
		public static final int PAGE_DIALOG_CONSUME_SELECT_PLAY = PAGE_DIALOG - 38; // 在线游戏点数选择

		// 云游戏
		public static final int PAGE_DIALOG_FLOAT = PAGE_DIALOG - 39; // 云游戏浮标弹框

		// 通用续时
		public static final int PAGE_DIALOG_RENEW = PAGE_DIALOG - 40; // 续时弹窗
		public static final int PAGE_DIALOG_RENEW_TIME_OVER = PAGE_DIALOG - 41; // 续时完成

		// 视频广告
		public static final int PAGE_DIALOG_PLAY_VIDEO_REWARD_AD = PAGE_DIALOG - 42; // 视频广告
	}

	// 文档
	public static final int PAGE_DOC = -30000;

	/**
	 * PAGE_CLOUD_GAME_LIST at -30002 is another ID isVipCloudGame accepts.
	 */
	public class PageDoc {
		public static final int PAGE_DOC_LIST = PAGE_DOC - 1;
		public static final int PAGE_CLOUD_GAME_LIST = PAGE_DOC - 2;
	}

	// 搜索
	public static final int PAGE_SEARCH = -36000;

	public class PageSearch {
		public static final int PAGE_CLOUD_SEARCH_HOTWORD = PAGE_SEARCH - 1;
		public static final int PAGE_CLOUD_SEARCH_THINK = PAGE_SEARCH - 2;
		public static final int PAGE_CLOUD_SEARCH_LIST = PAGE_SEARCH - 3;
	}

	// 我的
	public static final int PAGE_MINE = -48000;

	/**
	 * Offsets 1 to 23 are each used once, giving -48001 to -48023. The mail constants use a
	 * PAGE_MAIL prefix but still take this base. The online (-48014) and offline (-48015) cloud
	 * game pages are both accepted by isVipCloudGame.
	 */
	public class PageMine {
		public static final int PAGE_MINE_DOWNLOAD = PAGE_MINE - 1;
		public static final int PAGE_MINE_DOWNLOAD_ING = PAGE_MINE - 2;
		public static final int PAGE_MINE_DOWNLOAD_OK = PAGE_MINE - 3;
		public static final int PAGE_MINE_UPDATE = PAGE_MINE - 4;
		public static final int PAGE_MINE_INSTALLED = PAGE_MINE - 5;
		public static final int PAGE_MINE_APKMANAGER = PAGE_MINE - 6;
		public static final int PAGE_MINE_GIFT = PAGE_MINE - 7;
		public static final int PAGE_MINE_GAME = PAGE_MINE - 8;
		public static final int PAGE_MINE_SUGGEST = PAGE_MINE - 9;
		public static final int PAGE_MINE_ORDER = PAGE_MINE - 10;
		public static final int PAGE_MINE_NOTICE = PAGE_MINE - 11;
		public static final int PAGE_MINE_QUICK_INSTALL = PAGE_MINE - 12;
		public static final int PAGE_MINE_CLOUD_GAME = PAGE_MINE - 13;
		public static final int PAGE_MINE_CLOUD_GAME_ONLINE = PAGE_MINE - 14;// VIP
		public static final int PAGE_MINE_CLOUD_GAME_OFFLINE = PAGE_MINE - 15;// 非VIP
																				// 但是类型跟VIP一致
		public static final int PAGE_MINE_GET_PLAY_COUPON_LIST = PAGE_MINE - 16;// 获取的云游戏优惠券
		public static final int PAGE_MINE_PLAY_COUPON_LIST = PAGE_MINE - 17;// 可用的云游戏优惠券
		public static final int PAGE_MAIL_LIST = PAGE_MINE - 18;// mail list
		public static final int PAGE_MAIL_DETAIL = PAGE_MINE - 19;// mail detail
		public static final int PAGE_MINE_QQ_GROUP = PAGE_MINE - 20;// QQ群跳转
		public static final int PAGE_MINE_PRIZE_CONVERT = PAGE_MINE - 21;// 奖品转换
		public static final int PAGE_MINE_NOBLE_WELFARE = PAGE_MINE - 22;// 贵宾福利
		public static final int PAGE_MINE_VIP_LEVEL_EXPLAIN = PAGE_MINE - 23;// VIP等级说明
	}

	// 用户中心
	public static final int PAGE_USER_CENTER = -84000;

	/**
	 * Offsets 1 to 4 give -84001 to -84004.
	 */
	public class PageUserCenter {
		public static final int PAGE_USER_CENTER_LOGIN = PAGE_USER_CENTER - 1;
		public static final int PAGE_USER_CENTER_BIND_PHONE = PAGE_USER_CENTER - 2;
		public static final int PAGE_USER_CENTER_GALLERY = PAGE_USER_CENTER - 3;
		public static final int PAGE_USER_CENTER_MODIFY_NICK = PAGE_USER_CENTER - 4;
	}

	// 支付
	public static final int PAGE_PAY = -90000;

	/**
	 * PAGE_PAY_SUCCESS and PAGE_PAY_WXPAY_ENTRY both evaluate to -90003, so an equality test
	 * cannot tell them apart and a single switch cannot list both as case labels.
	 * PAGE_PAY_QQ_ENTRY follows at -90004.
	 */
	public class PagePay {
		public static final int PAGE_PAY_ACTIVITY = PAGE_PAY - 1;
		public static final int PAGE_PAY_ENTRY = PAGE_PAY - 2;
		public static final int PAGE_PAY_SUCCESS = PAGE_PAY - 3;
		public static final int PAGE_PAY_WXPAY_ENTRY = PAGE_PAY - 3;
		public static final int PAGE_PAY_QQ_ENTRY = PAGE_PAY - 4;
	}

	// 权限
	public static final int PAGE_PERMISSION = -96000;

	/**
	 * Offsets 1 to 3 give -96001 to -96003.
	 */
	public class PagePermission {
		public static final int PAGE_PERMISSION_NOTIFICATION = PAGE_PERMISSION - 1;
		public static final int PAGE_PERMISSION_FLOAT_WINDOW = PAGE_PERMISSION - 2;
		public static final int PAGE_PERMISSION_ACCESS_INSTALL = PAGE_PERMISSION - 3;
	}

	// 前置队列
	public static final int PAGE_PLAY_QUEUE = -102000;

	// 客服
	public static final int PAGE_CUSTOMER_SERVICE = -108000;
	/**
	 * PAGE_ENTER is -108001 and PAGE_MQ is -108002. The PAGE_PLAY_QUEUE base declared above has no
	 * nested class of children.
	 */
	public class CustomerService {
		public static final int PAGE_ENTER = PAGE_CUSTOMER_SERVICE - 1;
		public static final int PAGE_MQ = PAGE_CUSTOMER_SERVICE - 2;
	}

	// 外呼
	public static final int PAGE_OUT_CALL = -78000;

	/**
	 * This constant and the next four are standalone bases with no children, declared out of
	 * numeric order. Together with PAGE_OUT_CALL they fill the -42000, -54000, -60000, -66000,
	 * -72000 and -78000 steps.
	 */
	public static final int PAGE_AUTO_SOFTUPDATE = -72000;

	public static final int PAGE_SETTINGS = -66000;

	public static final int PAGE_WEB = -60000;

	public static final int PAGE_PUSH = -54000;

	public static final int PAGE_MESSAGE = -42000;

	/**
	 * The nested constants are compile-time constants, so they are valid case labels even though
	 * their classes are inner classes. Any of the four matching IDs falls through to true. For
	 * example, -48014 (PAGE_MINE_CLOUD_GAME_ONLINE) returns true, while -6002 (PAGE_CLOUD_GAME)
	 * matches no case and reaches false. Base IDs such as PAGE_MAIN itself are never matched.
	 */
	public static boolean isVipCloudGame(int iPage) {
		switch (iPage) {
		case PageMain.PAGE_CLOUD_VIP_GAME:
		case PageDoc.PAGE_CLOUD_GAME_LIST:
		case PageMine.PAGE_MINE_CLOUD_GAME_ONLINE:
		case PageMine.PAGE_MINE_CLOUD_GAME_OFFLINE:
			return true;
		}
		return false;
	}
}
