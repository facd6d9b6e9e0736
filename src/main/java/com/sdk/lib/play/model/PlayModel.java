package com.sdk.lib.play.model;

import android.content.Context;

import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.AppdetailProfileParser;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.play.bean.PlayParser;
import com.sdk.lib.ui.model.BaseModel;

/**
 * Each call posts one server action and parses the reply with the given parser class. The action
 * int is passed on unchanged as the request type.
 */
public class PlayModel extends BaseModel {

    /**
     * 建立连接得到VM
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void connectDevice(Context context, int action, OnDataResponseListener l) {
        post(context, PlayParser.class, action, ActionNames.CONNECT_DEVICE, l);
    }

    /**
     * 通过给定的类型建立连接
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void connectPlayDevice(Context context, int action, OnDataResponseListener l) {
        post(context, PlayParser.class, action, ActionNames.CONNECT_PLAY_DEVICE, l);
    }

    /**
     * 加载应用详情
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void loadAppdetailProfile(Context context, int action, OnDataResponseListener l) {
        // Here the action name is looked up from the action code. The other calls use fixed names
        // from ActionNames.
        post(context, AppdetailProfileParser.class, action, RequestCodeHelper.getActionNameByAction(action), l);
    }

    /**
     * 通过应用ID获取游戏信息
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void getGameInfoById(Context context, int action, OnDataResponseListener l) {
        // Uses the same parser as loadAppdetailProfile, but with the fixed schdetail action.
        post(context, AppdetailProfileParser.class, action, ActionNames.CONNECT_GET_GAMEINFO, l);
    }

    /**
     * 断开连接
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void disconnectDevice(Context context, int action, OnDataResponseListener l) {
        post(context, PlayParser.class, action, ActionNames.DISCONNECT_DEVICE, l);
    }

    /**
     * 发送心跳包
     *
     * @param context 上下文
     * @param action  动作类型
     * @param l       数据监听器
     */
    @Override
    public void connectHert(Context context, int action, OnDataResponseListener l) {
        post(context, PlayParser.class, action, ActionNames.CONNECT_HERT, l);
    }


    @Override
    public void changeRunstaus(Context context, int action, OnDataResponseListener l) {
        post(context, PlayParser.class, action, ActionNames.CHANGE_RUNSTATUS, l);
    }

    /**
     * These strings are sent as the request action. Renaming one changes which server action is
     * called.
     */
    public static class ActionNames {
        public static final String CONNECT_DEVICE = "connectdevice";
        public static final String CONNECT_PLAY_DEVICE = "connect";
        public static final String CONNECT_GET_GAMEINFO = "schdetail";
        public static final String DISCONNECT_DEVICE = "disconnect";
        public static final String CONNECT_HERT = "keepalive";
        public static final String CHANGE_RUNSTATUS = "changerunstatus";
    }
}
