/*
 * Gathers the names of server API calls, the parameter keys sent with them, and the numeric codes
 * expected back from the server. API_ values are bare camelCase call names and PARAMS_ values are
 * the exact field names put into requests, so the server sees a constant's value, not its Java
 * name. Every member is a static final constant with a literal value, which Java inlines into each
 * class that reads it.
 */
package com.android.app.constant;

public class HttpConstant {


    public static final String API_INIT_CONFIG = "initConfig";//初始化配置
    public static final String API_VIP_INFO = "vipInfo";//vip信息
    public static final String API_SERVICE_INFO = "customerServiceInfo";//客服信息

    public static final String API_PHONE_LOGIN = "phoneLogin";//手机号登录
    public static final String API_LOGIN_SMS_VERIFY_CODE = "loginSmsVerifyCode";//登录短信验证码
    public static final String API_OTHER_LOGIN = "otherLogin";//其他登录方式
    public static final String API_UPLOAD_USER_ICON = "uploadUserIcon";//头像上传
    public static final String API_MODIFY_USER_INFO = "modifyUserInfo";//用户信息修改
    public static final String API_USER_CENTER = "userCenter";//用户中心
    public static final String API_BIND_PHONE = "bindPhone";//绑定手机

    public static final String API_MAIL_LIST = "mailList";//邮件列表
    public static final String API_MAIL_DELETE = "mailDelete";//邮件删除
    public static final String API_MAIL_MARK_READ = "mailMarkRead";//邮件标记已读
    public static final String API_MAIL_STATUS = "mailStatus";//邮件状态

    /**
     * Holiday and week welfare each come as a list call and a claim call. The level call at the
     * end only fetches per-level info, even though its value starts with get.
     */
    public static final String API_HOLIDAY_WELFARE_LIST = "holidayWelfareList";//节日福利列表
    public static final String API_GET_HOLIDAY_WELFARE = "getHolidayWelfare";//领取节日福利
    public static final String API_WEEK_WELFARE_LIST = "weekWelfareList";//周福利列表
    public static final String API_GET_WEEK_WELFARE = "getWeekWelfare";//领取周福利
    public static final String API_LEVEL_WELFARE_INFOS = "getLevelWelfareInfos";//各等级福利信息

    /**
     * Renew and consume each pair a commodity-list call with a payment call; the play-prefixed
     * names are the in-game variants.
     */
    public static final String API_PLAY_RENEW_COMMODITY = "playRenewCommodity";//游戏续时商品列表
    public static final String API_PLAY_RENEW = "playRenew";//游戏续时支付
    public static final String API_RENEW_COMMODITY = "renewCommodity";//商品列表
    public static final String API_RENEW = "renew";//支付

    public static final String API_PLAY_CONSUME_COMMODITY = "playConsumeCommodity";//游戏钻石消耗商品列表
    public static final String API_PLAY_CONSUME = "playConsume";//游戏钻石消耗支付

    /**
     * This constant and API_RENEW_COMMODITY carry the same commodity-list label but send different
     * names, commodityInfo and renewCommodity, so choose by value.
     */
    public static final String API_PAY_COMMODITY_INFO = "commodityInfo";//商品列表
    public static final String API_ORDER_INFO = "orderInfo";//订单详情
    public static final String API_PAY_CANCEL = "payCancel";//取消支付
    public static final String API_PAY_RESULT = "payResult";//支付结果
    public static final String API_PAY_ORDER = "payOrder";//调起支付

    public static final String API_GET_PLAY_COUPON = "getPlayCoupon";//获取游戏券（广告）
    public static final String API_PLAY_COUPON_LIST = "playCouponList";//游戏券列表
    public static final String API_MINE_PLAY_COUPON_LIST = "minePlayCouponList";//我的游戏券列表
    public static final String API_PLAY_CONSUME_COUPON = "playConsumeCoupon";//游戏券消耗
    public static final String API_CONVERT_PRIZE = "convertPrize";//提取码兑换奖品
    public static final String API_PLAY_COUPON_EXIST = "playCouponIfExist";//游戏券是否存在

    public static final String API_SUBMIT_PLAY_FEEDBACK = "submitPlayFeedback";//提交游戏反馈
    public static final String API_PLAY_FEEDBACK = "playFeedback";//游戏反馈列表

    /**
     * The V2 feedback names are separate constants whose values end in V2, and a request uses the
     * V2 call only when one of these two is passed.
     */
    public static final String API_SUBMIT_PLAY_FEEDBACK_V2 = "submitPlayFeedbackV2";//提交游戏反馈（V2）
    public static final String API_PLAY_FEEDBACK_V2 = "playFeedbackV2";//游戏反馈列表（V2）

