/*
 * Builds a video ad card: a video player or still image, a banner image beside it, the app's
 * title, icon and description, a guide overlay and a download button, all inflated and sized in
 * initViews during construction. setData hands the beans to the base class, and bindData then
 * fills the views. On API 17 and up, bindData also swaps the two media images left or right. While
 * attached, the view is registered in PlayListenerRegistry under its tag, and a registry-wide
 * onPlay calls releaseOtherVideos on its player. Clicks hand the bean to ADLib.play, pass to the
 * base download handling, or open a detail or floor page after logging a click event.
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
import com.adsdk.frame.widgets.ADDownloadView;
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

/*
 * 视频广告位
 * */
class Ad4VideoView extends BaseAD implements View.OnClickListener, OnBasePlayListener.OnPlayListener {

    private ImageView videoImage, logoImage, playImage;
    private TextView titleText, descText;
    private ADGuidImageView guideImage;
    private View guideLayout;
    private TextView guideText;
    private RelativeLayout infoLayout;

    private ADVideoPlayerView videoPlayer;

    private RelativeLayout.LayoutParams videoImageParams, playImageParams, infoLayoutParams;

    public Ad4VideoView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds the key this view is registered under for play events. With an app bean at position 3
     * and app ID 12, it gives Ad4VideoView_3_12; without one, it falls back to the view's
     * position. Views sharing a tag share one registry entry, so a later registration replaces the
     * earlier one.
     */
    @Override
    String getClassTag() {
        //元素的Tag值用于记录监听器
        if (appBean != null) {
            return Ad4VideoView.class.getSimpleName() + "_" + appBean.getPosition() + "_" + appBean.getAppId();
        } else {
            return Ad4VideoView.class.getSimpleName() + "_" + position;
        }
    }

    /**
     * Registration happens on every attach and is removed on detach, so only views in a window
     * receive registry onPlay calls.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册播放监听 
        PlayListenerRegistry.getInstance().register(getClassTag(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //移除播放监听
        PlayListenerRegistry.getInstance().unregister(getClassTag());
    }

    /*视频暂停**/
    @Override
    public void pauseVideo(int pageId) {
        // The page ID is not read here, nor in playVideo or stopVideo. Each of these calls does
        // nothing while the player field is null.
        if (videoPlayer != null) {
            videoPlayer.onScreenStateChanged(1);
        }
    }

    /*视频播放**/
    @Override
    public void playVideo(int pageId) {
        if (videoPlayer != null) {
            videoPlayer.resumeIfAllowed();
        }
    }

    /*视频停止**/
    @Override
    public void stopVideo(int pageId) {
        if (videoPlayer != null) {
            videoPlayer.releaseOtherVideos();
        }
    }

    /**
     * Called for each registered view by PlayListenerRegistry.onPlayAll. stopVideo ignores the
     * argument 1, so this reduces to releaseOtherVideos on this view's player.
     */
    @Override
    public void onPlay() {
        stopVideo(1);
    }

    @Override
    public void handleADGuide() {

    }

