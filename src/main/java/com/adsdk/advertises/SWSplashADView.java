/*
 * Shows a full-screen splash ad inside a RelativeLayout. loadAD stores the caller's settings, and
 * loadADPre builds the child views, starts a fetch timeout and asks ADModel for the ad; the answer
 * arrives in onResponse. handleResponse validates the answer, logs it and hands it to showAD,
 * which picks a showable entry (replacing installed or oversized apps with spares) and renders a
 * cached video, a gif overlay on an image, or an image. If the request fails, the response last
 * saved in DataCache is shown instead. The first rendered frame or image calls loadADSuccess,
 * which starts the display countdown; the countdown's end, the video's end, a skip tap or an ad
 * click usually end the splash through SplashADListener. The flags loadADComplete, isShowComplete
 * and onAdErrorIsCall keep success, completion and error handling from repeating.
 */
package com.adsdk.advertises;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADOperationBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.frame.bean.ADVideoOperationBean;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.delegate.SplashADListener;
import com.adsdk.frame.dialog.DownloadDialogBuilder;
import com.adsdk.frame.helper.RequestActions;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.model.ADModel;
import com.adsdk.frame.parser.ADDataParser;
import com.adsdk.frame.parser.ADEntityParser;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.download.DownloadAsyncTask;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.response.OnADDataResponseListener;
import com.adsdk.support.net.response.ResponseChecker;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.play.ui.ADFloorActivity;
import com.adsdk.support.play.ui.ADVideoDetailActivity;
import com.adsdk.support.play.web.WebActivity;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.model.IADModel;
import com.adsdk.support.ui.widgets.CustomerVideoView;
import com.adsdk.support.ui.widgets.SingleClickImageView;
import com.adsdk.support.ui.widgets.SingleClickTextView;
import com.adsdk.support.util.ActivityTracker;
import com.adsdk.support.util.ADResourceUtils;
import com.adsdk.support.util.CustomCountDownTimer;
import com.adsdk.support.util.DataCache;
import com.adsdk.support.util.DeviceInfoUtils;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The view implements the media, click, touch, dialog and response callbacks itself, so every
 * listener registered in initView, loadADPre and showDownloadPromptDialog points back to this
 * instance and its shared fields.
 */
