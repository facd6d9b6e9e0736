/*
 * Runs a timed trial play of an advertised app as a video stream, then steers the user toward
 * downloading it; the whole screen is built in code by createDefaultView and laid out by
 * updateScreenSize and layoutForOrientation. initData checks OpenGL ES 2 support, then initPlaySdk
 * puts the SDK's play fragment into R.id.content, starts the barrage loop, and either opens an
 * installed app or calls doPlay, which asks the presenter for session data that arrives in
 * setData. After onFirstFrameDrew, playTimeTicker runs once a second on the handler: it counts
 * down the trial, sends a heartbeat every 60 ticks, reports the configured elapsed-time points and
 * reveals the touch download overlay at a set moment. Download progress comes in through
 * refreshDownload and DownloadHandler, which reformat both download buttons and the error view.
 * finish is two-phase: it stops play and starts exit animations, and the real Activity finish runs
 * when the slide-out ends.
 */
package com.adsdk.support.play.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.advertises.AnimationUtil;
import com.adsdk.frame.AdFrameConfig;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADPlayGameBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.dialog.OpenAppDialogBuilder;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.widgets.ADAttachView;
import com.adsdk.frame.widgets.ADPlayDownloadView;
import com.adsdk.frame.widgets.ADPlayFullDownloadView;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.download.DownloadManager;
import com.adsdk.support.log.util.AdLogDispatcher;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.OnADPlayListener;
import com.adsdk.support.play.OnADPlayPropertyChangedListener;
import com.adsdk.support.play.OnADPlayRealTimeListener;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.play.SoftKeyBoardListener;
import com.adsdk.support.play.bean.ADPlayBean;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.play.bean.ADPlayOptBean;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.play.presenter.PlayPresenter;
import com.adsdk.support.play.widgets.ADPlayErrorView;
import com.adsdk.support.play.widgets.ADPlayTouchView;
import com.adsdk.support.play.widgets.barrage.ADBarrageView;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseActivity;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;
import com.adsdk.support.ui.widgets.ADLoadingPlayView;
import com.adsdk.support.ui.widgets.ADPlayGuideImageView;
import com.adsdk.support.ui.widgets.FrameLayoutWithHole;
import com.adsdk.support.util.ADSharedPrefs;
import com.adsdk.support.util.DeviceInfoUtils;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ImmersiveUtil;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.StatusBarLightHelper;

import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 试玩界面
 */