    /**
     * Routes clicks by view ID into three groups. The play image and the guide overlay parts start
     * play, the download button goes to the base class's handleClick, and the logo, title and
     * description open a detail or floor page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_ad4_play_image || view.getId() == R.id.iv_ad4_play_guideimage || view.getId() == R.id.tv_ad4_play_guide || view.getId() == R.id.layout_ad4_play_guideimage) {
            // isFastClick drops rapid repeat taps before any view state changes.
            if (KeyboardUtil.isFastClick()) {
                return;
            }
            // The overlay is hidden before the app bean and network checks, so it stays hidden
            // even when play is refused.
            guideLayout.setVisibility(GONE);//隐藏遮罩引导层

            if (appBean != null) {
                if (!NetworkManager.isNetWorking(getContext())) {
                    ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                    return;
                }
                // The play info must be an ADPlayGameBean when present. A null one shows the play
                // data error toast instead of playing.
                ADPlayGameBean mPlayInfo = (ADPlayGameBean) appBean.getPlayInfo(); //播放游戏相关信息
                if (mPlayInfo != null) {
                    // Click event 301 is logged before play is requested. The last argument is 1
                    // on Wi-Fi and 0 otherwise, as in every click log in this class.
                    AdLogger.addClickLog(getContext(), 301, pageId, fromPageId, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    ADLib.getInstance().play(getContext(), appBean, pageId, position);
                } else {
                    ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_play_data_error);
                }
            }
        } else if (view.getId() == R.id.download) {
            handleClick();
        } else if (view.getId() == R.id.iv_ad4_video_logo || view.getId() == R.id.tv_ad4_video_title || view.getId() == R.id.tv_ad4_video_desc) {  // 打开二级页面
            if (KeyboardUtil.isFastClick()) {
                return;
            }
            if (appBean == null) {
                return;
            }
            // The operation bean, when present, must be an ADOperationBean; the cast runs without a
            // check.
            ADOperationBean mOperationBean = (ADOperationBean) appBean.getOperationBean();
            // The position-specific events 324, 325 and 326 are logged only when the operation is
            // not type 2. A type 2 operation is logged as 410 instead, if the floor page is
            // reached.
            if (mOperationBean == null || mOperationBean.getType() != 2) {
                if (view.getId() == R.id.tv_ad4_video_title) {
                    AdLogger.addClickLog(getContext(), 324, pageId, fromPageId, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);//用来区分在某一位置的点击按钮
                } else if (view.getId() == R.id.iv_ad4_video_logo) {
                    AdLogger.addClickLog(getContext(), 325, pageId, fromPageId, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);//用来区分在某一位置的点击按钮
                } else if (view.getId() == R.id.tv_ad4_video_desc) {
                    AdLogger.addClickLog(getContext(), 326, pageId, fromPageId, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);//用来区分在某一位置的点击按钮
                }
            }
            // isHandled lets the video detail page take precedence. With a type 100 video
            // operation that has a value, the floor page is not opened even when the operation
            // bean is type 2. With neither condition, the click only logs.
            boolean isHandled = false;
            // 打开三级详情页
            ADAbsBean mADBean = appBean.getVideoOperationBean();//视频点击事件
            if (mADBean instanceof ADVideoOperationBean) {
                ADVideoOperationBean mVideoBean = (ADVideoOperationBean) mADBean;
                if (mVideoBean.getType() == 100 && !TextUtils.isEmpty(mVideoBean.getValue())) {
                    AdLogger.addClickLog(getContext(), 416, -3003, -3000, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    // Passes the player's current playback position to the detail page together
                    // with the subject ID and position.
                    ADVideoDetailActivity.action(getContext(), -3000, -3003, subjectBean.getId(), position, videoPlayer.getCurrentPositionWhenPlaying());
                    isHandled = true;
                }
            }
            //判断是否进入二级页面
            if (!isHandled) {
                if (mOperationBean != null && mOperationBean.getType() == 2) {//跳转类型，进入20二级页面
                    AdLogger.addClickLog(getContext(), 410, -3002, pageId, position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    ADFloorActivity.action(getContext().getApplicationContext(), pageId, -3002, subjectBean.getId(), position);
                }
            }
        }
    }

    /*
     * 设置数据*/
    @Override
    public void setData(int pageId, int fromPageId, String classTag, ADAbsBean absBean) {
        // bindData runs only after super.setData, and it reads the subjectBean, appBean and
        // position fields rather than these arguments.
        super.setData(pageId, fromPageId, classTag, absBean);
        bindData();
    }

