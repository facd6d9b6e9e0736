/*
 * Shows and manages two overlay windows drawn over other apps: a small draggable bubble that
 * starts near the left edge and shows a one-line queue status, and a full-screen dimmed panel with
 * a centred card that holds the queue details and two action buttons. showFloatView must run
 * first. It adds both windows once, binds the card's views, then calls onUpdateQueueState, which
 * fills both windows for queue states 0 to 3 and stores the state in mQueueState. That stored
 * state later decides what onClick sends to PlayQueueService, whether countdown ticks are applied,
 * and which page id is logged. Drag callbacks from the bubble move it by rewriting the shared
 * window params, a release snaps it to a side, a tap toggles the panel, and removeFloatView
 * detaches both windows so the next showFloatView rebuilds them.
 */
package com.android.app.ui.widgets.floatview;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.data.QueueSuccessInfo;
import com.android.app.socket.data.QueueWaitInfo;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.util.FloatWindowPermissionManager;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the card's buttons, the queue listener that PlayQueueService
 * calls back, and the touch listener of the bubble, so all three event sources meet in the shared
 * fields below.
 */
public class QueueFloatViewManager implements View.OnClickListener, PlayQueueService.OnUpdateQueueStateListener, FloatView.OnTouchListener {
    /**
     * Root of the bubble window. It is null until showFloatView adds it and again after
     * removeFloatView; isVisible, move and the show/hide methods check it for null.
     */
    private   FloatView mFloatView;
    /**
     * Layout params shared by every update of the bubble window; move writes new x/y into them and
     * pushes them with updateViewLayout.
     */
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;

    private TextView mFloatTextTv;
    /**
     * Root of the full-screen detail panel; its visibility (VISIBLE or GONE) is what
     * isShowQueueDetailView reports.
     */
    private FloatView mQueueDetailView;
    private TextView mQueueDetailStateTv;
    private TextView mQueueDetailTitleTv;
    private TextView mQueueDetailTextTv;
    private TextView mQueueDetailCancelBtn;
    private TextView mQueueDetailConfirmBtn;
    /**
     * Last shake animation started on the bubble; removeFloatView cancels it if it is still
     * running.
     */
    private ObjectAnimator mShakeAnim;

    /**
     * When null, the free-play texts, labels and actions are chosen; when set, its diamonds and
     * play times fill the paid texts, and confirm sends ACTION_BUY_CLOUD_GAME.
     */
    private PlayConsumeCommodityInfo mCommodityInfo;
    private AppBean mAppBean;
    private SimpleDateFormat mDateFormat;
    private Context mContext;
    /**
     * Read once in initView and never refreshed, so moveToEdge uses the larger or smaller of the
     * two by orientation instead of trusting which one is width.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Last state given to onUpdateQueueState: 0 waiting, 1 success, 2 timeout, 3 error, per the
     * case comments there. It stays 0 until the first update.
     */
    private int mQueueState;
    /**
     * Rounded up from milliseconds during a state-1 update and reused in the state-2 timeout text;
     * it stays 0 if no success update came first.
     */
    private int mQueueSuccessTimeout;//分钟
    /**
     * Rotation amplitude of each swing in the shake, in degrees; SHAKE_ANIM_DURATION is the whole
     * shake in milliseconds.
     */
    private static final float SHAKE_ANIM_DEGREES = 30;
    private static final long SHAKE_ANIM_DURATION = 3000;

    /**
     * Keeps only the application context, so the windows and this manager hold no Activity
     * reference; initView only prepares the bubble's params and adds no view.
     */
    public QueueFloatViewManager(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Formats the estimated queue time as hour:minute for the waiting texts.
        mDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        initView();
    }

