/*
 * Turns video-player user events into video log entries. onEvent reads a play id, a time string
 * and an AppBean from the extra arguments. convertTimeStr turns the time into seconds, and
 * setupEvent sends the entry through LogEvents. Play events log type 500 every time. Pause events,
 * and type 6, log type 501 only if more than 250 ms have passed since the last one, as tracked in
 * mPreCalledTime.
 */
package com.android.app.util;

import android.text.TextUtils;

import cn.jzvd.JZUserActionStd;

import com.android.app.App;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.log.common.LogEvents;

public class JzVideoPlayerUserAction implements JZUserActionStd {
    public static final int CURRENT_STATE_PLAYING = 201;
    public static final int CURRENT_STATE_PAUSE = 202;
    /**
     * Time in milliseconds of the last pause-type log. Every pause and type-6 event on this
     * instance shares it, so repeats within 250 ms are dropped.
     */
    private long mPreCalledTime;

    @Override
    public void onEvent(int type, Object url, int screen, Object... objects) {
        String playId = null;
        // Each extra argument is used only if it has the expected type at its position; otherwise
        // it stays null.
        if (objects != null && objects[0] instanceof String) {
            playId = (String) objects[0];
        }

        String time = null;
        if (objects != null && objects[1] instanceof String) {
            time = (String) objects[1];
        }

        AppBean appBean = null;
        if (objects != null && objects[2] instanceof AppBean) {
            appBean = (AppBean) objects[2];
        }

        switch (type) {
            case CURRENT_STATE_PLAYING:
                setupEvent(500, appBean, "" + convertTimeStr(time), playId);
                return;
            case 6:
            case CURRENT_STATE_PAUSE:
                long currentTime = System.currentTimeMillis();
                // Example: a pause at 1000 ms after one logged at 900 ms is dropped (difference
                // 100), while one at 1300 ms is logged and becomes the new reference time.
                if (currentTime - mPreCalledTime > 250) {
                    mPreCalledTime = currentTime;
                    setupEvent(501, appBean, "" + convertTimeStr(time), playId);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Parses "mm:ss" or "hh:mm:ss" into seconds, e.g. "01:30" gives 90 and "1:02:03" gives 3723;
     * null, empty, other shapes and unparsable parts give 0.
     */
    private long convertTimeStr(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        long seconds = 0;
        try {
            String[] strs = time.split(":");
            if (strs.length == 2) {
                seconds = Integer.valueOf(strs[0]) * 60 + Integer.valueOf(strs[1]);
            } else if (strs.length == 3) {
                seconds = Integer.valueOf(strs[0]) * 3600 + Integer.valueOf(strs[1]) * 60 + Integer.valueOf(strs[2]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Without an AppBean, the page ids are sent as 0 and the other ids as empty strings, so a log
     * is still written.
     */
    private void setupEvent(int type, AppBean appBean, String time, String playId) {
        if (appBean != null) {
            LogEvents.addVideoLog(App.getInstance(),
                    type, appBean.getCurrentPageId(),
                    appBean.getFromPageId(),
                    appBean.getSId(), appBean.getSubjectId(),
                    time, playId);
        } else {
            LogEvents.addVideoLog(App.getInstance(),
                    type, 0, 0, "", "", time, playId);
        }
    }

}
