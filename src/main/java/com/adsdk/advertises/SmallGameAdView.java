/*
 * Shows a small game card with a title, a description, a blurred banner background, a rounded
 * banner image, an online count and a pulsing start button. setData stores the beans through the
 * base class, and bindData fills the views and starts the blur task and the pulse animation. A tap
 * on the button, the image or the background checks the operation bean for type 21 with a game ID.
 * Click event 409 is then logged with the outcome, except when the operation bean is not an
 * ADOperationBean. The pulse restarts on attach and is cancelled on destroy, the blur task is
 * cancelled on detach, and the video callbacks do nothing.
 */
package com.adsdk.advertises;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADOperationBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.BitmapBlurHelper;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.ToastUtil;

/* 小游戏 */
class SmallGameAdView extends BaseAD implements View.OnClickListener {


    private ImageView bgImage, gameImage;
    private TextView descText, titleText, onlineCountText;
    private Button startPlayButton;
    private AsyncTask<Void, Void, Bitmap> blurTask;
    private Context context;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    public SmallGameAdView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    @Override
    String getClassTag() {
        if (appBean != null) {
            return SmallGameAdView.class.getSimpleName() + "_" + appBean.getPosition() + "_" + appBean.getAppId();
        } else {
            return SmallGameAdView.class.getSimpleName() + "_" + position;
        }
    }

    /*
     * 设置数据
     * */
    @Override
    public void setData(int pageId, int fromPageId, String classTag, ADAbsBean absBean) {
        super.setData(pageId, fromPageId, classTag, absBean);
        bindData();
    }

    /**
     * The subject part runs only when subjectBean is an ADSubjectBean, and it also restarts the
     * pulse. The online count is set only when appBean is present.
     */
    private void bindData() {
        if (subjectBean instanceof ADSubjectBean) {
            titleText.setText(KeyboardUtil.ToDBC(subjectBean.getTitle()));
            descText.setText(KeyboardUtil.ToDBC(subjectBean.getSDesc()));
            // The threshold 17 matches the @RequiresApi level on the blur task's doInBackground.
            // Below it, the banner is loaded without blur.
            if (Build.VERSION.SDK_INT >= 17) {//模糊
                loadBlurredBackground(subjectBean.getBannerUrl());
            } else {
                ImageLoader.getInstance(getContext()).loadImage(subjectBean.getBannerUrl(), bgImage);
            }
            // The game image uses the same banner URL as the background but loads it separately,
            // with 5 dp corners.
            ImageLoader.getInstance(getContext()).loadRoundImage(subjectBean.getBannerUrl(), gameImage, ScreenUtil.dip2px(getContext(), 5));//圆角图片
            startPulseAnimation();//开始动画
        }
        if (appBean != null) {
            // Concatenating with an empty string hands setText a String, so the count is shown as
            // text and never looked up as a resource ID.
            onlineCountText.setText("" + appBean.getSmallGameOnLineCount());
        }
    }