    /**
     * Captures the screen size and builds the bubble's window params; nothing is attached to the
     * window manager until showFloatView.
     */
    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mWindowParams = new WindowManager.LayoutParams();
        // The overlay window type comes from FloatWindowPermissionManager, and the same source is
        // used for the detail panel.
        mWindowParams.type = FloatWindowPermissionManager.getInstance().getFloatWindowType();
        // NOT_FOCUSABLE keeps key focus with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the bubble pass through to it.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.format = PixelFormat.TRANSPARENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = 0;
        // Integer division runs first, so a 1920-pixel-high screen gives 1920 / 10 * 3 = 576.
        mWindowParams.y = mScreenHeight / 10 * 3;
        mWindowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Safe to call again: both windows are created only once, but the icons, name, button
     * listeners and state texts are bound again on every call. appBean and queueInfo are
     * dereferenced without checks.
     */
    public void showFloatView(AppBean appBean, UpdateQueueInfo queueInfo, PlayConsumeCommodityInfo commodityInfo) {
        mAppBean = appBean;
        mCommodityInfo = commodityInfo;
        if (mFloatView == null) {
            mFloatView = new FloatView(mContext);
            mFloatView.setClickable(true);
            mFloatView.setOnTouchListener(this);
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_queue_float, null);
            mFloatView.addView(rootView);

            // Added exactly once per lifetime of mFloatView; removeFloatView is what allows a
            // later call to add it again.
            mWindowManager.addView(mFloatView, mWindowParams);
        }

        mFloatTextTv = (TextView) mFloatView.findViewById(R.id.content);

        ImageView icon = (ImageView) mFloatView.findViewById(R.id.icon);
        // The bubble gets an oval-cropped icon, while the card further down loads the same icon
        // uncropped.
        ImageLoadUtil.getInstance(mContext).loadImageOval(appBean.getIcon(),icon);

