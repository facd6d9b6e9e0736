/*
 * Shows one video ad card: a subject description, an app title with a rounded logo, and either a
 * still cover or an inline video player for the app's first video. BaseAD.setData stores the
 * beans, then bindData copies them into the views that initView inflated and sized to a 16:9 box
 * 32dp narrower than the screen. While attached, the view is registered in PlayListenerRegistry
 * under its class tag so the registry can pause, resume or stop its player. Taps on the download
 * view go to handleClick. Taps on title, logo or description log a click and may open the video
 * detail or floor screen.
 */
package com.adsdk.advertises;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADOperationBean;
import com.adsdk.frame.bean.ADVideoBean;
import com.adsdk.frame.bean.ADVideoOperationBean;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.widgets.ADVideoPlayerView;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.ui.ADFloorActivity;
import com.adsdk.support.play.ui.ADVideoDetailActivity;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.ToastUtil;

import java.util.List;

/**
 * @describe:AdView
 */
class VideoAdView extends BaseAD implements View.OnClickListener, OnBasePlayListener.OnPlayListener {

    private TextView descText;
    private TextView titleText;
    private ImageView coverImage;
    private ImageView logoImage;
    /**
     * Inline player, shown instead of coverImage when the first video's duration is nonzero;
     * onDestory releases it.
     */
    private ADVideoPlayerView videoPlayer;