    public static final String API_WELFARE_EXIST = "welfareIfExist";//游戏是否有福利

    public static final String API_GET_PLAY_TIME_REWARD_AD = "getPlayRewardAd";//获取游戏时长奖励（广告）

    public static final String API_PLAY_AD_REWARD_TIME = "playAdRewardTime";//广告奖励游戏时长

    public static final String API_PLAY_CONSUME_ORDER_INFO = "playConsumeOrderInfo";//游戏消耗订单详情

    public static final String API_PLAY_CONSUME_INFO = "playConsumeInfo";//游戏消耗信息


    //参数
    public static final String PARAMS_STATE = "state";//状态
    public static final String PARAMS_GAME_ID = "gameId";
    public static final String PARAMS_VERIFY_CODE = "verifyCode";
    public static final String PARAMS_NICK_NAME = "nickName";
    public static final String PARAMS_PAD_CODE = "padCode";
    public static final String PARAMS_APP_ID = "appId";
    public static final String PARAMS_ICON = "icon";
    public static final String PARAMS_BIRTHDAY = "birthday";
    public static final String PARAMS_SEX = "sex";
    public static final String PARAMS_WELFARE_ID = "welfareId";
    public static final String PARAMS_REWARD_ID = "rewardId";
    public static final String PARAMS_COMMODITY_ID = "commodityId";
    public static final String PARAMS_PRICE = "price";
    public static final String PARAMS_AD_POS_ID = "adPosId";
    public static final String PARAMS_AD_PLATFORM = "adPlatform";
    public static final String PARAMS_AD_NAME = "adName";
    public static final String PARAMS_PAY_PLATFORM = "payPlatform";

    public static final String PARAMS_ORDER_ID = "orderId";
    /**
     * The Java name says status, but the key sent is payState, which is also a different field
     * from the plain state key in PARAMS_STATE.
     */
    public static final String PARAMS_ORDER_STATUS = "payState";

    public static final String PARAMS_PLAY_REMAIN_TIME = "playRemainTime";
    public static final String PARAMS_RENEW_KEEP_REMAIN_TIME = "renewKeepRemainTime";
    public static final String PARAMS_DIAMONDS = "diamonds";
    public static final String PARAMS_IS_REFUND_DIAMOND = "isRefundDiamond";


    public static final String PARAMS_TYPE = "type";

    public static final String PARAMS_PLAY_COUPON_ID = "playCouponId";
    public static final String PARAMS_PLAY_COUPON_DETAIL_ID = "playCouponDetailId";

    /**
     * playGameId, gameId, playId, playAppId and appId are five separate request fields, so
     * similar-looking constants must not be swapped.
     */
    public static final String PARAMS_PLAY_GAME_ID = "playGameId";

    public static final String PARAMS_PLAY_PACKAGE = "playPackage";

    public static final String PARAMS_PLAY_TYPE = "playType";

    public static final String PARAMS_GAME_PACKAGE = "gamePackage";

    public static final String PARAMS_PLAY_ID = "playId";
    //播放应用id
    public static final String PARAMS_PLAY_APP_ID = "playAppId";

    public static final String PARAMS_CONVERT_CODE = "convertCode";

    public static final String PARAMS_PAGE_INDEX = "pageIndex";//列表分页

    //反馈表单
    public static final String PARAMS_FEEDBACKS = "feedbacks";
    public static final String PARAMS_FEEDBACK_CONTENT = "feedbackContent";
    /**
     * feedbackId names a single feedback entry and feedbackIds names several; the plural is a
     * field of its own, not a form of the singular.
     */
    public static final String PARAMS_FEEDBACK_ID = "feedbackId";
    public static final String PARAMS_FEEDBACK_IDS = "feedbackIds";
    public static final String PARAMS_PLAY_TIMES = "playTimes";//游戏时长


    public static final String PARAMS_PHONE_NUMBER = "phoneNumber";//手机号码

    //返回码----------------------------------------------------------------------------------------------------------------
    public static final int STATUS_NO_DEVICE = 406;//无此设备
    /**
     * 499 stands apart from the other codes, which fall between 406 and 416. All six values are
     * distinct, so each one can be its own switch case. Each number carries the app meaning noted
     * beside it, not the standard HTTP one; for example, 408 here means a repeated payment.
     */
    public static final int STATUS_TOAST_MESSAGE = 499;//提示消息
    public static final int STATUS_REPEAT_PAY = 408;//重复消费
    public static final int STATUS_DATA_EXPIRE = 416;//数据过期
    public static final int STATUS_CLOUD_GAME_CLOSE = 412;//游戏断开
    public static final int STATUS_SMS_VERIFY_CODE_MORE = 413;//验证码获取过多
}
