package com.android.app.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;

/**
 * 查找界面控件, 设置试玩按钮.
 */
public class ViewHelper {

    public View getView(Activity activity, @IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets the play button's text and background.
     *
     * @return the string resource (one %s for the play count) that shows how many play the game
     */
    public static int formatPlayButton(Context context, AppBean bean, TextView playButton) {
        return formatPlayButton(context, bean, playButton, true);
    }

    /**
     * Play status 3 is maintenance: the button says so and is grey. With setBackground false the
     * caller styles the background itself.
     */
    public static int formatPlayButton(Context context, AppBean bean, TextView playButton, boolean setBackground) {
        if (playButton != null) {
            boolean maintaining = bean.getPlayStatus() == 3;
            playButton.setText(maintaining ? R.string.string_maintaining : R.string.string_fpsdk_title_download_play);
            if (setBackground) {
                playButton.setBackgroundResource(maintaining ? R.drawable.bg_vip_play_btn_aaaaaa : R.drawable.bg_vip_play_btn_green);
            }
        }
        return getPlayCount(bean);
    }

    /**
     * @return the string resource (one %s) for the play count of the game
     */
    public static int getPlayCount(AppBean bean) {
        return R.string.card_play_format_count;
    }
}