public class ADPlayActivity extends ADBaseActivity<ADPlayContract.PlayPresenter> implements View.OnClickListener, View.OnTouchListener,
        IADDownloadListener, OnADDialogListener, OnADPlayListener, OnADPlayPropertyChangedListener, OnADPlayRealTimeListener,
        ADPlayContract.PlayView, ADPlayErrorView.OnDownloadClickListener, ADPlayTouchView.OnDownloadClickListener {


    /**
     * Bitrate that getBitrate returns when no default play config was found; it is passed to
     * PlayDownloadManager.setPlayParams.
     */
    public static final int DEFAULT_BRIRATE = 1;

    /**
     * 默认帧率
     */
    public static final int DEFAULT_FPS = 20;

    /**
     * GOP value getGop returns when there is no default config; getGop also turns a configured 0
     * into this same -1, so both cases reach setPlayParams as -1.
     */
    public static final int DEFAULT_GOP = -1;

    /**
     * 手机代码
     */
    private String padCode;
    /**
     * 播放id
     */
    private String playId;
    /**
     * 安装包名
     */
    private String packageName;
    /**
     * Filled from the first control entry of the play JSON in setData, then written into the log
     * dispatcher and the reconnect model; 0 until setData parses it or when the JSON has no
     * controlPort.
     */
    private int controlPort;
    private String controlIp;
    /**
     * 控制代码
     */
    private String controlCode;
    /**
     * 会话id
     */
    private String sessionId;
    /**
     * 重试次数
     */
    private int reconnectRetry;
    /**
     * 是否重连上
     */
    private boolean hasReconnected;
    /**
     * 退出原因(1:返回键; 3:试玩时间结束; 5:播放出错; 6:点击关闭)
     */
    private int exitReason;

    /**
     * 下载广告执行参数变化监听对象
     */
    private DownloadHandler downloadHandler = new DownloadHandler();

    /**
     * 当前界面方向
     */
    private int orientationState = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 布局根容器
     */
    private RelativeLayout rootLayout;
    /**
     * Layer that holds the side backgrounds, the video box, the container, barrage, close button
     * and the side operation views, so one translationY animation slides the whole play UI in or
     * out while inputLayout stays put.
     */
    private RelativeLayout playLayer;
    /**
     * Host of the SDK play fragment (id R.id.content); the loading, error, download and guide
     * layers align to its four edges so they cover exactly the stream area.
     */
    private FrameLayout contentFrame;
    /**
     * Layout params of slideOperationIn, the box that holds the stream and its overlays; windowed
     * layouts align it to the container's bottom-left, and enterFullscreen centers it and clears
     * those rules and margins.
     */
    private RelativeLayout.LayoutParams videoParams;
    private RelativeLayout.LayoutParams contentParams;
    private RelativeLayout.LayoutParams loadingParams;
    /**
     * 默认出现loading的view
     */
    private ADLoadingPlayView loadingView;
    /**
     * Error layer params; like the loading, download and guide layers it is pinned to all four
     * edges of R.id.content.
     */
    private RelativeLayout.LayoutParams errorParams;
    private RelativeLayout.LayoutParams downloadContainerParams;
    //出错的时候显示
    private ADPlayErrorView errorView;
    /**
     * Transparent overlay above the stream that holds touchView; refreshDownloadButton shows it or
     * empties and hides it depending on the app's download state.
     */
    private RelativeLayout downloadContainer;
    private ADPlayTouchView touchView;
    /**
     * Gesture-guide overlay over the stream; a touch on it (onTouch) hides and empties it and
     * stores a flag so showGuide skips it next time for the same ad.
     */
    private RelativeLayout guideLayout;
    private RelativeLayout.LayoutParams coverParams;
    /**
     * 引导图
     */
    private ADPlayGuideImageView guideImageView;
    private RelativeLayout.LayoutParams guideLayoutParams;
    private RelativeLayout.LayoutParams guideImageParams;
    /**
     * 3dp in pixels, set at the end of createDefaultView; used as the gap between each operation
     * icon and its label and as attachView's side padding. layoutForOrientation reads it, so it
     * must be set before the first updateScreenSize.
     */
    int smallMargin;

    /**
     * True when the root view's height (portrait) or width (landscape) equals the real screen
     * size; updateScreenSize then subtracts the navigation bar height from that dimension before
     * sizing the video.
     */
    private boolean fullScreenLayout;
    private ADPlayGuideImageView customGuideImageView;
    private RelativeLayout.LayoutParams customGuideParams;
    private TextView guideTitleView;
    private RelativeLayout.LayoutParams guideTitleParams;
    private RelativeLayout coverLayout;
    private RelativeLayout coverInnerLayout;
    private RelativeLayout.LayoutParams coverInnerParams;
    /**
     * Main download button; in landscape it lives inside containerLayout under the cover, in
     * portrait directly in playLayer below the container, and layoutForOrientation moves it
     * between the two.
     */
    private ADPlayDownloadView downloadView;
    private RelativeLayout.LayoutParams downloadViewParams;
    private ADBarrageView barrageView;
    private ImageView closeView;
    private RelativeLayout.LayoutParams closeParams;
    /**
     * Column of fullscreen, write-comment, comment and like controls; windowed it sits at the
     * right of playLayer, and in fullscreen enterFullscreen reparents it into attachView below the
     * full-screen download button.
     */
    private RelativeLayout operationView;
    private RelativeLayout.LayoutParams operationParams;
    private RelativeLayout.LayoutParams attachParams;
    /**
     * Menu toggle inside attachView; each click shows or hides operationView and moves itself
     * below either the download button or the column, swapping its icon and label.
     */
    private RelativeLayout operationMenuView;
    private RelativeLayout.LayoutParams menuParams;
    private ImageView likeIcon;
    private RelativeLayout.LayoutParams likeParams;
    private TextView likeCountView;
    private RelativeLayout.LayoutParams likeCountParams;
    private ImageView fullscreenIcon;
    private RelativeLayout.LayoutParams fullscreenParams;
    private TextView fullscreenText;
    private RelativeLayout.LayoutParams fullscreenTextParams;
    private ImageView commentIcon;
    private RelativeLayout.LayoutParams commentParams;
    private TextView commentText;
    private RelativeLayout.LayoutParams commentTextParams;
    private ImageView writeCommentIcon;
    private RelativeLayout.LayoutParams writeCommentParams;
    private TextView writeCommentText;
    private RelativeLayout.LayoutParams writeCommentTextParams;
    /**
     * Barrage input bar; it is added to rootLayout rather than playLayer, so slide animations on
     * playLayer don't move it, and it is pinned to the root's bottom.
     */
    private RelativeLayout inputLayout;
    private RelativeLayout.LayoutParams inputParams;
    private EditText barrageEditText;
    private RelativeLayout.LayoutParams barrageEditParams;
    private TextView sendBarrageView;
    private RelativeLayout.LayoutParams sendBarrageParams;
    private ADPlayFullDownloadView fullDownloadView;
    private RelativeLayout.LayoutParams fullDownloadParams;
    private ImageView tipsIcon;
    private TextView tipsText;
    private RelativeLayout.LayoutParams tipsParams;
    private RelativeLayout.LayoutParams tipsTextParams;

    private NetChangeReceiver netReceiver;
    /**
     * The first connectivity broadcast received after registration only sets this flag; later ones
     * call checkNet. initPlaySdk resets it to false.
     */
    private boolean netChangedOnce;
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 广告来源
     */
    private int adSource;
    /**
     * 广告信息
     */
    private ADAbsBean adBean;
    /**
     * Ad slot string from the "position" extra, appended to every click and stay log as position +
     * "" so a null becomes "null".
     */
    private String position;
    /**
     * 媒体Id
     */
    private String mediaId;
    private String cuid;
    /**
     * 试玩总时长(ms)
     */
    private long totalPlayTimeMillis;
    /**
     * 剩余播试玩时间
     */
    private long remainPlayTimeMillis;
    /**
     * 本页面方向
     */
    private int orientation = 0;
    /**
     * Set once by onFirstFrameDrew and not cleared; it gates refreshDownloadButton, the play-end
     * callback in stopPlay and which event id onPlayError reports.
     */
    private boolean firstFrameDrawn;
    /**
     * Makes stopPlay disconnect only once; it is set true there and nothing in this class sets it
     * back, so a second session in the same activity would not disconnect again.
     */
    private boolean playStopped;
    /**
     * Seconds counted by tickPlayTime, one per call; matched against playReportTimes, passed to
     * the play-end callback and reported by onPause on exit. setData resets it to 0.
     */
    private int elapsedSeconds;
    /**
     * Adds 1000 per ticker run; on reaching 60000 it resets to 0 and one heartbeat goes out
     * through the presenter, so there is one heartbeat per 60 runs.
     */
    private int heartbeatElapsedMillis;
    /**
     * 上报试玩时长点
     */
    private int[] playReportTimes = {15, 30, 60};
    /**
     * Set by updateScreenSize: screen sizes are the real display size minus the navigation bar
     * when fullScreenLayout applies, and video sizes are the stream box, equal to the screen in
     * fullscreen and a 16:9 box otherwise.
     */
    private int videoWidth, videoHeight, screenWidth, screenHeight;
    /**
     * Created lazily by ensurePlayController; every call site runs ensurePlayController first, so
     * the presenter exists before any use.
     */
    private PlayPresenter playController;
    /**
     * Keeps the barrage thread looping; set by startBarrageThread and cleared by finish.
     * showBarrageView returns early while it is false, so barrage can only be shown after the
     * thread has started.
     */
    private boolean barrageEnabled;
    /**
     * 弹幕滚动时间间隔（屏幕方向不同会动态改变）
     */
    private int barrageIntervalMillis = 1000;
    /**
     * 弹幕的当前显示到哪一条index
     */
    private int barrageIndex;
    /**
     * 弹幕原始数据
     */
    private List<String> barrageTexts = new ArrayList<>();
    /**
     * When false the barrage thread only sleeps; bindPlayData clears it for an empty list, the
     * comment toggle and showBarrageView change it, and sending a comment sets it when the list
     * exists.
     */
    private boolean barragePlaying;
    /**
     * The first keyboard show gets a larger bottom margin for the edit field (26dp instead of
     * 1dp), except on API 26; cleared after that first use.
     */
    private boolean firstSoftKeyboardShow = true;
    /**
     * Open-app prompt; a non-null value blocks showOpenAppDialog from building another. Button
     * clicks, a plain dismiss and state 102 all set it back to null.
     */
    private Dialog openAppDialog;

    /**
     * 下载确认弹框
     */
    private Dialog guideDialog;
    /**
     * 自动下载计时器
     */
    private CountDownTimer autoDownloadTimer;
    /**
     * 自动下载时间
     */
    private int autoDownloadDelaySeconds = -1;
    /**
     * 下载广告弹框
     */
    private Dialog downloadPromptDialog;
    /**
     * 播放页面显示时间
     */
    private long playStartTimeMillis;
    /**
     * 首次停留时间(s)
     */
    private long stayStartTimeSeconds;
    /**
     * 下载广告类型
     */
    private int downAdType = 0;
    /**
     * Created only for guide type 4; when non-null, fullscreen changes move its hole to the new
     * video-size position.
     */
    private FrameLayoutWithHole guideHoleView;
    /**
     * Stream config list from the session bean; findDefaultPlayConfig returns the first entry
     * flagged as default.
     */
    private List<ADAbsBean> infos = new ArrayList<>();
    /**
     * Stream config passed by the caller; setData uses it in place of the session defaults only
     * when AdFrameConfig.DEBUG_PLAY is on.
     */
    private ADPlayConfigBean debugPlayConfig;
    /**
     * Runs on the handler once per second: subtract a second, then heartbeat, then tickPlayTime,
     * which reposts this runnable. The order matters because tickHeartbeat compares the already
     * decremented remaining time with the download-show point.
     */
    private Runnable playTimeTicker = new Runnable() {
        @Override
        public void run() {
            remainPlayTimeMillis -= 1000;
            tickHeartbeat();
            tickPlayTime();
        }
    };
    private ImageView hideBarrage;
    private ImageView rightBgView;
    private RelativeLayout containerLayout;
    private RelativeLayout.LayoutParams leftBgParams;
    private RelativeLayout.LayoutParams rightBgParams;
    private RelativeLayout.LayoutParams containerParams;
    private ImageView headerLogoView;
    private RelativeLayout.LayoutParams headerLogoParams;
    private ObjectAnimator translateInAnimator;
    private RelativeLayout slideOperationIn;
    private ObjectAnimator scaleXInAnimator;
    private ObjectAnimator scaleYInAnimator;
    private ADAttachView attachView;
    private ObjectAnimator translateOutAnimator;
    private ObjectAnimator scaleXOutAnimator;
    private ObjectAnimator scaleYOutAnimator;
    private ObjectAnimator translateOpenAnimator;
    private ObjectAnimator translateCloseAnimator;
    /**
     * Posted 20 seconds after initData starts loading; removed by stopLoading, play errors,
     * reconnect callbacks, zero trial time and time end. If it still fires, loading is hidden,
     * error type 4 is shown and a crash log is written.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
            errorView.showError(4, isFullscreen(), ADPlayActivity.this);
            AdLogHelper.addCrashLog(getContext(), 211, adType, adSource, position,
                    5, "连接Loading超时");
        }
    };

    /**
     * Milliseconds of play after which the touch download overlay appears. Example: total 120000
     * and delay 30000 means tickHeartbeat matches when remaining reaches 90000, which is the 30th
     * ticker run.
     */
    private long downloadShowDelayMillis;


    /**
     * Starts the play screen with no debug stream config.
     */
    public static void action(Context context, String cuid, String mediaId, String pid, String index,
                              ADAbsBean info, int screen, int from, int type) {
        action(context, cuid, mediaId, pid, index, info, screen, from, type, null);
    }

    /**
     * Packs the launch arguments into extras that readIntent reads back under the same keys. The
     * bean and debug config are cast to Parcelable, so both must implement it; a null debug config
     * passes the cast and is read back as null.
     */
    public static void action(Context context, String cuid, String mediaId, String pid, String index,
                              ADAbsBean info, int screen, int from, int type, ADPlayConfigBean debugPlayConfig) {
        Intent intent = new Intent(context, ADPlayActivity.class);
        // Needed because callers may pass an application or service context, which can only start
        // an activity into a new task; the zero transition below is applied only when the caller
        // is an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg", pid);
        intent.putExtra("position", index);
        intent.putExtra("id", mediaId);
        intent.putExtra("cuid", cuid);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("info", (Parcelable) info);
        intent.putExtra("screen", screen);
        intent.putExtra("debugPlayConfig", (Parcelable) debugPlayConfig);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Copies the launch extras into fields. The play time is taken from a "time" extra (seconds)
     * only when the game bean's own play time is 0; action never puts "time", so in that case both
     * times stay 0 until setData sets them.
     */
    @Override
    protected void readIntent() {
        super.readIntent();
        adType = getIntent().getIntExtra("type", 0);
        adSource = getIntent().getIntExtra("from", 0);
        adBean = (ADAbsBean) getIntent().getParcelableExtra("info");
        if (adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) adBean;
            downAdType = appInfo.getDownAdType();
            ADPlayGameBean playGameBean = (ADPlayGameBean) appInfo.getPlayInfo();
            if (playGameBean != null && playGameBean.getPlayTime() == 0) {
                // Seconds to milliseconds; with no "time" extra the default 0 gives 0 ms total and
                // remaining.
                totalPlayTimeMillis = getIntent().getLongExtra("time", 0) * 1000;
                remainPlayTimeMillis = totalPlayTimeMillis;
            }
        }
        packageName = getIntent().getStringExtra("pkg");
        position = getIntent().getStringExtra("position");
        // An empty or missing package becomes "", so getPkg does not return null before setData
        // replaces the value with the session's package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        mediaId = getIntent().getStringExtra("id");
        cuid = getIntent().getStringExtra("cuid");
        orientation = getIntent().getIntExtra("screen", 0);
        debugPlayConfig = (ADPlayConfigBean) getIntent().getParcelableExtra("debugPlayConfig");
    }

    /**
     * Runs once the views exist. It reports the open event, stops with error type 6 when the
     * device lacks OpenGL ES 2, and otherwise loads the header logo and loading view, arms the
     * 20-second connect timeout, slides playLayer in and starts the SDK. Missing or non-app data
     * shows a message, reports and finishes.
     */
    @Override
    public void initData() {
        AdLogDispatcher.get(this).setPlayInfo(getType(), getFrom(),
                getMId(), getPkg(), adBean == null ? "" : adBean.getTitle());
        AdLogDispatcher.get(this).reportEvent(1001);
        if (adBean != null && adBean instanceof ADAppBean) {
            // Without OpenGL ES 2 no play starts; the error view stays up, and in fullscreen the
            // operation column is hidden so it doesn't cover the error.
            if(!isGlSupported()){
                errorView.showError(6, isFullscreen(), this);
                if (isFullscreen()) {
                    operationView.setVisibility(View.GONE);
                }
                AdLogDispatcher.get(this).reportPlayEvent(1002,
                        -2, -2, 1111, "不支持试玩",
                        0, reconnectRetry, hasReconnected, downAdType, getMId());
                return;
            }

            ADAppBean info = (ADAppBean) adBean;
            AdLogger.addViewLog(this, -3001, getFrom(), this.info.getPosition(), info.getSubjectId(),
                    info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType);
            ImageLoader.getInstance(this).loadImage(info.getPlayLogo(), headerLogoView);
            //加载loading动画
            loadingView.setInfo(info);
            // The timeout is removed on the first frame, on errors and on reconnect, so it only
            // fires when none of those happen within 20 seconds.
            if (handler != null) {
                handler.postDelayed(connectTimeoutTask, 20 * 1000);
            }
            // The slide-in runs while the SDK connects; when it ends, showCloseButton scales the
            // download button in.
            animateContainerIn();

            initPlaySdk();
            initLike();

        } else {
            showMsg(R.string.string_adsdk_hint_error_play_data_error);
            AdLogDispatcher.get(this).reportPlayEvent(1002,
                    -2, -2, 1110, "数据为空",
                    0, reconnectRetry, hasReconnected, downAdType, getMId());
            doFinish();
        }
    }

    /**
     * Sizes and lays out the tree through updateScreenSize, routes clicks and touches to this
     * activity, registers network and keyboard listeners, and stores the stay start time in
     * seconds, which onPause subtracts from the finish time.
     */
    @Override
    public void initViews() {
        updateScreenSize();

        // Clears any background so the stream shows through the barrage layer.
        barrageView.setBackgroundResource(0);
        //绑定事件
        downloadView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        guideImageView.setOnClickListener(this);
        guideLayout.setOnTouchListener(this);
        touchView.setOnDownloadListener(this);
        fullscreenIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        writeCommentIcon.setOnClickListener(this);
        sendBarrageView.setOnClickListener(this);
        fullDownloadView.setOnClickListener(this);
        operationMenuView.setOnClickListener(this);

        PlayDownloadManager.get().initPlay(this, false);

        registerNetReceiver();
        //注册根布局监听
        setNavigationListener(rootLayout);
        listenSoftKeyboard();

        stayStartTimeSeconds = System.currentTimeMillis() / 1000;

    }

    @Override
    protected void setStatusBarTransparent() {
        ImmersiveUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarLightHelper.StatusBarLightMode(this);
    }

    /**
     * Binds the app bean to the screen: listens for download states under this class's simple
     * name, sets the first state of both download buttons, fills the error and touch views and
     * takes the barrage list and download-show delay. It casts adBean to ADAppBean, and both
     * callers reach it only for app beans.
     */
    public void bindPlayData() {
        ADAppBean info = (ADAppBean) adBean;
        DownloadStateHelper.addListener(getViewName(), this);
        PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), info, downloadView);
        PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), info, fullDownloadView);
        errorView.setData(info);
        touchView.setIcon(info.getFloatLogo());
        // barrageTexts now refers to the list returned by the bean, so comments added by the send
        // button go into that list.
        barrageTexts = info.getBarrages();
        // With no texts the barrage thread only sleeps; sending a comment sets barragePlaying
        // again only when the list is not null.
        if (barrageTexts == null || barrageTexts.size() <= 0) {
            barragePlaying = false;
        }

        if (info.getPlayInfo() instanceof ADPlayGameBean) {
            ADPlayGameBean playInfo = (ADPlayGameBean) info.getPlayInfo();
            // Seconds to milliseconds as long, e.g. 30 becomes 30000, which tickHeartbeat
            // subtracts from the total.
            downloadShowDelayMillis = playInfo.getPlayShowDownloadTime() * 1000L;
        }
    }

    /**
     * Builds the whole view tree in code: it creates the views, gives ids to those that
     * RelativeLayout rules refer to, sets default params and keeps references to those params so
     * layoutForOrientation and the fullscreen code can change rules in place. Everything except
     * inputLayout lives under playLayer, so one translation moves it all.
     */
    @Override
    public View createDefaultView() {
        rootLayout = new RelativeLayout(this);
        playLayer = new RelativeLayout(this);
        hideBarrage = new ImageView(this);
        rightBgView = new ImageView(this);
        containerLayout = new RelativeLayout(this);
        headerLogoView = new ImageView(this);
        slideOperationIn = new RelativeLayout(this);
        contentFrame = new FrameLayout(this);
        loadingView = new ADLoadingPlayView(this);
        errorView = new ADPlayErrorView(this);
        downloadContainer = new RelativeLayout(this);
        touchView = new ADPlayTouchView(this);
        guideLayout = new RelativeLayout(this);
        guideImageView = new ADPlayGuideImageView(this);
        customGuideImageView = new ADPlayGuideImageView(this);
        guideTitleView = new TextView(this);
        coverLayout = new RelativeLayout(this);
        coverInnerLayout = new RelativeLayout(this);
        operationView = new RelativeLayout(this);
        attachView = new ADAttachView(this);
        operationMenuView = new RelativeLayout(this);
        downloadView = new ADPlayDownloadView(this);
        barrageView = new ADBarrageView(this);
        closeView = new ImageView(this);
        fullscreenIcon = new ImageView(this);
        fullscreenText = new TextView(this);
        likeIcon = new ImageView(this);
        likeCountView = new TextView(this);
        commentIcon = new ImageView(this);
        commentText = new TextView(this);
        writeCommentIcon = new ImageView(this);
        writeCommentText = new TextView(this);
        inputLayout = new RelativeLayout(this);
        barrageEditText = new EditText(this);
        sendBarrageView = new TextView(this);
        fullDownloadView = new ADPlayFullDownloadView(this);
        tipsIcon = new ImageView(this);
        tipsText = new TextView(this);

        // RelativeLayout rules refer to siblings by id, so every view named in a BELOW, ALIGN_* or
        // LEFT_OF rule needs its id set here.
        operationView.setId(R.id.rl_adsdk_opertion_view);
        containerLayout.setId(R.id.layout_container);
        slideOperationIn.setId(R.id.layout_content);
        headerLogoView.setId(R.id.iv_ad_play_header_logo);
        contentFrame.setId(R.id.content);
        guideImageView.setId(R.id.iv_ad_play_guideimage);
        customGuideImageView.setId(R.id.iv_ad_play_cusguideimage);
        fullscreenIcon.setId(R.id.iv_adsdk_play_fullscreen);
        fullscreenText.setId(R.id.tv_adsdk_play_fullscreen);
        likeIcon.setId(R.id.iv_adsdk_play_like);
        likeCountView.setId(R.id.tv_adsdk_play_like);
        commentIcon.setId(R.id.iv_adsdk_play_comment);
        commentText.setId(R.id.tv_adsdk_play_comment);
        coverLayout.setId(R.id.layout_conver);
        writeCommentIcon.setId(R.id.iv_adsdk_play_writecomment);
        writeCommentText.setId(R.id.tv_adsdk_play_writecomment);
        sendBarrageView.setId(R.id.et_adsdk_play_sendbarrage);
        barrageEditText.setId(R.id.et_adsdk_play_editbarrage);
        fullDownloadView.setId(R.id.bt_adsdk_download);
        tipsIcon.setId(R.id.iv_adsdk_tips);
        tipsText.setId(R.id.tv_adsdk_tips);
        operationMenuView.setId(R.id.rl_adsdk_opertion_menu_view);

        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        playLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        hideBarrage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 28),
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        rightBgView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 28),
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rightBgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        headerLogoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        slideOperationIn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        contentFrame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        errorView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        downloadContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        guideLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        guideImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        customGuideImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        guideTitleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        coverInnerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        downloadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        barrageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        closeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        operationView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        attachView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dip2px(this, 47), RelativeLayout.LayoutParams.WRAP_CONTENT));
        operationMenuView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        fullscreenIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        fullscreenText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        likeIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        likeCountView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        commentIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        commentText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        writeCommentIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        writeCommentText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        inputLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        barrageEditText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sendBarrageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        fullDownloadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tipsIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tipsText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The params are read back after setLayoutParams so later edits change the same objects
        // the views hold; the changes show after the next layout pass or requestLayout.
        leftBgParams = (RelativeLayout.LayoutParams) hideBarrage.getLayoutParams();
        rightBgParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
        containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        headerLogoParams = (RelativeLayout.LayoutParams) headerLogoView.getLayoutParams();
        videoParams = (RelativeLayout.LayoutParams) slideOperationIn.getLayoutParams();
        contentParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        loadingParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        errorParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
        downloadContainerParams = (RelativeLayout.LayoutParams) downloadContainer.getLayoutParams();
        guideLayoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
        guideImageParams = (RelativeLayout.LayoutParams) guideImageView.getLayoutParams();
        customGuideParams = (RelativeLayout.LayoutParams) customGuideImageView.getLayoutParams();
        guideTitleParams = (RelativeLayout.LayoutParams) guideTitleView.getLayoutParams();
        coverParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        coverInnerParams = (RelativeLayout.LayoutParams) coverInnerLayout.getLayoutParams();
        downloadViewParams = (RelativeLayout.LayoutParams) downloadView.getLayoutParams();
        closeParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        operationParams = (RelativeLayout.LayoutParams) operationView.getLayoutParams();
        attachParams = (RelativeLayout.LayoutParams) attachView.getLayoutParams();
        menuParams = (RelativeLayout.LayoutParams) operationMenuView.getLayoutParams();
        likeParams = (RelativeLayout.LayoutParams) likeIcon.getLayoutParams();
        likeCountParams = (RelativeLayout.LayoutParams) likeCountView.getLayoutParams();
        fullscreenParams = (RelativeLayout.LayoutParams) fullscreenIcon.getLayoutParams();
        fullscreenTextParams = (RelativeLayout.LayoutParams) fullscreenText.getLayoutParams();
        commentParams = (RelativeLayout.LayoutParams) commentIcon.getLayoutParams();
        commentTextParams = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
        writeCommentParams = (RelativeLayout.LayoutParams) writeCommentIcon.getLayoutParams();
        writeCommentTextParams = (RelativeLayout.LayoutParams) writeCommentText.getLayoutParams();
        inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        barrageEditParams = (RelativeLayout.LayoutParams) barrageEditText.getLayoutParams();
        sendBarrageParams = (RelativeLayout.LayoutParams) sendBarrageView.getLayoutParams();
        fullDownloadParams = (RelativeLayout.LayoutParams) fullDownloadView.getLayoutParams();
        tipsParams = (RelativeLayout.LayoutParams) tipsIcon.getLayoutParams();
        tipsTextParams = (RelativeLayout.LayoutParams) tipsText.getLayoutParams();

        // Children added later draw on top, so the barrage and close button sit above the video
        // box, and attachView and operationView, added further down, sit above all of them.
        rootLayout.addView(playLayer);
        playLayer.addView(hideBarrage);
        playLayer.addView(rightBgView);
        playLayer.addView(slideOperationIn);
        playLayer.addView(containerLayout);
        playLayer.addView(barrageView);
        playLayer.addView(closeView);

        coverLayout.addView(coverInnerLayout);
        containerLayout.addView(coverLayout);
        containerLayout.addView(headerLogoView);
        containerLayout.addView(downloadView);

        slideOperationIn.addView(contentFrame);
        slideOperationIn.addView(loadingView);
        slideOperationIn.addView(errorView);
        slideOperationIn.addView(downloadContainer);
        slideOperationIn.addView(guideLayout);

        downloadContainer.addView(touchView);

        guideLayout.addView(guideImageView);
        guideLayout.addView(guideTitleView);

        operationView.addView(fullscreenIcon);
        operationView.addView(fullscreenText);
        operationView.addView(likeIcon);
        operationView.addView(likeCountView);
        operationView.addView(commentIcon);
        operationView.addView(commentText);
        operationView.addView(writeCommentIcon);
        operationView.addView(writeCommentText);

        // attachView and operationView join playLayer after the barrage so the side controls stay
        // clickable above it.
        playLayer.addView(attachView);
        playLayer.addView(operationView);

        attachView.addView(fullDownloadView);
        attachView.addView(operationMenuView);

        operationMenuView.addView(tipsText);
        operationMenuView.addView(tipsIcon);

        rootLayout.addView(inputLayout);

        inputLayout.addView(barrageEditText);
        inputLayout.addView(sendBarrageView);

        //初始化状态
        errorView.setVisibility(View.GONE);
        downloadContainer.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        operationView.setVisibility(View.GONE);
        attachView.setVisibility(View.GONE);
        barrageEditText.setLines(1);
        // Barrage input is one line of at most 8 characters; longer input is cut by the length
        // filter.
        barrageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        smallMargin = ScreenUtil.dip2px(this, 3);
        return rootLayout;
    }

    @Override
    public void showMsg(int resId) {
        showMsg(getResources().getString(resId));
    }

    /**
     * Locks orientation from the app bean: screen orientation 1 means landscape with 1000 ms
     * between barrage lines, anything else portrait with 1500 ms. Without a bean the screen is
     * portrait and the interval keeps its default of 1000 ms.
     */
    @Override
    public void prepare() {
        ADAppBean appInfo = getInfo();
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (appInfo != null) {
            requestedOrientation = appInfo.getScreenOriention() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            barrageIntervalMillis = appInfo.getScreenOriention() == 1 ? 1000 : 1500;
        }
        setRequestedOrientation(requestedOrientation);
    }

    /**
     * 根据横竖屏调整布局
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutForOrientation(int width, int height, boolean isLand) {
        // The download button is removed from both possible parents before being added to one,
        // because adding a view that still has a parent throws. addRule only overwrites the rule
        // slot it names, so rules left by the other orientation or by fullscreen remain unless set
        // to 0, as done for BELOW and ALIGN_BOTTOM.
        containerLayout.removeView(downloadView);
        playLayer.removeView(downloadView);
        if (isLand) {
            containerLayout.addView(downloadView);
        } else {
            playLayer.addView(downloadView);
        }
        // Side backgrounds scale with screen height, e.g. 2000 px gives 580 px on the left and 760
        // px on the right, placed on either side of the container.
        leftBgParams.height = (int) (screenHeight * 0.29f);
        rightBgParams.height = (int) (screenHeight * 0.38f);
        leftBgParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_container);
        rightBgParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_container);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Header logo is 120x45 dp in landscape and 200x80 dp in portrait, centred above the
        // cover.
        headerLogoParams.width = ScreenUtil.dip2px(this, isLand ? 120 : 200);
        headerLogoParams.height = ScreenUtil.dip2px(this, isLand ? 45 : 80);
        headerLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The stream frame and the cover's inner box both take the computed video size, so the
        // cover frames the stream exactly.
        contentParams.width = width;
        contentParams.height = height;
        coverInnerParams.width = width;
        coverInnerParams.height = height;
        // Keeps the display awake while the stream frame is attached.
        contentFrame.setKeepScreenOn(true);

        // Loading, error, download and guide layers all copy the four edges of R.id.content, so
        // each covers exactly the stream area at any size.
        loadingParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.content);
        loadingParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content);
        loadingParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content);
        loadingParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content);

        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.content);
        errorParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content);
        errorParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content);
        errorParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content);

        downloadContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadContainerParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.content);
        downloadContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content);
        downloadContainerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content);
        downloadContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content);

        guideLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.content);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content);
        guideLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content);

        guideImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        guideTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        guideTitleParams.addRule(RelativeLayout.BELOW, R.id.iv_ad_play_guideimage);
        guideTitleParams.topMargin = ScreenUtil.dip2px(this, 20);

        downloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        closeParams.width = ScreenUtil.dip2px(this, 34);
        closeParams.height = ScreenUtil.dip2px(this, 34);
        closeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_container);
        closeParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_container);
        closeParams.leftMargin = ScreenUtil.dip2px(this, 8);
        closeParams.topMargin = ScreenUtil.dip2px(this, isLand ? 16 : 6);
        attachParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        attachParams.rightMargin = ScreenUtil.dip2px(this, isLand ? 27 : 4);
        operationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Clears the BELOW rule that fullscreen sets on this column and restores right alignment
        // with margins of 25dp in landscape or 10dp in portrait.
        operationParams.addRule(RelativeLayout.BELOW, 0);
        operationParams.rightMargin = (isLand ? ScreenUtil.dip2px(this, 25) : ScreenUtil.dip2px(this, 10));
        operationParams.bottomMargin = ScreenUtil.dip2px(this, 40);
        operationParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_container);
        // The icons form a chain of BELOW rules: fullscreen on top, write-comment under it,
        // comment under that, like last, each 29dp apart, with its label smallMargin below the
        // icon.
        fullscreenParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fullscreenParams.width = ScreenUtil.dip2px(this, 32);
        fullscreenParams.height = ScreenUtil.dip2px(this, 32);
        fullscreenTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fullscreenTextParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_fullscreen);
        fullscreenTextParams.topMargin = smallMargin;
        likeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        likeParams.width = ScreenUtil.dip2px(this, 32);
        likeParams.height = ScreenUtil.dip2px(this, 32);
        likeParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_comment);
        likeParams.topMargin = ScreenUtil.dip2px(this, 29);
        likeCountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        likeCountParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_like);
        likeCountParams.topMargin = smallMargin;
        commentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        commentParams.width = ScreenUtil.dip2px(this, 32);
        commentParams.height = ScreenUtil.dip2px(this, 32);
        commentParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_writecomment);
        commentParams.topMargin = ScreenUtil.dip2px(this, 29);
        commentTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        commentTextParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_comment);
        commentTextParams.topMargin = smallMargin;
        writeCommentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        writeCommentParams.width = ScreenUtil.dip2px(this, 32);
        writeCommentParams.height = ScreenUtil.dip2px(this, 32);
        writeCommentParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_fullscreen);
        writeCommentParams.topMargin = ScreenUtil.dip2px(this, 29);
        writeCommentTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        writeCommentTextParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_play_writecomment);
        writeCommentTextParams.topMargin = smallMargin;
        // The input bar sits at the root's bottom; the send button is at the right and the edit
        // field fills the space to its left, with the send button stretched to the field's top and
        // bottom.
        inputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sendBarrageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barrageEditParams.addRule(RelativeLayout.LEFT_OF, R.id.et_adsdk_play_sendbarrage);
        barrageEditParams.rightMargin = ScreenUtil.dip2px(this, 17);
        sendBarrageParams.rightMargin = ScreenUtil.dip2px(this, 7);
        barrageEditParams.leftMargin = ScreenUtil.dip2px(this, 7);
        sendBarrageParams.addRule(RelativeLayout.ALIGN_TOP, R.id.et_adsdk_play_editbarrage);
        sendBarrageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.et_adsdk_play_editbarrage);
        // Inside attachView the 40dp full-screen download button sits at the top and the menu
        // toggle below it; onClick and enterFullscreen move the menu's BELOW rule.
        fullDownloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fullDownloadParams.width = ScreenUtil.dip2px(this, 40);
        fullDownloadParams.height = ScreenUtil.dip2px(this, 40);
        fullDownloadParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        menuParams.width = ScreenUtil.dip2px(this, 32);
        menuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.topMargin = ScreenUtil.dip2px(this, 6);
        tipsTextParams.topMargin = smallMargin;
        tipsTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsTextParams.addRule(RelativeLayout.BELOW, R.id.iv_adsdk_tips);
        // Portrait: the video box is 8dp in from the container's bottom-left, the 187x43 dp
        // download button sits 13dp below the container, and the side panel starts 140dp from the
        // top.
        if (!isLand) {
            videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//（水平居中）
            videoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_container);//（底部对齐）
            videoParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_container);//（左对齐）
            videoParams.leftMargin = ScreenUtil.dip2px(this, 8);
            videoParams.bottomMargin = ScreenUtil.dip2px(this, 8);

            // Clears the landscape rule that tied the button to the cover's bottom.
            downloadViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            downloadViewParams.addRule(RelativeLayout.BELOW, R.id.layout_container);
            downloadViewParams.topMargin = ScreenUtil.dip2px(this, 13);
            downloadViewParams.width = ScreenUtil.dip2px(this, 187);
            downloadViewParams.height = ScreenUtil.dip2px(this, 43);

            coverParams.bottomMargin = 0;
            coverParams.topMargin = ScreenUtil.dip2px(this, 25);

            attachParams.topMargin = ScreenUtil.dip2px(this, 140);

        } else {
            videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//（水平居中）
            videoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_container);//（底部对齐）
            videoParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_container);//（左对齐）
            videoParams.leftMargin = ScreenUtil.dip2px(this, 8);
            videoParams.bottomMargin = ScreenUtil.dip2px(this, 44.5f);
            coverParams.topMargin = ScreenUtil.dip2px(this, 14);
            coverParams.bottomMargin = ScreenUtil.dip2px(this, 20);

            downloadViewParams.addRule(RelativeLayout.BELOW, 0);
            downloadViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_conver);
            downloadViewParams.bottomMargin = ScreenUtil.dip2px(this, -20);
            downloadViewParams.topMargin = 0;
            downloadViewParams.width = ScreenUtil.dip2px(this, 160);
            downloadViewParams.height = ScreenUtil.dip2px(this, 37);

            attachParams.topMargin = ScreenUtil.dip2px(this, 14);
        }

        // Colours, drawables and texts are set here too, so every orientation pass re-applies
        // them.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
        hideBarrage.setBackgroundResource(R.drawable.ic_adsdk_ad_play_bg_left);
        rightBgView.setBackgroundResource(R.drawable.ic_adsdk_ad_play_bg_right);

        loadingView.setBackgroundColor(getResources().getColor(R.color.color_adsdk_title_white));
        downloadContainer.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_transparent));
        guideLayout.setGravity(Gravity.CENTER);
        guideTitleView.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        guideTitleView.setGravity(Gravity.CENTER);
        guideTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeView.setImageResource(R.drawable.ic_adsdk_ad_play_close);
        coverLayout.setBackgroundResource(!isLand ? R.drawable.ic_adsdk_ad4_gamebg : R.drawable.ic_adsdk_ad4_land_gamebg);

        inputLayout.setVisibility(View.GONE);
        barrageEditText.setTextColor(getResources().getColor(R.color.color_adsdk_background_black));
        barrageEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        barrageEditText.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8));
        barrageEditText.setBackgroundResource(R.drawable.bg_adsdk_play_barrage_edit);
        barrageEditText.setHint(R.string.string_adsdk_hint_write_comment);
        barrageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_soft_keyboard_bg));
        inputLayout.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 11), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 10));
        sendBarrageView.setPadding(ScreenUtil.dip2px(this, 10), 0, ScreenUtil.dip2px(this, 10), 0);
        sendBarrageView.setBackgroundResource(R.drawable.bg_adsdk_ad_play_barrage_send);
        sendBarrageView.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        sendBarrageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sendBarrageView.setGravity(Gravity.CENTER);
        sendBarrageView.setText("发送");

        likeCountView.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        likeCountView.setGravity(Gravity.CENTER);
        commentIcon.setImageResource(R.drawable.bg_adsdk_ad_play_comment);
        commentText.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        commentText.setGravity(Gravity.CENTER);
        commentText.setText("弹幕开");
        writeCommentIcon.setBackgroundResource(R.drawable.ic_adsdk_ad_play_comment_write);
        writeCommentText.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        writeCommentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        writeCommentText.setGravity(Gravity.CENTER);
        writeCommentText.setText("写弹幕");
        fullscreenIcon.setImageResource(R.drawable.bg_adsdk_ad_play_fullscreen);
        fullscreenIcon.setSelected(false);
        fullscreenText.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        fullscreenText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        fullscreenText.setGravity(Gravity.CENTER);
        fullscreenText.setText("全屏");
        // enterFullscreen is annotated for API 17, so below that version the fullscreen control is
        // hidden and fullscreen can't be entered.
        fullscreenIcon.setVisibility(DeviceInfoUtils.getSdk() < 17 ? View.GONE : View.VISIBLE);

        tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pull_down);
        tipsText.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setText("菜单");
        fullDownloadView.setBackgroundResource(R.drawable.bg_adsdk_btn_download_full_screen);
        attachView.setBackgroundResource(R.drawable.bg_adsdk_operator_full_screen);
        attachView.setPadding(smallMargin, smallMargin, smallMargin, ScreenUtil.dip2px(this, 17));
    }

    /**
     * Slides playLayer from one screen height above down to 0 in 500 ms; the download button stays
     * invisible until the slide ends and showCloseButton scales it in. A failure only prints the
     * stack trace.
     */
    private void animateContainerIn() {
        try {
            downloadView.setVisibility(View.INVISIBLE);
            translateInAnimator = AnimationUtil.getInstance().createAnimator(playLayer,
                    "translationY",
                    500,
                    new AnimationUtil.CAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            showCloseButton();
                        }
                    },
                    -ScreenUtil.getHeight(this),
                    0);

            translateInAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the operation column in from the right over 1000 ms. Starting at screenWidth minus
     * its left edge puts it just off-screen, e.g. width 1080 and left 980 start it at +100 px.
     */
    private void animateOperationIn() {
        try {
            operationView.setVisibility(View.VISIBLE);
            translateOpenAnimator = AnimationUtil.getInstance().createAnimator(operationView,
                    "translationX",
                    1000,
                    null,
                    screenWidth - operationView.getLeft(),
                    0);

            translateOpenAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the operation column 200 ms out to the right by a full screen width;
     * finishWithAnimation cancels it if it is still running.
     */
    private void animateOperationOut() {
        try {
            translateCloseAnimator = AnimationUtil.getInstance().createAnimator(operationView,
                    "translationX",
                    200,
                    null,
                    0,
                    screenWidth
            );

            translateCloseAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides playLayer up off-screen in 500 ms and only then runs finishWithAnimation; if the
     * animator can't be built, it finishes at once so the activity doesn't stay open.
     */
    private void animateContainerOut() {
        try {
            translateOutAnimator = AnimationUtil.getInstance().createAnimator(playLayer, "translationY",
                    500,
                    new AnimationUtil.CAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            finishWithAnimation();
                        }
                    }, 0, -ScreenUtil.getHeight(this));
            translateOutAnimator.start();
        } catch (Exception e) {
            finishWithAnimation();
            e.printStackTrace();
        }
    }

    /**
     * Scales the download button down to zero over 200 ms as part of the exit; if the animators
     * can't be built it finishes at once.
     */
    private void hideCloseButton() {
        try {
            scaleXOutAnimator = AnimationUtil.getInstance().createAnimator(downloadView,
                    "scaleX",
                    200,
                    null,
                    1,
                    0);
            scaleYOutAnimator = AnimationUtil.getInstance().createAnimator(downloadView,
                    "scaleY",
                    200,
                    null,
                    1,
                    0);
            scaleXOutAnimator.start();
            scaleYOutAnimator.start();
        } catch (Exception e) {
            finishWithAnimation();
            e.printStackTrace();
        }
    }

    /**
     * Waits one second before doFinish when a handler is present; without one it finishes
     * immediately.
     */
    @Override
    public void finishView() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doFinish();
                }
            }, 1000);
        } else {
            doFinish();
        }
    }

    /**
     * Cancels the exit animators still referenced, then calls Activity.finish directly, bypassing
     * this class's finish override, with no transition. After that isFinishing is true, so later
     * calls to finish return at once.
     */
    private void finishWithAnimation() {
        if(translateOutAnimator != null) {
            translateOutAnimator.cancel();
            translateOutAnimator = null;
        }
        if(scaleXOutAnimator!=null) {
            scaleXOutAnimator.cancel();
            scaleXOutAnimator = null;
        }
        if(scaleYOutAnimator!=null) {
            scaleYOutAnimator.cancel();
            scaleYOutAnimator = null;
        }
        if(translateCloseAnimator!=null) {
            translateCloseAnimator.cancel();
            translateCloseAnimator = null;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Makes the download button visible and scales it from 0 to 1 over 200 ms.
     */
    private void showCloseButton() {
        try {
            downloadView.setVisibility(View.VISIBLE);
            scaleXInAnimator = AnimationUtil.getInstance().createAnimator(downloadView,
                    "scaleX",
                    200,
                    null,
                    0,
                    1);
            scaleYInAnimator = AnimationUtil.getInstance().createAnimator(downloadView,
                    "scaleY",
                    200,
                    null,
                    0,
                    1);
            scaleXInAnimator.start();
            scaleYInAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First phase of finishing: stops the barrage loop, cancels the entry animators so they don't
     * fight the exit ones, disconnects play and starts the exit animations. The real finish
     * happens when animateContainerOut ends; any exception falls back to an immediate finish.
     */
    @Override
    public void finish() {
        try {

            // True once finishWithAnimation has run super.finish, so exits that arrive later do
            // nothing.
            if (isFinishing()) {
                return;
            }

            barrageEnabled = false;

            if (translateInAnimator != null) {
                translateInAnimator.cancel();
                translateInAnimator = null;

            }

            if(scaleXInAnimator!=null) {
                scaleXInAnimator.cancel();
                scaleXInAnimator = null;

            }
            if(translateOpenAnimator!=null) {
                translateOpenAnimator.cancel();
                translateOpenAnimator = null;

            }

            if(scaleYInAnimator!=null) {
                scaleYInAnimator.cancel();
                scaleYInAnimator = null;
            }

            // stopPlay disconnects only on its first call, so finishing after time end or an error
            // doesn't disconnect twice.
            stopPlay();
            stopTrafficMonitor();
            hideCloseButton();
            animateOperationOut();
            animateContainerOut();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithAnimation();
        }
    }

    /**
     * Fades the side backgrounds, container, close button and download button together over 100
     * ms; (1, 0) hides the windowed chrome for fullscreen and (0, 1) brings it back.
     */
    private void animateAlpha(float valuesFrom, float valuesTo) {
        int duration = 100;
        AnimationUtil.getInstance().createAnimator(hideBarrage, "alpha", duration, null, valuesFrom, valuesTo).start();
        AnimationUtil.getInstance().createAnimator(rightBgView, "alpha", duration, null, valuesFrom, valuesTo).start();
        AnimationUtil.getInstance().createAnimator(containerLayout, "alpha", duration, null, valuesFrom, valuesTo).start();
        AnimationUtil.getInstance().createAnimator(closeView, "alpha", duration, null, valuesFrom, valuesTo).start();
        AnimationUtil.getInstance().createAnimator(downloadView, "alpha", duration, null, valuesFrom, valuesTo).start();
    }

    /**
     * Runs only after the first frame and decides whether the touch download overlay shows.
     * Download states 1, 3 and 7 empty and hide it; 0, 2, 5, 6, 8 and any other value show it.
     * Non-app data empties and hides it.
     */
    private void refreshDownloadButton() {
        if (!firstFrameDrawn) {
            return;
        }
        if (!(this.adBean instanceof ADAppBean)) {
            downloadContainer.removeAllViews();
            downloadContainer.setVisibility(View.GONE);
            return;
        }
        ADAppBean appBean = (ADAppBean) this.adBean;
        int downState = appBean.getDownState();
        switch (downState) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 8:
                downloadContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
            case 7:
                downloadContainer.removeAllViews();
                downloadContainer.setVisibility(View.GONE);
                break;
            default:
                downloadContainer.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Called once right after the first frame and then at the end of each ticker run. While time
     * remains it reposts the ticker, counts a second and reports configured points; at exactly
     * 60000 ms left it shows the one-minute toast. Example: total 120000, the direct call makes
     * elapsedSeconds 1, and the first ticker run leaves 119000 and makes it 2.
     */
    private void tickPlayTime() {
        if (handler != null) {
            if (remainPlayTimeMillis > 0) {
                // Exact match works because the remainder starts at a multiple of 1000 and drops
                // by 1000 each run.
                if (remainPlayTimeMillis == 60000) {
                    showMsg("试玩剩余1分钟");
                }
                // Removing before posting keeps at most one ticker pending even though both the
                // first-frame call and each ticker run reach this point.
                handler.removeCallbacks(playTimeTicker);
                handler.postDelayed(playTimeTicker, 1000);
                elapsedSeconds += 1;
                reportPlayTime(elapsedSeconds);
            } else {
                handler.removeCallbacks(playTimeTicker);
                if (isPlayTimeEnd()) {
                    exitReason = 3;
                    errorView.showError(2, isFullscreen(), this);
                    if (isFullscreen()) {
                        operationView.setVisibility(View.GONE);
                    }

                    if (handler != null) {
                        handler.removeCallbacks(connectTimeoutTask);
                    }
                    stopPlay();
                    // Outside fullscreen the fullscreen control is hidden once time is up; in
                    // fullscreen the operation column is hidden instead.
                    if (!isFullscreen()) {
                        fullscreenIcon.setVisibility(View.INVISIBLE);
                        fullscreenText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Counts heartbeat time and checks the download-show point. Example: heartbeatElapsedMillis
     * goes 59000 then 60000 on the next run, resets to 0 and the presenter's connectHert is
     * called.
     */
    private void tickHeartbeat() {
        heartbeatElapsedMillis = (int) (heartbeatElapsedMillis + 1000L);
        if (heartbeatElapsedMillis >= 60000) {
            heartbeatElapsedMillis = 0;
            ensurePlayController();
            this.playController.connectHert();
        }

        // Matches one tick exactly, e.g. total 90000 and delay 20000 trigger when remaining is
        // 70000.
        if (totalPlayTimeMillis - downloadShowDelayMillis == remainPlayTimeMillis) {
            refreshDownloadButton();
        }
    }

    /**
     * Listens at the highest priority for connectivity and Wi-Fi state broadcasts;
     * NetChangeReceiver acts only on connectivity ones.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netReceiver = new NetChangeReceiver();
        registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * 监听根布局尺寸变化，判断是否占满整个屏幕
     */
    public void setNavigationListener(final View v) {
        if (v == null) {
            return;
        }
        // Each layout pass compares the root's height (portrait) or width (landscape) with the
        // last value kept in size and only acts on a change. Example: portrait, real height 2340
        // and root 2340 set fullScreenLayout true, so the nav bar height is taken off. size starts
        // at 0, so the first pass always updates.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int size;

            @Override
            public void onGlobalLayout() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int height = v.getHeight();
                    if (size != height) {
                        size = height;
                        fullScreenLayout = height == ScreenUtil.getRealScreenHeight(ADPlayActivity.this);
                        updateScreenSize();
                    }
                } else {
                    int width = v.getWidth();
                    if (size != width) {
                        size = width;
                        fullScreenLayout = width == ScreenUtil.getRealScreenWidth(ADPlayActivity.this);
                        updateScreenSize();
                    }
                }

            }
        });
    }

    /**
     * Teardown is done here only when the activity is finishing; a plain pause changes nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // On finish it reports stay time in seconds, stops download-state listening and pending
        // messages, ends the presenter, closes dialogs, unregisters the receiver, reports exit
        // with elapsed seconds and orientation, and cancels auto-download.
        if (isFinishing()) {
            if (adBean != null && adBean instanceof ADAppBean) {
                ADAppBean appBean = (ADAppBean) adBean;
                AdLogHelper.addPlayStayTime(this, 504, getType(), getFrom(), position,
                        appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(),
                        appBean.getSourceType(), appBean.getDownAdType(),
                        System.currentTimeMillis() / 1000 - stayStartTimeSeconds);
            }
            super.destory();
            DownloadManager.getInstance(this).setPlayPageShowing(false);
            DownloadStateHelper.removeListener(getViewName());
            if (downloadHandler != null) {
                downloadHandler.removeCallbacksAndMessages(null);
                // Pending download updates are dropped and the handler released so no queued
                // message touches views after finish.
                downloadHandler = null;
            }
            if (playController != null) {
                playController.onDestory();
            }
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            unregisterNetReceiver();
            PlayDownloadManager.get().reportPlayExit(getApplicationContext(), elapsedSeconds, orientationState);
            if (autoDownloadTimer != null) {
                autoDownloadTimer.cancel();
            }
            if (downloadPromptDialog != null && downloadPromptDialog.isShowing()) {
                downloadPromptDialog.dismiss();
                downloadPromptDialog = null;
            }
            if (openAppDialog != null && openAppDialog.isShowing()) {
                openAppDialog.dismiss();
                openAppDialog = null;
            }
        }
    }

    /**
     * Any touch on the guide overlay hides and empties it and saves a true flag under this class's
     * simple name, "_" and info.getId(), the same key form showGuide reads. Returning false leaves
     * the touch unconsumed so it is passed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        guideLayout.setVisibility(View.GONE);
        guideLayout.removeAllViews();
        ADSharedPrefs.getInstance(this).putBoolean(getViewName() + "_" + info.getId(), true);
        return false;
    }

    /**
     * Queues the update on DownloadHandler, which was created with the activity and so handles it
     * on the main thread, where views may be touched.
     */
    @Override
    public void refreshDownload(String pkg, String progress, int downState) {
        downloadHandler.updateDownloadState(pkg, progress, downState);
    }

    /**
     * Receives the session bean. A trial time of 0 or less shows error type 3 with exit reason 3
     * and doesn't configure the stream. Otherwise it sets both times, passes stream parameters to
     * PlayDownloadManager, and pulls control details from the play JSON for the log dispatcher.
     */
    @Override
    public void setData(ADAbsBean data) {
        if (isFinishing()) {
            return;
        }
        if (data instanceof ADPlayBean) {
            ADPlayBean bean = (ADPlayBean) data;
            padCode = bean.getPadCode();
            packageName = bean.getPackageName();
            // Keeps the default report points 15, 30 and 60 when the bean has none.
            if (bean.getPlayReportTime() != null) {
                playReportTimes = bean.getPlayReportTime();
            }

            if (bean.getTryPlayTime() <= 0) {
                exitReason = 3;
                if (handler != null) {
                    handler.removeCallbacks(connectTimeoutTask);
                }
                errorView.showError(3, isFullscreen(), this);
                if (isFullscreen()) {
                    operationView.setVisibility(View.GONE);
                }
            } else {
                elapsedSeconds = 0;
                applyPlayBean(bean);
                // The caller's debug config replaces the session defaults only when debug play is
                // switched on and a config was passed.
                if (AdFrameConfig.DEBUG_PLAY && debugPlayConfig != null) {
                    PlayDownloadManager.get().setPlayParams(bean.getPlay(), debugPlayConfig.getPlayConfDevResolution(),
                            getPkg(), debugPlayConfig.getPlayConfAudio(), debugPlayConfig.getPlayConfEncodeType(),
                            debugPlayConfig.getPlayConfResolution(), debugPlayConfig.getPlayConfBitrate(),
                            debugPlayConfig.getPlayConfMaxFps(), debugPlayConfig.getPlayConfGop());
                } else {
                    infos = bean.getInfos();
                    ADPlayConfigBean defaultPlayConfig = findDefaultPlayConfig();
                    // getCurrentQuality also stores the chosen quality through PlayDownloadManager
                    // before returning it.
                    PlayDownloadManager.get().setPlayParams(bean.getPlay(), getCurrentQuality(),
                            getPkg(), isAudio(defaultPlayConfig), getEncodeType(defaultPlayConfig),
                            getResolution(defaultPlayConfig), getBitrate(defaultPlayConfig),
                            getFps(defaultPlayConfig), getGop(defaultPlayConfig));
                }
                // Expects controlList[0] with controlCode and controlInfoList[0] with controlIp;
                // getString throws when either is missing, which skips the log update, while a
                // missing port or session id becomes 0 or "".
                try {
                    JSONObject playInfo = new JSONObject(bean.getPlay());
                    JSONObject controlList = playInfo.getJSONArray("controlList").getJSONObject(0);
                    controlCode = controlList.getString("controlCode");
                    JSONObject controlInfoList = controlList.getJSONArray("controlInfoList").getJSONObject(0);
                    controlIp = controlInfoList.getString("controlIp");
                    controlPort = controlInfoList.optInt("controlPort");
                    sessionId = playInfo.optString("sessionId");
                    AdLogDispatcher.get(this).setControlInfo(controlCode, controlIp, controlPort, sessionId, playId, padCode, packageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdLogDispatcher.get(this).reportEvent(1013);
            }
        }
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Reports finishing as destroyed, so callers see true from the moment finish() is under way.
     */
    @Override
    public boolean isDestory() {
        return isFinishing();
    }

    /**
     * Shows the text as a toast and also hands it to the delegate when one is registered.
     */
    @Override
    public void showMsg(String info) {
        ToastUtil.showToast(getContext(), info);

        if (PlayDownloadManager.get().getDelegate() != null) {
            PlayDownloadManager.get().getDelegate().onPlayMessage(adBean, info);
        }
    }

    @Override
    public void showLikeAdError(String message) {
        showMsg(message);
    }

    /**
     * Asks the presenter to load the like state for this ad.
     */
    @Override
    public void initLike() {
        ensurePlayController();
        this.playController.loadLike();
    }

    /**
     * Like state 1 shows the selected icon, clearing the old drawable first; any other value shows
     * the normal icon. The count is shown as text, e.g. 12 becomes "12".
     */
    @Override
    public void changeLikeState(ADAbsBean bean) {
        if (bean instanceof ADPlayOptBean) {
            ADPlayOptBean playLikeBean = (ADPlayOptBean) bean;
            if (playLikeBean.getPlayIsLike() == 1) {
                likeIcon.setImageDrawable(null);
                likeIcon.setImageResource(R.drawable.ic_adsdk_ad_play_like_select);
            } else {
                likeIcon.setImageResource(R.drawable.ic_adsdk_ad_play_like_normal);
            }
            likeCountView.setText("" + playLikeBean.getLikeCount());
        }
    }

    /**
     * If the app is already installed it opens it, toasts, reports and finishes instead of
     * streaming; otherwise it binds the bean to the views and starts play. Non-app beans do
     * nothing.
     */
    @Override
    public void initPlayInfo() {
        if (adBean instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) adBean;
            if (ApkInstaller.isInstalledApk(this, appBean.getPackageName())) {
                ApkInstaller.startApp(this, appBean.getPackageName(), appBean, downAdType);
                Toast.makeText(this, "已安装该软件，直接打开", Toast.LENGTH_SHORT).show();
                AdLogDispatcher.get(this).reportPlayEvent(1002,
                        -2, -2, 1113, "游戏已安装",
                        0, reconnectRetry, hasReconnected, downAdType, getMId());
                this.doFinish();
            } else {
                bindPlayData();
                this.doPlay();
            }
        }
    }

    /**
     * Trial seconds become both total and remaining milliseconds, e.g. 90 gives 90000; multiplying
     * by a long avoids int overflow.
     */
    private void applyPlayBean(ADPlayBean playBean) {
        remainPlayTimeMillis = playBean.getTryPlayTime() * 1000L;
        totalPlayTimeMillis = remainPlayTimeMillis;
    }

    /**
     * Reports once when the elapsed second equals one of the listed points; with 15, 30 and 60
     * that is at elapsedSeconds 15, 30 and 60. A value listed twice still reports once because of
     * the return.
     */
    private void reportPlayTime(int playTime) {
        if (playReportTimes == null) {
            return;
        }
        for (int min : playReportTimes) {
            if (min == playTime) {
                PlayDownloadManager.get().reportPlayTime(getApplicationContext(), playTime, orientationState);
                return;
            }
        }
    }

    @Override
    public boolean isPlayTimeEnd() {
        return remainPlayTimeMillis <= 0;
    }

    /**
     * On mobile data the quality value is raised one step and capped at 4; for example, 2 becomes
     * 3 and 4 stays 4. Other networks use the configured value. Without an app bean or its play
     * info, 3 is returned and not stored.
     */
    @Override
    public int getCurrentQuality() {
        if (adBean instanceof ADAppBean && ((ADAppBean) adBean).getPlayInfo() != null) {
            ADPlayGameBean playGameBean = (ADPlayGameBean) ((ADAppBean) adBean).getPlayInfo();
            if (NetworkManager.getInstance(getContext()).isMobile()) {
                int autoValue = playGameBean.getPlayVideoQuality() + 1;
                int finalVideoQuality = autoValue > 4 ? 4 : autoValue;
                PlayDownloadManager.get().setVideoQuality(getContext(), finalVideoQuality);
                return finalVideoQuality;
            } else {
                int autoValue = playGameBean.getPlayVideoQuality();
                PlayDownloadManager.get().setVideoQuality(getContext(), autoValue);
                return autoValue;
            }
        }
        return 3;
    }

    /**
     * Disconnects the stream on the first call only, and notifies the delegate of play end with
     * the elapsed seconds only when a first frame was drawn.
     */
    @Override
    public void stopPlay() {
        ensurePlayController();

        if (playStopped) {
            return;
        }
        playStopped = true;

        this.playController.disConnect();

        if (PlayDownloadManager.get().getDelegate() != null && firstFrameDrawn) {
            PlayDownloadManager.get().getDelegate().onPlayEnd(adBean, elapsedSeconds);
        }
    }

    /**
     * Only a switch to mobile data produces the hint; other changes are silent.
     */
    @Override
    public void checkNet() {
        if (NetworkManager.getInstance(getContext()).isMobile()) {
            showMsg(R.string.string_adsdk_hint_play_net_change_mobile);
        }
    }

    @Override
    public void requestError(String error) {

    }

    /**
     * Passes the start time in milliseconds since epoch to the delegate.
     */
    @Override
    public void startPlay() {
        if (PlayDownloadManager.get().getDelegate() != null) {
            PlayDownloadManager.get().getDelegate().onPlayStart(adBean, System.currentTimeMillis());
        }
    }

    /**
     * Reports the exit event with the current exitReason (0 when nothing set one), then starts the
     * two-phase finish.
     */
    @Override
    public void doFinish() {
        AdLogDispatcher.get(this).reportPlayEvent(1019,
                -100, -100, -100, "",
                exitReason, reconnectRetry, hasReconnected, downAdType, getMId());
        finish();
    }

    @Override
    public void doDownload() {
        startDownloadOrInstall();
    }

    /**
     * Sets the loading state, asks the presenter for session data, reports, shows barrage if the
     * thread is running, and stamps the start time that onFirstFrameDrew subtracts for the
     * load-time log.
     */
    @Override
    public void doPlay() {
        startLoading();
        ensurePlayController();
        this.playController.loadData(false);
        AdLogDispatcher.get(this).reportPlayEvent(1003,
                -100, -100, -100, "",
                0, reconnectRetry, hasReconnected, downAdType, getMId());
        showBarrageView();
        playStartTimeMillis = System.currentTimeMillis();
    }

    /**
     * Shows a connection error of the given type, cancels the connect timeout, hides the operation
     * column in fullscreen and reports the code and message.
     */
    @Override
    public void showConnectErrorDialog(int type, int code, String message) {
        loadingView.setVisibility(View.GONE);
        errorView.showError(type, isFullscreen(), this);
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
        if (isFullscreen()) {
            operationView.setVisibility(View.GONE);
        }
        AdLogDispatcher.get(this).reportPlayEvent(1004,
                -1, -1, code, message,
                0, reconnectRetry, hasReconnected, downAdType, getMId());
    }

    @Override
    public void startTrafficMonitor() {

    }

    @Override
    public void stopTrafficMonitor() {

    }


    @Override
    public void startLoading() {
        loadingView.setState(1);
    }

    /**
     * Passes the type straight to the loading view (onFirstFrameDrew passes 0) and cancels the
     * connect timeout.
     */
    @Override
    public void stopLoading(int type) {
        loadingView.setState(type == 0 ? 0 : type);
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * Audio stays on when no default config exists.
     */
    @Override
    public boolean isAudio(ADPlayConfigBean defaultPlayConfig) {
        return defaultPlayConfig == null || defaultPlayConfig.getPlayConfAudio();
    }

    /**
     * Without a config, encode type and resolution fall back to 0.
     */
    @Override
    public int getEncodeType(ADPlayConfigBean defaultPlayConfig) {
        return defaultPlayConfig != null ? defaultPlayConfig.getPlayConfEncodeType() : 0;
    }

    @Override
    public int getResolution(ADPlayConfigBean defaultPlayConfig) {
        return defaultPlayConfig != null ? defaultPlayConfig.getPlayConfResolution() : 0;
    }

    @Override
    public int getBitrate(ADPlayConfigBean defaultPlayConfig) {
        return defaultPlayConfig != null ? defaultPlayConfig.getPlayConfBitrate() : DEFAULT_BRIRATE;
    }

    @Override
    public int getFps(ADPlayConfigBean defaultPlayConfig) {
        return defaultPlayConfig != null ? defaultPlayConfig.getPlayConfMaxFps() : DEFAULT_FPS;
    }

    /**
     * A configured GOP of 0 becomes -1 and other values pass through, e.g. 30 stays 30; without a
     * config the result is DEFAULT_GOP.
     */
    @Override
    public int getGop(ADPlayConfigBean defaultPlayConfig) {
        if (defaultPlayConfig != null) {
            int gop = defaultPlayConfig.getPlayConfGop();
            return gop == 0 ? -1 : gop;
        }
        return DEFAULT_GOP;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    @Override
    public String getPkg() {
        return packageName;
    }

    @Override
    public String getMId() {
        return mediaId;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Total trial time in milliseconds, not the remaining time.
     */
    @Override
    public long getTime() {
        return totalPlayTimeMillis;
    }

    /**
     * This class's simple name; it keys the download-state listener and prefixes the guide flag.
     */
    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    /**
     * Casts adBean to ADAppBean; a null bean is returned as null.
     */
    @Override
    public ADAppBean getInfo() {
        return (ADAppBean) adBean;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ADPlayContract.PlayPresenter) presenter);
    }

    public void attachPresenter(ADPlayContract.PlayPresenter playPresenter) {
    }

    /**
     * Acts only on connectivity changes after the first one received; Wi-Fi state broadcasts reach
     * it but are ignored.
     */
    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (netChangedOnce) {
                    //网络发生变化
                    checkNet();
                }
                netChangedOnce = true;
            }
        }
    }

    /**
     * Shown when download state 101 arrives and the bean's open-app flag is 1; no second dialog is
     * built while one is referenced. Ignore and Open clear the field, mark a click, report state
     * 102 for the package and log; Open also starts the app. A dismiss without a click also clears
     * the field and reports 102, with a different log value.
     */
    private void showOpenAppDialog(final ADAppBean info) {
        try {
            if (info.getIsShowOpenAppDialog() == 1) {
                if (openAppDialog == null) {
                    // An array holds the flag so the anonymous listeners below can change it.
                    final boolean[] clicked = {false};
                    final ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                    builder.setTitle(getContext().getString(R.string.string_adsdk_open_app_dialog_title, info.getTitle()));
                    builder.setMessage(getContext().getString(R.string.string_adsdk_open_app_dialog_message));

                    builder.setNegativeButton(getContext().getString(R.string.string_adsdk_ignore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openAppDialog.dismiss();
                            openAppDialog = null;
                            clicked[0] = true;
                            DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                            AdLogger.addClickLog(getContext(), 407, -3001, getFrom(), position + "",
                                    info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                        }
                    });
                    builder.setPositiveButton(getContext().getString(R.string.string_adsdk_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openAppDialog.dismiss();
                            openAppDialog = null;
                            clicked[0] = true;
                            ApkInstaller.startApp(getContext(), info.getPackageName(), info, info.getDownAdType());
                            DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                            AdLogger.addClickLog(getContext(), 406, -3001, getFrom(), position + "",
                                    info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                        }
                    });
                    openAppDialog = builder.dialog;
                    // Dismissing from a button also triggers this listener, so the clicked flag
                    // keeps the dismiss log from being written twice.
                    openAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!clicked[0]) {
                                openAppDialog = null;
                                DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                                AdLogger.addClickLog(getContext(), 407, -3002, getFrom(), position + "",
                                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                            }
                        }
                    });
                    openAppDialog.show();
                    AdLogger.addViewLog(getContext(), -6004, -3001, info.getPosition(), info.getSubjectId(),
                            info.getAppId(), info.getDetailId(), info.getSourceType(), info.getDownAdType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destory() {

    }

    @Override
    public void onResolutionLevelChanged(int resolution, int resolutionLevel) {

    }

    @Override
    public void onQualityLevelChanged(int qualityLevel) {

    }

    @Override
    public void onEncodeTypeChanged(int encodeType) {

    }

    @Override
    public void onFpsChanged(int fps) {

    }

    @Override
    public void onMaxIdrChanged(int maxIdr) {

    }

    /**
     * 比特率
     */
    @Override
    public void onBitrateChanged(int bitrate) {

    }

    @Override
    public void onPlayUICreated() {

    }

    @Override
    public void onPlayReady(boolean isReady) {

    }

    @Override
    public void onUpdateNetworkDelay(int netWorkDelay) {

    }

    @Override
    public void onUpdateFrameDelay(int frameDelay) {

    }

    @Override
    public void onUpdatePlayDetail(int inFps, int outFps, int bps) {

    }

    @Override
    public void onUpdateAVDetail(int aDelay, int vDelay, int aQueue, int vQueue) {

    }

    @Override
    public void onRemoteMessage(String remoteMessage) {

    }

    /**
     * Ignored once the trial time is over. Otherwise it cancels the timeout, sets exit reason 5,
     * reports with one event id before the first frame and another after, and shows error type 3
     * for the net-broken subcode or type 1 for any other.
     */
    @Override
    public void onPlayError(int tag, int code, int subCode, String info) {
        if (isPlayTimeEnd()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
        exitReason = 5;
        if (firstFrameDrawn) {
            AdLogDispatcher.get(this).reportPlayEvent(1016, tag, code, subCode, info, 0,
                    reconnectRetry, hasReconnected, downAdType, getMId());
        } else {
            AdLogDispatcher.get(this).reportPlayEvent(1015, tag, code, subCode, info, 0,
                    reconnectRetry, hasReconnected, downAdType, getMId());
        }
        if (subCode == 0x30006) {
            //netbroken
            errorView.showError(3, isFullscreen(), this);
            if (isFullscreen()) {
                operationView.setVisibility(View.GONE);
            }
        } else {
            errorView.showError(1, isFullscreen(), this);
            if (isFullscreen()) {
                operationView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayReconnectStart(int retry, int status, int tag, int errCode, String info) {
        if (retry == 1) {
            try {
                JSONObject model = new JSONObject();
                model.put("retryCount", retry);
                model.put("padCode", getPadCode());
                model.put("controlCode", this.controlCode);
                model.put("controlIp", this.controlIp);
                model.put("controlPort", this.controlPort);
                model.put("playId", this.playId);
                model.put("playPackageName", getPkg());
                model.put("status", status);
                model.put("errorFrom", tag);
                model.put("errorCode", errCode);
                model.put("errorMessage", info);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The retry count is stored before reporting so the event carries this attempt's number.
        reconnectRetry = retry;
        AdLogDispatcher.get(this).reportPlayEvent(1017, status, tag, errCode, info, 0,
                reconnectRetry, hasReconnected, downAdType, getMId());
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * Reports with the retry count reached, then resets it to 0 and cancels the connect timeout.
     */
    @Override
    public void onPlayReconnectSuccess() {
        AdLogDispatcher.get(this).reportPlayEvent(1018,
                -100, -100, -100, "", 0,
                reconnectRetry, hasReconnected, downAdType, getMId());
        reconnectRetry = 0;
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * Runs its body once. It starts the auto-download timer, marks the play page as showing, flags
     * the first frame and slides the operation column in; then on the next handler turn it
     * reports, clears loading and the timeout, starts the play clock, notifies the delegate, shows
     * the guide and starts the traffic monitor.
     */
    @Override
    public void onFirstFrameDrew() {
        if (firstFrameDrawn) {
            return;
        }
        startAutoDownLoad();
        DownloadManager.getInstance(this).setPlayPageShowing(true);

        // Set before the posted runnable runs, so refreshDownloadButton and stopPlay see the first
        // frame from here on.
        firstFrameDrawn = true;
        animateOperationIn();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLogDispatcher.get(getContext()).reportPlayEvent(1014,
                            -100, -100, -100, "", 0,
                            reconnectRetry, hasReconnected, downAdType, getMId());
                    stopLoading(0);
                    tickPlayTime();
                    startPlay();
                    showGuide();
                    startTrafficMonitor();
                }
            });

        }


        // Load time is the gap since doPlay in milliseconds, e.g. stamped at 1000 and drawn at
        // 3500 logs 2500.
        if (playStartTimeMillis > 0 && adBean instanceof ADAppBean) {
            ADAppBean info = (ADAppBean) adBean;
            AdLogHelper.addLoadTime(getContext(), 503, -3001,
                    getFrom(), position, info.getSubjectId(),
                    info.getAppId(), info.getDetailId(), info.getSourceType(), info.getDownAdType(),
                    (System.currentTimeMillis() - playStartTimeMillis));
        }
    }

    /**
     * On touch down while an EditText has focus, a touch whose y lies outside the field's visible
     * rectangle drops focus and hides the keyboard and input bar. x is the rectangle's own left
     * edge, so only y decides; the event then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains(outRect.left, (int) ev.getY())) {
                    view.clearFocus();
                    KeyboardUtil.hideSoftInput(view);
                    if (inputLayout != null) {
                        inputLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Doesn't call super: it hides the input bar, sets exit reason 1 and goes through doFinish so
     * the exit is reported and animated.
     */
    @Override
    public void onBackPressed() {
        if (inputLayout != null) {
            inputLayout.setVisibility(View.GONE);
        }
        exitReason = 1;
        doFinish();
    }

    /**
     * Shows the gesture guide at most once per ad, checked by the flag that onTouch saves. Types 1
     * to 3 dim the stream, set a title and fixed image size and animate the guide image. Type 4
     * drops centring, adds a hole view at the gesture point and places an animated 56dp hand near
     * it. Other types show nothing.
     */
    private void showGuide() {
        try {
            String key;
            if (adBean instanceof ADAppBean) {
                ADAppBean info = (ADAppBean) adBean;
                int guideCode = info.getGuideType();
                key = getViewName() + "_" + info.getId();
                if (ADSharedPrefs.getInstance(this).getBoolean(key, false)) {
                    return;
                }
                switch (guideCode) {
                    case 1:
                        guideLayout.setVisibility(View.VISIBLE);
                        guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                        guideTitleView.setText(R.string.string_adsdk_title_playguide_h);
                        guideImageParams.width = ScreenUtil.dip2px(this, 177);
                        guideImageParams.height = ScreenUtil.dip2px(this, 67);
                        guideImageView.startAnimation(guideCode);
                        break;
                    case 2:
                        guideLayout.setVisibility(View.VISIBLE);
                        guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                        guideTitleView.setText(R.string.string_adsdk_title_playguide_v);
                        guideImageParams.width = ScreenUtil.dip2px(this, 67);
                        guideImageParams.height = ScreenUtil.dip2px(this, 167);
                        guideImageView.startAnimation(guideCode);
                        break;
                    case 3:
                        guideLayout.setVisibility(View.VISIBLE);
                        guideLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_background_half_black_transparent));
                        guideTitleView.setText(R.string.string_adsdk_title_playguide_c);
                        guideImageParams.width = ScreenUtil.dip2px(this, 100);
                        guideImageParams.height = ScreenUtil.dip2px(this, 80);
                        guideImageView.startAnimation(guideCode);
                        break;
                    case 4:
                        guideImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        guideLayout.setVisibility(View.VISIBLE);
                        // Gesture fractions scale by the video box, e.g. x 0.5 with width 720
                        // gives 360 px and y 0.25 with height 1280 gives 320 px.
                        double videoX = info.getGestureGuidanceX() * videoWidth;
                        double videoY = info.getGestureGuidanceY() * videoHeight;
                        guideHoleView = new FrameLayoutWithHole(this, -1, 34, videoX, videoY);
                        FrameLayout.LayoutParams ivParam = new FrameLayout.LayoutParams(-1, -1);
                        guideHoleView.setLayoutParams(ivParam);
                        guideHoleView.setId(R.id.iv_adsdk_iv_guide_view);
                        guideLayout.addView(guideHoleView);
                        // The hand sits 90dp above and 20dp left of the point; width and height
                        // are set on the same params object and apply at the next layout.
                        customGuideParams.topMargin = (int) (info.getGestureGuidanceY() * videoHeight) - ScreenUtil.dip2px(this, 90);
                        customGuideParams.leftMargin = (int) (info.getGestureGuidanceX() * videoWidth) - ScreenUtil.dip2px(this, 20);
                        customGuideImageView.setLayoutParams(customGuideParams);
                        guideLayout.addView(customGuideImageView);
                        customGuideParams.width = ScreenUtil.dip2px(this, 56);
                        customGuideParams.height = ScreenUtil.dip2px(this, 56);
                        customGuideImageView.startAnimation(guideCode);
                        break;
                    default:
                        return;
                }
            } else {
                guideLayout.setVisibility(View.GONE);
                guideLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks by view, only for app beans. The windowed download button and close button
     * do nothing in fullscreen, and each action writes its own click log.
     */
    @Override
    public void onClick(View v) {
        if (adBean instanceof ADAppBean) {
            final ADAppBean info = (ADAppBean) adBean;
            if (v == downloadView) {
                if (isFullscreen()) {
                    return;
                }
                AdLogger.addClickLog(getContext(), 300, -3001, getFrom(), position + "",
                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                startDownloadOrInstall();
            } else if (v == fullDownloadView) {
                AdLogger.addClickLog(getContext(), 321, -3001, getFrom(), position + "",
                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                startDownloadOrInstall();
            } else if (v == closeView) {
                if (isFullscreen()) {
                    return;
                }
                AdLogger.addClickLog(getContext(), 313, -3001, getFrom(), position + "",
                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                exitReason = 6;
                doFinish();
            } else if (v == fullscreenIcon) {
                // The icon's selected state is the only fullscreen flag (isFullscreen reads it),
                // so it is flipped first and every check after this sees the new mode.
                fullscreenIcon.setSelected(!isFullscreen());
                errorView.setFullscreen(isFullscreen());
                attachView.updateLayout(isFullscreen(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                if (isFullscreen() && errorView.getVisibility() == View.VISIBLE) {
                    operationView.setVisibility(View.GONE);
                }
                if (isFullscreen()) {
                    AdLogger.addClickLog(getContext(), 315, -3001, getFrom(), position + "",
                            info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                            NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                    enterFullscreen();
                } else {
                    exitFullscreen();
                    if (errorView.getVisibility() == View.VISIBLE) {
                        fullscreenIcon.setVisibility(View.INVISIBLE);
                        fullscreenText.setVisibility(View.INVISIBLE);
                    }
                    AdLogger.addClickLog(getContext(), 316, -3001, getFrom(), position + "",
                            info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                            NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                }
            } else if (v == likeIcon) {
                ensurePlayController();
                this.playController.like();
                AdLogger.addClickLog(getContext(), 317, -3001, getFrom(), position + "",
                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), downAdType,
                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
            } else if (v == commentIcon) {
                // Selected means barrage off: it hides barrage and the write-comment control and
                // closes the input bar; unselected shows them again.
                commentIcon.setSelected(!commentIcon.isSelected());
                if (commentIcon.isSelected()) {
                    hideBarrageView();
                    commentIcon.setSelected(true);
                    commentText.setText("弹幕关");
                    writeCommentText.setVisibility(View.GONE);
                    writeCommentIcon.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.GONE);
                    AdLogger.addClickLog(getContext(), 318, -3001, getFrom(), position + "",
                            info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), info.getItemViewType(),
                            NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                } else {
                    showBarrageView();
                    commentText.setText("弹幕开");
                    commentIcon.setSelected(false);
                    writeCommentIcon.setVisibility(View.VISIBLE);
                    writeCommentText.setVisibility(View.VISIBLE);
                    AdLogger.addClickLog(getContext(), 319, -3001, getFrom(), position + "",
                            info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), info.getItemViewType(),
                            NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                }
            } else if (v == writeCommentIcon) {
                AdLogger.addClickLog(getContext(), 320, -3001, getFrom(), position + "",
                        info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), info.getItemViewType(),
                        NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                // Toggles the input bar; opening focuses the field and shows the keyboard, closing
                // clears the text and hides the keyboard.
                if (inputLayout.getVisibility() == View.GONE) {
                    inputLayout.setVisibility(View.VISIBLE);
                    barrageEditText.requestFocus();
                    KeyboardUtil.showSoftInput(barrageEditText);
                } else {
                    inputLayout.setVisibility(View.GONE);
                    barrageEditText.setText("");
                    barrageEditText.clearFocus();
                    KeyboardUtil.hideSoftInput(barrageEditText);
                }
            } else if (v == sendBarrageView) {
                // Empty text is ignored and offline sends show a message. A sent text is shown at
                // once and added to the list the barrage thread picks from, so it can come back
                // later.
                Editable editable = barrageEditText.getText();
                if (editable != null) {
                    String cm = editable.toString();
                    if (!TextUtils.isEmpty(cm)) {
                        if (!NetworkManager.getInstance(this).isConnected()) {
                            showMsg(getString(R.string.string_adsdk_hint_error_nonet));
                            return;
                        }
                        if (barrageTexts != null) {
                            barragePlaying = true;
                            barrageTexts.add(cm);
                        }
                        barrageView.addBarrage(cm, true);
                        inputLayout.setVisibility(View.GONE);
                        barrageEditText.setText("");
                        barrageEditText.clearFocus();
                        KeyboardUtil.hideSoftInput(barrageEditText);
                    }
                }
            } else if (v == operationMenuView) {
                // Flips the column's visibility, then anchors the menu below the download button
                // when the column is hidden or below the column when it is shown.
                operationView.setVisibility(operationView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (operationView.getVisibility() == View.GONE) {
                    tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pull_down);
                    menuParams.addRule(RelativeLayout.BELOW, R.id.bt_adsdk_download);
                    tipsText.setText("菜单");
                } else {
                    tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pack_up);
                    menuParams.addRule(RelativeLayout.BELOW, R.id.rl_adsdk_opertion_view);
                    tipsText.setText("收起");
                }
            }
        }

    }

    /**
     * Confirm-dialog cancel only writes a click log.
     */
    @Override
    public void onCancel() {
        if (adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) adBean;
            AdLogger.addClickLog(getContext(), 312, -3001, getFrom(), position + "",
                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
        }
    }

    /**
     * Confirm-dialog OK writes a click log and starts the download.
     */
    @Override
    public void onSure() {
        if (adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) adBean;
            AdLogger.addClickLog(getContext(), 310, -3001, getFrom(), position + "",
                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
        }
        tryDownload(false);
    }

    /**
     * Error-view back goes through the animated finish without reporting an exit event.
     */
    @Override
    public void onErrorBackClick() {
        finish();
    }

    /**
     * Logs with a different click code when the error type is 2, then starts download or install.
     */
    @Override
    public void onErrorDownloadButtonClick(int type) {
        if (adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) adBean;
            AdLogger.addClickLog(getContext(), type == 2 ? 327 : 314, -3001, getFrom(), position + "",
                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
        }
        startDownloadOrInstall();
    }

    /**
     * States 1, 3 and 7, the same ones that hide the touch overlay, return without starting a
     * download; others proceed.
     */
    @Override
    public void onErrorDownloadTipClick(int type) {
        if (adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) adBean;
            AdLogger.addClickLog(getContext(), type == 2 ? 327 : 309, -3001, getFrom(), position + "",
                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
            int downState = appInfo.getDownState();
            if (downState == 1 || downState == 3 || downState == 7) {
                return;
            }
        }
        startDownloadOrInstall();
    }

    /**
     * Touch-overlay download; the overlay is emptied and hidden once the download starts.
     */
    @Override
    public void onDownloadClick() {
        if (adBean instanceof ADAppBean) {
            final ADAppBean appInfo = (ADAppBean) adBean;
            AdLogger.addClickLog(getContext(), 308, -3001, getFrom(), position + "",
                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
            startDownloadOrInstall();
            downloadContainer.removeAllViews();
            downloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Centres the video box, clears its bottom-left alignment and margins, sizes the stream to the
     * screen and fades the windowed chrome. With no error showing it moves the operation column
     * into attachView; since the column is visible by then, the performClick collapses it and
     * shows the menu label. Last, it moves the type 4 guide to the new video size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enterFullscreen() {
        try {
            downloadView.setVisibility(View.GONE);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            videoParams.addRule(RelativeLayout.ALIGN_LEFT, 0);

            // Stream takes the whole screen, e.g. 1080x2340 in portrait with no nav bar
            // adjustment.
            contentParams.width = screenWidth;
            contentParams.height = screenHeight;

            videoParams.leftMargin = 0;
            videoParams.topMargin = 0;
            videoParams.bottomMargin = 0;
            videoParams.rightMargin = 0;

            slideOperationIn.requestLayout();

            animateAlpha(1, 0);

            // In fullscreen updateScreenSize sets the video size to the screen and skips
            // layoutForOrientation, so the fullscreen rules set above stay.
            updateScreenSize();

            if (isFullscreen() && errorView.getVisibility() == View.GONE) {
                playLayer.removeView(operationView);
                attachView.addView(operationView);
                menuParams.addRule(RelativeLayout.BELOW, R.id.rl_adsdk_opertion_view);
                operationParams.addRule(RelativeLayout.BELOW, R.id.bt_adsdk_download);
                operationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                operationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                operationParams.rightMargin = 0;
                operationParams.bottomMargin = 0;
                operationParams.topMargin = ScreenUtil.dip2px(this, 17);
                attachView.setVisibility(View.VISIBLE);
                operationMenuView.performClick();
            }

            if (adBean instanceof ADAppBean) {
                ADAppBean appBean = (ADAppBean) adBean;
                if (appBean.getGuideType() == 4 && guideHoleView != null) {
                    double videoX = appBean.getGestureGuidanceX() * videoWidth;
                    double videoY = appBean.getGestureGuidanceY() * videoHeight;
                    guideHoleView.setHolePosition(videoX, videoY);
                    guideHoleView.requestLayout();
                    customGuideParams.topMargin = (int) (appBean.getGestureGuidanceY() * videoHeight) - ScreenUtil.dip2px(this, 90);
                    customGuideParams.leftMargin = (int) (appBean.getGestureGuidanceX() * videoWidth) - ScreenUtil.dip2px(this, 20);
                    customGuideImageView.setLayoutParams(customGuideParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Brings back the download button, hides attachView, moves the operation column back to
     * playLayer and recomputes sizes, which re-runs layoutForOrientation. The chrome fades back in
     * after 50 ms, and the type 4 guide is moved to the smaller video size.
     */
    private void exitFullscreen() {
        try {
            downloadView.setVisibility(View.VISIBLE);
            attachView.setVisibility(View.GONE);
            attachView.removeView(operationView);
            playLayer.addView(operationView);
            updateScreenSize();

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateAlpha(0, 1);
                    }
                }, 50);
            } else {
                animateAlpha(0, 1);
            }

            if (adBean instanceof ADAppBean) {
                ADAppBean appBean = (ADAppBean) adBean;
                if (appBean.getGuideType() == 4 && guideHoleView != null) {
                    double videoX = appBean.getGestureGuidanceX() * videoWidth;
                    double videoY = appBean.getGestureGuidanceY() * videoHeight;
                    guideHoleView.setHolePosition(videoX, videoY);
                    guideHoleView.requestLayout();
                    customGuideParams.topMargin = (int) (appBean.getGestureGuidanceY() * videoHeight) - ScreenUtil.dip2px(this, 90);
                    customGuideParams.leftMargin = (int) (appBean.getGestureGuidanceX() * videoWidth) - ScreenUtil.dip2px(this, 20);
                    customGuideImageView.setLayoutParams(customGuideParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the orientation really changes; it records it, and the new value is later
     * reported on exit and at report points.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        if (orientationState != newConfig.orientation) {
            orientationState = newConfig.orientation;
            updateScreenSize();

        }
    }

    @Override
    public int getFrom() {
        return adSource;
    }

    @Override
    public int getType() {
        return adType;
    }

    /**
     * Recomputes screen and video sizes for the current mode. Windowed portrait: width 1080 gives
     * a 720 px wide video (0.667) and 1280 px tall (16:9). Windowed landscape: height 1080 gives
     * 756 px tall and 1344 px wide. Windowed results are laid out at once.
     */
    private void updateScreenSize() {
        screenWidth = ScreenUtil.getRealScreenWidth(this);
        screenHeight = ScreenUtil.getRealScreenHeight(this);
        int h = ScreenUtil.getBottomNavBarHeight(this);
        // The navigation bar is subtracted only when the root fills the real screen, from the
        // height in portrait and from the width in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && fullScreenLayout) {
            screenHeight = screenHeight - h;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && fullScreenLayout) {
            screenWidth = screenWidth - h;
        }
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isFullscreen()) {
            videoWidth = screenWidth;
            videoHeight = screenHeight;
        } else {

            if (land) {
                videoHeight = (int) (screenHeight * 0.7f);
                videoWidth = (int) (videoHeight * 16f / 9f);
            } else {
                videoWidth = ((int) (screenWidth * 0.667f));
                videoHeight = (int) (videoWidth * 16f / 9f);
            }
            layoutForOrientation(videoWidth, videoHeight, land);
        }

    }

    /**
     * Returns the first config in the list marked as default, or null when there is none, in which
     * case the get* helpers fall back to their defaults.
     */
    private ADPlayConfigBean findDefaultPlayConfig() {
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                ADAbsBean absBean = infos.get(i);
                if (absBean instanceof ADPlayConfigBean) {
                    ADPlayConfigBean config = (ADPlayConfigBean) absBean;
                    if (config.getPlayConfDefault()) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts one background loop; the flag check makes later calls do nothing while it runs. Each
     * round, if barrage is playing and texts exist, it picks a random text and posts it to the UI
     * thread, then sleeps barrageIntervalMillis (1000 or 1500). After finish clears the flag the
     * loop ends within one sleep.
     */
    private void startBarrageThread() {
        if (barrageEnabled) {
            return;
        }
        barrageEnabled = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (barrageEnabled) {
                    if (barragePlaying && barrageTexts != null && barrageTexts.size() > 0) {
                        // nextInt(size) gives 0 to size - 1, so a list of 5 yields an index from 0
                        // to 4.
                        barrageIndex = new Random().nextInt(barrageTexts.size());
                        if (barrageIndex > barrageTexts.size()) {
                            barrageIndex = barrageTexts.size() - 1;
                        }
                        if (barrageIndex < 0) {
                            barrageIndex = 0;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                barrageView.addBarrage(barrageTexts.get(barrageIndex), false);
                            }
                        });
                    }

                    // 每轮都等待，避免无弹幕时空转
                    try {
                        Thread.sleep(barrageIntervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * When the keyboard shows, the edit field's bottom margin becomes the keyboard height plus
     * 26dp the first time (except on API 26) and plus 1dp later; at density 3 a height of 800
     * gives 878 and then 803. Hiding the keyboard hides the input bar.
     */
    private void listenSoftKeyboard() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (firstSoftKeyboardShow && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    barrageEditParams.bottomMargin = height + ScreenUtil.dip2px(ADPlayActivity.this, 26);
                    firstSoftKeyboardShow = false;
                } else {
                    barrageEditParams.bottomMargin = height + ScreenUtil.dip2px(ADPlayActivity.this, 1);
                }
                inputLayout.requestLayout();
            }

            @Override
            public void keyBoardHide(int height) {
                inputLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs an initialized SDK: registers this activity as play, property and real-time listener,
     * resets reconnect, network and exit state, puts the play fragment into R.id.content and
     * starts the barrage loop. Otherwise it still binds the bean so the error view has download
     * data, reports and shows error type 5.
     */
    private void initPlaySdk(){
        if (PlayDownloadManager.get().isInitialized()) {
            PlayDownloadManager.get().setOnPlayListener(this);
            PlayDownloadManager.get().setOnPlayPropertyChangedListener(this);
            PlayDownloadManager.get().setOnPlayRealTimeListener(this);
            PlayDownloadManager.get().initPlay(this, false);
            netChangedOnce = false;
            hasReconnected = false;
            reconnectRetry = 0;
            exitReason = 0;
            // commitAllowingStateLoss doesn't throw when the activity's state has already been
            // saved.
            getFragmentManager().beginTransaction().
                    replace(R.id.content, PlayDownloadManager.get().getPlayFragment()).commitAllowingStateLoss();
            // The barrage loop must start before initPlayInfo, because doPlay's showBarrageView
            // returns early until barrageEnabled is true.
            startBarrageThread();
            initPlayInfo();
        } else {
            bindPlayData();
            AdLogDispatcher.get(this).reportPlayEvent(1002,
                    -2, -2, 1112, "PlaySdk初始化失败",
                    0, reconnectRetry, hasReconnected, downAdType, getMId());
            errorView.showError(5, isFullscreen(), this);
            if (isFullscreen()) {
                operationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the presenter on first need and attaches this activity as its view; later calls
     * reuse it.
     */
    private void ensurePlayController() {
        if (playController == null) {
            playController = new PlayPresenter().attachView(this);
        }
    }

    /**
     * The fullscreen icon's selected state holds the mode; onClick flips it.
     */
    private boolean isFullscreen() {
        return fullscreenIcon.isSelected();
    }

    /**
     * Below API 16 play is treated as unsupported without querying.
     */
    private boolean isGlSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return hasGlEs2Support();
        } else {
            return false;
        }
    }

    private boolean hasGlEs2Support() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means
                // OpenGL ES 2.0 or later.
                return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Skipped on mobile data. Otherwise a positive auto-download time in seconds starts a
     * countdown ticking each second, e.g. 10 gives 10000 ms; 0 or less starts nothing.
     */
    private void startAutoDownLoad() {
        if (NetworkManager.getInstance(this).isMobile()) {
            return;
        }
        if (this.adBean instanceof ADAppBean) {
            ADAppBean appInfo = (ADAppBean) this.adBean;
            if (appInfo!=null) {
                this.autoDownloadDelaySeconds = appInfo.getAutoDownloadTime();
                if (this.autoDownloadDelaySeconds > 0) {
                    autoDownloadTimer = new AutoDownloadTimer(this.autoDownloadDelaySeconds * 1000, 1000);
                    autoDownloadTimer.start();
                }
            }
        }
    }

    /**
     * Has no effect until the barrage thread is running; then it shows the layer, binds it to this
     * activity and lets the thread post again.
     */
    private void showBarrageView() {
        if (!barrageEnabled) {
            return;
        }
        barrageView.setVisibility(View.VISIBLE);
        barrageView.bindActivity(this);
        barragePlaying = true;
    }

    /**
     * Hides the layer without freeing space and stops the thread from posting; the thread keeps
     * looping.
     */
    private void hideBarrageView() {
        barrageView.setVisibility(View.INVISIBLE);
        barrageView.bindActivity(this);
        barragePlaying = false;
    }

    /**
     * Moves download updates to the main thread. updateDownloadState first removes a pending
     * message whose what is 1 and whose obj is the same package reference, then queues the new
     * one.
     */
    class DownloadHandler extends Handler {

        public void updateDownloadState(String pkg, String progress, int downState) {
            removeMessages(1, pkg);
            Message msg = obtainMessage(1);
            msg.obj = pkg;
            msg.getData().putString("targetPkg", pkg);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", downState);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores empty packages and other apps. State 101 shows the open-app dialog and
            // stores state 8; 102 closes that dialog and returns without touching the buttons; any
            // other state is stored as is. Then progress is stored and both buttons and the error
            // view are reformatted.
            if (msg.what == 1) {
                String pkg = msg.getData().getString("targetPkg", "");
                String progress = msg.getData().getString("progress", "0%");
                int downState = msg.getData().getInt("state", 0);

                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                if (adBean instanceof ADAppBean) {
                    ADAppBean appInfo = (ADAppBean) adBean;
                    if (!pkg.equals(appInfo.getPackageName())) {
                        return;
                    }
                    if (downState == 101) {
                        showOpenAppDialog(appInfo);
                        appInfo.setDownState(8);
                    } else if (downState == 102) {
                        if (openAppDialog != null && openAppDialog.isShowing()) {
                            openAppDialog.dismiss();
                        }
                        openAppDialog = null;
                        return;
                    } else {
                        appInfo.setDownState(downState);
                    }
                    appInfo.setDownProgress(progress);
                    PlayDownloadManager.get().getDelegate().formatDownloadBtnState(getContext(), appInfo, downloadView);
                    PlayDownloadManager.get().getDelegate().formatDownloadBtnState(getContext(), appInfo, fullDownloadView);
                    if (errorView != null) {
                        errorView.formatDownloadState(appInfo);
                    }
                }
            }
        }
    }

    /**
     * Only onFinish acts, and not on mobile data. If a task exists for the package and its first
     * task has state 0, it downloads. If none exists, flag 1 shows the download prompt at most
     * once per local day per app and flag 0 downloads directly.
     */
    class AutoDownloadTimer extends CountDownTimer {

        public AutoDownloadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                if (NetworkManager.getInstance(ADPlayActivity.this).isMobile()) {
                    return;
                }
                if (adBean instanceof ADAppBean) {
                    final ADAppBean appInfo = (ADAppBean) adBean;
                    ArrayList<ADDownloadTask> tasks = ADDownloadTask.getDownloadTask(ADPlayActivity.this, appInfo.getPackageName());
                    if (tasks != null && tasks.size() > 0) {
                        ADDownloadTask task = tasks.get(0);
                        if (task != null && task.state == 0) {
                            startDownloadOrInstall();
                        }
                    } else {
                        // Builds today's date as yyyy-MM-dd and parses it back to get local
                        // midnight in seconds; the prompt shows only when the stored time for this
                        // app is smaller.
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        String date = year + "-" + String.format(Locale.getDefault(), "%02d", month) + "-" + String.format(Locale.getDefault(), "%02d", day);
                        long lastShowTime = ADSharedPrefs.getInstance(getContext()).getDownloadDialogTime(appInfo.getAppId());
                        long todaySeconds = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime() / 1000;
                        if (appInfo.getIsShowDownLoadDialog() == 1 && lastShowTime < todaySeconds) {
                            if (downloadPromptDialog == null) {
                                final boolean[] clicked = {false};
                                final ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                                builder.setTitle(getString(R.string.string_adsdk_download_dialog_title));
                                builder.setMessage(getString(R.string.string_adsdk_download_dialog_message));
                                builder.setNegativeButton(getString(R.string.string_adsdk_button_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        downloadPromptDialog.dismiss();
                                        clicked[0] = true;
                                        AdLogger.addClickLog(getContext(), 405, -3001, getFrom(), position + "",
                                                appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                                                NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.string_adsdk_install), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        downloadPromptDialog.dismiss();
                                        clicked[0] = true;
                                        startDownloadOrInstall();
                                        AdLogger.addClickLog(getContext(), 404, -3001, getFrom(), position + "",
                                                appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                                                NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                                    }
                                });
                                downloadPromptDialog = builder.dialog;
                                downloadPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (!clicked[0]) {
                                            AdLogger.addClickLog(getContext(), 405, -3002, getFrom(), position + "",
                                                    appInfo.getSubjectId(), appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), downAdType,
                                                    NetworkManager.getInstance(getContext()).needWaitWifi() ? 1 : 0);
                                        }
                                    }
                                });
                                downloadPromptDialog.show();
                                ADSharedPrefs.getInstance(getContext()).saveDownloadDialogTime(appInfo.getAppId());
                                AdLogger.addViewLog(getContext(), -6003, -3001, appInfo.getPosition(), appInfo.getSubjectId(),
                                        appInfo.getAppId(), appInfo.getDetailId(), appInfo.getSourceType(), appInfo.getDownAdType());
                            }
                        } else if (appInfo.getIsShowDownLoadDialog() == 0) {
                            startDownloadOrInstall();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a delegate and a bean. It empties and hides the touch overlay, stamps the current and
     * source page ids on the bean, then shows the confirm dialog when canDownload allows it for
     * the package and the app isn't installed; otherwise it downloads directly.
     */
    private void startDownloadOrInstall() {
        if (PlayDownloadManager.get().getDelegate() != null && adBean != null) {
            downloadContainer.removeAllViews();
            downloadContainer.setVisibility(View.GONE);
            final ADAppBean info = (ADAppBean) adBean;
            this.adBean.setDownCurrentPageId(this.getType());
            this.adBean.setDownFromPageId(this.getFrom());
            if (canDownload(info.getPackageName()) && !ApkInstaller.isInstalledApk(ADPlayActivity.this, info.getPackageName())) {
                showConfirmDialog();
            } else {
                tryDownload(false);
            }
        }
    }

    /**
     * Shows at most one confirm dialog at a time; this activity is passed as its listener, whose
     * onSure and onCancel are defined above.
     */
    private void showConfirmDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        guideDialog = new ADConfirmDialog(getContext(), adBean, this).create();
        guideDialog.show();
    }

    /**
     * Refuses with a toast when the bean says it can't be downloaded. Otherwise it stores whether
     * to wait for Wi-Fi (1 or 0), hands the bean to the delegate's download and switches the
     * download button to its downloading look.
     */
    private void tryDownload(boolean force) {
        if (adBean instanceof ADAppBean) {
            if (!((ADAppBean) adBean).isDownload()) {
                ToastUtil.showToast(this, R.string.string_adsdk_hint_can_not_download);
                return;
            }
            ((ADAppBean) adBean).setIsWaitWifi(NetworkManager.getInstance(this).needWaitWifi() ? 1 : 0);
            PlayDownloadManager.get().getDelegate().download(ADPlayActivity.this, (ADAppBean) adBean);
            if (downloadView != null) {
                downloadView.showDownloading();
            }
        }
    }
}
