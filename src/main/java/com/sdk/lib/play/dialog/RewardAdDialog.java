/*
 * Builds a reward-ad offer dialog that shows the formatted play time and reward time. It logs an
 * open event while the view is built and a click event when either button is tapped. The
 * constructor inflates the view and then starts a ten-second countdown. Tapping the reward text
 * runs the confirm listener; tapping close, or letting the countdown finish, runs the cancel
 * listener. Every path ends in dismissDialog, which hides the dialog and cancels the countdown, so
 * a timeout cannot follow a tap.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayRewardAdInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class RewardAdDialog extends BaseDialogBuilder implements View.OnClickListener {

    /**
     * Tick period in milliseconds for the countdown; onTick does nothing, so only the total
     * duration matters.
     */
    private static final long              tickInterval = 1000;
    private              Context           context;
    private              int               position;
    private              int               viewType;
    private              AppBean           app;
    private              long              playTimes;
    private              PlayRewardAdInfo  rewardInfo;
    private              View.OnClickListener confirmListener;
    private              View.OnClickListener cancelListener;
    private              RewardAdDialog.CountdownTimerTask countDownTimer;

    public RewardAdDialog(Context context, int position, int viewType, AppBean app, long playTimes, PlayRewardAdInfo rewardInfo) {
        super(context, 4);
        this.position = position;
        this.viewType = viewType;
        this.app = app;
        this.playTimes = playTimes;
        this.rewardInfo = rewardInfo;
        this.context = context;
        setView(createView());
        // The timer starts as soon as the dialog is built, before any setter can run. Listeners
        // are read only when a tap or the timeout happens, so setting them right after
        // construction still takes effect. The total is 10 * 1000 = 10000 ms.
        countDownTimer = new RewardAdDialog.CountdownTimerTask(10 * 1000);
        countDownTimer.start();
    }


    /**
     * Also called with a null view when the countdown runs out, so the listener must not rely on
     * its argument.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reward_ad, null);
        View content = view.findViewById(R.id.reward_ll);
        int width = UiUtil.getWidth(context, true);
        int height = UiUtil.getHeight(context, true);
        // The dialog is four fifths of the screen width in portrait and half of it in landscape:
        // 864 px for 1080 x 1920, and 960 px for 1920 x 1080.
        int dialogWidth = width * 4 / 5;
        if (width > height) {
            dialogWidth = width / 2;
        }

        // Mutates the inflated layout params in place, so the content container must carry layout
        // params from the layout XML.
        content.getLayoutParams().width = dialogWidth;


        TextView timeTxt = view.findViewById(R.id.reward_ad_text_time);
        TextView rewardTxt = view.findViewById(R.id.reward_ad_text);
        rewardTxt.setOnClickListener(this);
        view.findViewById(R.id.dialog_reward_close).setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.ad_image);

        ImageLoadUtil.getInstance(context).loadLocalImageRoundTop(R.drawable.ic_reward_ad_bg, imageView, 10);
        String playTime = FormatUtil.formatPlayTimes(playTimes);
        timeTxt.setText(Html.fromHtml(context.getString(R.string.string_play_ad_reward_play_time, playTime)));

        // formatPlayTimesTwo must yield at least two strings, since both are substituted into the
        // reward line; rewardInfo must be non-null here.
        String[] timeString = FormatUtil.formatPlayTimesTwo(rewardInfo.getRewardTime());
        rewardTxt.setText(Html.fromHtml(context.getString(R.string.string_play_ad_reward_play_get_time, timeString[0], timeString[1])));
        // Without an app bean the open log still goes out, with "-1" for both identifiers.
        if (app != null) {
            AppLogUtil.addOpenViewLog(context, this.viewType, position, app.getSId(), app.getSubjectId());
        } else {
            AppLogUtil.addOpenViewLog(context, this.viewType, position, "-1", "-1");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reward_ad_text:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }

                // The click is logged after the listener has run, then the dialog is dismissed;
                // the close branch keeps the same order with its own view id.
                logClick(2038);
                dismissDialog();
                break;
            case R.id.dialog_reward_close:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                logClick(2039);
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a click log carrying the given view id; with no app bean, every app field is "-1".
     */
    private void logClick(int viewid) {
        if (app != null) {
            AppLogUtil.addClickViewLog(context, viewid, viewType,
                    position, app.getSId(), app.getId(), "-1", app.getSubjectId());
        } else {
            AppLogUtil.addClickViewLog(context, viewid, viewType,
                    position, "-1", "-1", "-1", "-1");
        }
    }

    /**
     * mAlertDialog comes from the base builder. Dismissing only while it is showing lets both a
     * tap and the timer call this without dismissing twice. Canceling the timer keeps the timeout
     * from calling cancelListener again after a tap.
     */
    private void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private class  CountdownTimerTask extends CountDownTimer {

        CountdownTimerTask(long millisInFuture) {
            super(millisInFuture, tickInterval);
        }

        @Override
        public void onFinish() {
            if (cancelListener != null) {
                cancelListener.onClick(null);
            }
            dismissDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


}