    /**
     * Fills the card in two independent parts: subject fields when subjectBean is an
     * ADSubjectBean, then app fields when appBean is set. A skipped part leaves that content as it
     * was.
     */
    private void bindData() {
        // 绑定视频广告，有封面和描述
        if (subjectBean instanceof ADSubjectBean) {
            descText.setText(KeyboardUtil.ToDBC(subjectBean.getSDesc()));
            //图片
            ImageLoader.getInstance(getContext()).loadImage(subjectBean.getBannerUrl(), playImage);

            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
            // keep the XML placement. The params are checked because initViews leaves a field null
            // when its view had no layout params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && videoImageParams != null && playImageParams != null) {
                // Show position 2 puts the video image on the left and pins the play image right;
                // any other value mirrors this. The opposite rules are removed first because the
                // same params objects persist across rebinds, and a leftover LEFT_OF would
                // otherwise sit beside a new RIGHT_OF.
                if (((ADSubjectBean) subjectBean).getShowGifPosition() == 2) {
                    videoImageParams.removeRule(RelativeLayout.RIGHT_OF);
                    videoImageParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    playImageParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    videoImageParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_ad4_play_image);
                    videoImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    playImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // Only the 8 dp gap facing the play image is kept. The other side's margin is
                    // reset to 0, since it may hold the value from a previous binding.
                    videoImageParams.rightMargin = ScreenUtil.dip2px(getContext(), 8);
                    videoImageParams.leftMargin = 0;

                    // addRule with an anchor overwrites the earlier anchor for the same verb, so
                    // the info layout's ALIGN rules need no removal. The info layout spans from
                    // the outer edge of one image to the outer edge of the other.
                    infoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_ad4_play_image);
                    infoLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_ad4_video_image);
                } else {
                    videoImageParams.removeRule(RelativeLayout.LEFT_OF);
                    videoImageParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    playImageParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    videoImageParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_ad4_play_image);
                    videoImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    playImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    videoImageParams.leftMargin = ScreenUtil.dip2px(getContext(), 8);
                    videoImageParams.rightMargin = 0;

                    infoLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_ad4_play_image);
                    infoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_ad4_video_image);
                }
            }
        }
        if (appBean != null) {
            // 绑定游戏App应用信息
            titleText.setText(appBean.getTitle());
            ImageLoader.getInstance(getContext()).loadRoundImage(appBean.getImageUrl(), logoImage, ScreenUtil.dip2px(getContext(), 5));

            List<ADAbsBean> videoList = appBean.getVideos();
            // The guide text is set whether or not the app has videos.
            bindGuideText();
            // Only the first video is bound. A null or empty list leaves the player and image as
            // they were.
            if (videoList != null && videoList.size() > 0) {
                // The first list element must be an ADVideoBean; this cast is not checked.
                ADVideoBean videoBean = (ADVideoBean) videoList.get(0);

                // A zero duration takes the image path: the banner goes into videoImage, and the
                // player becomes INVISIBLE, which keeps its layout space. Any other duration shows
                // the player and hides the image the same way.
                if (videoBean.getVidevideoDuration() == 0) {//Gif
                    videoImage.setVisibility(VISIBLE);
                    videoPlayer.setVisibility(INVISIBLE);
                    ImageLoader.getInstance(getContext()).loadImage(videoBean.getBannerUrl(), videoImage);
                } else {
                    videoPlayer.setVisibility(VISIBLE);
                    videoImage.setVisibility(INVISIBLE);
                    videoPlayer.setUp(videoBean.getUrl(), videoBean.getTitle(), 1);

                    ImageLoader.getInstance(getContext()).loadImage(videoBean.getBannerUrl(), videoPlayer.thumbImageView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Clipping to the outline needs API 21, so older devices draw the player
                        // unclipped.
                        videoPlayer.setClipToOutline(true);
                    }
                    // 202 is the same code the factory maps to this view type.
                    videoPlayer.bindAppData(videoBean.getId(), appBean, pageId, fromPageId, position, 202);//绑定应用的信息
                    //设置全屏播放监听
                    videoPlayer.setOnJzPlayerListener(new ADVideoPlayerView.OnJzPlayerListener() {
                        @Override
                        public void startWindowFullscreen() {
                            //全屏回调
                        }

                        @Override
                        public void quitWindowFullscreen() {
                            //退出全屏
                        }
                    });

                    // A tap on the player opens the detail page only for a type 100 video
                    // operation with a value, and then logs event 416. Unlike the info-area click,
                    // it checks the network first and never falls back to the floor page.
                    videoPlayer.setOnVideoClickListener(new ADVideoPlayerView.onVideoClickListener() {
                        @Override
                        public void onClick() {
                            if (KeyboardUtil.isFastClick()) {
                                return;
                            }
                            if (!NetworkManager.isNetWorking(getContext())) {
                                ToastUtil.showToast(getContext(), R.string.string_adsdk_hint_error_nonet);
                                return;
                            }

                            ADAbsBean mADBean = appBean.getVideoOperationBean();//视频点击事件
                            if (mADBean instanceof ADVideoOperationBean) {
                                ADVideoOperationBean mVideoBean = (ADVideoOperationBean) mADBean;
                                if (mVideoBean.getType() == 100 && !TextUtils.isEmpty(mVideoBean.getValue())) {//打开三级页面
                                    AdLogger.addClickLog(getContext(), 416, -3003, -3000, position + "", appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);//用来区分在某一位置的点击按钮：二级页面/三级页面
                                    ADVideoDetailActivity.action(getContext(), -3000, -3003, subjectBean.getId(), position, videoPlayer.getCurrentPositionWhenPlaying());
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Resource types 1 and 2 pick their guide text. Any other type leaves guideText unchanged, so
     * it keeps the previous binding's text or the layout default. It must be called only when
     * appBean is non-null.
     */
    private void bindGuideText() {
        if (appBean.getResType() == 1) {//应用
            guideText.setText(R.string.string_adsdk_title_playguide_app);
        } else if (appBean.getResType() == 2) {  //游戏
            guideText.setText(R.string.string_adsdk_title_playguide_game);
        }
    }


    @Override
    public View getView() {
        return this;
    }

    /*控件初始化**/
    public void initViews(Context context) {
        // Inflates the layout into this view and caches its children. The three layout params
        // objects are kept in fields so bindData can re-anchor the images later.
        inflate(context, R.layout.layout_adsdk_ad4_video, this);
        descText = (TextView) findViewById(R.id.tv_ad4_video_desc);
        titleText = (TextView) findViewById(R.id.tv_ad4_video_title);
        guideText = (TextView) findViewById(R.id.tv_ad4_play_guide);
        videoImage = (ImageView) findViewById(R.id.iv_ad4_video_image);
        logoImage = (ImageView) findViewById(R.id.iv_ad4_video_logo);
        playImage = (ImageView) findViewById(R.id.iv_ad4_play_image);
        guideImage = (ADGuidImageView) findViewById(R.id.iv_ad4_play_guideimage);
        guideLayout = findViewById(R.id.layout_ad4_play_guideimage);
        videoPlayer = (ADVideoPlayerView) findViewById(R.id.video);
        downloadView = (ADDownloadView) findViewById(R.id.download);
        infoLayout = (RelativeLayout) findViewById(R.id.layout_info);

        // Sizes come from the screen width. On a 1080 px screen, the video image and the player
        // are 702 px wide (65%) and the play image is 259 px wide (24%). All three are 394 px
        // high, because 702 * 9 / 16 = 394 in integer division.
        double screenWidth = ScreenUtil.getWidth(getContext(), true);
        int videoImageWidth = (int) (screenWidth * 0.24);
        int imageWidth = (int) (screenWidth * 0.65);
        int imageHeight = imageWidth * 9 / 16;
        videoImageParams = (RelativeLayout.LayoutParams) videoImage.getLayoutParams();
        playImageParams = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
        infoLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        RelativeLayout.LayoutParams videoPlayerParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();//分别设置视频大小

        if (videoImageParams != null) {
            videoImageParams.width = imageWidth;
            videoImageParams.height = imageHeight;
        }

        if (playImageParams != null) {
            playImageParams.width = videoImageWidth;
            playImageParams.height = imageHeight;
        }

        if (videoPlayerParams != null) {
            videoPlayerParams.width = imageWidth;
            videoPlayerParams.height = imageHeight;
        }

        // Every clickable child, including the overlay and its guide image and text, routes to
        // onClick.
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
    public void onDestory() {
        super.onDestory();
        // The base class cleanup runs first, then the player is released.
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }
}
