/*
 * Process-wide launcher for the floor and video-detail ad screens. Each entry point needs a live
 * network, showing a toast otherwise. Entry points also share one 500 ms throttle on lastPlayTime,
 * so a second call from any of them within that window is ignored. A call that passes logs a
 * click, then starts the activity with the application context.
 */
package com.adsdk.advertises;

import android.content.Context;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.ui.ADFloorActivity;
import com.adsdk.support.play.ui.ADVideoDetailActivity;

import com.adsdk.support.util.ToastUtil;

public class SWFloorAD {
    /**
     * Created lazily with double-checked locking; volatile makes a published instance fully
     * visible to other threads.
     */
    public static volatile SWFloorAD mInstance;
    /**
     * Shared by all three entry points, so a floor launch also blocks a video-detail launch for
     * 500 ms.
     */
    private long lastPlayTime = 0;

    public static SWFloorAD get() {
        if (mInstance == null) {
            synchronized (SWFloorAD.class) {
                if (mInstance == null) {
                    mInstance = new SWFloorAD();
                }
            }
        }
        return mInstance;
    }

    public void startFloor(Context context, int fromPageId, String position, String subjectId, int adType) {
        // Only ad type 2 opens the floor; any other type returns before the network check.
        if (adType != 2) {
            return;
        }
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }

        // Math.abs also lets calls through after the clock moves backwards. Example: set back one
        // hour, the difference is about -3,600,000 ms, its absolute value is over 500, so the
        // launch proceeds.
        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 500) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        doOnFloorPlay(context, fromPageId, position, subjectId);
    }

    public void startVideoDetail(Context context, String subjectId) {
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }

        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 500) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        // Without a caller page, fromPageId is -1 and the position is looked up from ADLib for
        // "gamehallfloor".
        doOnVideoDetail(context, -1, ADLib.getInstance().getADPosition("gamehallfloor", 1), subjectId);
    }

    public void startFloor(Context context, String subjectId) {
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }

        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 500) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        doOnFloorPlay(context, -1, ADLib.getInstance().getADPosition("gamehallfloor", 1), subjectId);
    }

    private void doOnFloorPlay(Context context, int fromPageId, String position, String subjectId) {
        // Logs click 410 against page -3002, the same page id passed to the floor activity.
        AdLogger.addClickLog(context, 410, -3002, fromPageId, position, subjectId + "", "", "", -1, -1, NetworkManager.getInstance(context).isWaitWifi() ? 1 : 0);
        ADFloorActivity.action(context.getApplicationContext(), fromPageId, -3002, subjectId, position);
    }

    private void doOnVideoDetail(Context context, int fromPageId, String position, String subjectId) {
        // Logs click 416 against page -3003 and opens the detail screen with a start value of 0L.
        AdLogger.addClickLog(context, 416, -3003, fromPageId, position, subjectId + "", "", "", -1, -1, NetworkManager.getInstance(context).isWaitWifi() ? 1 : 0);
        ADVideoDetailActivity.action(context.getApplicationContext(), fromPageId, -3003, subjectId, position, 0L);
    }
}