        //创建队列详情的窗口。该View位于屏幕正中
        if (mQueueDetailView == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = FloatWindowPermissionManager.getInstance().getFloatWindowType();
            // Unlike the bubble, the panel lacks FLAG_NOT_FOCUSABLE, so it can take focus and
            // receive the back key handled in its onKeyEvent below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.format = PixelFormat.TRANSPARENT;
            params.gravity = Gravity.CENTER;
            //由于父容器使用FrameLayout.LayoutParams，且子view需要MATCH_PARENT;
            // 此处父容器宽高贴合WindowManager.LayoutParams的宽高
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            mQueueDetailView = new FloatView(mContext);
            // Semi-transparent black fills the whole screen behind the card.
            mQueueDetailView.setBackgroundColor(Color.parseColor("#aa000000"));

            //父容器必须使用FrameLayout.LayoutParams
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    Math.min(mScreenWidth, mScreenHeight) / 10 * 7,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            View rootView = View.inflate(mContext, R.layout.layout_queue_detail_1, null);
            // Touches that land on the card itself and not on its buttons are consumed here, so
            // the panel's tap-to-close is meant for the dimmed area around the card.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //该View拦截子view的OnTouch事件
                    return true;
                }
            });
            mQueueDetailView.addView(rootView, lp);


            // Hidden before it is added, so the panel first appears only when the bubble is
            // tapped.
            hideQueueDetailView();
            mWindowManager.addView(mQueueDetailView, params);

            // Only single taps and the back key act; both just hide the panel and leave the window
            // attached.
            mQueueDetailView.setOnTouchListener(new FloatView.OnTouchListener() {
                @Override
                public void onDown(View v, float rootX, float rootY) {

                }

                @Override
                public void onScroll(View v, float rootX, float rootY) {

                }

                @Override
                public void onTouchUp(View v, float x, float y) {

                }

                @Override
                public void onSingleTap(View v) {
                    //点击空白关闭详情
                    hideQueueDetailView();
                }

                @Override
                public void onKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        //点击返回键，关闭详情
                        hideQueueDetailView();
                    }
                }
            });
        }

        // Listeners and references are rebound on each call; they point at the same card views
        // unless removeFloatView forced a rebuild.
        mQueueDetailView.findViewById(R.id.queue_detail_close).setOnClickListener(this);
        TextView appName = (TextView) mQueueDetailView.findViewById(R.id.app_name);
        appName.setText(appBean.getTitle());

        ImageView appIcon = (ImageView) mQueueDetailView.findViewById(R.id.app_icon);
        ImageLoadUtil.getInstance(mContext).loadImage(appBean.getIcon(),appIcon);

        mQueueDetailStateTv = (TextView) mQueueDetailView.findViewById(R.id.queue_state);
        mQueueDetailTitleTv = (TextView) mQueueDetailView.findViewById(R.id.title);
        mQueueDetailTextTv = (TextView) mQueueDetailView.findViewById(R.id.text);
        mQueueDetailCancelBtn = (TextView) mQueueDetailView.findViewById(R.id.queue_detail_cancel);
        mQueueDetailCancelBtn.setOnClickListener(this);
        mQueueDetailConfirmBtn = (TextView) mQueueDetailView.findViewById(R.id.queue_detail_confirm);
        mQueueDetailConfirmBtn.setOnClickListener(this);
        // At this point both windows exist, so the early-return guard in onUpdateQueueState passes
        // and the first state is shown right away.
        onUpdateQueueState(queueInfo.getQueueState(), queueInfo);
    }

    /**
     * Detaches both windows and nulls their fields, so a later showFloatView builds fresh ones.
     * The text view references are not cleared.
     */
    public void removeFloatView() {
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }

        if (mQueueDetailView != null) {
            mWindowManager.removeView(mQueueDetailView);
            mQueueDetailView = null;
        }

        // The shake animator is started on mFloatView, so it is cancelled once the view is gone.
        if (mShakeAnim != null && mShakeAnim.isRunning()) {
            mShakeAnim.cancel();
        }
    }

    /**
     * Checks window attachment, not visibility, so a bubble hidden with hideFloatView still counts
     * as visible here.
     */
    public boolean isVisible() {
        if (mFloatView == null) {
            return false;
        } else {
            return ViewCompat.isAttachedToWindow(mFloatView);
        }
    }

    /**
     * Returns early until showFloatView has created both windows, so updates that come earlier are
     * dropped and mQueueState keeps its old value.
     */
    @Override
    public void onUpdateQueueState(int state, UpdateQueueInfo queueInfo) {
        if (mFloatTextTv == null || mQueueDetailView == null) {
            return;
        }
        mQueueState = state;

        switch (state) {
            case 0:
                //排队等待
                QueueWaitInfo waitInfo = queueInfo.getQueueWaitInfo();
                // A negative queue time means no time estimate, so the texts show the queue length
                // instead of a clock time.
                if (waitInfo.getQueueTime() < 0) {
                    mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_wait_length       , FormatUtil.formatCountScale1(waitInfo.getQueueLength())));
                    if(mCommodityInfo==null) {
                        // On API 21 and above the free path offers the mini-game, otherwise the
                        // cloud game; the confirm label below and onClick branch the same way.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            // Html.fromHtml treats newlines as whitespace, so each newline becomes
                            // a <br/> to keep the string resource's line breaks.
                            mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_wait_text_no_time_with_mini_game, waitInfo.getQueueLength()).replace("\n", "<br/>")));
                        }else{
                            mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_wait_text_no_time, waitInfo.getQueueLength()).replace("\n", "<br/>")));
                        }
                    }else{
                        mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_wait_text_no_time_with_commodity, waitInfo.getQueueLength(),mCommodityInfo.getRealDiamonds()).replace("\n", "<br/>")));
                    }
                } else {
                    // The queue time is read as epoch milliseconds and shown in the device time
                    // zone as HH:mm.
                    String timeStr = mDateFormat.format(new Date(waitInfo.getQueueTime()));
                    mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_wait_time, timeStr));
                    mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_wait_text, waitInfo.getQueueLength(), timeStr).replace("\n", "<br/>")));
                }
                mQueueDetailStateTv.setText(mContext.getString(R.string.string_play_queue_state_wait));
                mQueueDetailTitleTv.setText(mContext.getString(R.string.string_play_queue_detail_wait_title));
                mQueueDetailCancelBtn.setVisibility(View.VISIBLE);
                mQueueDetailCancelBtn.setText(R.string.string_play_queue_exit);
                mQueueDetailConfirmBtn.setVisibility(View.VISIBLE);
                if (mCommodityInfo== null) {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        mQueueDetailConfirmBtn.setText(R.string.string_play_mini_game);
                    }else{
                        mQueueDetailConfirmBtn.setText(R.string.string_go_cloud_game);
                    }
                }else{
                    // The paid confirm label shows the price in diamonds together with the
                    // formatted play times.
                    String playTimeStr = FormatUtil.formatPlayTimes(mCommodityInfo.getPlayTimes());
                    mQueueDetailConfirmBtn.setText(mContext.getString(R.string.string_cloud_game_consume_price,mCommodityInfo.getRealDiamonds(),playTimeStr));
                }
                break;
            case 1:
                //排队成功
                QueueSuccessInfo successInfo = queueInfo.getQueueSuccessInfo();
                // Rounds up to whole minutes, e.g. a 90000 ms timeout gives 1.5 and then 2; the
                // value is kept for the timeout text in state 2.
                mQueueSuccessTimeout = (int) Math.ceil(successInfo.getTimeout() * 1.0 / 1000 / 60);
                mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_success, FormatUtil.formatTimeMMSS(successInfo.getTimeout(), false)));
                String timeStr = FormatUtil.formatTimeMMSS(successInfo.getTimeout(), true);
                mQueueDetailStateTv.setText(mContext.getString(R.string.string_play_queue_state_success));
                mQueueDetailTitleTv.setText(mContext.getString(R.string.string_play_queue_detail_success_title));
                mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_success_text, mQueueSuccessTimeout, timeStr).replace("\n", "<br/>")));
                mQueueDetailCancelBtn.setVisibility(View.VISIBLE);
                mQueueDetailCancelBtn.setText(R.string.string_play_queue_exit);
                mQueueDetailConfirmBtn.setVisibility(View.VISIBLE);
                mQueueDetailConfirmBtn.setText(R.string.string_start_play);
                // Runs again on every state-1 update, so each success update shakes the bubble and
                // vibrates once more.
                startShakeAnim();
                break;
            case 2:
                //排队超时
                mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_timeout));
                mQueueDetailStateTv.setText(mContext.getString(R.string.string_play_queue_state_timeout));
                mQueueDetailTitleTv.setText(mContext.getString(R.string.string_play_queue_detail_timeout_title));
                if (mCommodityInfo == null) {
                    // Shows the minutes from the last success update, which is 0 if the queue
                    // never reached success.
                    mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_timeout_text, mQueueSuccessTimeout).replace("\n", "<br/>")));
                }else{
                    mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_timeout_text_with_commodity, mQueueSuccessTimeout,mCommodityInfo.getRealDiamonds()).replace("\n", "<br/>")));
                }
                mQueueDetailCancelBtn.setVisibility(View.VISIBLE);
                mQueueDetailCancelBtn.setText(R.string.string_leave);
                mQueueDetailConfirmBtn.setVisibility(View.VISIBLE);
                if (mCommodityInfo == null) {
                    mQueueDetailConfirmBtn.setText(R.string.string_go_cloud_game);
                }else{
                    String playTimeStr = FormatUtil.formatPlayTimes(mCommodityInfo.getPlayTimes());
                    mQueueDetailConfirmBtn.setText(mContext.getString(R.string.string_cloud_game_consume_price,mCommodityInfo.getRealDiamonds(),playTimeStr));
                }
                break;
            case 3:
                //排队出错
                mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_error));
                mQueueDetailStateTv.setText(mContext.getString(R.string.string_play_queue_state_error));
                mQueueDetailTitleTv.setText(mContext.getString(R.string.string_play_queue_detail_error_title));
                // The error text takes no argument on the free path; the paid path adds the
                // diamond price.
                if (mCommodityInfo == null) {
                    mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_error_text).replace("\n", "<br/>")));
                }else{
                    mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_error_text_with_commodity,mCommodityInfo.getRealDiamonds()).replace("\n", "<br/>")));
                }
                mQueueDetailCancelBtn.setVisibility(View.VISIBLE);
                mQueueDetailCancelBtn.setText(R.string.string_leave);
                mQueueDetailConfirmBtn.setVisibility(View.VISIBLE);
                if (mCommodityInfo == null) {
                    mQueueDetailConfirmBtn.setText(R.string.string_go_cloud_game);
                }else{
                    String playTimeStr = FormatUtil.formatPlayTimes(mCommodityInfo.getPlayTimes());
                    mQueueDetailConfirmBtn.setText(mContext.getString(R.string.string_cloud_game_consume_price,mCommodityInfo.getRealDiamonds(),playTimeStr));
                }
                break;
            // Other states change no text but have already been stored in mQueueState, which
            // onClick and the countdown check read.
            default:
                break;
        }
        // A page view is logged only if the panel is open when the state changes;
        // showQueueDetailView logs the other case.
        if (isShowQueueDetailView()) {
            addShowPageLog(mQueueState);
        }
    }

    /**
     * Drops ticks whose state is not the stored one, so an old countdown cannot overwrite newer
     * texts. It always writes the success strings.
     */
    @Override
    public void onQueueCountDownTime(int queueState,long totalTimeout, long passTime) {
        if (mFloatTextTv == null || mQueueDetailView == null || mQueueState != queueState){
            return;
        }
        // Same rounding as state 1, e.g. a 299000 ms total becomes 4.98 and then 5 minutes;
        // mQueueSuccessTimeout is left unchanged.
        int tempTimeout = (int) Math.ceil(totalTimeout * 1.0 / 1000 / 60);
        mFloatTextTv.setText(mContext.getString(R.string.string_play_queue_float_success, FormatUtil.formatTimeMMSS(passTime, false)));
        String timeStr = FormatUtil.formatTimeMMSS(passTime, true);
        mQueueDetailTextTv.setText(Html.fromHtml(mContext.getString(R.string.string_play_queue_detail_success_text, tempTimeout, timeStr).replace("\n", "<br/>")));
    }

    private boolean isShowQueueDetailView() {
        return mQueueDetailView != null && mQueueDetailView.getVisibility() == View.VISIBLE;
    }

    /**
     * Logs the page view even when the panel does not exist yet.
     */
    public void showQueueDetailView() {
        if (mQueueDetailView != null) {
            mQueueDetailView.setVisibility(View.VISIBLE);
        }
        addShowPageLog(mQueueState);
    }

    public void hideQueueDetailView() {
        if (mQueueDetailView != null) {
            mQueueDetailView.setVisibility(View.GONE);
        }
    }

    private boolean isShowFloatView() {
        return mFloatView != null && mFloatView.getVisibility() == View.VISIBLE;
    }

    public void showFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Alternates between -30 and +30 degrees every tenth of the duration, 300 ms per swing over
     * 3000 ms, and ends at 0 so the bubble comes back upright. mFloatView must not be null here.
     */
    private void startShakeAnim() {
        PropertyValuesHolder rotationValuesHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.2f, +SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.3f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.4f, +SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.5f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.6f, +SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.7f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.8f, +SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.9f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(1f, 0f));
        // A new animator is built on each call and replaces the reference in mShakeAnim.
        mShakeAnim = ObjectAnimator.ofPropertyValuesHolder(mFloatView, rotationValuesHolder);
        mShakeAnim.setDuration(SHAKE_ANIM_DURATION);
        mShakeAnim.start();

        Vibrator vib = (Vibrator) mFloatView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            // Android vibration patterns alternate off and on durations, so this waits 300 ms and
            // then buzzes three times for 300 ms each with 300 ms gaps; -1 means no repeat.
            vib.vibrate(new long[]{300, 300, 300, 300, 300, 300}, -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving goes through the service; the windows stay until the caller removes them.
            case R.id.queue_detail_cancel:
                //离开队列
                PlayQueueService.action(mContext, "ACTION_QUEUE_EXIT");
                break;
            case R.id.queue_detail_close:
                //关闭detailView
                hideQueueDetailView();
                break;
            // The action depends on the last stored state, not on the label on the button.
            case R.id.queue_detail_confirm:
                //开始游戏
                if (mQueueState == 1) {
                    PlayQueueService.action(mContext, "ACTION_QUEUE_PLAY");
                } else if (mQueueState == 0) {
                    if (mCommodityInfo==null) {
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            PlayQueueService.action(mContext, "ACTION_PLAY_MINI_GAME");
                            addClickToMiniGameLog(mQueueState);
                        }else{
                            PlayQueueService.action(mContext, "ACTION_START_CLOUD_GAME");
                            addClickToCloudGameLog(mQueueState);
                        }
                    }else{
                        PlayQueueService.action(mContext, "ACTION_BUY_CLOUD_GAME");
                    }
                    hideQueueDetailView();
                } else {
                    if (mCommodityInfo == null) {
                        PlayQueueService.action(mContext, "ACTION_START_CLOUD_GAME");
                        PlayQueueService.action(mContext, "ACTION_QUEUE_EXIT");
                        addClickToCloudGameLog(mQueueState);
                    }else{
                        PlayQueueService.action(mContext, "ACTION_BUY_CLOUD_GAME");
                    }
                    hideQueueDetailView();
                }
                break;
            default:
        }
    }

    /**
     * Maps the state to a page id for AppLogUtil; state 1 and unknown states leave -1, so nothing
     * is logged for them.
     */
    private void addShowPageLog(int queueState) {
        int id = -1;
        switch (queueState) {
            case 0:
                id = -24026;
                break;
            case 1:

                break;
            case 2:
                id = -24027;
                break;
            case 3:
                id = -24028;
                break;
        }

        if (id == -1) {
            return;
        }
        // Without an app bean the short overload is used with -1 as the only extra argument.
        if (mAppBean == null) {
            AppLogUtil.addOpenViewLog(mContext, id, -1);
        } else {
            AppLogUtil.addOpenViewLog(mContext, id, mAppBean.getCurrentPageId(), mAppBean.getId(), mAppBean.getSId());
        }
    }

    /**
     * Same state-to-id mapping as addShowPageLog, logged as a click with the fixed first id 2023;
     * only the free cloud-game paths in onClick call it.
     */
    private void addClickToCloudGameLog(int queueState) {
        int id = -1;
        switch (queueState) {
            case 0:
                id = -24026;
                break;
            case 1:

                break;
            case 2:
                id = -24027;
                break;
            case 3:
                id = -24028;
                break;
        }

        if (id == -1) {
            return;
        }
        // Missing app bean fields are sent as the string "-1".
        if (mAppBean == null) {
            AppLogUtil.addClickViewLog(mContext, 2023, id, "-1", "-1", "-1", "-1");
        } else {
            AppLogUtil.addClickViewLog(mContext, 2023, id, mAppBean.getId(), mAppBean.getSId(), "-1", mAppBean.getSubjectId());
        }
    }

    /**
     * Same mapping again, logged with the fixed first id 2041; only the free mini-game path in
     * onClick calls it.
     */
    private void addClickToMiniGameLog(int queueState) {
        int id = -1;
        switch (queueState) {
            case 0:
                id = -24026;
                break;
            case 1:

                break;
            case 2:
                id = -24027;
                break;
            case 3:
                id = -24028;
                break;
        }

        if (id == -1) {
            return;
        }
        if (mAppBean == null) {
            AppLogUtil.addClickViewLog(mContext, 2041, id, "-1", "-1", "-1", "-1");
        } else {
            AppLogUtil.addClickViewLog(mContext, 2041, id, mAppBean.getId(), mAppBean.getSId(), "-1", mAppBean.getSubjectId());
        }
    }

    /**
     * Nothing is recorded on press; dragging uses the absolute coordinates passed to onScroll.
     */
    @Override
    public void onDown(View v, float rootX, float rootY) {

    }

    /**
     * Each drag event moves the window straight to the given coordinates, with no offset for where
     * inside the bubble the finger landed.
     */
    @Override
    public void onScroll(View v, float rootX, float rootY) {
        move(rootX,rootY);
    }

    /**
     * On release the bubble is animated to the nearer side.
     */
    @Override
    public void onTouchUp(View v, float x, float y) {
        moveToEdge(v,x,y);
    }

    /**
     * Tapping the bubble toggles the panel; showing it also logs the page view.
     */
    @Override
    public void onSingleTap(View v) {
        if (isShowQueueDetailView()){
            hideQueueDetailView();
        }else{
            showQueueDetailView();
        }
    }

    /**
     * The bubble window is not focusable, so key events here are ignored; the panel handles the
     * back key itself.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {

    }


    /**
     * 以动画将mFloatView移动到左右边界，并更新窗口参数
     */
    private void moveToEdge(View v,float x,float y){
        // Despite its name, this holds the full width for the current orientation: the longer side
        // in landscape, otherwise the shorter side.
        int halfScreenWidth;
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            halfScreenWidth = Math.max(mScreenWidth,mScreenHeight);
        }else{
            halfScreenWidth = Math.min(mScreenWidth,mScreenHeight);
        }

        final float distance;
        // The bubble's centre picks the side. With width 1080 and a 200-pixel bubble, x = 300
        // gives centre 400 < 540, so distance = -300 to the left edge; x = 700 gives centre 800,
        // so distance = 1080 - 700 - 200 = 180 to the right.
        if((x + v.getWidth()/2) < halfScreenWidth /2){
            //靠左
            distance = -x;
        }else{
            //靠右: the view's right edge meets the screen edge
            distance = halfScreenWidth - x - v.getWidth();
        }
        // Counts from 0 to 50 over 500 ms, and each step is turned into a fraction of the
        // distance.
        ValueAnimator animator = ValueAnimator.ofInt(0, 50);
        animator.setDuration(500);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (int )animation.getAnimatedValue() * 1.0f / 50;
                // y stays fixed; at value 25 with x = 700 and distance 180 the window is moved to
                // x = 790. move skips every frame while the panel is shown.
                move(x + distance * percent,y);
            }
        });
        animator.start();
    }

    /**
     * Does nothing while the detail panel is visible, so neither drags nor the snap animation move
     * the bubble behind it.
     */
    private void move(float x,float y){
        if (isShowQueueDetailView()) {
            return;
        }

        float moveX = 0;
        // Negative coordinates are clamped to zero; larger values are passed on unchanged.
        if (x < 0) {
            moveX = 0;
        } else {
            moveX = x;
        }

        float moveY = 0;
        if (y < 0) {
            moveY = 0;
        } else {
            moveY = y;
        }

        // Truncated to whole pixels, as the window params take ints.
        mWindowParams.x = (int) moveX;
        mWindowParams.y = (int) moveY;
        // The snap animation can still call here after removeFloatView has cleared the view, so
        // the update is skipped then.
        if (mFloatView != null) {
            mWindowManager.updateViewLayout(mFloatView,mWindowParams);
        }
    }

}