    /*
     * 开始动画
     * */
    private void startPulseAnimation() {
        try {
            startPlayButton.setVisibility(VISIBLE);
            // Old animators are cancelled before new ones replace them, so rebinding never leaves
            // two scale animations running on the button.
            cancelPulseAnimation();
            // Each animator scales from 1 to 1.1 and back over 1500 ms and is then set to repeat
            // without end.
            scaleXAnimator = AnimationUtil.getInstance().createAnimator(startPlayButton, "scaleX", 1500, null, 1f, 1.1f, 1f);
            scaleYAnimator = AnimationUtil.getInstance().createAnimator(startPlayButton, "scaleY", 1500, null, 1f, 1.1f, 1f);
            scaleXAnimator.start();
            scaleYAnimator.start();
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPulseAnimation() {
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /*控件初始化**/
    public void initViews(Context context) {
        // The context is kept for the blur task, which loads and blurs the bitmap off the main
        // thread.
        this.context = context;
        inflate(context, R.layout.layout_adsdk_ad_small_game, this);
        descText = (TextView) findViewById(R.id.tv_ad_small_game_des);
        titleText = (TextView) findViewById(R.id.tv_ad_small_game_title);
        gameImage = (ImageView) findViewById(R.id.iv_ad_small_game_image);
        bgImage = (ImageView) findViewById(R.id.iv_ad_small_game_image_bg);
        startPlayButton = (Button) findViewById(R.id.bt_ad_small_game_start_play);
        onlineCountText = (TextView) findViewById(R.id.tv_ad_small_game_online_count);

        gameImage.setOnClickListener(this);
        startPlayButton.setOnClickListener(this);
        bgImage.setOnClickListener(this);
    }

    /**
     * This card has no player, so the pause, play and stop callbacks and handleADGuide are all
     * empty.
     */
    @Override
    public void pauseVideo(int type) {

    }

    @Override
    public void playVideo(int type) {

    }

    @Override
    public void stopVideo(int type) {

    }

    @Override
    public void handleADGuide() {

    }

    @Override
    public void onClick(View view) {
        //打开小游戏逻辑,可复用CMGame SDK已有逻辑
        if (view.getId() == R.id.bt_ad_small_game_start_play || view.getId() == R.id.iv_ad_small_game_image || view.getId() == R.id.iv_ad_small_game_image_bg) {  //玩小游戏
            // All three views start the same flow.
            if (appBean != null) {
                ADAbsBean operationBean = appBean.getOperationBean();//点击事件
                // An operation bean of any other type, or a null one, ends the click silently,
                // with no toast and no log.
                if (operationBean instanceof ADOperationBean) {
                    ADOperationBean operationADBean = (ADOperationBean) operationBean;
                    String id = operationADBean.getValue();//游戏ID
                    // Only type 21 with a non-empty value, used as the game ID, goes on. Otherwise
                    // the error toast shows and 409 is logged with a reason string.
                    if (operationADBean.getType() == 21 && !id.isEmpty()) {//游戏
                        // The boolean returned by a decides the branch. When it is true, the same
                        // ID is passed to b and 409 is logged with an empty reason; when it is
                        // false, the toast shows and 409 is logged with a reason.
                        if (com.cmcm.cmgame.a_2.INSTANCE.a(operationADBean.getValue())) {
                            com.cmcm.cmgame.a_2.INSTANCE.b(operationADBean.getValue());
                            AdLogger.addClickLog(getContext(), 409, -3001, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), subjectBean.getItemViewType(), "");
                        } else {
                            ToastUtil.showToast(getContext(), "游戏异常，请稍后重试");
                            AdLogger.addClickLog(getContext(), 409, -3001, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), subjectBean.getItemViewType(), "运营配置的游戏不支持跳转");
                        }
                    } else {
                        ToastUtil.showToast(getContext(), "游戏异常，请稍后重试");
                        AdLogger.addClickLog(getContext(), 409, -3001, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), subjectBean.getItemViewType(), "跳转类型错误或游戏ID为空");
                    }
                }
            } else {
                // Without an app bean, the click shows the toast and logs 409 with blank IDs, a
                // source type of 0 and a reason string.
                ToastUtil.showToast(getContext(), "游戏异常，请稍后重试");
                AdLogger.addClickLog(getContext(), 409, -3001, position + "", "", "", "", 0, subjectBean.getItemViewType(), "APPBean为空");
            }
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // The pulse is stopped after the base class cleanup; the blur task is cancelled
        // separately, on detach.
        cancelPulseAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse only when both animators exist and the X animator is not started, for
        // example after cancelPulseAnimation. Before the first bind both are null, so nothing
        // happens.
        if (scaleXAnimator != null && scaleYAnimator != null && !scaleXAnimator.isStarted()) {
            scaleXAnimator.start();
            scaleYAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel(true) may interrupt the background blur, and a cancelled AsyncTask skips
        // onPostExecute, so a detached view does not receive the bitmap.
        if (blurTask != null) {
            blurTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadBlurredBackground(final String url) {
        // Each call builds a new task and keeps it in blurTask so that detach can cancel it.
        // doInBackground fetches the banner bitmap and blurs it off the main thread.
        blurTask = new AsyncTask<Void, Void, Bitmap>() {
            Bitmap result;

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            protected Bitmap doInBackground(Void... params) {
                result = BitmapBlurHelper.blur(context, ImageLoader.getInstance(context).loadBitmap(context, url));//拿到bitmap
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // onPostExecute runs on the main thread, where the background ImageView can be
                // updated.
                showBlurred(bm);
            }

            protected void showBlurred(Bitmap bitmap) {
                bgImage.setImageBitmap(bitmap);
            }
        };
        blurTask.execute();
    }
}