    /**
     * initView runs here so every view field is set before setData reaches bindData.
     */
    public VideoAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Copies subjectBean and appBean into the views. A null appBean leaves title, logo and video
     * untouched, and an empty video list leaves the cover and player visibility as it was.
     */
    private void bindData() {
        if (subjectBean != null) {
            //设置专题描述
            descText.setText(KeyboardUtil.ToDBC(subjectBean.getSDesc()));
        }

        // Sets the title and loads the logo with corners rounded at a 5dp radius, converted to
        // pixels for the device.
        if (appBean != null) {
            //设置标题
            titleText.setText(appBean.getTitle());
            //加载logo
            ImageLoader.getInstance(getContext()).loadRoundImage(appBean.getImageUrl(),  logoImage , ScreenUtil.dip2px(getContext(),5));

            List<ADAbsBean> videos = appBean.getVideos();
            // Only the first video is used, and the cast expects ADVideoBean entries.
            if (videos != null && videos.size() > 0) {
                //显示视频
                ADVideoBean adVideoBean = (ADVideoBean) videos.get(0);
                // Zero duration counts as no playable video: the banner is shown as a still cover,
                // and the player is made INVISIBLE, which keeps its layout space.
                if(adVideoBean.getVidevideoDuration() == 0){
                    coverImage.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance(getContext()).loadImage(adVideoBean.getBannerUrl(), coverImage);
                }else{
                    videoPlayer.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.INVISIBLE);
                    videoPlayer.setUp(adVideoBean.getUrl()
                            , adVideoBean.getTitle(), 1);
                    ImageLoader.getInstance(getContext()).loadImage(adVideoBean.getBannerUrl(), videoPlayer.thumbImageView);
                    // setClipToOutline exists only from API 21 (Lollipop); older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        videoPlayer.setClipToOutline(true);
                    }
                    // Hands the player the video id, the app bean and the page, source page and
                    // position context, with this view's own trailing constant.
                    videoPlayer.bindAppData(adVideoBean.getId(), appBean, pageId
                            , fromPageId, position, 201);
                    // Both fullscreen callbacks are empty, so this view does nothing on fullscreen
                    // changes.
                    videoPlayer.setOnJzPlayerListener(new ADVideoPlayerView.OnJzPlayerListener() {
                        @Override
                        public void startWindowFullscreen() {

                        }

                        @Override
                        public void quitWindowFullscreen() {

                        }
                    });
                    videoPlayer.setOnVideoClickListener(new ADVideoPlayerView.onVideoClickListener() {
                        @Override
                        public void onClick() {
                            // Drops taps that come too soon after the last one.
                            if (KeyboardUtil.isFastClick()) {
                                return;
                            }

                            // With no network, the user gets a toast and no detail screen opens.
                            boolean isNetWorking = NetworkManager.isNetWorking(getContext());
                            if (!isNetWorking) {
                                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                                return;
                            }

                            ADAbsBean videoOperationBean = appBean.getVideoOperationBean();
                            if (videoOperationBean instanceof ADVideoOperationBean) {
                                ADVideoOperationBean temp
                                        = (ADVideoOperationBean) videoOperationBean;
                                // Only a video operation of type 100 with a nonempty value opens
                                // the detail screen, passing along the player's current position.
                                if (temp.getType() == 100
                                        && !TextUtils.isEmpty(temp.getValue())) {
                                    AdLogger.addClickLog(getContext(),
                                            416,
                                            -3003,
                                            -3000,
                                            position + "",
                                            appBean.getSubjectId(),
                                            appBean.getAppId(),
                                            appBean.getDetailId(),
                                            appBean.getSourceType(),
                                            appBean.getDownAdType(),
                                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                    ADVideoDetailActivity.action(getContext(), -3000, -3003,subjectBean.getId(),position
                                    ,videoPlayer.getCurrentPositionWhenPlaying());
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Registry key: "VideoAdView_<position>_<appId>" once app data is bound, otherwise
     * "VideoAdView_<position>".
     */
    @Override
    String getClassTag() {
        if (appBean != null) {
            return VideoAdView.class.getSimpleName() + "_" + appBean.getPosition()
                    + "_" + appBean.getAppId();
        } else {
            return VideoAdView.class.getSimpleName() + "_" + position;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers under the tag computed now; onDetachedFromWindow recomputes it, so the keys
        // match only while appBean and position are unchanged between attach and detach.
        PlayListenerRegistry.getInstance().register(getClassTag(), this);
    }

    @Override
    public void onClick(View v) {
        // Download taps all go to BaseAD's handleClick.
        if (v.getId() == R.id.download) {
            //只要是点击了播放/下载/安装，就做业务
            handleClick();
        }else if(v.getId() == R.id.tv_ad3_video_title
                || v.getId() == R.id.iv_ad3_video_logo
                || v.getId() == R.id.tv_ad3_video_desc){
            // Debounces repeated taps on title, logo or description.
            if (KeyboardUtil.isFastClick()) {
                return;
            }
            boolean isOperationClicked = false;
            // Reads the operation bean as an ADOperationBean; its type decides between the
            // per-view logs and the floor screen.
            ADOperationBean operationBean = (ADOperationBean) appBean.getOperationBean();
            // Per-view click logs (324 title, 325 logo, 326 description) are written only when the
            // operation type is not 2.
            if(operationBean.getType() != 2){
                if(v.getId() == R.id.tv_ad3_video_title){
                    AdLogger.addClickLog(getContext(), 324,
                            pageId,
                            fromPageId,
                            position + "",
                            appBean.getSubjectId(),
                            appBean.getAppId(),
                            appBean.getDetailId(),
                            appBean.getSourceType(),
                            appBean.getDownAdType(),
                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                }else if(v.getId() == R.id.iv_ad3_video_logo){
                    AdLogger.addClickLog(getContext(), 325,
                            pageId,
                            fromPageId,
                            position + "",
                            appBean.getSubjectId(),
                            appBean.getAppId(),
                            appBean.getDetailId(),
                            appBean.getSourceType(),
                            appBean.getDownAdType(),
                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                }else if(v.getId() == R.id.tv_ad3_video_desc){
                    AdLogger.addClickLog(getContext(), 326,
                            pageId,
                            fromPageId,
                            position + "",
                            appBean.getSubjectId(),
                            appBean.getAppId(),
                            appBean.getDetailId(),
                            appBean.getSourceType(),
                            appBean.getDownAdType(),
                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                }
            }
            ADAbsBean videoOperationBean = appBean.getVideoOperationBean();
            if(videoOperationBean instanceof ADVideoOperationBean){
                ADVideoOperationBean temp
                        = (ADVideoOperationBean) videoOperationBean;
                if (temp.getType() == 100
                        && !TextUtils.isEmpty(temp.getValue())) {
                    // The video operation wins: once it fires, the floor screen below is skipped.
                    isOperationClicked = true;
                    AdLogger.addClickLog(getContext(),
                            416,
                            -3003,
                            -3000,
                            position + "",
                            appBean.getSubjectId(),
                            appBean.getAppId(),
                            appBean.getDetailId(),
                            appBean.getSourceType(),
                            appBean.getDownAdType(),
                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    ADVideoDetailActivity.action(getContext(), -3000, -3003,subjectBean.getId(),position
                    ,videoPlayer.getCurrentPositionWhenPlaying());
                }
            }

            if(!isOperationClicked){
                // Only an operation of type 2 opens the floor screen, using the application
                // context.
                if(operationBean.getType() == 2){
                    AdLogger.addClickLog(getContext(), 410,
                            -3002,
                            pageId,
                            position,
                            appBean.getSubjectId(),
                            appBean.getAppId(),
                            appBean.getDetailId(),
                            appBean.getSourceType(),
                            appBean.getDownAdType(),
                            NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    ADFloorActivity.action(getContext().getApplicationContext(), pageId, -3002,subjectBean.getId(),position);
                }
            }
        }
    }

    /**
     * Releases the player when the view is destroyed, after BaseAD's own cleanup.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recomputes the tag from the current appBean and position instead of reusing the one from
        // attach.
        PlayListenerRegistry.getInstance().unregister(getClassTag());
    }

    @Override
    public void onPlay() {
        // Registry callback; it goes through stopVideo to release the player's other videos.
        stopVideo(0);
    }

    @Override
    public void pauseVideo(int state) {
        // Unlike the picture-in-picture view, this one forwards the caller's state unchanged.
        if (videoPlayer != null) {
            // 调用onScreenStateChanged自定义方法来暂停视频
            videoPlayer.onScreenStateChanged(state);
        }
    }

    @Override
    public void playVideo(int state) {
        if (videoPlayer != null) {
            // Whether playback actually resumes is decided inside the player's resumeIfAllowed.
            videoPlayer.resumeIfAllowed();
        }
    }

    @Override
    public void setData(int pageId, int fromPageId, String fromADPageId, ADAbsBean floorBean) {
        // super stores the beans before bindData reads them.
        super.setData(pageId, fromPageId, fromADPageId, floorBean);
        //绑定数据
        bindData();
    }

    @Override
    public void stopVideo(int currentState) {
        if (videoPlayer != null) {
            // Calls the player's releaseOtherVideos; this view's own player is released only in
            // onDestory.
            videoPlayer.releaseOtherVideos();
        }
    }
    /**
     * 初始化控件
     */
    public void initView(Context context) {
        //加载布局
        inflate(context, R.layout.layout_adsdk_ad3_video, this);

        // Each id must exist in the ad3 layout, or setting the listeners below fails.
        descText = findViewById(R.id.tv_ad3_video_desc);
        titleText = findViewById(R.id.tv_ad3_video_title);
        coverImage = findViewById(R.id.iv_ad3_video_image);
        logoImage = findViewById(R.id.iv_ad3_video_logo);
        videoPlayer = findViewById(R.id.video);
        downloadView = findViewById(R.id.download);

        // The area is 32dp narrower than the screen. On a 1080px screen at density 3, 32dp is
        // 96px, so the width is 984 and the height is 9*984/16 = 553 (553.5 truncated).
        int realWidth = ScreenUtil.getWidth(getContext(),true) - ScreenUtil.dip2px(getContext() , 32);
        int realHeight = 9* realWidth/16;
        //设置底部图片大小
        RelativeLayout.LayoutParams coverImageLayoutparams
                = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // A view without layout params keeps the size from its layout.
        if (coverImageLayoutparams != null) {
            coverImageLayoutparams.width = realWidth;
            coverImageLayoutparams.height = realHeight;
        }
        RelativeLayout.LayoutParams videoImageLayoutParams
                = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        if (videoImageLayoutParams != null) {
            videoImageLayoutParams.width = realWidth;
            videoImageLayoutParams.height = realHeight;
        }

        // Only these four views send taps to onClick; the cover and player do not.
        downloadView.setOnClickListener(this);
        descText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        logoImage.setOnClickListener(this);
    }

    @Override
    public View getView() {
        // The view itself is the ad's content.
        return this;
    }
}
