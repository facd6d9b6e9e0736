/*
 * Stores two on/off user settings through SPUtil, each with a setter and a getter keyed by the
 * constants below. Both getters return true when the key has never been written, so each setting
 * is on by default.
 */
package com.android.app.setting;

import android.content.Context;

import com.sdk.lib.util.SPUtil;

/**
 * 设置工具类
 */

public class SettingUtil {
    /**
     * 休闲游戏时间统计【默认开启】
     */
    public static final String SETTING_GAME_PLAY_TIME_STATISTICS = "setting_game_play_time_statistics";
    /**
     * 零流量更新【默认开启】
     */
    public static final String SETTING_ZERO_FLOW_UPDATE = "setting_zero_flow_update";

    /**
     * 设置休闲游戏时间统计
     */
    public static void setGamePlayTimeStatistics(Context context, boolean isGamePlayTimeStatistics) {
        SPUtil spUtil = SPUtil.getInstance(context);
        spUtil.setBoolean(SETTING_GAME_PLAY_TIME_STATISTICS, isGamePlayTimeStatistics);
    }

    /**
     * 是否休闲游戏时间统计
     */
    public static boolean isGamePlayTimeStatistics(Context context) {
        SPUtil spUtil = SPUtil.getInstance(context);
        // The default of true holds until setGamePlayTimeStatistics stores a value for the first
        // time.
        return spUtil.getBoolean(SETTING_GAME_PLAY_TIME_STATISTICS, true);
    }

    /**
     * 设置零流量更新
     */
    public static void setZeroFlowUpdate(Context context, boolean isZeroFlowUpdate) {
        SPUtil spUtil = SPUtil.getInstance(context);
        spUtil.setBoolean(SETTING_ZERO_FLOW_UPDATE, isZeroFlowUpdate);
    }

    /**
     * 是否零流量更新
     */
    public static boolean isZeroFlowUpdate(Context context) {
        SPUtil spUtil = SPUtil.getInstance(context);
        // Same rule as above: true until setZeroFlowUpdate first writes the key.
        return spUtil.getBoolean(SETTING_ZERO_FLOW_UPDATE, true);
    }
}
