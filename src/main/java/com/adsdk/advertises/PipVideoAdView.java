/*
 * Shows one picture-in-picture ad: a subject description, an app title and logo, a play tile with
 * a guide overlay, and either a still cover or an inline video player for the app's first video.
 * BaseAD.setData stores the beans, then bindData copies them into the views that initView inflated
 * and sized at construction. While attached, the view is registered in PlayListenerRegistry under
 * its class tag, so the registry can call onPlay, pauseVideo and playVideo on it. onClick sorts
 * taps by view id: play and guide views start play through ADLib, the download view goes to
 * handleClick, and title, logo or description log a click and may open a detail or floor screen.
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

import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADOperationBean;
import com.adsdk.frame.bean.ADPlayGameBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.frame.bean.ADVideoBean;
import com.adsdk.frame.bean.ADVideoOperationBean;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.widgets.ADVideoPlayerView;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.ui.ADFloorActivity;
import com.adsdk.support.play.ui.ADVideoDetailActivity;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.widgets.ADGuidImageView;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.ToastUtil;

import java.util.List;

/**
 * @describe:AdView
 */
class PipVideoAdView extends BaseAD implements View.OnClickListener
        , OnBasePlayListener.OnPlayListener {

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
     * Play tile, sized from imageWidth and imageHeight in updateGuideLayout; clicking it goes down
     * the same play path as the guide views.
     */
    private ImageView playImage;
    private TextView guideText;
    private ADGuidImageView guideImage;
    /**
     * Guide overlay, set to GONE on any play-related click, even when play then stops for missing
     * data or no network.
     */
    private View guideLayout;

    //图片宽 = 屏幕宽的24.2%，图片高 = 图片宽的1.52倍
    private int imageWidth;
    /**
     * Play image size in pixels, computed once in initView and applied swapped in updateGuideLayout
     * for screen orientation 1.
     */
    private int imageHeight;

    /**
     * Tag saved at attach so detach unregisters with the same key, even if appBean has changed
     * since and getClassTag would now give another value.
     */
    private String registeredTag;

    /**
     * initView runs here, so every view field is set before setData can reach bindData, which uses
     * them without null checks.
     */
    public PipVideoAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Copies subjectBean and appBean into the views. With a null appBean only the description and
     * banner are set. With an empty video list, the cover and player keep whatever visibility they
     * had before.
     */
    private void bindData() {
        // The instanceof test also works as the null check for subjectBean.
        if (subjectBean instanceof ADSubjectBean) {
            //设置专题描述
            descText.setText(KeyboardUtil.ToDBC(subjectBean.getSDesc()));
            // The subject's banner goes into the play tile, not the cover.
            ImageLoader.getInstance(getContext()).loadImage(subjectBean.getBannerUrl(), playImage);
        }

        if (appBean != null) {
            //设置标题
            titleText.setText(appBean.getTitle());
            //加载logo
            ImageLoader.getInstance(getContext()).loadImage(appBean.getImageUrl(), logoImage);

            List<ADAbsBean> videos = appBean.getVideos();
            // Runs before the video check, so the play tile gets its size and guide text even when
            // the app has no videos.
            updateGuideLayout();
            if (videos != null && videos.size() > 0) {
                //显示视频
                ADVideoBean adVideoBean = (ADVideoBean) videos.get(0);
                // Zero duration counts as no playable video: the banner is shown as a still cover,
                // and the player is made INVISIBLE, which keeps its space in the layout.
                if (adVideoBean.getVidevideoDuration() == 0) {
                    coverImage.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.INVISIBLE);
                    ImageLoader.getInstance(getContext()).loadImage(adVideoBean.getBannerUrl(), coverImage);
                } else {
                    videoPlayer.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.INVISIBLE);
                    // Gives the player the video URL and title, then loads the banner into the
                    // player's own thumbnail view.
                    videoPlayer.setUp(adVideoBean.getUrl()
                            , adVideoBean.getTitle(), 1);
                    ImageLoader.getInstance(getContext()).loadImage(adVideoBean.getBannerUrl(), videoPlayer.thumbImageView);
                    // setClipToOutline exists only from API 21 (Lollipop), so older devices skip
                    // the clipping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        videoPlayer.setClipToOutline(true);
                    }
                    // Hands the player the video id, the app bean and the page, source page and
                    // position context; the trailing constant differs from the one VideoAdView
                    // passes.
                    videoPlayer.bindAppData(adVideoBean.getId(), appBean, pageId
                            , fromPageId, position, 204);
                    // Both fullscreen callbacks are empty, so this view does nothing when the
                    // player enters or leaves fullscreen.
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
                            // Debounces repeated taps; a tap that comes too soon after the last
                            // one is dropped.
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
                                // the detail screen; for any other operation this listener does
                                // nothing.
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
                                    // Sends the player's current playback position along with the
                                    // fixed page ids and the subject id.
                                    ADVideoDetailActivity.action(getContext(), -3000, -3003, subjectBean.getId(), position
                                            , videoPlayer.getCurrentPositionWhenPlaying());
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Needs a non-null appBean; bindData calls it only inside its appBean check. A resType of 1 or
     * 2 picks the guide text, and any other value leaves the old text. Screen orientation 1 swaps
     * the tile's size: with imageWidth 261 and imageHeight 396 the tile becomes 396 wide and 261
     * tall.
     */
    private void updateGuideLayout() {
        if (appBean.getResType() == 1) {
            guideText.setText(R.string.string_adsdk_title_playguide_app);
        } else if (appBean.getResType() == 2) {
            guideText.setText(R.string.string_adsdk_title_playguide_game);
        }
        //屏幕方向为1时交换图片宽高
        int width = imageWidth;
        int height = imageHeight;
        if (appBean.getScreenOriention() == 1) {
            width = imageHeight;
            height = imageWidth;
        }
        RelativeLayout.LayoutParams lp
                = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
        // If the play tile has no layout params, it keeps the size from its layout.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
    }

    /**
     * Key for PlayListenerRegistry. With app data it combines position and app id, e.g. position 3
     * and app id 57 give "PipVideoAdView_3_57"; before data is bound it falls back to the view's
     * own position.
     */
    @Override
    String getClassTag() {
        if (appBean != null) {
            return PipVideoAdView.class.getSimpleName() + "_" + appBean.getPosition()
                    + "_" + appBean.getAppId();
        } else {
            return PipVideoAdView.class.getSimpleName() + "_" + position;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The key is taken at attach time, so it reflects whatever appBean holds at that moment.
        registeredTag = getClassTag();
        PlayListenerRegistry.getInstance().register(registeredTag, this);
    }

    @Override
    public void onClick(View v) {
        // Four play-related views share this one path.
        if (v.getId() == R.id.iv_ad4_play_image || v.getId() == R.id.iv_ad4_play_guideimage
                || v.getId() == R.id.tv_ad4_play_guide || v.getId() == R.id.layout_ad4_play_guideimage) {
            if (KeyboardUtil.isFastClick()) {
                return;
            }

            // The guide is hidden before the null and network checks, so it disappears even when
            // play cannot start.
            guideLayout.setVisibility(GONE);

            if (appBean == null) {
                return;
            }

            boolean isNetWorking = NetworkManager.isNetWorking(getContext());
            if (!isNetWorking) {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                return;
            }

            // The cast expects the play info to be an ADPlayGameBean; if it is null, the user sees
            // a data-error toast instead.
            ADPlayGameBean playInfo = (ADPlayGameBean) appBean.getPlayInfo();
            if (playInfo != null) {
                AdLogger.addClickLog(getContext(), 301,
                        pageId,
                        fromPageId,
                        position + "",
                        appBean.getSubjectId(),
                        appBean.getAppId(),
                        appBean.getDetailId(),
                        appBean.getSourceType(),
                        appBean.getDownAdType(),
                        NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                // Play starts only after click log 301 is written.
                ADLib.getInstance().play(getContext(), appBean, pageId,position);
            } else {
                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_play_data_error);
            }
        } else if (v.getId() == R.id.download) {
            //只要是点击了播放/下载/安装，就做业务
            handleClick();
        } else if (v.getId() == R.id.iv_ad4_video_logo || v.getId() == R.id.tv_ad4_video_title
                || v.getId() == R.id.tv_ad4_video_desc) {
            // Same debounce as the other tap paths.
            if (KeyboardUtil.isFastClick()) {
                return;
            }
            if (appBean == null) {
                return;
            }
            // Set when the video-operation branch opens the detail screen, so the floor screen
            // below is skipped.
            boolean isOperationClicked = false;
            ADOperationBean operationBean = (ADOperationBean) appBean.getOperationBean();
            // Per-view click logs (324 title, 325 logo, 326 description) are written only when the
            // operation is missing or not type 2; type 2 is logged as 410 further down.
            if (operationBean == null || operationBean.getType() != 2) {
                if (v.getId() == R.id.tv_ad4_video_title) {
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
                } else if (v.getId() == R.id.iv_ad4_video_logo) {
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
                } else if (v.getId() == R.id.tv_ad4_video_desc) {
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
            if (videoOperationBean instanceof ADVideoOperationBean) {
                ADVideoOperationBean temp
                        = (ADVideoOperationBean) videoOperationBean;
                if (temp.getType() == 100
                        && !TextUtils.isEmpty(temp.getValue())) {
                    // The video operation wins: once it fires, the type 2 floor screen is not
                    // opened even if it applies.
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
                    ADVideoDetailActivity.action(getContext(), -3000, -3003, subjectBean.getId(), position
                            , videoPlayer.getCurrentPositionWhenPlaying());
                }
            }

            if (!isOperationClicked) {
                // Only an operation of type 2 opens the floor screen; otherwise this tap does
                // nothing beyond the logging above.
                if (operationBean != null && operationBean.getType() == 2) {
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
                    ADFloorActivity.action(getContext().getApplicationContext(), pageId, -3002, subjectBean.getId(), position);
                }
            }
        }
    }

    /**
     * Releases the player when the view is destroyed, in addition to BaseAD's own cleanup.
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
        // Falls back to a freshly computed tag if onAttachedToWindow never stored one.
        PlayListenerRegistry.getInstance().unregister(registeredTag != null ? registeredTag : getClassTag());
    }

    /**
     * This view has no extra guide behavior for BaseAD's hook.
     */
    @Override
    public void handleADGuide() {

    }

    @Override
    public void onPlay() {
        stopVideo(1);
    }

    @Override
    public void pauseVideo(int state) {
        // Always passes 1 to onScreenStateChanged, whatever state the caller gives.
        if (videoPlayer != null) {
            // 调用onScreenStateChanged自定义方法来暂停视频
            videoPlayer.onScreenStateChanged(1);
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
        // super runs first so the beans are stored before bindData reads them.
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
        inflate(context, R.layout.layout_adsdk_ad4_pip_video, this);

        // Each id must exist in the ad4 layout; a missing one leaves its field null and fails when
        // the listeners are set below.
        descText = findViewById(R.id.tv_ad4_video_desc);
        titleText = findViewById(R.id.tv_ad4_video_title);
        guideText = findViewById(R.id.tv_ad4_play_guide);
        coverImage = findViewById(R.id.iv_ad4_video_image);
        logoImage = findViewById(R.id.iv_ad4_video_logo);
        playImage = findViewById(R.id.iv_ad4_play_image);
        guideImage = findViewById(R.id.iv_ad4_play_guideimage);
        guideLayout = findViewById(R.id.layout_ad4_play_guideimage);
        videoPlayer = findViewById(R.id.video);
        // downloadView is inherited from BaseAD, which handles its taps through handleClick.
        downloadView = findViewById(R.id.download);

        // The cover and video area span the full screen width.
        int realWidth = ScreenUtil.getWidth(getContext(), true);
        // 16:9 height, multiplied before dividing to keep integer precision: width 1080 gives
        // 9*1080/16 = 607 (607.5 truncated).
        int realHeight = 9 * realWidth / 16;

        //设置图片大小
        imageWidth = (int) (realWidth * 0.242f);
        // With a width of 1080, imageWidth = (int) 261.36 = 261 and imageHeight = (int) 396.72 =
        // 396.
        imageHeight = (int) (1.52f * imageWidth);

        //设置底部图片大小
        RelativeLayout.LayoutParams coverImageLayoutparams
                = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        RelativeLayout.LayoutParams videoImageLayoutParams
                = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // A view without layout params keeps the size from its layout.
        if (coverImageLayoutparams != null) {
            coverImageLayoutparams.width = realWidth;
            coverImageLayoutparams.height = realHeight;
        }
        if (videoImageLayoutParams != null) {
            videoImageLayoutParams.width = realWidth;
            videoImageLayoutParams.height = realHeight;
        }

        // All eight views send their taps to onClick, which tells them apart by id.
        playImage.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        guideText.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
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