public class SWSplashADView extends RelativeLayout
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, OnADDialogListener, OnADDataResponseListener<ADAbsBean> {
    /**
     * Used only by the log call in showAD's catch block.
     */
    private String TAG = SWSplashADView.class.getName();
    /**
     * 当期请求广告的时间
     */
    private long startLoadTime;
    /**
     * Reason code that checkAdIsReplaced writes (204 or 205) just before it returns true.
     * addAdInstalledLog reads it right after, so each replacement log carries the reason for the
     * bean just checked.
     */
    private int action;
    private Dialog mADNetDialog;
    /**
     * Set once by loadADSuccess. It blocks a second success and tells the fetch timeout, when that
     * timeout ends, that the ad already rendered.
     */
    private boolean loadADComplete;
    /**
     * Caller-supplied skip control. When it is null, initView builds textView instead, and every
     * later branch chooses between the two by this null check.
     */
    private View skipView;
    /**
     * Milliseconds the ad may take to render before onAdError fires. loadAD replaces the default
     * 4000 only with a value from 3000 to 5000.
     */
    private long fetchDelay = 4000;
    /**
     * Timeout countdown started in loadADPre and cancelled by loadADSuccess, cancelTimer or
     * onAdError.
     */
    private SplashCountDownTimer fetchDelayTimer;

    /**
     * 初始化模块
     *
     * @param context
     */
    public SWSplashADView(@NonNull Context context) {
        // Nothing is built here. Child views exist only after loadAD runs initView, so imageView,
        // videoView and gif stay null until then.
        super(context);
    }

    public SWSplashADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SWSplashADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SingleClickImageView imageView;        //展示页面
    private CustomerVideoView videoView;        //视频
    private SingleClickImageView gif;            //gif动画
    /**
     * Display countdown created in loadADSuccess. onTick and onFinish compare themselves against
     * it to tell it apart from fetchDelayTimer.
     */
    private SplashCountDownTimer timer;

    /**
     * Built-in skip label, created only when no skipView was passed to loadAD.
     */
    private SingleClickTextView textView;
    //传递参数
    private ADAppBean mAppBean;
    /**
     * 当前的activity
     */
    private Context context;
    /**
     * Set by adShowComplete so the countdown end and the video end report completion only once
     * between them.
     */
    private boolean isShowComplete;
    /**
     * True from loadADPre until onResponse, so a second loadAD call cannot start another request
     * while one is pending.
     */
    private boolean isRequesting;
    //广告数据
    DataCache<ADAbsBean> adCache;// 广告信息的读取
    /**
     * Ad chosen by showAD, normally the subject wrapper. Its splash values drive the media choice,
     * the countdown length and the cap in getShowTime.
     */
    private ADAbsBean mAbsBean;
    private int mCurrentPageId;
    private String mAdPosition;
    /**
     * Request model created in loadADPre; onDetachedFromWindow tells it to cancel all its
     * requests.
     */
    private IADModel mModel;

    /**
     * 是否已回调加载失败
     */
    private boolean onAdErrorIsCall;
    /**
     * Host callbacks. This is cleared on detach, so anything arriving afterwards reaches no host,
     * and onAdError then does nothing.
     */
    private SplashADListener listener;

    /**
     * Download confirmation dialog; it is rebuilt on each prompt and dismissed on detach if it is
     * still showing.
     */
    private Dialog mDownloadDialog;

    /**
     * One subclass serves both countdowns. Each callback compares itself with the timer and
     * fetchDelayTimer fields, so an instance that is neither of them does nothing.
     */
    private class SplashCountDownTimer extends CustomCountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks from fetchDelayTimer are ignored; only the display countdown updates the label
            // and notifies the listener.
            if (this == timer) {
                if (skipView == null) {
                    // Integer division floors the seconds: with 3400 ms left the label shows 3. A
                    // custom skipView gets no text, only the listener tick.
                    textView.setText(context.getResources().getString(R.string.string_adsdk_splash_skip, millisUntilFinished / 1000));
                    if (listener != null) {
                        listener.onADTick(millisUntilFinished);
                    }
                } else {
                    if (listener != null) {
                        listener.onADTick(millisUntilFinished);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // When the display countdown ends, the ad counts as fully shown.
            if (this == timer) {
                adShowComplete();
            } else if (this == fetchDelayTimer) {
                // The timeout counts as an error only if nothing has rendered; loadADSuccess
                // normally cancels this timer before it ends.
                if (!loadADComplete) {
                    onAdError();
                }
            }
        }
    }

    /**
     * 开始展示的时间
     */
    private double time;

    /***
     * 显示成功
     */
    private void adShowComplete() {
        if (isShowComplete) {
            return;
        }
        // The flag is set before the callbacks so that a late video completion or countdown end is
        // ignored. The shown log records the full splashTime, not a measured time.
        isShowComplete = true;
        if (listener != null) {
            listener.skipSplash();
        }
        //日志显示
        if (mAppBean != null && mAbsBean != null) {
            //跳过时间
            AdLogger.addAdShownLog(getContext(), mCurrentPageId, mAdPosition,
                    mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                    mAppBean.getSourceType(), mAppBean.getDownAdType(),
                    mAbsBean.splashTime());
        }
    }

    /**
     * 加载png
     */
    private void loadImage(final Context context, String url, ImageView view) {
        try {
            // The image view is made visible even when the URL is empty and an error follows.
            imageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(url) || context == null) {
                onAdError();
                return;
            }
            // The cached copy lives in the splash directory under the key that getLastNString(url,
            // 10) derives from the URL. If that file exists Glide reads it from disk; otherwise it
            // loads the remote URL.
            String loadUrl = ADResourceUtils.getSplashPath(getContext()) + File.separator + KeyboardUtil.getLastNString(url, 10);
            if (ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(url, 10))) {
                loadImageCallBack(context, loadUrl, view, true);
            } else {
                loadImageCallBack(context, url, view, false);
            }
        } catch (Exception e) {
            // Exceptions are only printed; if nothing renders, the fetch timeout still runs and
            // can end the splash through onAdError.
            e.printStackTrace();
        }
    }

    /**
     * Loads the picture with Glide into a custom target. A successful load, not the layout, starts
     * the countdown through loadADSuccess; a failed load calls onAdError and writes a crash log
     * with code 6.
     */
    private void loadImageCallBack(final Context context, String url, final ImageView target, boolean is_local) {
        try {
            if (TextUtils.isEmpty(url) || context == null) {
                onAdError();
                return;
            }
            // centerCrop fills the full-screen image view, cropping whatever does not fit its
            // aspect ratio.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL);
            if (is_local) {
                File loadFile = new File(url);
                // setResource is overridden to do nothing, so the target's default path never sets
                // the drawable; onResourceReady sets it directly and then calls loadADSuccess.
                Glide.with(context).load(loadFile).apply(options).into(new ImageViewTarget<Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        target.setImageDrawable(resource);
                        loadADSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onAdError();
                        // The crash log is written even when onAdError has already reported an
                        // error and returns without doing anything.
                        AdLogger.addCrashLog(getContext(), mCurrentPageId, mAdPosition, 6, "加载开屏图片错误");
                    }

                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        applyDrawable(resource);
                    }

                    protected void applyDrawable(@Nullable Drawable drawable) {
                    }
                });
            } else {
                // Same target as the local branch, but loading from the network URL instead of a
                // File.
                Glide.with(context).load(url).apply(options).into(new ImageViewTarget<Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        target.setImageDrawable(resource);
                        loadADSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onAdError();
                        AdLogger.addCrashLog(getContext(), mCurrentPageId, mAdPosition, 6, "加载开屏图片错误");
                    }

                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        applyDrawable(resource);
                    }

                    protected void applyDrawable(@Nullable Drawable drawable) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载视屏
     */
    private void loadVideoView(String url) {
        // Plays only the cached file in the splash directory; showAD calls this only after finding
        // it. Success is signalled later, when onPrepared's info listener sees the first rendered
        // frame.
        videoView.setVisibility(View.VISIBLE);
        Uri video = Uri.parse(ADResourceUtils.getSplashPath(getContext()) + File.separator + KeyboardUtil.getLastNString(url, 10));
        videoView.setVideoURI(video);
        videoView.start();
        videoView.requestFocus();
    }

    /**
     * 初始化view
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        // Children are added in the order image, video, gif, skip, so later ones draw above
        // earlier ones and the skip control stays on top.
        imageView = new SingleClickImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(this);
        // Every media view starts GONE; showAD's chosen branch makes only the views it uses
        // visible.
        imageView.setVisibility(GONE);
        addView(imageView);
        videoView = new CustomerVideoView(getContext());
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        // The video view gets a touch listener rather than a click listener; onTouch consumes its
        // events and treats ACTION_UP as the tap.
        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVisibility(GONE);
        addView(videoView);
        gif = new SingleClickImageView(context);
        gif.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gif.setOnClickListener(this);
        gif.setVisibility(GONE);
        addView(gif);
        if (skipView != null) {
            skipView.setOnClickListener(this);
            // Both skip variants use the same 50x24 dp box at the parent's right edge, with a 26
            // dp top margin and a 13 dp right margin, all converted through dip2px.
            params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 50), ScreenUtil.dip2px(context, 24));
            params.topMargin = ScreenUtil.dip2px(context, 26);
            params.rightMargin = ScreenUtil.dip2px(context, 13);
            params.addRule(RelativeLayout.END_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipView.setLayoutParams(params);
            addView(skipView);
            // Hidden until loadADSuccess makes it visible, together with starting the countdown.
            skipView.setVisibility(INVISIBLE);
        } else {
            textView = new SingleClickTextView(context);
            params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 50), ScreenUtil.dip2px(context, 24));
            params.topMargin = ScreenUtil.dip2px(context, 26);
            params.rightMargin = ScreenUtil.dip2px(context, 13);
            params.addRule(RelativeLayout.END_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textView.setLayoutParams(params);
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER);
            // White 13 sp text centred over the bg_adsdk_splash_skip background; its text is
            // filled by loadADSuccess and onTick.
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.bg_adsdk_splash_skip);
            textView.setOnClickListener(this);
            addView(textView);
            textView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 可以加载gif图片
     *
     * @param mAbsBean
     */
    private void loadGifImage(final ADAbsBean mAbsBean) {
        // Returns without sizing or loading anything when this view has no parent yet.
        gif.setVisibility(VISIBLE);
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // Posted so the parent's size is read after layout; before layout its width and height can
        // still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                // gifWidth, gifHeight, gifX and gifY are fractions of the parent. For a 1080x1920
                // parent with 0.5, 0.25, 0.1 and 0.6, the gif is 540x480 at left 108 and top 1152.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (parentWidth * mAbsBean.gifWidth()), (int) (parentHeight * mAbsBean.gifHeight()));
                params.topMargin = parentWidth;
                params.leftMargin = (int) (parentWidth * mAbsBean.gifX());
                // This gifY-based value is assigned last, so it is the topMargin that takes
                // effect.
                params.topMargin = (int) (parentHeight * mAbsBean.gifY());
                gif.setLayoutParams(params);
                // The gif is always read from the local splash directory, which showAD checked
                // before calling this method.
                String loadUrl = ADResourceUtils.getSplashPath(getContext()) + File.separator + KeyboardUtil.getLastNString(mAbsBean.splashGif(), 10);
                ImageLoader.getInstance(context).loadImage(loadUrl, gif, (int) (parentWidth * mAbsBean.gifWidth()), (int) (parentHeight * mAbsBean.gifHeight()));
            }
        });
    }

    /**
     * 点击Gif图片
     */
    private void clickGif() {
        // Offline taps only show a toast and log nothing. Online, a click log with code 402 and
        // the current show time is written first. The operation type then picks the action, and
        // each branch that leaves the splash cancels both timers and calls onADGifClick and
        // skipSplash before opening its page.
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }
        final Context mContext = getContext().getApplicationContext();
        if (mAbsBean != null && mAppBean != null) {
            double time = getShowTime();
            AdLogger.addClickLog(mContext.getApplicationContext(), 402,
                    mCurrentPageId, mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                    mAppBean.getSourceType(), mAppBean.getDownAdType(), time);
            // When the operation bean is not an ADOperationBean, the click log is the only effect.
            if (mAppBean.getOperationBean() instanceof ADOperationBean) {
                ADOperationBean operationBean = (ADOperationBean) mAppBean.getOperationBean();
                String value = operationBean.getValue();
                // Type 2 opens ADFloorActivity with page id -15000, the ad's id and the position.
                if (operationBean.getType() == 2) {
                    cancelTimer();
                    if (listener != null) {
                        listener.onADGifClick();
                        listener.skipSplash();
                    }
                    // 打开通用的推广页面
                    ADFloorActivity.action(mContext, mCurrentPageId,
                            -15000, mAbsBean.getId(),
                            mAdPosition);
                } else if (operationBean.getType() == 21 && !TextUtils.isEmpty(value)) {
                    // Type 21 needs a non-empty value. The splash ends first, and the value is
                    // passed to INSTANCE.b only when INSTANCE.a(value) returns true.
                    cancelTimer();
                    if (listener != null) {
                        listener.onADGifClick();
                        listener.skipSplash();
                    }
                    if (com.cmcm.cmgame.a_2.INSTANCE.a(value)) {
                        com.cmcm.cmgame.a_2.INSTANCE.b(value);
                    }
                } else if (operationBean.getType() == 22) {// 弹出 下载提示的弹框
                    // Type 22 either shows a confirmation dialog and pauses the countdown, leaving
                    // the splash up until onSure or onCancel, or downloads directly and ends the
                    // splash when no prompt is needed.
                    if (shouldShowDownloadPromptDialog(mAppBean.getPackageName())) {
                        showDownloadPromptDialog();
                    } else { // 直接下载的话，直接跳过
                        download(false);
                        cancelTimer();
                        if (listener != null) {
                            listener.onADGifClick();
                            listener.skipSplash();
                        }
                    }
                } else if (operationBean.getType() == 24) {
                    //防止多次点击创建多个页面
                    if (KeyboardUtil.isFastClick())
                        return;
                    // Type 24 is guarded against fast repeat taps. It reads the separate video
                    // operation bean and opens ADVideoDetailActivity only for that bean's type 100
                    // with a non-empty value; in any other case the splash keeps running.
                    ADAbsBean videoOperationBean = mAppBean.getVideoOperationBean();
                    if (videoOperationBean instanceof ADVideoOperationBean) {
                        ADVideoOperationBean videoOperation = (ADVideoOperationBean) videoOperationBean;
                        String videoValue = videoOperation.getValue();
                        if (videoOperation.getType() == 100 && !TextUtils.isEmpty(videoValue)) {
                            ADVideoDetailActivity.action(getContext(), mCurrentPageId,
                                    -3003, mAbsBean.getId(), mAdPosition, 0l);
                            cancelTimer();
                            if (listener != null) {
                                listener.onADGifClick();
                                listener.skipSplash();
                            }
                        }
                    }
                } else {
                    // 直接打开Url地址
                    if (value != null && value.startsWith("http")) {
                        // Any other type is treated as a link: only a value starting with http
                        // opens WebActivity, and any other value leaves the splash running.
                        cancelTimer();
                        if (listener != null) {
                            listener.onADGifClick();
                            listener.skipSplash();
                        }
                        WebActivity.action(mContext.getApplicationContext(), value, mAppBean,
                                mAdPosition, mCurrentPageId);
                    }
                }
            }
        }
    }

    /**
     * 点击视频
     */
    private void clickVideoView() {
        // Same dispatch as clickGif, but with click code 411 and the onADVideoClick callback.
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }
        final Context mContext = getContext().getApplicationContext();
        if (mAbsBean != null && mAppBean != null) {
            double time = getShowTime();
            AdLogger.addClickLog(mContext.getApplicationContext(), 411,
                    mCurrentPageId, mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                    mAppBean.getSourceType(), mAppBean.getDownAdType(), time);
            if (mAppBean.getOperationBean() instanceof ADOperationBean) {
                ADOperationBean operationBean = (ADOperationBean) mAppBean.getOperationBean();
                String value = operationBean.getValue();
                if (operationBean.getType() == 2) {
                    // Type 2 from the video opens the same ADFloorActivity page as a gif or image
                    // click.
                    cancelTimer();
                    if (listener != null) {
                        listener.onADVideoClick();
                        listener.skipSplash();
                    }
                    // 打开通用的推广页面
                    ADFloorActivity.action(mContext, mCurrentPageId,
                            -15000, mAbsBean.getId(),
                            mAdPosition);
                } else if (operationBean.getType() == 21 && !TextUtils.isEmpty(value)) {
                    cancelTimer();
                    if (listener != null) {
                        listener.onADVideoClick();
                        listener.skipSplash();
                    }
                    if (com.cmcm.cmgame.a_2.INSTANCE.a(value)) {
                        com.cmcm.cmgame.a_2.INSTANCE.b(value);
                    }
                } else if (operationBean.getType() == 22) {// 弹出 下载提示的弹框
                    // For type 22 the dialog path keeps the video playing under the dialog; only
                    // the countdown is paused.
                    if (shouldShowDownloadPromptDialog(mAppBean.getPackageName())) {
                        showDownloadPromptDialog();
                    } else { // 直接下载的话，直接跳过
                        download(false);
                        cancelTimer();
                        if (listener != null) {
                            listener.onADVideoClick();
                            listener.skipSplash();
                        }
                    }
                } else if (operationBean.getType() == 24) {
                    //防止多次点击创建多个页面
                    if (KeyboardUtil.isFastClick())
                        return;
                    ADAbsBean videoOperationBean = mAppBean.getVideoOperationBean();
                    if (videoOperationBean instanceof ADVideoOperationBean) {
                        ADVideoOperationBean videoOperation = (ADVideoOperationBean) videoOperationBean;
                        String videoValue = videoOperation.getValue();
                        if (videoOperation.getType() == 100 && !TextUtils.isEmpty(videoValue)) {
                            ADVideoDetailActivity.action(getContext(), mCurrentPageId,
                                    -3003, mAbsBean.getId(), mAdPosition, 0l);
                            cancelTimer();
                            if (listener != null) {
                                listener.onADVideoClick();
                                listener.skipSplash();
                            }
                        }
                    }
                } else {
                    // 直接打开Url地址
                    if (value != null && value.startsWith("http")) {
                        cancelTimer();
                        if (listener != null) {
                            listener.onADVideoClick();
                            listener.skipSplash();
                        }
                        WebActivity.action(mContext.getApplicationContext(), value, mAppBean,
                                mAdPosition, mCurrentPageId);
                    }
                }
            }
        }
    }

    /**
     * 点击图片
     */
    private void clickImage() {
        // Same dispatch as clickGif, but with click code 401 and the onADImageClick callback;
        // onSure also reports onADImageClick.
        if (!NetworkManager.isNetWorking(context)) {
            ToastUtil.showToast(context, R.string.string_adsdk_hint_error_nonet);
            return;
        }
        final Context mContext = getContext().getApplicationContext();
        if (mAbsBean != null && mAppBean != null) {
            double time = getShowTime();
            AdLogger.addClickLog(mContext.getApplicationContext(), 401,
                    mCurrentPageId, mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                    mAppBean.getSourceType(), mAppBean.getDownAdType(), time);
            if (mAppBean.getOperationBean() instanceof ADOperationBean) {
                ADOperationBean operationBean = (ADOperationBean) mAppBean.getOperationBean();
                String value = operationBean.getValue();
                if (operationBean.getType() == 2) {
                    cancelTimer();
                    if (listener != null) {
                        listener.onADImageClick();
                        listener.skipSplash();
                    }
                    // 打开通用的推广页面
                    ADFloorActivity.action(mContext, mCurrentPageId,
                            -15000, mAbsBean.getId(),
                            mAdPosition);
                } else if (operationBean.getType() == 21 && !TextUtils.isEmpty(value)) {
                    cancelTimer();
                    if (listener != null) {
                        listener.onADImageClick();
                        listener.skipSplash();
                    }
                    if (com.cmcm.cmgame.a_2.INSTANCE.a(value)) {
                        com.cmcm.cmgame.a_2.INSTANCE.b(value);
                    }
                } else if (operationBean.getType() == 22) {// 弹出 下载提示的弹框
                    // Whether to prompt depends on the package's download task state and the
                    // network type; see shouldShowDownloadPromptDialog.
                    if (shouldShowDownloadPromptDialog(mAppBean.getPackageName())) {
                        showDownloadPromptDialog();
                    } else { // 直接下载的话，直接跳过
                        download(false);
                        cancelTimer();
                        if (listener != null) {
                            listener.onADImageClick();
                            listener.skipSplash();
                        }
                    }
                } else if (operationBean.getType() == 24) {
                    //防止多次点击创建多个页面
                    if (KeyboardUtil.isFastClick())
                        return;
                    ADAbsBean videoOperationBean = mAppBean.getVideoOperationBean();
                    if (videoOperationBean instanceof ADVideoOperationBean) {
                        ADVideoOperationBean videoOperation = (ADVideoOperationBean) videoOperationBean;
                        String videoValue = videoOperation.getValue();
                        if (videoOperation.getType() == 100 && !TextUtils.isEmpty(videoValue)) {
                            ADVideoDetailActivity.action(getContext(), mCurrentPageId,
                                    -3003, mAbsBean.getId(), mAdPosition, 0l);
                            cancelTimer();
                            if (listener != null) {
                                listener.onADImageClick();
                                listener.skipSplash();
                            }
                        }
                    }
                } else {
                    // 直接打开Url地址
                    if (value != null && value.startsWith("http")) {
                        cancelTimer();
                        if (listener != null) {
                            listener.onADImageClick();
                            listener.skipSplash();
                        }
                        WebActivity.action(mContext.getApplicationContext(), value, mAppBean,
                                mAdPosition, mCurrentPageId);
                    }
                }
            }
        }
    }

    /**
     * 跳过按钮
     */
    private void clickSkipView() {
        // Both timers are cancelled first, so the countdown cannot also finish and call
        // adShowComplete while the skip is handled.
        try {
            cancelTimer();
            //日志
            if (mAppBean != null && mAbsBean != null && time > 0) {
                // time > 0 means loadADSuccess started the countdown. The partial shown log is
                // written only when 0 < showTime < splashTime, for example 2.3 of 5 s; a skip at
                // the cap writes only the click log with code 400.
                double showTime = getShowTime();
                if (showTime < mAbsBean.splashTime() && showTime > 0) {
                    //跳过时间
                    AdLogger.addAdShownLog(getContext(), mCurrentPageId, mAdPosition,
                            mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                            mAppBean.getSourceType(), mAppBean.getDownAdType(),
                            showTime);
                }
                AdLogger.addClickLog(getContext(), 400, mCurrentPageId, mAdPosition,
                        mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                        mAppBean.getSourceType(), mAppBean.getDownAdType(), showTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // skipSplash runs even if the logging above throws, because the try block ends before it.
        if (listener != null) {
            listener.skipSplash();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the tap by view identity; taps from any other view are ignored.
        if (v == null)
            return;
        if (v == imageView) {
            clickImage();
        } else if (v == gif) {
            clickGif();
        } else if (v == textView || v == skipView) {
            clickSkipView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null)
            return false;
        boolean handled = false;
        // Every touch event on the video view is consumed, so only ACTION_UP triggers
        // clickVideoView; touches on other views are left unhandled.
        if (v == videoView) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickVideoView();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Skips any timer not yet created, so it can run before loadADSuccess or even before
     * loadADPre.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (fetchDelayTimer != null) {
            fetchDelayTimer.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished video ends the splash the same way the countdown does; adShowComplete's flag
        // stops the later of the two from repeating the callbacks.
        adShowComplete();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //开屏成功 时间开始走动
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // The first rendered frame, not onPrepared itself, counts as success and starts
                // the countdown.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loadADSuccess();
                    //设置播放声音
                    boolean is_sound = mAbsBean == null || mAbsBean.splashIsSound() != 1 ? false : true;
                    if (!is_sound) {
                        mediaPlayer.setVolume(0f, 0f);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can arrive before loadAD has built the views, so a missing video view is
        // skipped.
        if (videoView == null) {
            return;
        }
        // The video is suspended when the window loses focus and resumed when it regains focus.
        if (hasFocus) {
            videoView.resume();
        } else {
            videoView.suspend();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports the error straight to the listener and sets onAdErrorIsCall so that a later
        // onAdError does not report it again; the flag is set only when a listener exists.
        // Returning true marks the error as handled.
        videoView.stopPlayback();
        if (listener != null) {
            listener.onADError();
            onAdErrorIsCall = true;
        }
        cancelTimer();
        if (mAppBean != null) {
            AdLogHelper.addSplashVideoPlayError(getContext(), 412,
                    -15000, "" + mAdPosition,
                    mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(), mAppBean.getSourceType(),
                    mAppBean.getDownAdType());
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tear-down order: dialogs are closed, the listener is dropped so no host callback
        // follows, pending requests are cancelled, timers are stopped, a detach log with the
        // current show time is written, playback stops, and finally deleteSplashFile runs on the
        // application context.
        super.onDetachedFromWindow();
        if (mADNetDialog != null && mADNetDialog.isShowing()) {
            mADNetDialog.dismiss();
            mADNetDialog = null;
        }

        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }

        if (listener != null) {
            listener = null;
        }
        // Cancels every request the model started, including the ad request whose answer would
        // otherwise reach onResponse.
        if (mModel != null && getContext() != null) {
            mModel.cancleAll(getContext());
        }
        cancelTimer();
        if (mAppBean != null) {
            AdLogHelper.addSplashADDetachedFromWindow(getContext(), 500,
                    mCurrentPageId, mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(),
                    mAppBean.getDetailId(), mAppBean.getSourceType(), mAppBean.getDownAdType(), getShowTime());

        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        //删除文件的缓存
        ADResourceUtils.deleteSplashFile(getContext().getApplicationContext());
    }

    /***
     * 加载广告请求之前
     */
    private void loadADPre() {
        // isRequesting blocks a second start while a request is pending; a null context also stops
        // the load before anything is logged.
        if (isRequesting || context == null)
            return;
        // View log sent before the request, with page -15000 and code 301.
        AdLogger.addViewLog(getContext(), -15000, 0, mAdPosition, "", "", "", 0, 301);
        adCache = new DataCache<>();
        isRequesting = true;
        mModel = new ADModel();
        // Start stamp for the load-time logs in loadADSuccess; 502 logs report the elapsed
        // milliseconds from here.
        startLoadTime = System.currentTimeMillis();
        AdLogHelper.addRequestLog(context, 206,
                mCurrentPageId, mAdPosition);
        // Views are built before the timeout and the request start, because showAD, onAdError
        // paths and the timers write to them when the answer or the timeout arrives.
        initView();
        // The timeout runs from request start: with fetchDelay 4000, an ad that has not rendered
        // within 4 s ends in onAdError.
        fetchDelayTimer = new SplashCountDownTimer(fetchDelay, 1000);
        fetchDelayTimer.start();
        // This view is passed as the response listener, so the answer comes back to onResponse.
        mModel.loadDataByPage(context, RequestActions.getRequestActionGetAd(), mAdPosition, this);
    }


    /**
     * 加载广告公共模块
     *
     * @param context        当期的activity 页面
     * @param currentPageId  模块id
     * @param adPosition     加载广告id
     * @param listener       回调
     * @param mDelayTime     加载广告的超时时间（毫秒），3000~5000 之间有效
     * @param mSkipView      跳过view按钮样式 可null
     */
    public void loadAD(final Context context, final int currentPageId, String adPosition, SplashADListener listener, long mDelayTime, View mSkipView) {
        // Any tracked ADFloorActivity is finished before the new load begins.
        ActivityTracker.getInstance().finishActivity("ADFloorActivity");
        this.mCurrentPageId = currentPageId;
        this.context = context;
        this.mAdPosition = adPosition;
        this.listener = listener;
        // Out-of-range delays are ignored rather than clamped: 2000 or 6000 keeps the current
        // value, 4000 by default.
        if (mDelayTime >= 3000 && mDelayTime <= 5000) {
            this.fetchDelay = mDelayTime;
        }
        // skipView must be set before loadADPre, because initView decides between it and the
        // built-in label.
        this.skipView = mSkipView;
        loadADPre();
    }

    @Override
    public RequestParams getParam() {
        // Adds only the ad position, as positionId, to the defaults that init builds from the
        // context.
        RequestParams params = new RequestParams().init(getContext());
        params.put("positionId", (Object) mAdPosition);
        return params;
    }

    /**
     * 处理加载广告返回
     *
     * @param state
     * @param isSuccess
     * @param position
     * @param result
     */
    @Override
    public void onResponse(int state, int isSuccess, String position, ADAbsBean result) {
        // Cleared before handling, so the pending state ends even if handling throws or fails.
        isRequesting = false;
        handleResponse(state, isSuccess, position, result);
    }

    /**
     * 处理广告返回 加载成功
     */
    private void loadADSuccess() {
        // Runs once; later calls from the image target or the video info listener return at once.
        if (loadADComplete) {
            return;
        }
        loadADComplete = true;
        //防止广告返回慢
        if (fetchDelayTimer != null) {
            // Cancelling the timeout keeps a render that arrives near the limit from also raising
            // onAdError.
            fetchDelayTimer.cancel();
        }
        if (mAbsBean != null) {
            // Shows whichever skip control initView set up, filling the built-in label with the
            // full splashTime.
            if (skipView == null) {
                textView.setVisibility(VISIBLE);
                textView.setText(context.getResources().getString(R.string.string_adsdk_splash_skip, mAbsBean.splashTime()));
            } else {
                skipView.setVisibility(VISIBLE);
            }
            // The countdown lasts splashTime seconds and ticks each second: splashTime 5 gives
            // 5000 ms. time records the start that getShowTime measures from.
            timer = new SplashCountDownTimer(mAbsBean.splashTime() * 1000, 1000);
            timer.start();
            time = System.currentTimeMillis();
        }
        // onADComplete fires even when mAbsBean is null and no countdown started.
        if (listener != null) {
            listener.onADComplete();
        }
        //日志
        if (mAppBean != null) {
            // Completion log 501, then load time 502 as milliseconds since startLoadTime;
            // onAdError logs the same 502 code with -1.
            AdLogHelper.addSplashADComplete(getContext(), 501,
                    mCurrentPageId, mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(),
                    mAppBean.getDetailId(), mAppBean.getSourceType(), mAppBean.getDownAdType());
            //加载开屏广告成功
            if (startLoadTime > 0) {
                AdLogHelper.addLoadTime(getContext(), 502, mCurrentPageId, 0,
                        mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                        mAppBean.getSourceType(), mAppBean.getDownAdType(), System.currentTimeMillis() - startLoadTime);
            }
        }
    }

    /**
     * 计算时间差 转为s单位
     */
    private double getShowTime() {
        // Returns 0 before the countdown started. Otherwise elapsed seconds are capped at
        // splashTime and rounded to one decimal: 2345 ms gives 2.345, formatted as 2.3 and parsed
        // back; 7.2 s with splashTime 5 gives 5.0.
        if (time <= 0) {
            return 0;
        }
        double currentTime = System.currentTimeMillis();
        double result = (currentTime - time) / 1000;
        // 防止停留时间大于播放时间
        if (result > mAbsBean.splashTime()) {
            result = mAbsBean.splashTime();
        }
        // Locale.US keeps the decimal separator a dot, so parseDouble accepts the formatted text
        // in any device locale.
        DecimalFormat fnum = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        String showTime = fnum.format(result);
        return Double.parseDouble(showTime);
    }

    /**
     * 显示广告
     */
    private void showAD(ADAbsBean mAbsBean, String position, boolean isAddLog) {
        // Falls back by resource. A cached video plays. Otherwise a configured image shows, with
        // log 413. A cached gif shows over the image. Otherwise the image shows alone, with log
        // 414. With neither, every child view is removed and onAdError fires.
        try {
            if (mAbsBean == null) {
                AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                        6, "无广告填充,无广告无内容");
                return;
            }
            // getAvailableAdInfo may return a spare instead of the first entry when that entry's
            // app is installed or too large.
            ADAbsBean infoAD = getAvailableAdInfo(mAbsBean, isAddLog);
            //获取广告数据
            if (infoAD != null) {
                this.mAbsBean = infoAD;
                // mAppBean is taken from the subject's first inner item and stamped with position,
                // subject id and view type for the logs and click handlers.
                if (this.mAbsBean instanceof ADSubjectBean) {
                    ADSubjectBean subjectBean = (ADSubjectBean) this.mAbsBean;
                    List<ADAbsBean> data_info = subjectBean.getInfos();
                    if (data_info != null && data_info.size() > 0) {
                        mAppBean = (ADAppBean) data_info.get(0);
                        mAppBean.setPosition(position);
                        mAppBean.setSubjectId(subjectBean.getId());
                        mAppBean.setAdType(subjectBean.getItemViewType());
                    }
                }
                if (!this.mAbsBean.splashVideo().isEmpty()) {
                    // Only a local copy counts; a video that has not been downloaded is never
                    // streamed.
                    if (ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(this.mAbsBean.splashVideo(), 10))) {
                        loadVideoView(this.mAbsBean.splashVideo());//显示视频
                    } else {
                        if (!this.mAbsBean.splashImg().isEmpty()) {
                            if (mAppBean != null) {
                                AdLogHelper.addSplashVideoIsEmptyInLocal(getContext(), 413,
                                        -15000, "" + position,
                                        mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                                        mAppBean.getSourceType(), mAppBean.getDownAdType());
                            }
                            loadImage(context, infoAD.splashImg(), imageView);//显示图片
                        } else {
                            removeAllViews();
                            onAdError();
                            AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                                    6, "广告请求成功，本地视频为空，开屏图片未配置");
                            return;
                        }
                    }
                } else if (!this.mAbsBean.splashGif().isEmpty()) {
                    // The gif is an overlay, so the image is loaded under it too, and that image
                    // load is what calls loadADSuccess.
                    if (ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(this.mAbsBean.splashGif(), 10))) {
                        loadGifImage(infoAD);//显示Gif图片
                        loadImage(context, infoAD.splashImg(), imageView);//显示图片
                    } else {
                        if (!this.mAbsBean.splashImg().isEmpty()) {
                            loadImage(context, infoAD.splashImg(), imageView);//显示图片
                            if (mAppBean != null) {
                                AdLogHelper.addSplashVideoIsEmptyInLocal(getContext(), 414,
                                        -15000, "" + position,
                                        mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                                        mAppBean.getSourceType(), mAppBean.getDownAdType());
                            }
                        } else {
                            removeAllViews();
                            onAdError();
                            AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                                    6, "广告请求成功，本地gif为空，开屏图片未配置");
                            return;
                        }
                    }
                } else if (!this.mAbsBean.splashImg().isEmpty()) {
                    // With no video or gif configured, the image is the only resource tried.
                    loadImage(context, infoAD.splashImg(), imageView);//显示图片
                } else {
                    removeAllViews();
                    onAdError();
                    AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                            6, "广告请求成功，没有广告资源");
                }
            } else {
                // No showable entry remains after the spares were checked.
                removeAllViews();
                onAdError();
                AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                        6,
                        "广告请求成功，获取不到可用广告");
            }
        } catch (Exception e) {
            // Any exception writes a log entry, removes the views, calls onAdError and writes a
            // crash log.
            Log.i(TAG, e.getMessage());
            removeAllViews();
            onAdError();
            AdLogger.addCrashLog(getContext(), mCurrentPageId, position,
                    6, "广告填充异常");
        }
    }

    /**
     * 处理广告是否可展示
     *
     * @param mAbsBean
     */
    private ADAbsBean getAvailableAdInfo(ADAbsBean mAbsBean, boolean isAddLog) {
        // Returns null for null input or an empty infos list, which showAD treats as having no
        // showable ad.
        if (mAbsBean == null)
            return null;
        List<ADAbsBean> infos = mAbsBean.getInfos();
        List<ADAbsBean> spares = mAbsBean.getSpareList();
        if (infos != null && infos.size() > 0) {
            ADAbsBean infoBean = infos.get(0);
            // Resources of the first entry and of every spare are queued for background download
            // before the check, so missing files start downloading whichever ad is chosen.
            saveAdInfo(infoBean);
            saveSpareAdInfo(spares);
            // The check looks one level down, at the subject's first inner item. If that item is
            // null, checkAdIsReplaced returns false and the subject is kept.
            ADAbsBean infoFromAD = getInfoFromAD(infoBean);
            //检查广告是否可展示
            if (checkAdIsReplaced(infoFromAD)) {
                addAdInstalledLog(infoFromAD, isAddLog, infoBean.getItemViewType());
                // A replaced first entry is logged, and the search moves to the spares from index
                // 0, possibly returning null.
                return fetchADFromSpares(spares, 0, isAddLog);//递归到获取可用广告为止
            }
            return infoBean;
        }
        return null;
    }

    /***
     * 如果已经安装或空间不足则丢弃该广告
     * 返回true为需要替换，返回false为可展示
     *
     * @param infoBean
     */
    private boolean checkAdIsReplaced(ADAbsBean infoBean) {
        // Only ADAppBean items can be replaced; any other type, or null, is showable.
        if (infoBean instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) infoBean;
            if (ApkInstaller.isInstalledApk(context, appBean.getPackageName())) {
                action = 204;
                return true;
            } else if (DeviceInfoUtils.getFreeRom() * 1048576L < appBean.getSize() * 2L) {
                action = 205;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取data 下面详情
     *
     * @param mAbsBean
     */
    private ADAbsBean getInfoFromAD(ADAbsBean mAbsBean) {
        // Returns the first inner item of a subject, or null for non-subjects and empty lists.
        if (mAbsBean instanceof ADSubjectBean) {
            ADSubjectBean adSubjectBean = (ADSubjectBean) mAbsBean;
            List<ADAbsBean> infosArr = adSubjectBean.getInfos();
            if (infosArr != null && infosArr.size() > 0) {
                return infosArr.get(0);
            }
        }
        return null;
    }

    /**
     * 遍历备用广告
     *
     * @param spares
     * @param index
     * @return
     */
    private ADAbsBean fetchADFromSpares(List<ADAbsBean> spares, int index, boolean isAddLog) {
        // Walks the spares from index by recursion, skipping entries without an inner item and
        // entries that checkAdIsReplaced rejects. For [A without items, B installed, C fine] it
        // returns C and logs only B. Past the end it returns null.
        ADAbsBean spare = null;
        if (spares == null || spares.size() == 0 || index < 0 || index >= spares.size()) {
            return null;
        } else {
            spare = spares.get(index);
            ADAbsBean mAbsBean = getInfoFromAD(spare);
            if (mAbsBean == null) {//广告信息不能为空
                return fetchADFromSpares(spares, ++index, isAddLog);
            }
            if (checkAdIsReplaced(mAbsBean)) {//广告不能为已安装或者空间不足
                addAdInstalledLog(mAbsBean, isAddLog, spare.getItemViewType());
                return fetchADFromSpares(spares, ++index, isAddLog);
            } else {
                return spare;//满足所有条件
            }
        }
    }

    /**
     * 添加已替换的广告log
     *
     * @param mAbsBean
     * @param isAddLog
     * @param viewType
     */
    private void addAdInstalledLog(ADAbsBean mAbsBean, boolean isAddLog, int viewType) {
        // Writes the replacement log with the reason left in action. handleSuccess passes isAddLog
        // false and showAD passes true, so of the two passes over a fresh response only showAD's
        // pass logs replacements.
        if (mAbsBean instanceof ADAppBean) {
            ADAppBean mAppBean = (ADAppBean) mAbsBean;
            if (isAddLog) {
                AdLogger.addAdRePlaced(getContext(), mAppBean, action, viewType);
            }
        }
    }


    /**
     * 添加失败的log
     *
     * @param state
     * @param position
     * @param errorMsg
     */
    private void handleFail(int state, String position, String errorMsg) {
        //太长缩短返回报错的日志
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg) && errorMsg.length() > 100) {
            // A 250-character message keeps only its first 100 characters.
            errorMsg = errorMsg.substring(0, 100);
        }
        // A null message is appended by string concatenation as the text null.
        AdLogger.addCrashLog(getContext(), mCurrentPageId, position, 6, "广告请求失败" + errorMsg);
        // The response last saved under file_ad_info is shown instead, with replacement logging
        // on. Only when nothing is cached does the view call onAdError and write log 415.
        ADAbsBean mAbsBean = adCache.read(getContext(), "file_ad_info");
        if (mAbsBean != null) {
            showAD(mAbsBean, position, true);
        } else {
            onAdError();
            AdLogHelper.addNoADInfoInLocal(getContext(), 415,
                    mCurrentPageId, position,
                    301);
        }
    }

    /***
     * 加载广告失败 回调
     */
    private void onAdError() {
        // Reports once through onAdErrorIsCall and only while a listener is set; without a
        // listener neither the flag nor the timers change.
        if (listener != null && !onAdErrorIsCall) {
            listener.onADError();
            onAdErrorIsCall = true;
            if (mAppBean != null) {
                AdLogHelper.addLoadTime(getContext(), 502, mCurrentPageId, 0,
                        mAdPosition, mAppBean.getSubjectId(), mAppBean.getAppId(), mAppBean.getDetailId(),
                        mAppBean.getSourceType(), mAppBean.getDownAdType(), -1L);
            }
            // Stops both countdowns so neither a later tick nor the end of the display countdown
            // follows the error.
            cancelTimer();
        }
    }

    /**
     * 添加成功的log
     *
     * @param mAbsBean
     */
    private void handleSuccess(ADAbsBean mAbsBean) {
        // First pass over the response, with logging off. Besides the 207 success log,
        // getAvailableAdInfo here also queues resource downloads and sets action.
        try {
            ADAbsBean infoBean = getAvailableAdInfo(mAbsBean, false);
            if (infoBean instanceof ADSubjectBean) {
                ADSubjectBean adSubjectBean = (ADSubjectBean) infoBean;
                List<ADAbsBean> adAppBeans = adSubjectBean.getInfos();
                if (adAppBeans != null && adAppBeans.size() > 0) {
                    ADAppBean mAppBean = (ADAppBean) adAppBeans.get(0);
                    AdLogHelper.addRequestSuccessLog(context, 207,
                            mCurrentPageId, 0, mAdPosition, infoBean.getItemViewType(), mAppBean.getAppId(),
                            mAppBean.getDetailId(), adSubjectBean.getId(), mAppBean.getSourceType());
                } else {
                    AdLogHelper.addRequestSuccessLog(context, 207,
                            mCurrentPageId, 0, mAdPosition, infoBean.getItemViewType(),
                            "", "", adSubjectBean.getId(), 0);
                }
            } else {
                // A result that is not a subject is handled as a failure, which may show the
                // cached ad; handleResponse still calls showAD with the fresh data after this
                // returns.
                handleFail(2, mAdPosition, "有广告无内容");
            }
        } catch (Exception e) {
            // If logging throws, a bare 207 log carrying only the view type is written.
            e.printStackTrace();
            AdLogHelper.addRequestSuccessLog(context, 207,
                    mCurrentPageId, 0, mAdPosition, mAbsBean.getItemViewType(),
                    "", "", "", 0);
        }
        // onADReqSuccess fires for every response that reaches here, even one with nothing
        // showable.
        if (listener != null) {
            listener.onADReqSuccess();
        }
    }

    /***
     * 处理返回接口
     *
     * @param state
     * @param isSuccess
     * @param position
     * @param result
     */
    private void handleResponse(int state, int isSuccess, String position, ADAbsBean result) {
        // Only state 1 counts as success, with an ADEntityParser whose status passes
        // ResponseChecker and whose info is a non-empty ADDataParser. Every other path goes to
        // handleFail with code 2 and a reason message.
        try {
            if (state == 1 && result != null) {
                if (result instanceof ADEntityParser) {
                    ADEntityParser entityParser = (ADEntityParser) result;
                    if (ResponseChecker.checkStatus(getContext(), entityParser.getStatus(), entityParser.getMsg())) {
                        if (entityParser.getInfo() instanceof ADDataParser) {
                            if (entityParser.getInfo() != null && entityParser.getInfo().getInfos() != null
                                    && entityParser.getInfo().getInfos().size() > 0) {
                                // On success, the position is marked as inited in ADLib, the
                                // response is logged and the listener notified, the ad is shown,
                                // and only then is the response saved as the fallback for later
                                // failures.
                                ADLib.getInstance().setADInited(position, entityParser.getInfo());
                                handleSuccess(entityParser.getInfo());
                                showAD(entityParser.getInfo(), position, true);
                                adCache.save(getContext(), "file_ad_info", entityParser.getInfo());
                            } else {
                                handleFail(2, position, "广告内容实体错误");
                            }
                        } else {
                            handleFail(2, position, "广告解析实体错误");
                        }
                    } else {
                        handleFail(2, position, "请求状态错误" + entityParser.getStatus() + entityParser.getMsg());
                    }
                } else {
                    handleFail(2, position, "请求解析实体错误");
                }
            } else {
                handleFail(2, position, "网络状态错误" + state);
            }
        } catch (Exception e) {
            // A null exception message becomes the text null in the crash log.
            handleFail(2, position, e.getMessage());
            e.printStackTrace();
        }
    }

    /***
     * 下载逻辑
     *
     * @param isWaitWifi
     */
    private void download(boolean isWaitWifi) {
        // Does nothing without mAppBean; a bean that does not allow downloading only shows a
        // toast.
        if (mAppBean != null) {
            if (!mAppBean.isDownload()) {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_can_not_download);
                return;
            }
            mAppBean.setIsWaitWifi(isWaitWifi ? 1 : 0);
            mAppBean.setDownCurrentPageId(mCurrentPageId);
            // Existing tasks for the package are checked: if the first task is null or its state
            // is 3, nothing starts. Otherwise, or when there is no task, the download delegate
            // starts and a toast is shown.
            ArrayList<ADDownloadTask> adDownLoadTasks = ADDownloadTask.getDownloadTask(getContext().getApplicationContext(), mAppBean.getPackageName());
            boolean isDownload = false;
            if (adDownLoadTasks != null && adDownLoadTasks.size() > 0) {
                ADDownloadTask adDownLoadTask = adDownLoadTasks.get(0);
                if (adDownLoadTask != null && adDownLoadTask.state != 3) {
                    isDownload = true;
                }
            } else {
                isDownload = true;
            }
            if (isDownload) {
                PlayDownloadManager.get().getDelegate().download(getContext().getApplicationContext(), mAppBean);
                ToastUtil.showToast(getContext(), getContext().getApplicationContext().getString(R.string.string_adsdk_hint_downloading));
            }
        }
    }

    /**
     * 获取是否弹出弹框
     */
    protected boolean shouldShowDownloadPromptDialog(String packageName) {
        // Returns true only when the download state allows it and the network is not Wi-Fi. The
        // state allows it when the first task is null or in state 5 or 0, or when there is no task
        // and the bean is missing or its down state is 5 or 0. No task, down state 0 on mobile
        // data gives true; the same on Wi-Fi gives false.
        boolean download = false;
        ArrayList<ADDownloadTask> adDownloadTasks = ADDownloadTask.getDownloadTask(getContext().getApplicationContext(), packageName);
        if (adDownloadTasks != null && adDownloadTasks.size() > 0) {
            ADDownloadTask adDownloadTask = adDownloadTasks.get(0);
            if (adDownloadTask == null) {
                download = true;
            } else {
                if (adDownloadTask.state == 5 || adDownloadTask.state == 0) {
                    download = true;
                }
            }
        } else {
            if (mAppBean == null) {
                download = true;
            } else if (mAppBean.getDownState() == 5
                    || mAppBean.getDownState() == 0) {
                download = true;
            }
        }
        if (download) {
            //不是wifi   默认弹出提示框
            if (NetworkManager.getInstance(getContext().getApplicationContext())
                    .isNotWifi()) {
                // On Wi-Fi, or in any other state, no prompt is shown and the caller downloads
                // directly.
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出下载提示框，并暂停倒计时
     */
    private void showDownloadPromptDialog() {
        // A dialog already showing is kept as it is; no second dialog is built.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            return;
        }
        mDownloadDialog = new DownloadDialogBuilder(getContext(), mAppBean, this).build();
        // Touching outside cannot dismiss the dialog, so it ends only through onSure or onCancel,
        // which resume or end the paused countdown.
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        if (timer != null) {
            timer.pause();
        }
    }


    @Override
    public void onCancel() {
        // Cancel logs click 312 and resumes the paused countdown; the splash stays up.
        if (mAppBean != null) {
            AdLogger.addClickLog(getContext(), 312, -15000,
                    mAdPosition + "", mAppBean.getSubjectId(), mAppBean.getAppId(),
                    mAppBean.getDetailId(), mAppBean.getSourceType(), mAppBean.getDownAdType());
        }
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onSure() {
        // Confirm logs click 310, downloads without waiting for Wi-Fi, ends the splash and reports
        // onADImageClick whichever view opened the dialog.
        if (mAppBean != null) {
            AdLogger.addClickLog(getContext(), 310, -15000,
                    mAdPosition + "", mAppBean.getSubjectId(), mAppBean.getAppId(),
                    mAppBean.getDetailId(), mAppBean.getSourceType(), mAppBean.getDownAdType());
        }
        download(false);
        cancelTimer();
        if (listener != null) {
            listener.skipSplash();
            listener.onADImageClick();
        }
    }

    /***
     * 保存备用广告信息到本地
     */
    private void saveSpareAdInfo(List<ADAbsBean> listADData) {
        // Null or empty spare lists are skipped; each spare's resources are queued the same way as
        // the main entry's.
        if (listADData == null || listADData.size() == 0) {
            return;
        }
        for (ADAbsBean mAbsBean : listADData) {
            saveAdInfo(mAbsBean);
        }
    }

    /***
     * 线程加载资源
     *
     * @param mAbsBean
     */
    private void saveAdInfo(ADAbsBean mAbsBean) {
        // For each of gif, image and video that is configured but has no local file under its
        // getLastNString key, a DownloadAsyncTask is started with the URL as both arguments; files
        // already present are not fetched again.
        if (mAbsBean == null)
            return;
        try {
            if (!mAbsBean.splashGif().isEmpty()) {
                if (!ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(mAbsBean.splashGif(), 10))) {
                    new DownloadAsyncTask(getContext(), mAbsBean.splashGif(), mAbsBean.splashGif()).execute();
                }
            }
            if (!mAbsBean.splashImg().isEmpty()) {
                if (!ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(mAbsBean.splashImg(), 10))) {
                    new DownloadAsyncTask(getContext(), mAbsBean.splashImg(), mAbsBean.splashImg()).execute();
                }
            }
            if (!mAbsBean.splashVideo().isEmpty()) {
                if (!ADResourceUtils.fileIsExist(getContext(), KeyboardUtil.getLastNString(mAbsBean.splashVideo(), 10))) {
                    new DownloadAsyncTask(getContext(), mAbsBean.splashVideo(), mAbsBean.splashVideo()).execute();
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so an ad whose files are not cached later falls back to
            // its image or reports an error in showAD.
            e.printStackTrace();
        }
    }
}
