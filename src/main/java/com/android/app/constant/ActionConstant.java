/*
 * Names the action strings for broadcasts sent inside the app, and the extra keys that carry data
 * with them. A sender and a receiver must use the same constant, because an action matches only on
 * its exact string value. Every member is a static final string with a literal value, so Java
 * inlines it into each class that reads it, and changing a value means rebuilding every user.
 */
package com.android.app.constant;

//播放App广播Action
public class ActionConstant {

    //播放App发送的广播-------------------------------------------------------------------------------
    public static final String LOCAL_BROADCAST_LOGIN = "ACTION_LOCAL_BROADCAST_LOGIN";//登录成功
    public static final String LOCAL_BROADCAST_LOGOUT = "ACTION_LOCAL_BROADCAST_LOGOUT";//登出成功
    public static final String LOCAL_BROADCAST_MODIFY_USER_NAME = "ACTION_LOCAL_BROADCAST_MODIFY_USER_NAME";//名称修改成功
    public static final String LOCAL_BROADCAST_MODIFY_USER_ICON = "ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON";//头像修改成功
    public static final String LOCAL_BROADCAST_VIP_PAY_OK = "ACTION_LOCAL_BROADCAST_VIP_PAY_OK";//VIP充值成功
    public static final String LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO = "ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO";//更新游戏券列表信息
    public static final String LOCAL_BROADCAST_UPDATE_WELFARE_INFO = "ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO";//更新福利列表信息
    public static final String LOCAL_BROADCAST_UPDATE_VIP_INFO = "ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO";//更新VIP信息
    /**
     * The three available-coupon actions differ by one word each (REMOVE, UPDATE, ADD), so a
     * receiver registered for one of them does not get the other two.
     */
    public static final String LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON =
            "ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON";//从可用游戏券列表中移除已使用游戏券
    public static final String LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON =
            "ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON";//更新可用游戏券列表中已使用游戏券数据
    public static final String LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON =
            "ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON";//添加可用游戏券

    /**
     * Unlike the actions above, these two values have no ACTION_ prefix, so only the constant
     * gives the right string, not the naming pattern.
     */
    public static final String LOCAL_BROADCAST_MAIL_STATUS_CHANGED = "LOCAL_BROADCAST_MAIL_STATUS_CHANGED";//邮件变化
    public static final String LOCAL_BROADCAST_MAIL_UNREAD_CHANGED = "LOCAL_BROADCAST_MAIL_UNREAD_CHANGED";//未读邮件

    //消耗接口数据
    public static final String LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO = "ACTION_LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO";//更新游戏消耗信息
    public static final String LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE = "ACTION_LOCAL_BROADCAST_CLOUD_GAME_STATUS_CHANGE";//游戏状态改变
    //游戏断开连接
    public static final String LOCAL_BROADCAST_CLOUD_GAME_CLOSE = "ACTION_LOCAL_BROADCAST_CLOUD_GAME_CLOSE";

    public static final String LOCAL_BROADCAST_ENTER_CLOUD_GAME = "ACTION_LOCAL_BROADCAST_ENTER_CLOUD_GAME";//进入云游戏

    //签到
    public static final String LOCAL_BROADCAST_CLOUD_GAME_SIGN = "ACTION_LOCAL_BROADCAST_CLOUD_GAME_SIGN";

    //参数类型---------------------------------------------------------------------------------------------------------
    public static final String ACTION_EXTRA_PLAY_COUPON = "extra_play_coupon";
    /**
     * Extra keys are lowercase with an extra_ prefix and differ from every action value above, so
     * a key can never be taken for an action.
     */
    public static final String ACTION_EXTRA_APP_ID = "extra_app_id";
    public static final String ACTION_EXTRA_PAGE_ID = "extra_page_id";
    public static final String ACTION_EXTRA_ABS_BEAN = "extra_abs_bean";

}
