/*
 * Runs one streamed game session, a time-limited trial or a paid cloud play, from launch extras to
 * teardown. initData checks app data and device, builds the PlayManager engine and connects
 * through PlayPresenterImpl, whose answer in setData splits the granted time into play and
 * renewal-grace budgets and starts the stream with a server-listed quality configuration. After
 * the first frame a once-a-second handler task sends heartbeats, counts down play time then grace
 * time, refreshes time labels and reports delays, and ends in an end dialog and release. Engine
 * callbacks and shared flags (firstFrameDrawn, finishing, exitPending, timeUp) decide dialogs,
 * logs and finishes. Side flows cover reward ads, renewals, purchases, queueing, downloads and
 * refund exits.
 */
package com.sdk.lib.play.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.BuildConfig;
import com.android.app.R;
import com.android.app.bean.PlayAdRewardResultInfo;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.bean.PlayConsumeInfo;
import com.android.app.bean.PlayConsumeResultInfo;
import com.android.app.bean.PlayRenewResultInfo;
import com.android.app.bean.PlayRewardAdInfo;
import com.android.app.bean.QueueInfo;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.PlayDebugDialog;
import com.android.app.dialog.PlayExitQueueDialog;
import com.android.app.dialog.QueueNoticeDialog;
import com.android.app.dialog.QueuePermissionDialog;
import com.android.app.dialog.TextDialog;
import com.android.app.dialog.VipRenewDialog;
import com.android.app.dialog.VipSingleButtonDialog;
import com.android.app.helper.PCHelper;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.model.CommModelImp;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.PlayQueueQuerySocket;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.ui.activity.CustomerServiceActivity;
import com.android.app.ui.activity.MainActivity;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PlayFeedbackActivity;
import com.android.app.ui.widgets.PlayRenewView;
import com.android.app.util.FloatWindowPermissionManager;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.NotificationPermissionManager;
import com.android.app.util.PingThread;
import com.android.app.util.SupportUtil;
import com.android.app.util.ToastCompat;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.cloud.prompt.NetDialog;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.log.common.PlayEventRecorder;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.play.OnPlayListener;
import com.sdk.lib.play.OnPlayPropertyChangedListener;
import com.sdk.lib.play.OnPlayRealTimeListener;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.play.bean.PlayBean;
import com.sdk.lib.play.bean.PlayConfigBean;
import com.sdk.lib.play.connect.PlayPresenterImpl;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.play.delegate.IOnMenuClickListener;
import com.sdk.lib.play.dialog.PlayAdDialog;
import com.sdk.lib.play.dialog.PlayExitDialog;
import com.sdk.lib.play.dialog.RewardAdDialog;
import com.sdk.lib.play.widgets.PlayTouchView;
import com.sdk.lib.play.widgets.TouchView;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.ui.helper.PageId;
import com.sdk.lib.ui.helper.ToastHelper;
import com.sdk.lib.ui.widgets.LoadingPlayView;
import com.sdk.lib.ui.widgets.toastview.LoadToastView;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.UiUtil;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends BaseActivity<PlayContract.PlayPresenter> implements
    View.OnClickListener,
    PlayRenewView.OnRenewClickListener,
    PingThread.PingListener,
    DownloadListener,
    OnDialogListener,
    OnPlayListener,
    OnPlayPropertyChangedListener,
    OnPlayRealTimeListener,
    PlayContract.PlayView,
    IOnMenuClickListener,
    PlayTouchView.OnDownloadClickListener {

    /**
     * 打开
     * @param mContext 打开环境
     * @param cuid 用户id
     * @param appId 游戏id
     * @param appPkg 游戏包名
     * @param info 游戏数据
     * @param screenOrientation 屏幕方向
     * @param from 来源页面
     * @param type 打开页面
     * @param queuePlayId queuePlayId
     */
    public static void action(Context mContext, String cuid, String appId, String appPkg,
        AppBean info, int screenOrientation, int from, int type, String queuePlayId) {
        // Delegates to the full overload with a null debug config, so setData's debug-only
        // override branch is not taken for sessions opened this way.
        action(mContext, cuid, appId, appPkg, info, screenOrientation, from, type, null, queuePlayId);
    }

    /**
     * 打开
     * @param mContext 打开环境
     * @param cuid 用户id
     * @param appId 游戏id
     * @param appPkg 游戏包名
     * @param info 游戏数据
     * @param screenOrientation 屏幕方向
     * @param from 来源页面
     * @param type 打开页面
     * @param debugConfig debugPlay配置
     * @param queuePlayId queuePlayId
     */
    public static void action(Context mContext, String cuid, String appId, String appPkg,
        AppBean info, int screenOrientation, int from, int type, PlayConfigBean debugConfig,
        String queuePlayId) {
        // Packs every argument into extras under the keys that getParams_2 reads back. NEW_TASK is
        // required because callers may pass a non-Activity context, and Android refuses to start
        // an activity from such a context without that flag.
        Intent mIntent = new Intent(mContext, PlayActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("from", from);
        mIntent.putExtra("type", type);
        mIntent.putExtra("info", info);
        mIntent.putExtra(EXTRA_PKG, appPkg);
        mIntent.putExtra(EXTRA_ID, appId);
        mIntent.putExtra(EXTRA_CUID, cuid);
        mIntent.putExtra(EXTRA_SCREEN, screenOrientation);
        mIntent.putExtra(EXTRA_DEBUG_PLAY_CONFIG, debugConfig);
        mIntent.putExtra(EXTRA_QUEUE_PLAY_ID, queuePlayId);
        mContext.startActivity(mIntent);
        // overridePendingTransition exists only on Activity, so the zero-animation switch is
        // applied only when the caller is one; other contexts get the default transition.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Extra keys shared by action and getParams_2. Renaming one side without the other leaves the
     * matching field null or zero.
     */
    public static final String EXTRA_PKG = "pkg";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CUID = "cuid";
    public static final String EXTRA_QUEUE_PLAY_ID = "queuePlayId";
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_DEBUG_PLAY_CONFIG = "debugPlayConfig";
    /**
     * Request code that onActivityResult matches to recognise the result of the feedback screen.
     */
    public static final int REQUEST_CODE_PLAY_FEEDBACK = 1001;
    // 游戏包名
    private String packageName;
    // 游戏id
    private String gameId;
    // 用户id
    private String cuid;
    // 默认GOP值
    public static final int DEFAULT_GOP = -1;
    // 默认比特率
    public static final int DEFAULT_BITRATE = 1;
    // 默认fps
    public static final int DEFAULT_FPS = 20;
    // 最大时长
    public static final int MAX_TIME = 65535 * 1000;
    // 空闲超时错误码
    private static final int IDLE_TIMEOUT_CODE = 0x30006;
    // 控制时间不足错误码
    private static final int CONTROL_TIMEOUT_CODE = 0x30012;
    /**
     * One countdown tick and the interval between renew-tip shakes, in milliseconds. tickCountdown
     * writes the same 1000 and 30000 values as literals, so changing these constants alone does
     * not change timing.
     */
    private static final long TICK_INTERVAL_MS = 1000L;
    private static final long SHAKE_INTERVAL_MS = 30000L;

    // debug信息类型
    public static final int T_PAD_CODE = 0;
    /**
     * Selectors passed to updateDebugText; each one picks which debug TextView its switch rewrites
     * and how the two numbers are formatted. T_PAD_CODE ignores both numbers and shows padCode.
     */
    public static final int T_NET_DELAY = 1;
    public static final int T_FRAME_INFO = 2;
    public static final int T_GOP = 3;
    public static final int T_QUALITY = 4;
    public static final int T_FPS = 5;
    public static final int T_BITRATE = 6;
    public static final int T_ENCODE = 7;
    public static final int T_RESOLUTION = 8;
    public static final int T_FRAME_DELAY = 9;
    public static final int T_AV_DATA = 10;
    public static final int T_PING_DELAY = 11;

    // 当前应用数据
    private AppBean appBean;
    /**
     * Title taken from the launch AppBean in getParams_2; it is only forwarded to
     * PlayEventRecorder.updateBaseInfo.
     */
    private String gameTitle;
    // 剩余试玩时长
    private long tryPlayRemainMs;
    // 剩余播放时长
    private long remainPlayMs;
    // 开始提示续费时长
    private long renewTipsTimeMs;
    // 续费保留时长
    private long renewKeepTimeMs;
    // 保留时长剩余时间
    private long renewKeepRemainMs;
    // 保留时长抖动
    private long shakeTimerMs;
    // 心跳计时
    private long heartbeatElapsedMs;
    // 加载弹窗
    protected IProgressDialog progressDialog = new IProgressDialog() {
        // The callback asks for a dialog each time it starts a request. Returning null once the
        // activity is destroyed means no ProgressDialog is built for a dead window.
        @Override
        public Dialog getDialog() {
            if (!isDestory()) {
                ProgressDialog dialog = new ProgressDialog(PlayActivity.this);
                dialog.setMessage(getString(R.string.string_fpsdk_title_loading_loading));
                return dialog;
            }
            return null;
        }
    };
    // 每秒计时任务
    private Runnable tickTask = new Runnable() {
        // Runs the heartbeat first, then the countdown. tickCountdown re-posts this runnable
        // itself, so the once-a-second chain continues only while play or grace time remains, and
        // sendHeartbeat's 60-second counter advances only while that chain runs.
        @Override
        public void run() {
            sendHeartbeat();
            tickCountdown();
        }
    };
    // 游戏功能菜单
    private TouchView menuTouchView;
    // 加载loading
    private LoadingPlayView loadingView;
    // 计时显示
    private LoadToastView timeToast;
    // 退出弹窗
    private PlayExitDialog exitDialogHelper;
    /**
     * Each exit dialog keeps both its builder helper and the created Dialog. The Dialog answers
     * isShowing and dismiss, while the helper lets refreshRemainTime and refreshDialogs change its
     * text and download button while it is open.
     */
    private Dialog exitDialog;
    private PlayAdDialog adExitDialog;
    private Dialog playAdDialog;
    /**
     * Ad data is fetched only while adBean is still null. adBean is the first entry of the ad
     * response and adAppBean is its first nested AppBean; they feed the ad exit dialog, the queue
     * dialogs and download progress routing. An item operation type of 1008 keeps the plain
     * dialogs.
     */
    private AppBean adAppBean;
    private AbsBean adBean;
    private PlayExitQueueDialog exitQueueDialog;
    // 排队查询socket及其监听
    private PlayQueueQuerySocket queueQuerySocket;
    /**
     * Kept so that destory can detach it from queueQuerySocket before closing that socket.
     */
    private PlayQueueSocket.PlayQueueListener queueQueryListener;
    // 下载提示弹窗
    private Dialog downloadPromptDialog;
    // 手机id
    private String padCode;
    // 播放id
    private String playId;
    // 控制服务ip
    private String controlIp;
    // 控制服务code
    private String controlCode;
    // 控制服务port
    private int controlPort;
    /**
     * Read from the "sessionId" key of the play JSON in setData; it is only passed on to the event
     * recorder.
     */
    private String sessionId;
    /**
     * Last PlayBean delivered to setData. isVipPlay reads it, so until the first setData every VIP
     * check is false and the screen behaves as a trial.
     */
    private PlayBean playBean;
    // 播放sdk管理
    private PlayManager playSdk;
    //play连接器
    private PlayPresenterImpl playConnector;
    // 重连次数
    private int retryCount;
    // 播放是否就绪
    private boolean playReady;
    // 退出类型，0-未知，1-返回键，2-切换到云游戏，3-时间用完，4-反馈退款，5-播放出错
    private int exitType;
    // 是否已退出标识
    private boolean finishing;
    // 下载句柄
    private DownloadHandler downloadHandler = new DownloadHandler();
    // 用户类型
    private int userType = 0;
    // 当前屏幕方向
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    //当前播放是否是全面屏
    private boolean fullScreen;
    // ping延迟检测
    private PingThread pingThread;
    /**
     * Delay samples gathered by onUpdateNetworkDelay and onUpdatePingDelay once counting has
     * started. joinValues turns them into report strings, and they are cleared after each
     * sendPlayLog and at teardown, so each report carries only the samples since the previous one.
     */
    private List<Integer> networkDelayLog = new ArrayList<>(70);
    private List<Integer> pingDelayLog = new ArrayList<>(70);
    // 排队权限弹窗
    private QueuePermissionDialog queuePermissionDialog;
    //手机是否是rtmp模式
    private boolean rtmpMode;
    // 是否已收到过网络变化广播
    private boolean netEventSeen;
    /**
     * errorReported limits the PLAYFAIL crash log to the first onPlayError. exitPending is set
     * once an exit or queue dialog is shown; after that, the download, ad-click and prompt-cancel
     * paths finish the activity, and a new exit request does not replace a dialog already on
     * screen.
     */
    private boolean errorReported;
    private boolean exitPending;
    /**
     * Randomised in initData to 160–179 s and 50–69 s, then reduced by 1000 on every play-time
     * tick in touchTimers. When each reaches zero, the download touch view gets its tip or its
     * shake once.
     */
    private long firstPingCountdownMs;
    private long secondPingCountdownMs;
    /**
     * One-shot flags for the tip and the shake. They stay false while the touch view is hidden, so
     * each effect waits for the first tick on which the view is visible.
     */
    private boolean firstTouchShown = false;
    private boolean secondTouchShown = false;

    // 是否显示彩蛋
    private boolean showVipEgg = false;
    // 时长是否已用完
    private boolean timeUp = false;
    // 是否提交过反馈
    private boolean feedbackSubmitted = false;
    /**
     * Blocks a second renew request while one is in flight; both the success and the error
     * callback clear it.
     */
    private boolean renewing = false;
    // 续费弹窗
    private VipRenewDialog vipRenewDialog;
    /**
     * Null until the first queue update reaches showQueueDialog's listener. Non-null means the
     * queue dialog exists, so later updates refresh it, and close or failure events do not add a
     * plain exit dialog on top.
     */
    private UpdateQueueInfo queueUpdateInfo;
    // 激励广告弹窗
    private Dialog rewardAdDialog;
    // 上报时间点（秒）
    private int[] reportSeconds = null;
    // 是否激励广告信息加载中
    private boolean rewardAdLoading = false;
    /**
     * Set by the reward-ad verify callback. When the ad page closes, it decides between asking the
     * server for reward time and simply resuming the stream.
     */
    private boolean rewardVerified = false;
    /**
     * True between onResume and onPause; reconnect toasts are shown only while the screen is in
     * front.
     */
    private boolean resumed = false;
    // debug播放配置
    private PlayConfigBean playConfigOverride;
    /**
     * Created and registered in registerNetReceiver. It stays null when initData never reached
     * registration, which unregisterNetReceiver checks.
     */
    private ConnectivityReceiver connectivityReceiver;
    // debug弹窗
    private PlayDebugDialog debugDialog;
    // 追踪实际播放时间，用于上报
    private int elapsedSeconds;
    // 播放内容布局
    private FrameLayout contentFrame;
    // 一级布局
    private ConstraintLayout constraintLayout;
    // 界面方向
    private int requestedOrientation = 0;
    // 游戏配置项列表
    private List<AbsBean> playConfigList = new ArrayList<>();
    /**
     * Level (the config bean's dev-resolution value) of the last applied configuration.
     * findDefaultConfig sets 1 when nothing matches, and resumePlay re-applies whatever level is
     * stored here.
     */
    private int configQuality;

    // debug布局
    private LinearLayout debugLayout;
    // padcode
    private TextView tvPadCode;
    // 网络延迟
    private TextView tvNetDelay;
    // 网络ping延迟
    private TextView tvPingDelay;
    // 视频流延迟
    private TextView tvFrameDelay;
    // 帧信息
    private TextView tvFrameInfo;
    // 音视频数据
    private TextView tvAvData;
    // gop
    private TextView tvGop;
    // 画质
    private TextView tvQuality;
    // fps
    private TextView tvFps;
    // 比特率
    private TextView tvBitrate;
    // 编码
    private TextView tvEncode;
    // 分辨率
    private TextView tvResolution;
    /**
     * Renew and download widgets found in initView. All start hidden and are revealed by
     * checkShowTouchView, updateRenewTips and the countdown.
     */
    private RelativeLayout bottomRenewLayout;
    private PlayRenewView renewTipsView;
    private TextView bottomRenewTips;
    private View menuLayout;
    private PlayTouchView playTouchView;

    /**
     * Copies launch extras into fields before the layout is built. With no intent it returns early
     * and leaves appBean null, which makes initData show an error and finish.
     */
    @Override
    protected void getParams_2() {
        super.getParams_2();
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        appBean = intent.getParcelableExtra("info");
        packageName = intent.getStringExtra(EXTRA_PKG);
        // An absent package name becomes an empty string, so getPkg and the request parameters
        // built from it do not carry null from here.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        gameId = intent.getStringExtra(EXTRA_ID);
        cuid = intent.getStringExtra(EXTRA_CUID);
        // Orientation requested by the launcher, 0 when absent. It is returned by getOrientation
        // and replaced by the game's own value in onGameInfoGot.
        requestedOrientation = intent.getIntExtra(EXTRA_SCREEN, 0);
        // Parcelable debug configuration; setData honours it only in builds with DEBUG_PLAY set.
        playConfigOverride = intent.getParcelableExtra(EXTRA_DEBUG_PLAY_CONFIG);
        queuePlayId = intent.getStringExtra(EXTRA_QUEUE_PLAY_ID);
        if (appBean != null) {
            gameTitle = appBean.getTitle();
        }
    }

    /**
     * Queue play id from the launch extras. doPlay passes it to the presenter's connect, and
     * initData records an empty string when it is null.
     */
    private String queuePlayId;

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        loadingView = (LoadingPlayView) findViewById(R.id.loading);
        menuLayout = findViewById(R.id.layout_play_menu);
        playTouchView = (PlayTouchView) findViewById(R.id.touch);
        // The download touch view reports clicks to onDownloadClick. It stays hidden until
        // checkShowTouchView decides after the first frame.
        playTouchView.setOnDownloadListener(this);
        playTouchView.setVisibility(View.GONE);
        renewTipsView = (PlayRenewView) findViewById(R.id.play_renew);
        renewTipsView.setOnRenewListener(this);
        renewTipsView.setVisibility(View.GONE);
        bottomRenewLayout = (RelativeLayout) findViewById(R.id.bottom_renew_tips_layout);
        bottomRenewLayout.setVisibility(View.GONE);
        bottomRenewTips = (TextView) findViewById(R.id.bottom_renew_tips);
        bottomRenewTips.setOnClickListener(this);
        menuTouchView = (TouchView) findViewById(R.id.config_touch);
        // The in-game menu reports choices to onMenuClick and calls back into this view through
        // setView. It stays hidden until onBackPressed shows it after the first frame.
        menuTouchView.setOnMenuClickListener(this);
        menuTouchView.setVisibility(View.GONE);
        menuTouchView.setView(this);
        timeToast = (LoadToastView) findViewById(R.id.time);
        // The time toast starts shifted 44 dp upward; showTimeToast hands it to ToastHelper when
        // play begins.
        timeToast.setTranslationY(-UiUtil.dip2px(getContext(), 44));
        timeToast.setVisibility(View.VISIBLE);

        tvPadCode = (TextView) findViewById(R.id.tv_padcode);
        tvNetDelay = (TextView) findViewById(R.id.tv_netdelay);
        tvPingDelay = (TextView) findViewById(R.id.tv_ping_delay);
        tvFrameDelay = (TextView) findViewById(R.id.tv_frame_delay);
        tvFrameInfo = (TextView) findViewById(R.id.tv_frameinfo);
        tvAvData = (TextView) findViewById(R.id.tv_av_data);
        tvGop = (TextView) findViewById(R.id.tv_gop);
        tvQuality = (TextView) findViewById(R.id.tv_quality);
        tvFps = (TextView) findViewById(R.id.tv_fps);
        tvBitrate = (TextView) findViewById(R.id.tv_bitrate);
        tvEncode = (TextView) findViewById(R.id.tv_encode);
        tvResolution = (TextView) findViewById(R.id.tv_resolution);
        debugLayout = (LinearLayout) findViewById(R.id.debug_layout);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        constraintLayout = (ConstraintLayout) findViewById(R.id.constrainLayout);
        // Posted so it runs after the first layout pass. Measured earlier, width and height would
        // both be 0 and the aspect ratio would be NaN.
        constraintLayout.post(() -> adjustFullScreenButton());

        // The on-screen debug panel is shown only in DEBUG_PLAY builds. updateDebugText also
        // returns early in other builds, so the panel is never filled there.
        if (BuildConfig.DEBUG_PLAY) {
            debugLayout.setVisibility(View.VISIBLE);
        } else {
            debugLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the full-screen toggle only when the root layout's aspect ratio differs from the
     * stream's 16:9 (9:16 in portrait). Example: a 1080×1920 portrait layout gives 1080/1920 =
     * 0.5625, exactly 9/16, so the button is hidden; a 1080×2340 layout gives about 0.4615, so the
     * button appears.
     */
    private void adjustFullScreenButton() {
        int viewWidth = constraintLayout.getWidth();
        int viewHeight = constraintLayout.getHeight();
        FileLogger.debug(PlayActivity.class, "ConstraintLayout width = " + viewWidth + " ; height = "
            + viewHeight);
        double scale = 16.0d / 9.0d;
        // currentOrientation starts as portrait and changes only in onConfigurationChanged, so
        // this reflects the last orientation change seen rather than a fresh query.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            scale = 9.0d / 16.0d;
        }
        double viewScale = (double) viewWidth / (double) viewHeight;
        FileLogger.debug(PlayActivity.class, "viewScale = " + viewScale + " ; scale = " + scale);
        // Exact double equality: any layout whose ratio is not exactly the stream ratio shows the
        // button.
        if (scale == viewScale) {
            menuTouchView.setShowFullScreenButton(false);
        } else {
            menuTouchView.setShowFullScreenButton(true);
        }
    }

    /**
     * The activity registers itself, starts event logging, the network receiver and the download
     * listener, and applies the saved full-screen layout before any validation. Every early exit
     * below therefore still leaves those registrations in place for destory to undo.
     */
    @Override
    public void initData() {
        // finishPlayActivity runs before this instance is registered with setPlayActivity, so it
        // acts on whatever play activity was registered earlier.
        App.getInstance().finishPlayActivity();
        App.getInstance().setPlayActivity(this);
        // Base info for all later event logs; a null queuePlayId is sent as an empty string.
        PlayEventRecorder.get(this)
            .updateBaseInfo(getType(), getFrom(), queuePlayId == null ? "" : queuePlayId, gameId,
                packageName, isFromCloudGame(), gameTitle);
        PlayEventRecorder.get(this).logAction(1001);
        // Cleared before registering, so the receiver skips the sticky broadcast it gets at
        // registration.
        netEventSeen = false;
        registerNetReceiver();
        DownloadHelper.addListener(this, getClass().getSimpleName());
        fullScreen = SPUtil.isPlayFullScreen(this);
        setFullScreenConfiguration(fullScreen);
        // 初始化游戏信息
        if (appBean == null) {
            if (isFromCloudGame()) {
                showMsg(R.string.string_fpsdk_hint_error_cloud_game_data_error);
            } else {
                showMsg(R.string.string_fpsdk_hint_error_play_data_error);
            }
            PlayEventRecorder.get(this).logErrorEvent(1002, -2, -2, 1110, "数据为空", 0, retryCount,
                playReady);
            // Without app data nothing can be played. A message matching the launch kind is shown,
            // event 1002 is logged with code 1110, and the activity finishes before the engine is
            // created, so playSdk stays null.
            finish();
            return;
        }
        // An unsupported device gets an exit dialog instead of an immediate finish, so the user
        // still chooses download or exit from it. No engine is created.
        if (!SupportUtil.isSupportPlay(this)) {
            if (isFromCloudGame()) {
                showPlayExitDialog(-24011, appBean, "当前设备不支持云游戏");
            } else {
                showPlayExitDialog(-24011, appBean, "当前设备不支持试玩，请下载体验");
            }
            PlayEventRecorder.get(this).logErrorEvent(1002, -2, -2, 1111, "不支持试玩", 0, retryCount,
                playReady);
            return;
        }
        // 初始化播放sdk
        playSdk = new PlayManager();
        // When the engine fails to initialise, the same exit-dialog path is used and code 1112 is
        // logged. playSdk is kept, but the stream is never started.
        if (!playSdk.initEngine()) {
            if (isFromCloudGame()) {
                showPlayExitDialog(-24014, appBean, "云游戏初始化错误,请稍后再试");
            } else {
                showPlayExitDialog(-24014, appBean, "试玩初始化错误，下载完整版继续畅玩");
            }
            PlayEventRecorder.get(this).logErrorEvent(1002, -2, -2, 1112, "PlaySdk初始化失败", 0,
                retryCount, playReady);
            return;
        }
        // Random offsets for the download tip and shake. Example: nextInt(20) returning 7 and then
        // 12 gives (160+7)·1000 = 167000 ms and (50+12)·1000 = 62000 ms.
        Random random = new Random();
        firstPingCountdownMs = (160 + random.nextInt(20)) * 1000L;
        secondPingCountdownMs = (50 + random.nextInt(20)) * 1000L;
        // Per-session flags are reset here, after the validation exits, so they describe only the
        // attempt about to start.
        netEventSeen = false;
        firstTouchShown = false;
        errorReported = false;
        exitPending = false;
        playReady = false;
        retryCount = 0;
        exitType = 0;
        // Compatibility mode and listeners are set on the engine before its fragment is attached
        // and before dispatchPlay can start the stream, so no early callback is missed.
        playSdk.setCompatibilityMode(SPUtil.isCompatibilityMode(this));
        // 注册play过程监听
        playSdk.setOnPlayListener(this);
        // 注册清晰度、编码、帧率、gop改变回调
        playSdk.setOnPlayPropertyChangedListener(this);
        // 注册实时播放相关的监听
        playSdk.setOnPlayRealTimeListener(this);
        // 初始化是否手动切换清晰度
        playSdk.setManualQualityChanged(this, false);
        // 初始化播放View
        getFragmentManager().beginTransaction().replace(R.id.content, playSdk.getFragment())
            .commitAllowingStateLoss();
        // Chooses between the cloud start and the trial start; appBean is known to be non-null at
        // this point.
        dispatchPlay(appBean);
    }

    /**
     * Decides how to start. Cloud-game sessions connect at once. Trials without play info fetch
     * the game first, and onGameInfoGot then calls back here with the fetched bean. Trials with no
     * play time left show an exit dialog, and trials whose full app is already installed open that
     * app and finish instead of streaming.
     */
    private void dispatchPlay(@NonNull AppBean appBean) {
        // 直接开始云游戏
        if (isFromCloudGame()) {
            // userType 0 is stored by doPlay and later returned by getUserType.
            doPlay(0);
            return;
        }
        // 试玩信息为空时重新获取游戏信息
        PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
        if (playGameBean == null) {
            getGameInfoById();
        } else {
            // A play time of zero or less means the day's trial allowance is used up, so no
            // connection is made.
            if (playGameBean.getPlayTime() <= 0) {
                showPlayExitDialog(-24007, this.appBean, "今日试玩时间已结束，下载完整版继续畅玩");
                return;
            }
            // Checked before connecting, so an installed game is launched directly and event 1113
            // is logged. The activity then finishes without creating a presenter.
            if (ApkHelper.isInstalledApk(this, appBean.getPackageName())) {
                ApkHelper.startApp(this, appBean.getPackageName());
                ToastCompat.makeText(this, "游戏已安装，直接打开", Toast.LENGTH_SHORT).show();
                PlayEventRecorder.get(this).logErrorEvent(1002, -2, -2, 1113, "游戏已安装", 0,
                    retryCount, playReady);
                finish();
                return;
            }
            doPlay(0);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_fpsdk_play;
    }

    @Override
    public void setPresenter(PlayContract.PlayPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    public int getAction() {
        return 0;
    }

    /**
     * Returns the activity itself, so the presenter and the dialogs receive an Activity rather
     * than the application context.
     */
    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Teardown called from the base activity. Every dialog that may still be open is dismissed so
     * none outlives the window, and the listeners registered in initData are removed. Play
     * resources are then released and the final delay samples are reported.
     */
    @Override
    public void destory() {
        super.destory();
        App.getInstance().releasePlayActivity(this);
        DownloadHelper.removeListener(this);
        // Clears the listener on the shared rewarded-video instance, so that singleton no longer
        // points at this activity.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(null);
        // Pending download-progress messages are dropped and the handler is nulled, so no progress
        // update reaches the views of a destroyed screen.
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        if (playConnector != null) {
            playConnector.onDestory();
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
        if (playAdDialog != null) {
            if (playAdDialog.isShowing()) {
                playAdDialog.dismiss();
            }
        }
        if (downloadPromptDialog != null) {
            if (downloadPromptDialog.isShowing()) {
                downloadPromptDialog.dismiss();
            }
        }
        if (debugDialog != null) {
            if (debugDialog.isShowing()) {
                debugDialog.dismiss();
            }
        }
        if (null != menuTouchView) {
            if (menuTouchView.isMenuShowing()) {
                menuTouchView.dismissMenu();
            }
        }
        if (vipRenewDialog != null) {
            if (vipRenewDialog.isShowing()) {
                vipRenewDialog.dismiss();
            }
        }

        if (rewardAdDialog != null) {
            if (rewardAdDialog.isShowing()) {
                rewardAdDialog.dismiss();
            }
        }

        if (exitQueueDialog != null) {
            if (exitQueueDialog.isShowing()) {
                exitQueueDialog.dismiss();
            }
        }

        // The listener is removed before closeNormal, so the close event does not reach
        // showQueueDialog's listener, which would otherwise try to show a plain exit dialog.
        if (queueQuerySocket != null) {
            queueQuerySocket.removePlayQueueListener(queueQueryListener);
            queueQuerySocket.closeNormal();
        }

        // releasePlayResources also runs from finish. It nulls playConnector on its first run, so
        // repeating it here only stops the ping thread again.
        unregisterNetReceiver();
        releasePlayResources();
        // Final report: the accumulated play seconds and any delay samples not yet sent go out
        // with the stop call, then the lists are emptied.
        if (playSdk != null) {
            playSdk.stopPlayAndReport(this.getApplicationContext(), elapsedSeconds,
                currentOrientation, joinValues(networkDelayLog), joinValues(pingDelayLog));
            networkDelayLog.clear();
            pingDelayLog.clear();
        }
    }

    @Override
    public String getMId() {
        return gameId;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getFrom() {
        return mFrom;
    }

    /**
     * In RTMP mode the pad code gets a "-rtmp" suffix, so "P7" becomes "P7-rtmp"; an empty or null
     * pad code is returned unchanged. The suffixed form is what feedback and reconnect logs
     * receive.
     */
    @Override
    public String getPadCode() {
        if (rtmpMode && !TextUtils.isEmpty(padCode)) {
            return padCode + "-rtmp";
        }
        return padCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Last formatted onPlayError description, returned by getErrorMessage; it is null until an
     * error arrives.
     */
    private String errorMessage;

    /**
     * Receives the server's play session from the presenter. It stores the ids and flags, turns
     * the granted time into play and grace budgets, and starts the stream through the
     * debug-override, VIP or trial path. It then parses the control address out of the play JSON
     * for logging and ping. Calls after destruction, and beans of other types, are ignored.
     */
    @Override
    public void setData(AbsBean absBean) {
        if (isDestory()) {
            return;
        }
        if (absBean instanceof PlayBean) {
            PlayBean bean = (PlayBean) absBean;
            playBean = bean;
            playId = bean.getPlayId();
            padCode = bean.getPadCode();
            showVipEgg = bean.isShowVipEgg();
            // The server's package name replaces the launch one only when the server sends one.
            if (bean.getPackageName() != null) {
                packageName = bean.getPackageName();
            }
            //播放上报时间。
            if (bean.getPlayReportTime() != null) {
                // Report seconds chosen by the server. When absent, sendStatsReport falls back to
                // one report every 60 seconds.
                reportSeconds = bean.getPlayReportTime();
            }
            updateDebugText(T_PAD_CODE, -1, -1);
            FileLogger.info(this.getClass(), "----------padCode:" + bean.getPadCode());
            // 试玩时长结束
            if (bean.getTryPlayTime() <= 0) {
                // No time was granted. The exit dialog explains why, exitType 3 marks a time-out,
                // and the stream is never started, so the budgets below stay zero.
                if (isFromCloudGame()) {
                    showExitDialogNoRetry(-24007, appBean,
                        "您购买的游戏时长已用完~");
                } else {
                    showPlayExitDialog(-24007, appBean, "今日试玩时间已结束，下载完整版继续畅玩");
                }
                exitType = 3;
                return;
            }
            // Budgets are derived from the server's seconds. The last renewKeepTime seconds of the
            // grant are set aside as a renewal grace period, and the rest is normal play time.
            // Example: 600 s granted with a 120 s keep gives tryPlayRemainMs = remainPlayMs =
            // 480000 ms and renewKeepRemainMs = 120000 ms.
            elapsedSeconds = 0;
            renewTipsTimeMs = bean.getRenewTipsTime() * 1000L;
            this.renewKeepTimeMs = bean.getRenewKeepTime() * 1000L;
            long tryPlayTime = bean.getTryPlayTime() * 1000L;

            // When the grant fits inside the grace period, play starts directly in grace. Both
            // play budgets are 0, the whole grant becomes grace time, and gray mode is turned on
            // as in the countdown's grace phase. Example: 90 s granted with a 120 s keep gives
            // renewKeepRemainMs = 90000 ms.
            if (tryPlayTime <= renewKeepTimeMs) {
                tryPlayRemainMs = 0;
                remainPlayMs = 0;
                renewKeepRemainMs = tryPlayTime;
                if (!playSdk.isGrayMode()) {
                    playSdk.setGrayMode(true);
                    // menuLayout becomes clickable whenever gray mode is turned on and unclickable
                    // whenever it is turned off; every gray-mode switch in this class keeps the
                    // two in step.
                    menuLayout.setClickable(true);
                }
            } else {
                tryPlayRemainMs = tryPlayTime - renewKeepTimeMs;
                remainPlayMs = tryPlayRemainMs;
                renewKeepRemainMs = renewKeepTimeMs;
            }
            // Debug path, taken only in DEBUG_PLAY builds that received a debug config extra. The
            // config's own values replace the server's quality settings.
            if (BuildConfig.DEBUG_PLAY && playConfigOverride != null) {
                // debug配置了控制服务时替换play中的控制服务地址
                if (!TextUtils.isEmpty(playConfigOverride.getControlIp())
                    && playConfigOverride.getControlPort() > 0) {
                    try {
                        // The control address is overridden by editing the first entry of
                        // controlInfoList inside the first controlList entry of the play JSON, and
                        // the edited JSON is then played. Any parsing failure is only printed, and
                        // in that case the stream is not started at all.
                        JSONObject play = new JSONObject(bean.getPlay());
                        JSONArray controlList = play.getJSONArray("controlList");
                        JSONObject controlInfoObj = controlList.getJSONObject(0);
                        JSONArray controlInfoList = controlInfoObj.getJSONArray("controlInfoList");
                        JSONObject paramInfo = controlInfoList.getJSONObject(0);
                        paramInfo.put("controlIp", playConfigOverride.getControlIp());
                        paramInfo.put("controlPort", playConfigOverride.getControlPort());
                        playSdk.startPlay(play.toString(),
                            playConfigOverride.getPlayConfDevResolution(), getPkg(),
                            playConfigOverride.getPlayConfAudio(),
                            playConfigOverride.getPlayConfEncodeType(),
                            playConfigOverride.getPlayConfResolution(),
                            playConfigOverride.getPlayConfBitrate(),
                            playConfigOverride.getPlayConfMaxFps(),
                            playConfigOverride.getPlayConfGop());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an override address, the server's play JSON is used unchanged
                    // together with the debug quality values.
                    playSdk.startPlay(bean.getPlay(), playConfigOverride.getPlayConfDevResolution(),
                        getPkg(), playConfigOverride.getPlayConfAudio(),
                        playConfigOverride.getPlayConfEncodeType(),
                        playConfigOverride.getPlayConfResolution(),
                        playConfigOverride.getPlayConfBitrate(),
                        playConfigOverride.getPlayConfMaxFps(),
                        playConfigOverride.getPlayConfGop());
                }
            } else {
                // VIP sessions start streaming at once. Consume info is fetched only when the
                // session was not opened from a cloud-game page or a cloud-game view type;
                // toPlayFeedback later reads its type.
                if (isVipPlay()) {
                    startPlayWithConfig(bean);
                    if (!PageId.isVipCloudGame(mFrom) || appBean == null
                        || !AbsBean.isCloudGameViewType(appBean.getSubjectViewType())) {
                        queryConsumeInfo(appBean);
                    }
                } else {
                    // Trials start paused: the stream is started but disabled until the reward-ad
                    // flow begun in onPlayReady ends, and every outcome of that flow calls
                    // resumePlay. The exit-dialog ad is prefetched meanwhile.
                    pausePlay();
                    startPlayWithConfig(bean);
                    loadPlayDialogAd();
                }
            }
            // Parsed after starting, using only the first controlList entry and its first
            // controlInfoList entry. A missing controlPort reads as 0 and a missing sessionId as
            // an empty string. On a JSON error the previous control fields stay and the recorder
            // is not updated.
            try {
                JSONObject play = new JSONObject(bean.getPlay());
                JSONArray controlList = play.getJSONArray("controlList");
                JSONObject controlInfoObj = controlList.getJSONObject(0);
                controlCode = controlInfoObj.getString("controlCode");
                // From here on, rtmpMode changes what getPadCode returns.
                rtmpMode = hasRtmpServer(play);
                JSONArray controlInfoList = controlInfoObj.getJSONArray("controlInfoList");
                JSONObject paramInfo = controlInfoList.getJSONObject(0);
                controlIp = paramInfo.getString("controlIp");
                controlPort = paramInfo.optInt("controlPort");
                sessionId = play.optString("sessionId");
                PlayEventRecorder.get(this)
                    .updateControlInfo(controlCode, controlIp, controlPort, sessionId, playId,
                        padCode, packageName, isVipPlay());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlayEventRecorder.get(this).logAction(1013);
        }
    }

    /**
     * True when the play JSON names "rtmp" as playType or its first rtmpServers entry has a
     * non-empty rtmpUrl. A missing rtmpServers array gives false. An empty array, or an entry
     * without rtmpUrl, throws inside the try and also gives false, even when playType says rtmp.
     */
    private boolean hasRtmpServer(JSONObject play) {
        try {
            String playType = play.optString("playType");
            JSONArray rtmpServerList = play.optJSONArray("rtmpServers");
            if (rtmpServerList == null) {
                return false;
            }
            JSONObject rtmpInfo = rtmpServerList.getJSONObject(0);
            String rtmpUrl = rtmpInfo.getString("rtmpUrl");
            return "rtmp".equals(playType) || !TextUtils.isEmpty(rtmpUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Errors are ignored. A successful result is only stored on appBean, where toPlayFeedback
     * reads its type.
     */
    private void queryConsumeInfo(AppBean appBean) {
        if (appBean == null) {
            return;
        }
        addCompositeDisposable(EasyHttpEx.post("playConsumeInfo")
            .params("appId", appBean.getSId())
            .execute(new SimpleCallBack<PlayConsumeInfo>() {
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onSuccess(PlayConsumeInfo bean) {
                    appBean.setPlayConsumeInfo(bean);
                }
            }));
    }

    /**
     * Picks the default configuration, which also sets configQuality, and starts the engine with
     * it. Java evaluates arguments left to right, so getCurrentQuality sets the engine's auto-play
     * level before the other values are read. A null config makes every getter fall back to its
     * default.
     */
    private void startPlayWithConfig(@NonNull PlayBean bean) {
        if (isDestory()) {
            return;
        }
        playConfigList = bean.getInfos();
        PlayConfigBean playConfigBean = findDefaultConfig();
        playSdk.startPlay(bean.getPlay(), getCurrentQuality(), getPkg(),
            isAudio(playConfigBean), getEncodeType(playConfigBean),
            getResolution(playConfigBean), getBitrate(playConfigBean), getFps(playConfigBean),
            getGop(playConfigBean));
    }

    /**
     * Disables the stream without dropping the connection; resumePlay turns it back on.
     */
    private void pausePlay() {
        if (playSdk != null) {
            playSdk.setEnablePlay(false);
        }
    }

    /**
     * The config at the stored configQuality level is re-applied before enabling. An unmatched
     * level shows applyConfigByLevel's "no config" toast, but play still resumes.
     */
    private void resumePlay() {
        if (playSdk != null) {
            applyConfigByLevel(getConfigQualityLevel());
            playSdk.setEnablePlay(true);
        }
    }

    /**
     * Asks the server whether a reward ad is offered, sending remaining play and grace time in
     * whole seconds; remainPlayMs 480500 is sent as "480". Any error or an empty answer resumes
     * the paused stream at once.
     */
    private void requestRewardAd(@NonNull PlayBean bean) {
        EasyHttpEx.post("getPlayRewardAd")
            .params("playId", bean.getPlayId())
            .params("gameId", getMId())
            .params("gamePackage", getPkg())
            .params("playRemainTime", String.valueOf(remainPlayMs / 1000))
            .params("renewKeepRemainTime", String.valueOf(renewKeepRemainMs / 1000))
            .execute(new SimpleCallBack<PlayRewardAdInfo>() {
                @Override
                public void onError(ApiException e) {
                    resumePlay();
                }

                @Override
                public void onSuccess(PlayRewardAdInfo info) {
                    if (info == null) {
                        resumePlay();
                    } else {
                        loadRewardVideoAd(bean, info);
                    }
                }
            });
    }

    /**
     * Loads one reward video. rewardAdLoading blocks onBackPressed during the load, and
     * rewardVerified is reset for this ad. Every branch that does not show the reward dialog
     * resumes the stream. Once the dialog is shown, resuming is left to its cancel button or to
     * the ad page's dismissal.
     */
    public void loadRewardVideoAd(@NonNull PlayBean playBean, @NonNull PlayRewardAdInfo info) {
        rewardAdLoading = true;
        rewardVerified = false;
        // Fixed ad scene id handed to the ad loader; its value is not interpreted here.
        AdScene adScene = new AdScene(5155000001L);
        com.kwad.sdk.a.a_2.getAdManager().loadRewardVideoAd(adScene,
            new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                resumePlay();
                rewardAdLoading = false;
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first returned ad is used, and only if the SDK reports it as enabled.
                if (list != null && list.size() > 0) {
                    KsRewardVideoAd ksRewardVideoAd = list.get(0);
                    if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
                        showKsRewardDialog(info, ksRewardVideoAd, new
                            KsRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onPageDismiss() {
                                    // Reward time is requested only when the verify callback fired
                                    // before the page closed; closing early just resumes play.
                                    if (rewardVerified) {
                                        requestRewardTime(playBean, info);
                                    } else {
                                        resumePlay();
                                    }
                                }

                                @Override
                                public void onVideoPlayError(int i, int i1) {
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                }

                                @Override
                                public void onVideoPlayStart() {
                                }

                                @Override
                                public void onRewardVerify() {
                                    rewardVerified = true;
                                }
                            });
                    } else {
                        resumePlay();
                    }
                } else {
                    resumePlay();
                }
                // Cleared after the dialog is shown rather than after the ad is watched, so the
                // back key works again while the reward dialog is open.
                rewardAdLoading = false;
            }
        });
    }

    /**
     * Shows the reward offer dialog bound to a second ad SDK's rewarded video. Confirm plays that
     * ad with the given request, and cancel resumes the stream. The dialog cannot be cancelled, so
     * one of the two buttons must be used.
     */
    private void showWindRewardDialog(@NonNull PlayRewardAdInfo info,
        @NonNull WindRewardedVideoAd rewardedVideoAd, @NonNull WindVideoAdRequest request) {
        if (isDestory()) {
            return;
        }
        // -24042 is passed as the dialog's page id, and the dialog shows the remaining play time
        // in whole seconds.
        RewardAdDialog rewardAdDialog = new RewardAdDialog(this, mType, -24042,
            appBean, remainPlayMs / 1000,
            info);
        this.rewardAdDialog = rewardAdDialog.create();
        this.rewardAdDialog.setCancelable(false);
        this.rewardAdDialog.show();
        rewardAdDialog.setConfirmListener(
            v -> showWindAd(rewardedVideoAd, request, v));
        rewardAdDialog.setCancelListener(v -> onWindRewardCancel(v));
    }

    private void showWindAd(@NonNull WindRewardedVideoAd rewardedVideoAd,
        @NonNull WindVideoAdRequest request, View view) {
        rewardedVideoAd.show(this, request);
    }

    private void onWindRewardCancel(View v) {
        resumePlay();
    }

    /**
     * Same offer dialog for the ad loaded in loadRewardVideoAd. Confirm attaches the interaction
     * listener and shows the video; cancel resumes the stream. It returns without resuming when
     * the activity is already destroyed.
     */
    private void showKsRewardDialog(@NonNull PlayRewardAdInfo info,
        @NonNull KsRewardVideoAd rewardedVideoAd,
        @NonNull KsRewardVideoAd.RewardAdInteractionListener listener) {
        if (isDestory()) {
            return;
        }
        RewardAdDialog rewardAdDialog = new RewardAdDialog(this, mType, -24042,
            appBean, remainPlayMs / 1000,
            info);
        this.rewardAdDialog = rewardAdDialog.create();
        this.rewardAdDialog.setCancelable(false);
        this.rewardAdDialog.show();
        rewardAdDialog.setConfirmListener(
            v -> showKsAd(rewardedVideoAd, listener, v));
        rewardAdDialog.setCancelListener(v -> onKsRewardCancel(v));
    }

    private void showKsAd(@NonNull KsRewardVideoAd rewardedVideoAd,
        @NonNull KsRewardVideoAd.RewardAdInteractionListener listener, View view) {
        // The listener is attached only when the user confirms, so onRewardVerify and
        // onPageDismiss refer to the ad actually shown.
        rewardedVideoAd.setRewardAdInteractionListener(listener);
        rewardedVideoAd.showRewardVideoAd(this, null);
    }

    private void onKsRewardCancel(View v) {
        resumePlay();
    }

    /**
     * Claims the reward after a verified view. The server answers with the new total remaining
     * seconds, which are split into play and grace budgets as in setData. Example: 300 s returned
     * with a 120 s keep gives 180000 ms of play and 120000 ms of grace. Errors only resume the
     * stream.
     */
    private void requestRewardTime(@NonNull PlayBean bean, @NonNull PlayRewardAdInfo info) {
        EasyHttpEx.post("playAdRewardTime")
            .params("playId", bean.getPlayId())
            .params("gameId", getMId())
            .params("gamePackage", getPkg())
            .params("rewardId", info.getRewardId())
            .params("adPlatform", "CM")
            .params("adPosId", "e3c967ecf52")
            .params("adName", "RewardVideo")
            .execute(new SimpleCallBack<PlayAdRewardResultInfo>() {
                @Override
                public void onError(ApiException e) {
                    resumePlay();
                }

                @Override
                public void onSuccess(PlayAdRewardResultInfo result) {
                    // Both play budgets are reset from the server total, unlike submitRenew, which
                    // leaves tryPlayRemainMs unchanged.
                    tryPlayRemainMs = result.getRemainPlayTimes() * 1000L - renewKeepTimeMs;
                    remainPlayMs = tryPlayRemainMs;
                    renewKeepRemainMs = renewKeepTimeMs;
                    checkShowTouchView();
                    // Leaving grace: gray mode and the menu blocker are switched off together.
                    if (playSdk.isGrayMode()) {
                        playSdk.setGrayMode(false);
                        menuLayout.setClickable(false);
                    }
                    // The toast shows the reward time from the ad info, not the new total.
                    String time = FormatUtil.formatPlayTimes(info.getRewardTime());
                    ToastCompat.makeText(PlayActivity.this,
                        getString(R.string.string_get_play_time_reward_success, time),
                        Toast.LENGTH_SHORT).show();
                    resumePlay();
                }
            });
    }

    /**
     * Returns the configuration to start with and records its level in configQuality. VIP sessions
     * take the first bean whose dev resolution is 1; trials take the first bean flagged as
     * default. An empty list returns null and leaves configQuality unchanged. No match sets level
     * 1 and returns null, so the start values fall back to 20 fps, gop -1, bitrate 1, resolution
     * 0, encode 0 and audio on.
     */
    private PlayConfigBean findDefaultConfig() {
        if (playConfigList == null || playConfigList.size() == 0) {
            return null;
        }
        if (isVipPlay()) {
            for (int i = 0; i < playConfigList.size(); i++) {
                AbsBean tmp = playConfigList.get(i);
                if (tmp instanceof PlayConfigBean) {
                    PlayConfigBean bean = (PlayConfigBean) tmp;
                    if (bean.getPlayConfDevResolution() == 1) {
                        configQuality = bean.getPlayConfDevResolution();
                        return bean;
                    }
                }
            }
        } else {
            for (int i = 0; i < playConfigList.size(); i++) {
                AbsBean tmp = playConfigList.get(i);
                if (tmp instanceof PlayConfigBean) {
                    PlayConfigBean bean = (PlayConfigBean) tmp;
                    if (bean.getPlayConfDefault()) {
                        configQuality = bean.getPlayConfDevResolution();
                        return bean;
                    }
                }
            }
        }
        // 未找到匹配的配置
        configQuality = 1;
        return null;
    }

    /**
     * Only menu type 2 is acted on. finishing is set before finish so errors from the stream
     * shutting down are not logged as play errors, and event 1019 records exit type 1 here
     * whatever exitType holds.
     */
    @Override
    public void onMenuClick(int type) {
        if (type == 2) {
            finishing = true;
            PlayEventRecorder.get(this).logErrorEvent(1019, -100, -100, -100, "", 1, retryCount,
                playReady);
            finish();
        }
    }

    /**
     * False until setData delivers a PlayBean.
     */
    private boolean isVipPlay() {
        return playBean != null && playBean.isVipPlay();
    }

    @Override
    public int getFps(PlayConfigBean playConfigBean) {
        return playConfigBean != null ? playConfigBean.getPlayConfMaxFps() : DEFAULT_FPS;
    }

    /**
     * A configured gop of 0 is treated as unset: both 0 and a null config give DEFAULT_GOP (-1),
     * and any other value passes through.
     */
    @Override
    public int getGop(PlayConfigBean playConfigBean) {
        return playConfigBean != null ?
            playConfigBean.getPlayConfGop() == 0 ? DEFAULT_GOP : playConfigBean.getPlayConfGop()
            : DEFAULT_GOP;
    }

    @Override
    public int getBitrate(PlayConfigBean playConfigBean) {
        return playConfigBean != null ? playConfigBean.getPlayConfBitrate() : DEFAULT_BITRATE;
    }

    @Override
    public int getResolution(PlayConfigBean playConfigBean) {
        return playConfigBean != null ? playConfigBean.getPlayConfResolution() : 0;
    }

    @Override
    public int getEncodeType(PlayConfigBean playConfigBean) {
        return playConfigBean != null ? playConfigBean.getPlayConfEncodeType() : 0;
    }

    /**
     * Audio is on unless a config explicitly turns it off; a null config means audio on.
     */
    @Override
    public boolean isAudio(PlayConfigBean playConfigBean) {
        //默认是开启
        return playConfigBean == null || playConfigBean.getPlayConfAudio();
    }

    @Override
    public AppBean getInfo() {
        return appBean;
    }

    /**
     * Also true throughout the grace period, when remainPlayMs is already 0 but renewKeepRemainMs
     * is still counting.
     */
    @Override
    public boolean isPlayTimeEnd() {
        return remainPlayMs <= 0;
    }

    /**
     * Applies the first configuration whose dev-resolution level equals level. It sets fps,
     * resolution and bitrate through the same getters used at start, then updates configQuality
     * and the engine's auto-play level. No matching entry, or an empty list, changes nothing.
     */
    @Override
    public void changeQuality(int level) {
        if (playConfigList == null || playConfigList.size() <= 0) {
            return;
        }
        for (int i = 0; i < playConfigList.size(); i++) {
            AbsBean tmp = playConfigList.get(i);
            if (tmp instanceof PlayConfigBean) {
                PlayConfigBean bean = (PlayConfigBean) tmp;
                if (bean.getPlayConfDevResolution() == level) {
                    // 设置帧率
                    playSdk.setFps(getFps(bean));
                    // 设置分辨率
                    playSdk.setResolution(getResolution(bean));
                    // 设置比特率
                    playSdk.setBitrate(getBitrate(bean));
                    configQuality = level;
                    //切换清晰度
                    playSdk.setAutoPlay(this, level);
                    break;
                }
            }
        }
    }

    /**
     * Presenter answer to getGameInfoById. The fetched AppBean replaces the launch one, package,
     * id and orientation are taken from it, and dispatchPlay runs again. Its play info is non-null
     * by then, so dispatchPlay does not fetch again.
     */
    @Override
    public void onGameInfoGot(AbsBean absBean) {
        if (isDestory()) {
            return;
        }
        if (absBean instanceof AppBean) {
            appBean = (AppBean) absBean;
            PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
            if (playGameBean == null) {
                showPlayExitDialog(-24014, appBean, "试玩出了点小问题，下载完整版继续畅玩");
                return;
            }
            // The trial's package name comes from the play info, not from the AppBean's own
            // package field; empty becomes "".
            packageName = playGameBean.getPlayPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }
            gameId = appBean.getSId();
            requestedOrientation = appBean.getScreenOriention();
            dispatchPlay(appBean);
        }
    }

    @Override
    public void startLoading() {
        loadingView.setState(1);
    }

    /**
     * Passes the state through unchanged; onFirstFrameDrew's delayed task stops loading with state
     * 0.
     */
    @Override
    public void stopLoading(int state) {
        loadingView.setState(state == 0 ? 0 : state);
    }

    @Override
    public String getPkg() {
        return packageName;
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    /**
     * Returns the initial play budget from setData or from the last reward grant. The countdown
     * decrements remainPlayMs, not this value.
     */
    @Override
    public long getTime() {
        return tryPlayRemainMs;
    }

    @Override
    public String getPlayUserId() {
        return SystemUtil.getUserVerify(this);
    }

    /**
     * With a handler the finish is delayed by one second; without one it happens at once.
     */
    @Override
    public void finishView() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doFinish();
                }
            }, 1000);
        } else {
            doFinish();
        }
    }

    @Override
    public void doDownload() {
        tryDownload();
    }

    /**
     * Downloads need a host download listener and app data; without either, nothing happens.
     * Depending on shouldShowDownloadPromptDialog the user is first asked through NetDialog,
     * continuing in onSure or onCancel; otherwise the download starts at once. When an exit dialog
     * is pending, starting a download also closes the screen.
     */
    private void tryDownload() {
        if (PlayManager.get().getDownloadListener() == null) {
            return;
        }
        if (appBean == null) {
            return;
        }
        if (shouldShowDownloadPromptDialog(appBean.getPackageName())) {
            showDownloadPrompt();
        } else {
            downloadApp();
            if (exitPending) {
                finish();
            }
        }
    }

    /**
     * Connects through a single lazily created presenter that is shared with getGameInfoById;
     * queuePlayId may be null. Event 1003 marks the connect attempt.
     */
    @Override
    public void doPlay(int userType) {
        this.userType = userType;
        if (playConnector == null) {
            playConnector = new PlayPresenterImpl().attachView(this);
        }
        playConnector.connect(queuePlayId);
        PlayEventRecorder.get(this).logErrorEvent(1003, -100, -100, -100, "", 0, retryCount,
            playReady);
    }

    @Override
    public void getGameInfoById() {
        if (playConnector == null) {
            playConnector = new PlayPresenterImpl().attachView(this);
        }
        playConnector.getInfoById();
    }

    /**
     * Event 1019 records whatever exitType was last set. finishing is set first, so later stream
     * errors are not logged.
     */
    @Override
    public void doFinish() {
        this.finishing = true;
        PlayEventRecorder.get(this).logErrorEvent(1019, -100, -100, -100, "", exitType, retryCount,
            playReady);
        finish();
    }

    /**
     * Warns only when the current connection is mobile; losing or regaining Wi-Fi alone shows
     * nothing.
     */
    @Override
    public void checkNet() {
        if (NetworkMonitor.getInstance(getContext()).isMobileConnected()) {
            showMsg(R.string.string_fpsdk_play_net_change_mobile);
        }
    }

    /**
     * Called when play and grace time are both used up. exitType 3 is set first so the exit event
     * reports a time-out, and any open exit dialog is replaced. Cloud sessions also broadcast so
     * other screens can refresh their consume data. Exceptions while showing the dialogs are
     * swallowed.
     */
    public void showEndDialog() {
        exitType = 3;
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            if (playAdDialog != null && playAdDialog.isShowing()) {
                playAdDialog.dismiss();
            }
            if (isFromCloudGame()) {
                showExitDialogNoRetry(-24002, appBean, "您购买的游戏时长已用完~");
                broadcastConsumeUpdate();
            } else {
                showPlayExitDialog(-24002, appBean, "试玩时间到，下载完整版继续畅玩");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showConnectErrorDialog(int code, String message, boolean noRetry,
        boolean adVisible, QueueInfo info) {
        String content;
        // Chooses the text by code: 403 means time used up, 402 the too-many-errors text, 499 the
        // server's own message when it has one, and anything else a generic connect error. Cloud
        // and trial sessions get different wording.
        switch (code) {
            case 403:
                content =
                    isFromCloudGame() ? "您购买的游戏时长已用完~" : getString(R.string.string_play_time_out_hint);
                break;
            case 402:
                content = isFromCloudGame() ? "云游戏出了点小问题,请稍后再试" : getString(
                    R.string.string_play_error_too_much_hint);
                break;
            case 499: {
                if (!TextUtils.isEmpty(message)) {
                    content = message;
                } else {
                    content = isFromCloudGame() ? getString(
                        R.string.string_play_connect_error_vip_hint) : getString(
                        R.string.string_play_connect_error_hint);
                }
                break;
            }
            default:
                content = isFromCloudGame() ? getString(R.string.string_play_connect_error_vip_hint)
                    : getString(R.string.string_play_connect_error_hint);
                break;
        }
        // Event 1004 logs the raw code and message first. The dialog then gets !isFromCloudGame()
        // as hasMore, and the queue info is forwarded, which can send it down the queue path.
        PlayEventRecorder.get(this).logErrorEvent(1004, -1, -1, code, message, 0, retryCount,
            playReady);
        showPlayExitDialog(-24010, appBean, content, !isFromCloudGame(),
            info);
    }

    /**
     * Exit dialog without the hasMore option and without queue handling.
     */
    private void showExitDialogNoRetry(int action, AbsBean info, String content) {
        showPlayExitDialog(action, info, content, false, null);
    }

    /**
     * 展示退出弹窗
     * @param action 页面id
     * @param info 应用数据
     * @param content 提示内容
     */
    public void showPlayExitDialog(int action, AbsBean info, String content) {
        // hasMore defaults to true for trials and false for cloud sessions; no queue info is
        // passed.
        showPlayExitDialog(action, info, content, !isFromCloudGame(), null);
    }

    /**
     * 展示退出弹窗
     * @param action 页面id
     * @param info 应用数据
     * @param content 提示内容
     * @param queueInfo 排队数据
     */
    public void showPlayExitDialog(int action, AbsBean info, String content, boolean hasMore,
        QueueInfo queueInfo) {
        // 获取广告数据
        if (adBean == null && !isFromCloudGame()) {
            // Trials without a cached ad fetch one first and show the dialog from the callback
            // whatever the response status, so a failed fetch still shows the plain dialog. A
            // successful fetch is cached in adBean and skipped on later calls.
            new CommModelImp().getPlayDialogAd(this, new OnDataResponseListener() {
                @Override
                public void onResponse(int status, int from, Object obj) {
                    AbsBean absBean = (AbsBean) obj;
                    if (status == 1 && null != absBean) {
                        EntityParser normalParser = (EntityParser) absBean;
                        // LoginStatusChecker decides whether the response status is usable; only
                        // then is the first info taken as the ad.
                        if (LoginStatusChecker.checkStatus(getContext(),
                            normalParser.getStatus(), normalParser.getMsg())) {
                            List<AbsBean> infos = normalParser.getInfos();
                            if (infos != null && infos.size() > 0) {
                                adBean = infos.get(0);
                                // 取出
                                if (null != adBean && adBean.getInfos() != null
                                    && adBean.getInfos().size() > 0) {
                                    AbsBean appRet = adBean.getInfos().get(0);
                                    if (appRet instanceof AppBean) {
                                        adAppBean = (AppBean) appRet;
                                    }
                                }
                            }
                        }
                    }
                    // Called after the ad fields are set, so showPlayExitDialogWidthAd sees the
                    // fresh ad.
                    showPlayExitDialogWidthAd(action, info, content, hasMore, queueInfo);
                }

                @Override
                public RequestParams getParam() {
                    // The request carries the standard headers plus the current game id as
                    // "appId".
                    RequestParams params = new RequestParams().fillHeaders(PlayActivity.this);
                    params.putExtra("appId", (Object) getMId());
                    return params;
                }
            });
        } else {
            showPlayExitDialogWidthAd(action, info, content, hasMore, queueInfo);
        }
    }

    /**
     * Shows the exit dialog for a given reason. Download, renew and queue-exit dialogs are closed
     * first. If an exit dialog is already showing while exitPending is set, it is kept and this
     * call returns, so the first exit reason stays on screen. Queue info leads to the queue
     * dialog; otherwise the ad dialog is used when an ad other than type 1008 is cached, and the
     * plain dialog when not.
     */
    public void showPlayExitDialogWidthAd(int action, AbsBean info, String content, boolean hasMore,
        QueueInfo queueInfo) {
        if (isDestory()) {
            return;
        }
        if (downloadPromptDialog != null) {
            if (downloadPromptDialog.isShowing()) {
                downloadPromptDialog.dismiss();
            }
        }
        if (vipRenewDialog != null) {
            if (vipRenewDialog.isShowing()) {
                vipRenewDialog.dismiss();
            }
        }
        if (exitQueueDialog != null) {
            if (exitQueueDialog.isShowing()) {
                exitQueueDialog.dismiss();
            }
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            // An exit dialog still showing without exitPending, such as the cancelable
            // loading-phase one, is replaced.
            if (exitPending) {
                return;
            }
            exitDialog.dismiss();
        }
        if (playAdDialog != null && playAdDialog.isShowing()) {
            if (exitPending) {
                return;
            }
            playAdDialog.dismiss();
        }
        if (queueInfo != null) {
            showQueueDialog(action, info, content, hasMore, queueInfo);
            // exitPending is set as soon as the queue socket is asked to connect, before any queue
            // dialog exists.
            exitPending = true;
        } else {
            // When the activity is already finishing, no dialog is shown and exitPending is
            // cleared, so download and ad clicks do not call finish again.
            if (!isFinishing()) {
                // 展示广告弹窗
                if (adBean != null && adBean.getItemOprationType() != 1008) {
                    adExitDialog = new PlayAdDialog(this, this, getType(), action, info, adBean,
                        adAppBean,
                        content, hasMore, false);
                    playAdDialog = adExitDialog.create();
                    // Exit dialogs here are not cancelable; the user must pick one of their
                    // buttons.
                    playAdDialog.setCancelable(false);
                    playAdDialog.show();
                } else {
                    // 展示普通弹窗
                    exitDialogHelper =
                        new PlayExitDialog(this, this, getType(), action, info, content, hasMore,
                            false);
                    exitDialog = exitDialogHelper.create();
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                }
                exitPending = true;
            } else {
                exitPending = false;
            }
        }
        // The floating download button is hidden behind any exit dialog.
        if (playTouchView != null) {
            playTouchView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dedicated query socket for the queue in queueInfo. The first update closes it and
     * shows a queue dialog, the ad variant when an ad other than type 1008 is cached. If the
     * socket closes or fails before any update, the plain exit dialog is shown instead.
     * showAdDialog is fixed when this method runs.
     */
    private void showQueueDialog(final int action, final AbsBean info, final String content,
        final boolean hasMore, QueueInfo queueInfo) {
        // A null queueUpdateInfo means no queue update has arrived yet for this dialog.
        queueUpdateInfo = null;
        // 是否展示广告排队
        final boolean showAdDialog =
            adBean != null && adBean.getItemOprationType() != 1008;
        // 排队socket
        PlayQueueQuerySocket queueSocket = new PlayQueueQuerySocket(this);
        // Stored so that destory can close the socket if the activity goes away before an answer.
        queueQuerySocket = queueSocket;
        // 添加排队监听
        queueQueryListener = new PlayQueueSocket.PlayQueueListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onUpdateQueueInfo(UpdateQueueInfo updateInfo) {
                // The listener detaches and closes the socket on the first update, so the dialog
                // shows the queue state from that single update.
                queueSocket.removePlayQueueListener(this);
                queueSocket.closeNormal();
                // Null means this is the first update and a dialog is built; otherwise the
                // existing dialog is refreshed.
                if (queueUpdateInfo == null) {
                    PlayActivity.this.queueUpdateInfo = updateInfo;
                    if (showAdDialog) {
                        adExitDialog = new PlayAdDialog(PlayActivity.this, PlayActivity.this,
                            getType(), action, info, adBean, adAppBean,
                            content, hasMore, false, queueInfo);
                        adExitDialog.setUpdateQueueInfo(updateInfo);
                        playAdDialog = adExitDialog.create();
                        playAdDialog.setCancelable(false);
                        playAdDialog.show();
                    } else {
                        exitQueueDialog =
                            new PlayExitQueueDialog(PlayActivity.this, PlayActivity.this, getType(),
                                action, info, adAppBean, queueInfo);
                        exitQueueDialog.updateQueueInfo(updateInfo);
                        exitQueueDialog.setCancelable(false);
                        exitQueueDialog.show();
                    }
                } else {
                    if (showAdDialog) {
                        adExitDialog.setUpdateQueueInfo(updateInfo);
                    } else {
                        exitQueueDialog.updateQueueInfo(updateInfo);
                    }
                }
            }

            @Override
            public void onClosed() {
                queueSocket.removePlayQueueListener(this);
                // A close after an update is ignored because queueUpdateInfo is then set; only a
                // close with no update falls back to the plain exit dialog.
                if (queueUpdateInfo == null) {
                    // 展示普通弹窗
                    exitDialogHelper =
                        new PlayExitDialog(PlayActivity.this, PlayActivity.this, getType(), action,
                            info, content, hasMore, false);
                    exitDialog = exitDialogHelper.create();
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                }
            }

            @Override
            public void onFailure() {
                // Same fallback when the connection fails before any update.
                queueSocket.removePlayQueueListener(this);
                if (queueUpdateInfo == null) {
                    // 展示普通弹窗
                    exitDialogHelper =
                        new PlayExitDialog(PlayActivity.this, PlayActivity.this, getType(), action,
                            info, content, hasMore, false);
                    exitDialog = exitDialogHelper.create();
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                }
            }
        };
        // The listener is added before connect, so the first events are not missed.
        queueSocket.addPlayQueueListener(queueQueryListener);
        // 连接排队
        queueSocket.connect(queueInfo.getQueueUrl(), queueInfo.getQueueId());
    }

    /**
     * 展示加载中退出弹窗
     * @param info 页面数据，一般为{@link AppBean}
     * @param content 提示文案
     */
    private void showPlayEndDialog(AbsBean info, String content, boolean hasMore) {
        // Loading-phase exit dialog, opened from onBackPressed before the first frame. It does
        // nothing while any exit dialog is already showing. Unlike the other exit dialogs it is
        // cancelable, so back closes it, and it does not set exitPending. onFirstFrameDrew's
        // delayed task dismisses it once the stream appears.
        if (isDestory()) {
            return;
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                return;
            }
        }
        if (playAdDialog != null) {
            if (playAdDialog.isShowing()) {
                return;
            }
        }
        // The ad variant is used only for trials with a cached ad whose operation type is not
        // 1008.
        if (adBean != null
            && adBean.getItemOprationType() != 1008
            && !isFromCloudGame()) {
            adExitDialog = new PlayAdDialog(this, this, getType(), -24009, info,
                adBean, adAppBean,
                content, !isFromCloudGame(), hasMore);
            // The bottom area follows firstFrameDrawn, which is false on the path that calls this
            // method, onBackPressed's pre-first-frame branch.
            adExitDialog.setBottomVisible(firstFrameDrawn);
            playAdDialog = adExitDialog.create();
            playAdDialog.setCancelable(true);
            playAdDialog.show();
        } else {
            exitDialogHelper =
                new PlayExitDialog(this, this, getType(), -24009, info, content,
                    !isFromCloudGame(), hasMore);
            exitDialogHelper.setBottomViewVisible(firstFrameDrawn);
            exitDialog = exitDialogHelper.create();
            exitDialog.setCancelable(true);
            exitDialog.show();
        }
    }

    /**
     * Closes both kinds of exit dialog. It is used after the first frame, so a loading-phase
     * dialog does not stay over a running game.
     */
    private void dismissExitDialogs() {
        if (isDestory()) {
            return;
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
        if (playAdDialog != null) {
            if (playAdDialog.isShowing()) {
                playAdDialog.dismiss();
            }
        }
    }

    /**
     * Prefetches the exit-dialog ad for trials; a cached ad or a cloud session skips the request.
     * When the ad app has a banner, its image is preloaded into the image cache.
     */
    private void loadPlayDialogAd() {
        if (isFromCloudGame() || adBean != null) {
            return;
        }
        // 获取广告数据
        new CommModelImp().getPlayDialogAd(this, new OnDataResponseListener() {
            @Override
            public void onResponse(int status, int from, Object obj) {
                AbsBean absBean = (AbsBean) obj;
                if (status == 1 && null != absBean) {
                    EntityParser normalParser = (EntityParser) absBean;
                    if (LoginStatusChecker.checkStatus(getContext(), normalParser.getStatus(),
                        normalParser.getMsg())) {
                        List<AbsBean> infos = normalParser.getInfos();
                        if (infos != null && infos.size() > 0) {
                            adBean = infos.get(0);
                            // 取出
                            if (null != adBean && adBean.getInfos() != null
                                && adBean.getInfos().size() > 0) {
                                AbsBean appRet = adBean.getInfos().get(0);
                                if (appRet instanceof AppBean) {
                                    adAppBean = (AppBean) appRet;
                                    if (!TextUtils.isEmpty(adAppBean.getBannerUrl())) {
                                        ImageLoadUtil.getInstance(App.getInstance())
                                            .preloadImage(adAppBean.getBannerUrl());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public RequestParams getParam() {
                RequestParams params = new RequestParams().fillHeaders(PlayActivity.this);
                params.putExtra("appId", (Object) getMId());
                return params;
            }
        });
    }

    /**
     * Every message is toasted and, when a host download listener is set, also forwarded to it
     * together with the current app data.
     */
    @Override
    public void showMsg(String content) {
        MessageHelper.showToast(getContext(), content);
        if (PlayManager.get().getDownloadListener() != null) {
            PlayManager.get().getDownloadListener().onPlayMessage(appBean, content);
        }
    }

    @Override
    public void showMsg(int res) {
        showMsg(getResources().getString(res));
    }

    @Override
    public void startProgressView() {
    }

    @Override
    public void stopProgressView() {
    }

    @Override
    public void startTrafficMonitor() {
    }

    @Override
    public void stopTrafficMonitor() {
    }

    /**
     * Releases play resources right after super.finish and relaunches the main screen when it is
     * not running. Repeated calls only repeat the ping stop, because releasePlayResources nulls
     * the connector.
     */
    @Override
    public void finish() {
        super.finish();
        releasePlayResources();
        stopTrafficMonitor();
        // 主界面未运行时重新打开
        if (!ApkHelper.appIsRunning(getApplicationContext(), MainActivity.class)) {
            MainActivity.action(getApplicationContext(), MainActivity.class, -6000,
                mType, false);
        }
    }

    @Override
    public boolean isDestory() {
        return isDestroy();
    }

    @Override
    public void showUserTypeDialog() {
    }

    @Override
    public void onPlayUICreated() {
    }

    /**
     * The stream is ready. Trials then ask for a reward ad, and that flow ends in resumePlay on
     * every outcome, which enables the stream paused in setData. playReady is used only as a field
     * in event logs.
     */
    @Override
    public void onPlayReady(boolean portrait) {
        FileLogger.debug(PlayActivity.class, "onPlayReady portrait " + portrait);
        // 非vip用户请求激励广告
        if (playBean != null && !isVipPlay()) {
            requestRewardAd(playBean);
        }
        playReady = true;
    }

    private boolean firstFrameDrawn;

    /**
     * Runs once per activity. It clears finishing so errors are logged from here on, and starts
     * the ping thread on the control IP right away. After 500 ms it starts the visible session:
     * success crash log, event 1014, loading hidden, download button, countdown chain, time toast,
     * renew tips, host notification, and closing of any loading-phase exit dialog. Trials are also
     * added to the local game list.
     */
    @Override
    public void onFirstFrameDrew() {
        FileLogger.debug(PlayActivity.class, "onFirstFrameDrew");
        // 避免多次调用
        if (firstFrameDrawn) {
            return;
        }
        firstFrameDrawn = true;
        finishing = false;
        // 进行统计
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addCrashLog(AppLogAction.CRASH_LOG_TYPE.PLAYSUCCESS.ordinal(), "");
                    PlayEventRecorder.get(getContext()).logErrorEvent(1014, -100, -100, -100, "", 0,
                        retryCount, playReady);
                    stopLoading(0);
                    checkShowTouchView();
                    // The first tickCountdown call both schedules the tick chain and counts one
                    // second at once, so remainPlayMs 480000 becomes 479000.
                    tickCountdown();
                    showTimeToast();
                    updateRenewTips();
                    startPlay();
                    startTrafficMonitor();
                    dismissExitDialogs();
                }
            }, 500);
        }
        // controlIp comes from setData's JSON parse and is null if that parse failed.
        pingThread = new PingThread(controlIp, this);
        pingThread.startPing();
        if (!isVipPlay()) {
            // 添加试玩游戏到我的游戏
            MineGameContent.addItem(this, appBean);
        }
    }

    @Override
    public void onPlayReconnectStart(int retryCount, int status, int errorFrom, int errorCode,
        String errorMessage) {
        // Reconnect toasts appear only after the first frame and while the screen is in front; the
        // event is logged regardless.
        if (firstFrameDrawn && resumed) {
            showMsg(getString(R.string.string_fpsdk_title_play_msg_reconnect_start, retryCount));
        }
        // Detailed reconnect context goes into the crash log only on the first retry of a run, so
        // a burst of retries produces one entry.
        if (retryCount == 1) {
            // 启动重连统计
            try {
                JSONObject object = new JSONObject();
                object.put("retryCount", retryCount);
                object.put("padCode", getPadCode());
                object.put("controlCode", controlCode);
                object.put("controlIp", controlIp);
                object.put("controlPort", controlPort);
                object.put("playId", playId);
                object.put("isVipPlay", isVipPlay());
                object.put("playPackageName", getPkg());
                object.put("status", status);
                object.put("errorFrom", errorFrom);
                object.put("errorCode", errorCode);
                object.put("errorMessage", errorMessage);
                addCrashLog(AppLogAction.CRASH_LOG_TYPE.PLAY_RECONNECT.ordinal(),
                    object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored so that later events and the success handler report the count reached.
        this.retryCount = retryCount;
        PlayEventRecorder.get(this).logErrorEvent(1017, status, errorFrom,
            errorCode, errorMessage, 0, this.retryCount, playReady);
    }

    @Override
    public void onPlayReconnectSuccess() {
        if (firstFrameDrawn && resumed) {
            showMsg(R.string.string_fpsdk_title_play_msg_reconnect_success);
        }
        PlayEventRecorder.get(this).logErrorEvent(1018, -100, -100, -100, "", 0, retryCount,
            playReady);
        // Reset after the success event is logged, so that event still carries the number of
        // retries.
        retryCount = 0;
    }

    /**
     * Handles a fatal stream error. The description is stored first, even when the error is then
     * ignored. After time-up nothing else happens, since the end dialog is already up. Otherwise
     * exitType becomes 5, and the error is logged as event 1016 after the first frame or 1015
     * before it, skipped while finishing. A crash log is sent once, an exit dialog matching the
     * code is shown, and play resources are released.
     */
    @Override
    public void onPlayError(int status, int errorFrom, int errorCode, String errorMessage) {
        String error = "onPlayError status: " + status + ", errorFrom: " + errorFrom
            + ", errorCode: " + errorCode + ", errorMessage: " + errorMessage;
        this.errorMessage = error;
        // timeUp is set by tickCountdown just before it releases resources, so errors caused by
        // that release do not replace the end dialog.
        if (timeUp) {
            return;
        }
        exitType = 5;
        if (!finishing) {
            if (firstFrameDrawn) {
                PlayEventRecorder.get(this).logErrorEvent(1016, status,
                    errorFrom, errorCode, errorMessage, 0, retryCount, playReady);
            } else {
                PlayEventRecorder.get(this).logErrorEvent(1015, status,
                    errorFrom, errorCode, errorMessage, 0, retryCount, playReady);
            }
        }
        if (!errorReported) {
            errorReported = true;
            addCrashLog(AppLogAction.CRASH_LOG_TYPE.PLAYFAIL.ordinal(), error);
        }
        // Idle timeout and lack of control time get their own texts, and every other code gets a
        // generic one. Cloud sessions use the dialog without hasMore.
        if (errorCode == IDLE_TIMEOUT_CODE) {
            if (isFromCloudGame()) {
                showExitDialogNoRetry(-24013, appBean, "云游戏空闲时间过长");
            } else {
                showPlayExitDialog(-24013, appBean, "试玩空闲时间过长，下载完整版继续畅玩");
            }
        } else if (errorCode == CONTROL_TIMEOUT_CODE) {
            if (isFromCloudGame()) {
                showExitDialogNoRetry(-24008, appBean, "云游戏控制时间不足");
            } else {
                showPlayExitDialog(-24008, appBean, "试玩控制时间不足，下载完整版继续畅玩");
            }
        } else if (isFromCloudGame()) {
            showExitDialogNoRetry(-24008, appBean, "云游戏出了点小问题,请稍后再试");
        } else {
            showPlayExitDialog(-24008, appBean, "试玩出了点小问题，下载完整版继续畅玩");
        }
        releasePlayResources();
    }

    @Override
    public void onBackPressed() {
        // In DEBUG_PLAY builds back always opens the debug dialog, whose action 6 exits.
        if (BuildConfig.DEBUG_PLAY) {
            showDebugDialog();
            return;
        }
        // Back does nothing while a reward ad is loading.
        if (rewardAdLoading) {
            return;
        }
        exitType = 1;
        // After the first frame, back opens the in-game menu with the remaining play time, or the
        // grace time once play time is used up. Before the first frame it shows the loading-phase
        // exit dialog. exitType 1 is recorded in both cases.
        if (firstFrameDrawn) {
            String time;
            if (remainPlayMs > 0) {
                time = String.format(isVipPlay() ? "云游戏剩余时长 %s" : "试玩剩余时长 %s",
                    FormatUtil.formatDate(getContext(),
                        remainPlayMs, "#"));
            } else {
                time = getString(isVipPlay() ? R.string.string_renew_time_over
                        : R.string.string_renew_time_over_play,
                    FormatUtil.formatDate(getContext(),
                        renewKeepRemainMs, "#"));
            }
            menuTouchView.showMenuDetailed(isVipPlay(), showVipEgg, time);
            if (!isVipPlay()) {
                // For trials, the menu's renew entry shows only once play time is used up.
                menuTouchView.setRenewVisibility(remainPlayMs <= 0);
            }
        } else {
            try {
                showPlayEndDialog(appBean,
                    isFromCloudGame() ?
                        getString(R.string.string_play_loading_cloud_game) :
                        getString(R.string.string_play_loading), firstFrameDrawn);
            } catch (Exception e) {
                // Any failure while building the loading-phase dialog closes the screen instead.
                finish();
            }
        }
    }

    /**
     * Acts only on a real orientation change: the menu is closed and the content frame's aspect
     * ratio is recomputed for the new orientation with the current full-screen choice.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            // 隐藏游戏菜单
            if (menuTouchView != null && menuTouchView.isMenuShowing()) {
                menuTouchView.dismissMenu();
            }
            setFullScreenConfiguration(fullScreen);
        }
    }

    /**
     * Sets the content frame's aspect ratio: none in full-screen, otherwise 9:16 in portrait and
     * 16:9 in landscape. Only ConstraintLayout params can carry a ratio, so other params are left
     * alone, though fullScreen is stored either way. The saved preference is not written here.
     */
    @Override
    public void setFullScreenConfiguration(boolean enable) {
        fullScreen = enable;
        ViewGroup.LayoutParams lp = contentFrame.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) lp;
            if (enable) {
                constraintLayoutParams.dimensionRatio = "";
            } else {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    constraintLayoutParams.dimensionRatio = "9:16";
                } else {
                    constraintLayoutParams.dimensionRatio = "16:9";
                }
            }
            contentFrame.setLayoutParams(constraintLayoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_renew_tips) {
            showRenewDialog();
        }
    }

    @Override
    public void onRenewClick() {
        showRenewDialog();
    }

    /**
     * Loads renewal products from the VIP or the trial endpoint with a progress dialog, then opens
     * the small renew dialog with them. Nothing opens while an exit dialog is showing, and an
     * already open renew dialog is replaced. Error 499 shows the server message when there is one;
     * other errors show a generic failure text.
     */
    @Override
    public void showRenewDialog() {
        addCompositeDisposable(EasyHttpEx.post(isVipPlay() ? "playRenewCommodity" : "renewCommodity")
            .params("appId", getMId())
            .execute(new ProgressDialogCallBack<List<PlayConsumeCommodityInfo>>(progressDialog,
                true, false) {
                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                        ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        ToastCompat.makeText(getContext(),
                            (isVipPlay() ? R.string.string_cloud_game_get_game_info_error
                                : R.string.string_cloud_game_get_game_info_error_play),
                            Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(List<PlayConsumeCommodityInfo> list) {
                    if (isDestory()) {
                        return;
                    }
                    if (exitDialog != null) {
                        if (exitDialog.isShowing()) {
                            return;
                        }
                    }
                    if (playAdDialog != null) {
                        if (playAdDialog.isShowing()) {
                            return;
                        }
                    }
                    if (vipRenewDialog != null) {
                        if (vipRenewDialog.isShowing()) {
                            vipRenewDialog.dismiss();
                        }
                    }
                    // The time line shows the remaining play time, or the grace-time text once
                    // play time is 0.
                    String time;
                    if (remainPlayMs > 0) {
                        time = String.format(isVipPlay() ? "云游戏剩余时长 %s" : "试玩剩余时长 %s",
                            FormatUtil.formatDate(getContext(),
                                remainPlayMs, "#"));
                    } else {
                        time = getString(isVipPlay() ? R.string.string_renew_time_over
                                : R.string.string_renew_time_over_play,
                            FormatUtil.formatDate(getContext(),
                                renewKeepRemainMs, "#"));
                    }
                    vipRenewDialog =
                        new VipRenewDialog(PlayActivity.this, PlayActivity.this, mType,
                            isVipPlay() ? -24034 : -24040,
                            appBean, list);
                    vipRenewDialog.setCancelable(true);
                    vipRenewDialog.setCanceledOnTouchOutside(true);
                    vipRenewDialog.setFullScreen(false);
                    vipRenewDialog.setPlayTime(time);
                    vipRenewDialog.setDesc(getString(isVipPlay() ?
                        R.string.string_renew_free_desc : R.string.string_renew_free_desc_play));
                    vipRenewDialog.show();
                }

                @Override
                public void onCompleted() {
                    // super.onCompleted is skipped once the activity is destroyed.
                    if (!isDestroy()) {
                        super.onCompleted();
                    }
                }
            }));
    }

    /**
     * Full-screen variant, opened by tickCountdown when grace starts. Errors are ignored, it uses
     * different page ids, has no time line and cannot be closed by touching outside. The same
     * exit-dialog and replacement rules as showRenewDialog apply.
     */
    public void showRenewFullScreenDialog() {
        addCompositeDisposable(EasyHttpEx.post(isVipPlay() ? "playRenewCommodity" : "renewCommodity")
            .params("appId", getMId())
            .execute(new SimpleCallBack<List<PlayConsumeCommodityInfo>>() {
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onSuccess(List<PlayConsumeCommodityInfo> list) {
                    if (isDestory()) {
                        return;
                    }
                    if (exitDialog != null) {
                        if (exitDialog.isShowing()) {
                            return;
                        }
                    }
                    if (playAdDialog != null) {
                        if (playAdDialog.isShowing()) {
                            return;
                        }
                    }
                    if (vipRenewDialog != null) {
                        if (vipRenewDialog.isShowing()) {
                            vipRenewDialog.dismiss();
                        }
                    }
                    vipRenewDialog =
                        new VipRenewDialog(PlayActivity.this, PlayActivity.this, mType,
                            isVipPlay() ? -24035 : -24041, appBean, list);
                    vipRenewDialog.setCancelable(true);
                    vipRenewDialog.setCanceledOnTouchOutside(false);
                    vipRenewDialog.setFullScreen(true);
                    vipRenewDialog.setDesc(getString(isVipPlay() ?
                        R.string.string_renew_free_desc : R.string.string_renew_free_desc_play));
                    vipRenewDialog.show();
                }
            }));
    }

    /**
     * Buys a renewal product for the current playId. On success the VIP diamond count is updated
     * and the server's remaining seconds are split into play and grace budgets. Tips, download
     * button and gray mode are then refreshed, other screens are told by broadcast, and the dialog
     * closes. renewing blocks overlapping requests.
     */
    @Override
    public void submitRenew(Dialog dialog, PlayConsumeCommodityInfo commodityInfo) {
        if (renewing) {
            return;
        }
        renewing = true;
        addCompositeDisposable(EasyHttpEx.post(isVipPlay() ? "playRenew" : "renew")
            .params("playId", playId)
            .params("commodityId", commodityInfo.getCommodityId())
            .params("diamonds", String.valueOf(commodityInfo.getRealDiamonds()))
            .params("playTimes", String.valueOf(commodityInfo.getPlayTimes()))
            .execute(new ProgressDialogCallBack<PlayRenewResultInfo>(this.progressDialog, true,
                false) {
                @Override
                public void onSuccess(PlayRenewResultInfo resultInfo) {
                    VipInfo vipInfo = UserManager.get().getVipInfo();
                    if (null != vipInfo) {
                        vipInfo.setDiamonds(resultInfo.getRemainDiamonds());
                        UserManager.get().notifyVipInfoChanged();
                    }
                    ToastCompat.makeText(PlayActivity.this, R.string.string_renew_success,
                        Toast.LENGTH_SHORT).show();
                    // Example: 900 s returned with a 120 s keep gives remainPlayMs 780000 and a
                    // full 120000 ms of grace again. tryPlayRemainMs is not changed, so getTime
                    // and showTimeToast keep the old value.
                    remainPlayMs = resultInfo.getRemainPlayTimes() * 1000L - renewKeepTimeMs;
                    renewKeepRemainMs = renewKeepTimeMs;
                    updateRenewTips();
                    checkShowTouchView();
                    if (playSdk.isGrayMode()) {
                        playSdk.setGrayMode(false);
                        menuLayout.setClickable(false);
                    }
                    // Local broadcast so that pages showing consume data can refresh.
                    broadcastConsumeUpdate();
                    dialog.dismiss();
                    renewing = false;
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    // 416 means the product expired, and 499 carries a server message; anything
                    // else gets a generic renew-failed text. renewing is cleared so the user can
                    // try again.
                    if (e.getCode() == 416) {
                        ToastCompat.makeText(getContext(),
                            R.string.string_cloud_game_commodity_expire,
                            Toast.LENGTH_SHORT).show();
                    } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                        ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        ToastCompat.makeText(getContext(), R.string.string_renew_error,
                            Toast.LENGTH_SHORT).show();
                    }
                    renewing = false;
                }

                @Override
                public void onCompleted() {
                    if (!isDestroy()) {
                        super.onCompleted();
                    }
                }
            }));
    }

    /**
     * 开始播放时展示剩余时长提示
     */
    private void showTimeToast() {
        // When tryPlayRemainMs equals MAX_TIME (65535 × 1000 = 65,535,000 ms), no toast is shown.
        // VIP sessions get a fixed welcome, and trials see the remaining trial time formatted from
        // tryPlayRemainMs.
        if (tryPlayRemainMs == MAX_TIME) {
            return;
        }
        String time = FormatUtil.formatDate(getContext(), tryPlayRemainMs, "#");
        if (isVipPlay()) {
            ToastHelper.show(getContext(), getHandler(), timeToast, "尊敬的VIP用户，欢迎您体验云游戏");
        } else {
            String timeStr = String.format("试玩剩余时长 %s", time);
            ToastHelper.show(getContext(), getHandler(), timeToast, timeStr);
        }
    }

    /**
     * 释放播放相关的资源，包括连接器和ping检测。
     */
    private void releasePlayResources() {
        // finishing is set first, so any stream error triggered by the disconnect is not logged as
        // a play error. The presenter is disconnected and destroyed, the host is told play ended,
        // and the reference is dropped so later calls skip this block. The ping thread is stopped
        // on every call.
        finishing = true;
        // 回收连接器
        if (playConnector != null) {
            playConnector.disConnect();
            playConnector.onDestory();
            stopPlay();
            playConnector = null;
        }
        if (pingThread != null) {
            pingThread.stopPing();
        }
    }

    /**
     * 每60秒发送一次心跳。
     */
    private void sendHeartbeat() {
        // Counts ticks of the 1000 ms chain. On every 60th tick (60000 ms) the presenter sends a
        // heartbeat and the counter restarts. Example: after 59 ticks it holds 59000 and nothing
        // is sent; the 60th tick sends and resets it to 0.
        heartbeatElapsedMs += 1000;
        if (heartbeatElapsedMs >= 60000) {
            heartbeatElapsedMs = 0;
            if (playConnector != null) {
                playConnector.connectHert();
            }
        }
    }

    /**
     * 计时任务，每秒执行一次
     */
    private void tickCountdown() {
        // Without a handler nothing is counted and no next tick is scheduled.
        if (mHandler == null) {
            return;
        }
        // Phase one, play time: subtract one second, raise warnings, reschedule, and refresh
        // labels and reports. All budgets come from whole seconds × 1000, so remainPlayMs passes
        // exactly through 60000 and the renew threshold, and the exact comparisons below are hit.
        if (remainPlayMs > 0) {
            remainPlayMs -= 1000;
            String time = FormatUtil.formatDate(getContext(), remainPlayMs, "#");
            // One minute left: both kinds of session get a toast, and VIP sessions with a renew
            // threshold also get the urgent tip style 2.
            if (remainPlayMs == 1000 * 60) {
                if (isVipPlay()) {
                    showMsg("云游戏时长剩余一分钟");
                    if (renewTipsTimeMs > 0) {
                        renewTipsView.show(2, getString(
                            R.string.string_renew_tips_not_much_time, time));
                    }
                } else {
                    showMsg("试玩时长剩余一分钟");
                }
            } else if (renewTipsTimeMs > (1000 * 60) && renewTipsTimeMs == remainPlayMs) {
                // The renew-tip threshold is reached exactly. Only thresholds above one minute
                // count, so this never collides with the branch above. VIP sessions show tip style
                // 1 and trials hide the tip. Example: renewTipsTimeMs 300000 fires when
                // remainPlayMs drops to 300000.
                if (isVipPlay()) {
                    renewTipsView.show(1,
                        getString(R.string.string_renew_tips_not_much_time, time));
                } else {
                    renewTipsView.hide();
                }
            }
            // removeCallbacks before postDelayed keeps at most one pending tick, even though
            // onFirstFrameDrew also calls this method directly.
            mHandler.removeCallbacks(tickTask);
            mHandler.postDelayed(tickTask, 1000);
            // The download-tip timers advance only during play time, not during grace.
            touchTimers();
            refreshRemainTime(time);
            // elapsedSeconds counts every tick in both phases and serves as the stage number for
            // sendStatsReport and for the final report.
            elapsedSeconds++;
            sendStatsReport(elapsedSeconds);
        } else if (renewKeepRemainMs > 0 && renewKeepTimeMs > 0) {
            // 进入续费保留时长
            if (renewKeepRemainMs == renewKeepTimeMs) {
                // Phase two, grace. On its first tick, when the remaining grace still equals the
                // full grace, renew tip style 3, the bottom renew bar and the full-screen renew
                // dialog appear, and gray mode is turned on. Example: a 120 s grace shows
                // formatPlayTimes(120). Grace is skipped entirely when renewKeepTimeMs is 0.
                String keepTime = FormatUtil.formatPlayTimes(renewKeepTimeMs / (1000));
                renewTipsView.show(3,
                    getString(R.string.string_renew_tips_time_over, keepTime));
                bottomRenewLayout.setVisibility(View.VISIBLE);
                bottomRenewTips.setText(Html.fromHtml(getString(isVipPlay() ?
                    R.string.string_renew_tips_bottom_time_over :
                    R.string.string_renew_tips_bottom_time_over_play, keepTime)));
                showRenewFullScreenDialog();
                // 禁用游戏操作
                if (!playSdk.isGrayMode()) {
                    playSdk.setGrayMode(true);
                    menuLayout.setClickable(true);
                }
            }
            // The renew tip shakes once every 30 ticks of grace.
            shakeTimerMs += 1000;
            if (shakeTimerMs >= 30000) {
                renewTipsView.shake();
                shakeTimerMs = 0;
            }
            renewKeepRemainMs -= 1000;
            mHandler.removeCallbacks(tickTask);
            mHandler.postDelayed(tickTask, 1000);
            updateTimeOverText(
                FormatUtil.formatDate(getContext(), renewKeepRemainMs, "#"));
            elapsedSeconds++;
            sendStatsReport(elapsedSeconds);
        } else {
            // Phase three: both budgets are used up. The chain stops and the menu switches to the
            // used-up text. timeUp is set before showEndDialog and the release, so the release's
            // stream errors are ignored.
            mHandler.removeCallbacks(tickTask);
            if (menuTouchView != null) {
                if (menuTouchView.isMenuShowing()) {
                    menuTouchView.setTime("您购买的游戏时长已用完~");
                    if (!isVipPlay()) {
                        menuTouchView.setRenewVisibility(true);
                    }
                }
            }
            timeUp = true;
            showEndDialog();
            releasePlayResources();
        }
    }

    /**
     * Sends a play log with the current delay samples when currentStage is one of the server's
     * report seconds, or every 60 seconds when the server gave none. Example: reportSeconds {30,
     * 300} reports at ticks 30 and 300 only; without a list, at 60, 120, 180 and so on. Samples
     * are cleared after each report.
     */
    private void sendStatsReport(int currentStage) {
        if (playSdk == null) {
            return;
        }
        if (reportSeconds != null) {
            // 按指定时间点上报
            for (int stage : reportSeconds) {
                // Only the first matching entry counts, so duplicate seconds in the list still
                // send one report.
                if (stage == currentStage) {
                    playSdk.sendPlayLog(this.getApplicationContext(), currentStage,
                        currentOrientation, joinValues(networkDelayLog), joinValues(pingDelayLog));
                    networkDelayLog.clear();
                    pingDelayLog.clear();
                    break;
                }
            }
        } else {
            //每分钟上报一次数据。
            if (currentStage > 0 && currentStage % 60 == 0) {
                playSdk.sendPlayLog(this.getApplicationContext(), currentStage, currentOrientation,
                    joinValues(networkDelayLog), joinValues(pingDelayLog));
                networkDelayLog.clear();
                pingDelayLog.clear();
            }
        }
    }

    /**
     * Appends a comma after every item, including the last: [40, 55] becomes "40,55," and an empty
     * list becomes "".
     */
    private String joinValues(List list) {
        StringBuilder builder = new StringBuilder();
        for (Object data : list) {
            builder.append(data).append(",");
        }
        return builder.toString();
    }

    /**
     * Both countdowns drop one second per play tick. When one reaches zero its effect runs once,
     * but only if the touch view is visible on that tick; otherwise it waits for a later tick with
     * the view visible. Example: a first countdown of 167000 ms shows the tip on the 167th tick.
     */
    private void touchTimers() {
        firstPingCountdownMs -= 1000;
        secondPingCountdownMs -= 1000;
        if (!firstTouchShown && firstPingCountdownMs <= 0) {
            if (playTouchView.getVisibility() == View.VISIBLE) {
                firstTouchShown = true;
                playTouchView.showTip();
            }
        }
        if (!secondTouchShown && secondPingCountdownMs <= 0) {
            if (playTouchView.getVisibility() == View.VISIBLE) {
                secondTouchShown = true;
                playTouchView.shake();
            }
        }
    }

    /**
     * Pushes the newly formatted play time into every visible place that shows it: the menu, both
     * kinds of exit dialog, the renew dialog, the renew tip and the debug dialog. Hidden ones are
     * skipped.
     */
    private void refreshRemainTime(String time) {
        if (menuTouchView != null) {
            if (menuTouchView.isMenuShowing()) {
                menuTouchView.setTime(String.format(
                    isVipPlay() ? "云游戏剩余时长 %s" : "试玩剩余时长 %s", time));
                if (!isVipPlay()) {
                    menuTouchView.setRenewVisibility(false);
                }
            }
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            if (exitDialogHelper != null) {
                exitDialogHelper.setRemainTime(time);
            }
        }
        if (playAdDialog != null && playAdDialog.isShowing()) {
            if (adExitDialog != null) {
                adExitDialog.setTrialRemainTime(time);
            }
        }
        if (vipRenewDialog != null && vipRenewDialog.isShowing()) {
            vipRenewDialog.updatePlayTime(
                String.format(isVipPlay() ? "云游戏剩余时长 %s" : "试玩剩余时长 %s", time));
        }
        if (renewTipsView != null && renewTipsView.getVisibility() == View.VISIBLE) {
            renewTipsView.updateTips(getString(
                isVipPlay() ? R.string.string_renew_tips_not_much_time
                    : R.string.string_renew_tips_not_much_time_play, time));
        }
        if (debugDialog != null && debugDialog.isShowing()) {
            debugDialog.setRemainTime(String.format("试玩剩余时长 %s", time));
        }
    }

    /**
     * Grace-period counterpart of refreshRemainTime. It writes the remaining grace time into the
     * menu, renew dialog, renew tip, bottom bar and debug dialog, and keeps the trial menu's renew
     * entry visible.
     */
    private void updateTimeOverText(String time) {
        if (menuTouchView != null && menuTouchView.isMenuShowing()) {
            menuTouchView.setTime(getString(
                isVipPlay() ? R.string.string_renew_time_over
                    : R.string.string_renew_time_over_play, time));
            if (!isVipPlay()) {
                menuTouchView.setRenewVisibility(true);
            }
        }
        if (vipRenewDialog != null && vipRenewDialog.isShowing()) {
            vipRenewDialog.updatePlayTime(getString(isVipPlay() ? R.string.string_renew_time_over
                : R.string.string_renew_time_over_play, time));
        }
        if (renewTipsView != null && renewTipsView.getVisibility() == View.VISIBLE) {
            renewTipsView.updateTips(getString(R.string.string_renew_tips_time_over, time));
        }
        if (bottomRenewLayout.getVisibility() == View.VISIBLE) {
            if (bottomRenewTips != null) {
                bottomRenewTips.setText(Html.fromHtml(getString(
                    isVipPlay() ? R.string.string_renew_tips_bottom_time_over
                        : R.string.string_renew_tips_bottom_time_over_play, time)));
            }
        }
        if (debugDialog != null && debugDialog.isShowing()) {
            debugDialog.setRemainTime(getString(isVipPlay() ?
                    R.string.string_renew_time_over : R.string.string_renew_time_over_play,
                time));
        }
    }

    /**
     * The debug dialog is built once and reused, with playSdk bound when it is first built.
     * Actions 1 and 2 show and hide the debug panel, 3–5 apply config levels 1–3, 6 exits through
     * doFinish and 7 opens the renew dialog; other actions are ignored.
     */
    private void showDebugDialog() {
        if (debugDialog == null) {
            debugDialog = new PlayDebugDialog(this);
            debugDialog.setPlay(playSdk);
            debugDialog.setOnPlayDebugClickListener(new PlayDebugDialog.OnPlayDebugClickListener() {
                @Override
                public void onPlayDebugClick(int action) {
                    switch (action) {
                        case 1:
                            //显示debug布局
                            debugLayout.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            //隐藏debug布局
                            debugLayout.setVisibility(View.GONE);
                            break;
                        case 3:
                            applyConfigByLevel(1);
                            break;
                        case 4:
                            applyConfigByLevel(2);
                            break;
                        case 5:
                            applyConfigByLevel(3);
                            break;
                        case 6:
                            doFinish();
                            break;
                        case 7: {
                            onRenewClick();
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
        }
        if (debugDialog.isShowing()) {
            return;
        }
        debugDialog.show();
    }

    /**
     * Applies fps, resolution and bitrate from the first config whose level matches and records
     * that level in configQuality; unlike changeQuality, it does not change the engine's auto-play
     * level. An empty list returns silently, while a non-empty list without a match shows a toast.
     */
    private void applyConfigByLevel(int level) {
        if (playConfigList == null || playConfigList.size() == 0) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < playConfigList.size(); i++) {
            AbsBean tmp = playConfigList.get(i);
            if (tmp instanceof PlayConfigBean) {
                PlayConfigBean bean = (PlayConfigBean) tmp;
                if (bean.getPlayConfDevResolution() == level) {
                    found = true;
                    // With no engine the match still counts as found, but nothing changes,
                    // configQuality included.
                    if (playSdk != null) {
                        // 设置帧率
                        playSdk.setFps(bean.getPlayConfMaxFps());
                        // 设置分辨率
                        playSdk.setResolution(bean.getPlayConfResolution());
                        // 设置比特率
                        playSdk.setBitrate(bean.getPlayConfBitrate());
                        configQuality = bean.getPlayConfDevResolution();
                    }
                    break;
                }
            }
        }
        if (!found) {
            ToastCompat.makeText(this, "没有找到配置项", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdatePlayDetail(int fps, int gop, int pktOrgFps) {

    }

    @Override
    public void onUpdateAVDetail(int frameRate, int videoData, int extraData, int audioData) {
        // Frame info gets the frame rate and the video bytes. The AV line gets video plus audio
        // bytes, shown in KB by updateDebugText: 3072 + 1024 = 4096 shows 4.0. Extra data is not
        // included.
        updateDebugText(T_FRAME_INFO, frameRate, videoData);
        updateDebugText(T_AV_DATA, videoData + audioData, -1);
    }

    @Override
    public void onUpdateNetworkDelay(int netDelay) {
        updateDebugText(T_NET_DELAY, netDelay, -1);
        menuTouchView.updateNetDelay(netDelay);
        // Samples are kept only after the first play tick, so delays during connection and loading
        // do not enter reports.
        if (elapsedSeconds > 0) {
            networkDelayLog.add(netDelay);
        }
    }

    @Override
    public void onUpdatePingDelay(int pingDelay) {
        updateDebugText(T_PING_DELAY, pingDelay, -1);
        if (elapsedSeconds > 0) {
            pingDelayLog.add(pingDelay);
        }
    }

    @Override
    public void onUpdateFrameDelay(int frameDelay) {
        updateDebugText(T_FRAME_DELAY, frameDelay, -1);
    }

    /**
     * 清晰度变化
     * @param qualityLevel 清晰度
     */
    @Override
    public void onQualityLevelChanged(int qualityLevel) {
        // The engine's new level is applied on the handler's thread. Without a handler, only the
        // debug text updates.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyQuality(qualityLevel);
                }
            });
        }
        updateDebugText(T_QUALITY, qualityLevel, -1);
    }

    @Override
    public void onResolutionLevelChanged(int width, int height) {
        updateDebugText(T_RESOLUTION, width, height);
    }

    @Override
    public void onBitrateChanged(int bitrate) {
        updateDebugText(T_BITRATE, bitrate, -1);
    }

    @Override
    public void onFpsChanged(int fpsValue) {
        updateDebugText(T_FPS, fpsValue, -1);
    }

    @Override
    public void onEncodeTypeChanged(int type) {
        updateDebugText(T_ENCODE, type, -1);
    }

    @Override
    public void onMaxIdrChanged(int maxIdr) {
        updateDebugText(T_GOP, maxIdr, -1);
    }

    /**
     * 更新debug信息
     * @param type 更新类型
     * @param net 更新数据
     */
    private void updateDebugText(final int type, final int net, final int net2) {
        // Does nothing outside DEBUG_PLAY builds; otherwise the TextView change is posted through
        // mHandler. KB values divide bytes by 1024 as floats, so net2 = 2048 in T_FRAME_INFO shows
        // 2.0.
        if (!BuildConfig.DEBUG_PLAY) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case T_PAD_CODE:
                            tvPadCode.setText(padCode);
                            break;
                        case T_NET_DELAY:
                            tvNetDelay.setText(getResources().getString(
                                R.string.string_fpsdk_hint_netdelay, net));
                            break;
                        case T_FRAME_INFO:
                            tvFrameInfo.setText(getResources().getString(
                                R.string.string_fpsdk_hint_frameinfo, net,
                                net2 * 1.0f / 1024));
                            break;
                        case T_GOP:
                            tvGop.setText(
                                getResources().getString(R.string.string_fpsdk_hint_gop, net));
                            break;
                        case T_QUALITY:
                            tvQuality.setText(getResources().getString(
                                R.string.string_fpsdk_hint_quality, net));
                            break;
                        case T_FPS:
                            tvFps.setText(
                                getResources().getString(R.string.string_fpsdk_hint_fps, net));
                            break;
                        case T_BITRATE:
                            tvBitrate.setText(getResources().getString(
                                R.string.string_fpsdk_hint_bitrate, net));
                            break;
                        case T_ENCODE:
                            tvEncode.setText(getResources().getString(
                                R.string.string_fpsdk_hint_encode, net));
                            break;
                        case T_RESOLUTION:
                            tvResolution.setText(getResources().getString(
                                R.string.string_fpsdk_hint_resolution, net, net2));
                            break;
                        case T_FRAME_DELAY:
                            tvFrameDelay.setText(getResources().getString(
                                R.string.string_fpsdk_hint_frame_delay, net));
                            break;
                        case T_AV_DATA:
                            tvAvData.setText(getResources().getString(
                                R.string.string_fpsdk_hint_av_data, net * 1.0f / 1024));
                            break;
                        case T_PING_DELAY:
                            tvPingDelay.setText(getResources()
                                .getString(R.string.string_fpsdk_hint_ping_delay, net));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 质量改变
     * @param quality
     */
    private void applyQuality(int quality) {
        // The engine's auto-play level is always updated. The confirmation toast appears only
        // after the user has chosen HD once, and only for levels 1–4.
        playSdk.setAutoPlay(getContext(), quality);
        if (!hdSelected) {
            return;
        }
        //此消息仅在手动切换过清晰度后提示。
        if (quality == 1) {
            MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_hd);
        } else if (quality == 2) {
            MessageHelper.showToast(getContext(),
                R.string.string_fpsdk_hint_success_quality_ordnary);
        } else if (quality == 3) {
            MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_hs);
        } else if (quality == 4) {
            MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_ls);
        }
    }

    /**
     * Picks the starting video quality level and sets it on the engine. On a mobile connection the
     * game's level moves one step toward 4 but never beyond it: 2 becomes 3, while 4 would become
     * 5 and so stays at the default 4. Off mobile the game's level is used as is, and with no play
     * info the level is 3. appBean must be non-null.
     */
    @Override
    public int getCurrentQuality() {
        int videoScaling = 4;
        PlayGameBean playGameBean = (PlayGameBean) appBean.getPlayInfo();
        if (playGameBean != null) {
            if (NetworkMonitor.getInstance(getContext()).isMobileConnected()) {
                // 移动网络下降低一档清晰度，最低为4
                int lowered = playGameBean.getPlayVideoQuality() + 1;
                if (lowered <= 4) {
                    videoScaling = lowered;
                }
            } else {
                videoScaling = playGameBean.getPlayVideoQuality();
            }
        } else {
            videoScaling = 3;
        }
        // 切换清晰度
        playSdk.setAutoPlay(getContext(), videoScaling);
        return videoScaling;
    }

    /**
     * Reads the engine's stored auto-play level, with 0 as the default when none is stored.
     */
    @Override
    public int getChangedQuality() {
        return playSdk.getAutoPlay(getContext(), 0);
    }

    @Override
    public int getConfigQualityLevel() {
        return configQuality;
    }

    @Override
    public int getOrientation() {
        return requestedOrientation;
    }


    /**
     * A "start download" toast is shown only for downloadable apps in state 0 or 5; whether a
     * download actually starts is decided by tryDownload.
     */
    @Override
    public void onDownloadClick() {
        if (appBean.isDownload()) {
            int state = appBean.getDownState();
            if (state == 0 || state == 5) {
                //开始下载
                ToastCompat.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
            }
        }
        tryDownload();
    }

    private boolean hdSelected;


    /**
     * HD chosen by the user: hdSelected enables later quality toasts, and level 1 is stored as
     * auto-play, marked as manual and applied to the stream.
     */
    @Override
    public void changeToHD() {
        hdSelected = true;
        playSdk.setAutoPlay(getContext(), 1);
        playSdk.setManualQualityChanged(getContext(), true);
        playSdk.setQuality(1);
        MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_quality_hd);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 开始时，记录游戏信息
     */
    @Override
    public void startPlay() {
        // The host is told with the current wall-clock time. stopPlay sends the matching end only
        // once a first frame has been drawn.
        if (PlayManager.get().getDownloadListener() != null) {
            PlayManager.get().getDownloadListener().onPlayStart(appBean, System.currentTimeMillis());
        }
    }

    /**
     * 停止时，记录游戏信息
     */
    @Override
    public void stopPlay() {
        if (PlayManager.get().getDownloadListener() == null) {
            return;
        }
        if (!firstFrameDrawn) {
            return;
        }
        PlayManager.get().getDownloadListener().onPlayEnd(appBean, System.currentTimeMillis());
    }

    /**
     * Forwards a key code straight to the stream.
     */
    @Override
    public void playOnKeyDown(int keycode) {
        playSdk.sendKeyEvent(keycode);
    }

    @Override
    public void onRemoteMessage(String message) {
    }

    @Override
    public int getUserType() {
        return userType;
    }

    @Override
    public void showWaitDialog(int position, int total) {
    }


    @Override
    public void refreshDownload(String pkg, String progress, int downState) {
        // Queued on DownloadHandler, so the progress is applied on the handler's thread.
        downloadHandler.enqueueProgress(pkg, progress, downState);
    }

    /**
     * 展示下载提示弹窗
     */
    private void showDownloadPrompt() {
        // Only one prompt is shown at a time. This activity is its OnDialogListener, so the answer
        // comes back to onSure or onCancel.
        if (downloadPromptDialog != null) {
            if (downloadPromptDialog.isShowing()) {
                return;
            }
        }
        downloadPromptDialog = new NetDialog(getContext(), this).create();
        downloadPromptDialog.show();
    }

    @Override
    public void onCancel() {
        // Declining the download closes the screen only when an exit dialog is pending; otherwise
        // play continues.
        if (exitPending) {
            finish();
        }
    }

    @Override
    public void onSure() {
        downloadApp();
        if (exitPending) {
            finish();
        }
    }

    /**
     * 下载应用程序
     */
    private void downloadApp() {
        // Apps that cannot be downloaded only get a toast. Otherwise the page ids are set on the
        // bean before it is handed to the host listener.
        if (!appBean.isDownload()) {
            MessageHelper.showToast(this, R.string.string_can_not_download);
            return;
        }
        appBean.setDownCurrentPageId(getType());
        appBean.setDownFromPageId(getFrom());
        PlayManager.get().getDownloadListener().download(appBean);
    }

    @Override
    public void addCrashLog(int id, String content) {
        // playId is sent as "-1" when the app has no play info.
        String playId = "-1";
        if (appBean.getPlayInfo() != null) {
            playId = ((PlayGameBean) appBean.getPlayInfo()).getId();
        }
        AppLogUtil.addCrashLog(getContext(), getType(), getFrom(), appBean.getSId(),
            appBean.getId(),
            playId, appBean.getSubjectId(), id, content);
    }

    /**
     * Created with the activity on the main thread, so it handles progress messages on that
     * thread's looper. Message data holds the package, the progress text and the state, and obj
     * holds the package string used for removal.
     */
    class DownloadHandler extends Handler {
        final int DOWNLOAD_MSG_WHAT = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with an empty package are dropped. A package may match the game, updating
            // its state, the download button and the exit dialogs, and may also match the ad app,
            // updating the queue ad dialog; both are checked.
            if (msg.what == DOWNLOAD_MSG_WHAT) {
                String targetPkg = msg.getData().getString("targetPkg", "");
                String progress = msg.getData().getString("progress", "0%");
                int state = msg.getData().getInt("state", 0);
                if (TextUtils.isEmpty(targetPkg)) {
                    return;
                }
                if (appBean != null) {
                    if (targetPkg.equals(appBean.getPackageName())) {
                        appBean.setDownState(state);
                        appBean.setDownloadProgress(progress);
                        checkShowTouchView();
                        refreshDialogs();
                    }
                }
                if (adAppBean != null) {
                    if (targetPkg.equals(adAppBean.getPackageName())) {
                        adAppBean.setDownState(state);
                        adAppBean.setDownloadProgress(progress);
                        refreshQueueDialog(adAppBean);
                    }
                }
            }
        }

        /**
         * Pending messages carrying this same package object are removed before the newest one is
         * queued. Handler compares obj by reference, so only messages queued with the identical
         * String instance are replaced. On read, the defaults are an empty package, "0%" progress
         * and state 0.
         */
        public void enqueueProgress(String targetPkg, String progress, int state) {
            removeMessages(DOWNLOAD_MSG_WHAT, targetPkg);
            Message msg = obtainMessage(DOWNLOAD_MSG_WHAT);
            msg.obj = targetPkg;
            msg.getData().putString("targetPkg", targetPkg);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", state);
            sendMessage(msg);
        }
    }

    /**
     * Refreshes the download button of whichever exit dialog is showing with the game's new state.
     */
    private void refreshDialogs() {
        // 刷新退出弹窗
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                if (exitDialogHelper != null) {
                    exitDialogHelper.updateDownloadButton(appBean);
                }
            }
        }
        // 刷新广告退出弹窗
        if (playAdDialog != null) {
            if (playAdDialog.isShowing()) {
                if (adExitDialog != null) {
                    adExitDialog.updateDownloadButton((AbsBean) appBean);
                }
            }
        }
    }

    /**
     * Only the ad exit dialog shows the ad app's state, through its operation text.
     */
    private void refreshQueueDialog(AppBean downloadBean) {
        // 刷新广告退出弹窗
        if (playAdDialog != null) {
            if (playAdDialog.isShowing()) {
                if (adExitDialog != null) {
                    adExitDialog.updateOperationText(downloadBean);
                }
            }
        }
    }

    /**
     * Decides whether the floating download button shows. Nothing happens before the first frame.
     * After that it is hidden when download display is off globally, the app cannot be downloaded,
     * or play-download display is off. VIP sessions follow the floating-window preference; trials
     * show it for download states 0, 2, 5, 6 and any unlisted state, and hide it for 1, 3, 7 and
     * 8.
     */
    @Override
    public void checkShowTouchView() {
        // 首帧绘制后才显示下载按钮
        if (!firstFrameDrawn) {
            return;
        }
        if (!InitConfigUtil.getInstance(this).isShowDownload()) {
            playTouchView.setVisibility(View.GONE);
            return;
        }
        if (!this.appBean.isDownload()) {
            playTouchView.setVisibility(View.GONE);
            return;
        }
        if (!InitConfigUtil.getInstance(this).isShowPlayDownload()) {
            playTouchView.setVisibility(View.GONE);
            return;
        }
        if (isVipPlay()) {
            if (SPUtil.isVipShowFloatingWindow(this)) {
                playTouchView.setVisibility(View.VISIBLE);
            } else {
                playTouchView.setVisibility(View.GONE);
            }
            return;
        }
        switch (this.appBean.getDownState()) {
            case 0:
            case 2:
            case 5:
            case 6:
                playTouchView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                playTouchView.setVisibility(View.GONE);
                break;
            default:
                playTouchView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新续费提示
     */
    private void updateRenewTips() {
        // Sets the renew tips from the current budgets, at play start and after renewing. Above
        // the tip threshold everything is hidden. Between one minute and the threshold VIP gets
        // style 1, and under one minute VIP gets style 2, while trials get no tip in either band.
        // In grace everyone gets style 3 plus the bottom bar, and with all budgets at 0 nothing
        // changes. Example: threshold 300000 with remainPlayMs 200000 gives VIP style 1.
        if (!firstFrameDrawn) {
            return;
        }
        if (remainPlayMs > renewTipsTimeMs) {
            bottomRenewLayout.setVisibility(View.GONE);
            renewTipsView.hide();
        } else if (remainPlayMs > (1000 * 60)) {
            if (isVipPlay()) {
                String time = FormatUtil.formatDate(getContext(), remainPlayMs, "#");
                renewTipsView.show(1,
                    getString(R.string.string_renew_tips_not_much_time, time));
                bottomRenewLayout.setVisibility(View.GONE);
            } else {
                bottomRenewLayout.setVisibility(View.GONE);
                renewTipsView.hide();
            }
        } else if (remainPlayMs > 0) {
            if (isVipPlay()) {
                String time = FormatUtil.formatDate(getContext(), remainPlayMs, "#");
                renewTipsView.show(2,
                    getString(R.string.string_renew_tips_not_much_time, time));
                bottomRenewLayout.setVisibility(View.GONE);
            } else {
                bottomRenewLayout.setVisibility(View.GONE);
                renewTipsView.hide();
            }
        } else if (renewKeepRemainMs > 0) {
            String time = FormatUtil.formatDate(getContext(), renewKeepRemainMs, "#");
            renewTipsView.show(3,
                getString(R.string.string_renew_tips_time_over, time));
            bottomRenewLayout.setVisibility(View.VISIBLE);
            bottomRenewTips.setText(Html.fromHtml(getString(isVipPlay() ?
                R.string.string_renew_tips_bottom_time_over :
                R.string.string_renew_tips_bottom_time_over_play, time)));
        }
    }

    @Override
    public void toPlayFeedback() {
        // Feedback can be sent once per session; later attempts only show a thank-you toast.
        if (feedbackSubmitted) {
            ToastCompat.makeText(this, "您的报修内容已经提交成功，感谢反馈",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // The feedback screen receives the game, pad code, VIP flag, the consume type when known,
        // and the current orientation. Its result arrives in onActivityResult under
        // REQUEST_CODE_PLAY_FEEDBACK.
        Intent intent = new Intent(this, PlayFeedbackActivity.class);
        intent.putExtra("appId", getMId());
        intent.putExtra("appPackageName", appBean.getPackageName());
        intent.putExtra("padCode", getPadCode());
        intent.putExtra("isVipPlay", isVipPlay());
        if (appBean.getPlayConsumeInfo() != null) {
            intent.putExtra("consumeType", appBean.getPlayConsumeInfo().getType());
        }
        intent.putExtra("screenOrientation", getRequestedOrientation());
        startActivityForResult(intent, REQUEST_CODE_PLAY_FEEDBACK);
    }

    @Override
    public void enterMQServiceWrapper() {
        CustomerServiceActivity.action(this, CustomerServiceActivity.class,
            -108001, mType, playBean);
    }

    /**
     * Acts on the cached ad by operation type. Types 1, 2, 4 and 1001 open the ad's target and
     * close the screen only if an exit is pending. Type 1003 opens it and always closes. Type 1002
     * hands the ad app to DownloadHelper.handleDownloadClick. Other types, 1008 included, do
     * nothing.
     */
    @Override
    public void clickPlayAd(Dialog dialog) {
        if (adBean == null) {
            return;
        }
        int itemOprationType = adBean.getItemOprationType();
        switch (itemOprationType) {
            case 1:
            case 2:
            case 4:
            case 1001:
                PCHelper.clickSubjectView(PlayActivity.this, adBean, getType(), 0);
                if (exitPending) {
                    finish();
                }
                break;
            case 1003:
                PCHelper.clickSubjectView(PlayActivity.this, adBean, getType(), 0);
                finish();
                break;
            case 1002:
                if (adAppBean != null) {
                    DownloadHelper.handleDownloadClick(PlayActivity.this, adAppBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records exit type 2 and opens the main screen with an extra argument of 2; finish is not
     * called here.
     */
    @Override
    public void toCloudGame() {
        exitType = 2;
        finishing = true;
        PlayEventRecorder.get(this).logErrorEvent(1019, -100, -100, -100, "", exitType, retryCount,
            playReady);
        MainActivity.action(this, MainActivity.class, -6000, mType, 2, false);
    }

    @Override
    public boolean isFromCloudGame() {
        // Cloud play means a VIP session, a launch from a VIP cloud-game page, or an app whose
        // subject view type is a cloud-game type. Before setData, only the last two can apply.
        return isVipPlay() || PageId.isVipCloudGame(mFrom)
            || (appBean != null && AbsBean.isCloudGameViewType(
            appBean.getSubjectViewType()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the feedback screen's OK result counts, and it marks feedback as sent even when no
        // data comes back.
        if (requestCode == REQUEST_CODE_PLAY_FEEDBACK) {
            if (resultCode == RESULT_OK) {
                this.feedbackSubmitted = true;
                if (data == null) {
                    return;
                }
                boolean isRefundDiamond =
                    data.getBooleanExtra("isRefundDiamond", false);
                // A refund ends the session: play resources are released, a consume update is
                // broadcast, exit type 4 is logged, and the screen finishes 200 ms later.
                if (isRefundDiamond) {
                    // 消费退款
                    releasePlayResources();
                    broadcastConsumeUpdate();
                    // 退款退出
                    exitType = 4;
                    finishing = true;
                    PlayEventRecorder.get(this).logErrorEvent(1019, -100, -100, -100, "", exitType,
                        retryCount, playReady);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Local-only broadcast carrying the launch page and the game id. It is sent after consumption
     * changes: renew, time-up in cloud sessions, and refund.
     */
    private void broadcastConsumeUpdate() {
        Intent intent =
            new Intent("ACTION_LOCAL_BROADCAST_UPDATE_CLOUD_GAME_CONSUME_INFO");
        intent.putExtra("extra_page_id", mFrom);
        intent.putExtra("extra_app_id", getMId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnect toasts depend on this flag. If the queue permission dialog is still open when
        // the screen returns, it is updated.
        resumed = true;
        if (queuePermissionDialog != null && queuePermissionDialog.isShowing()) {
            queuePermissionDialog.update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Confirms a cloud-game purchase. Without VIP info an error toast appears. Too few diamonds
     * opens a recharge prompt; otherwise a confirmation dialog shows the cost and the play time,
     * and consumeCommodity runs on confirm. Each prompt logs its page view.
     */
    @Override
    public void playQueueConsume(AppBean appBean, PlayConsumeCommodityInfo info) {
        VipInfo vipInfo = UserManager.get().getVipInfo();
        if (null == vipInfo) {
            ToastCompat.makeText(getContext(), R.string.string_cloud_game_consume_error,
                Toast.LENGTH_SHORT).show();
            return;
        }
        // 本次消费所需钻石
        int diamond = info.getRealDiamonds();
        // 钻石不足充值提示弹窗
        if (vipInfo.getDiamonds() < diamond) {
            // Dialogs here are shown before their text and buttons are set.
            final VipSingleButtonDialog dialog = new VipSingleButtonDialog(getContext());
            dialog.show();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.string_dialog_title);
            dialog.setText(R.string.string_cloud_game_diamonds_less);
            dialog.setConfirmButton(R.string.string_cloud_game_to_recharge, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PayActivity.action(PlayActivity.this, mType, -90001, 3);
                }
            });
            AppLogUtil.addOpenViewLog(getContext(), -24032,
                mType, appBean.getId(), appBean.getSId());
        } else {
            // 二次确认消费弹窗
            final TextDialog dialog = new TextDialog(getContext());
            dialog.show();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.string_dialog_title);
            // A cost of 0 diamonds uses the free text with only the time and the title; any other
            // cost uses the paid text with the cost, the time and the title.
            String times = FormatUtil.formatPlayTimes(info.getPlayTimes());
            dialog.setText(Html.fromHtml(diamond == 0 ? getString(
                    R.string.string_cloud_game_consume_content_free,
                    times, appBean.getTitle()) :
                getString(R.string.string_cloud_game_consume_content, diamond, times,
                    appBean.getTitle())));
            dialog.setCancelButton(R.string.string_cloud_game_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButton(R.string.string_cloud_game_consume,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        consumeCommodity(appBean, info);
                    }
                });
            AppLogUtil.addOpenViewLog(getContext(), -24033,
                mType, appBean.getId(), appBean.getSId());
        }
    }

    /**
     * Spends diamonds on play time with a fixed type of "11". On success the diamond count is
     * updated, and a paid purchase sets the consume type to 0, creating consume info when missing.
     * A new play is then launched through PlayLib and this screen finishes. Errors 406, 416, 408
     * and 499 get specific texts.
     */
    private void consumeCommodity(@NonNull AppBean appBean, @NonNull PlayConsumeCommodityInfo commodityInfo) {
        addCompositeDisposable(EasyHttpEx.post("playConsume")
            .params("commodityId", commodityInfo.getCommodityId())
            .params("diamonds", String.valueOf(commodityInfo.getRealDiamonds()))
            .params("playTimes", String.valueOf(commodityInfo.getPlayTimes()))
            .params("type", String.valueOf(11))
            .execute(new ProgressDialogCallBack<PlayConsumeResultInfo>(this.progressDialog, true,
                false) {
                @Override
                public void onSuccess(PlayConsumeResultInfo resultInfo) {
                    VipInfo vipInfo = UserManager.get().getVipInfo();
                    if (null != vipInfo) {
                        vipInfo.setDiamonds(resultInfo.getRemainDiamonds());
                        UserManager.get().notifyVipInfoChanged();
                    }
                    ToastCompat.makeText(PlayActivity.this,
                        R.string.string_cloud_game_consume_success, Toast.LENGTH_SHORT).show();
                    // 付费消费后更新消费类型
                    if (commodityInfo.getRealDiamonds() > 0) {
                        PlayConsumeInfo info = appBean.getPlayConsumeInfo();
                        if (info != null) {
                            info.setType(0);
                        } else {
                            info = new PlayConsumeInfo();
                            info.setType(0);
                            appBean.setPlayConsumeInfo(info);
                        }
                    }
                    // 开始云游戏: the bought time is played from the VIP cloud-game page.
                    PlayLib.getInstance().play(PlayActivity.this, "", appBean, PageId.PageMain.PAGE_CLOUD_VIP_GAME);
                    // This screen closes right after the new play is requested.
                    finish();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    if (e.getCode() == 406) {
                        ToastCompat.makeText(getContext(),
                            R.string.string_cloud_game_consume_no_device,
                            Toast.LENGTH_SHORT).show();
                    } else if (e.getCode() == 416) {
                        ToastCompat.makeText(getContext(),
                            R.string.string_cloud_game_commodity_expire,
                            Toast.LENGTH_SHORT).show();
                    } else if (e.getCode() == 408) {
                        ToastCompat.makeText(getContext(),
                            R.string.string_cloud_game_consume_repeat,
                            Toast.LENGTH_SHORT).show();
                    } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                        ToastCompat.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        ToastCompat.makeText(getContext(),
                            R.string.string_cloud_game_consume_error,
                            Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCompleted() {
                    if (!isDestroy()) {
                        super.onCompleted();
                    }
                }
            }));
    }

    /**
     * Starts queueing for this game; without network, only a toast appears. If the shared queue
     * socket is already queueing, a dialog names the game currently queued and continues only on
     * confirm.
     */
    @Override
    public void playQueue(Dialog parentDialog, QueueInfo info) {
        if (!NetworkMonitor.isNetWorking(this)) {
            MessageHelper.showToast(this,
                R.string.string_fpsdk_hint_error_nonet);
        } else {
            if (PlayQueueSocket.get(this).isQueueing()) {
                AppBean oldAppBean = PlayQueueSocket.get(this).getAppBean();
                TextDialog switchDialog = new TextDialog(this);
                switchDialog.setCancelable(false);
                switchDialog.show();
                switchDialog.setTitle(R.string.string_play_queue_state_wait);
                switchDialog.setText(
                    getString(R.string.string_play_queue_switch, oldAppBean.getTitle()));
                switchDialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchDialog.dismiss();
                    }
                });
                switchDialog.setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkQueuePermission(parentDialog, info);
                        switchDialog.dismiss();
                    }
                });
            } else {
                checkQueuePermission(parentDialog, info);
            }
        }
    }

    private void checkQueuePermission(Dialog parentDialog, QueueInfo info) {
        // 退出原排队
        PlayQueueSocket.get(this).exitQueueByUser();
        // 取消原排队服务
        PlayQueueService.action(this, "ACTION_QUEUE_END");
        // Any existing queue has been left and the queue service stopped before this point. When
        // the preference asks for it, a notice is shown and its button continues to
        // startQueueSocket; otherwise the method continues directly.
        if (SPUtil.isShowPlayQueueNotice(this)) {
            QueueNoticeDialog queueNoticeDialog = new QueueNoticeDialog(this);
            // 设置确定按钮
            queueNoticeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startQueueSocket(parentDialog, info);
                }
            });
            queueNoticeDialog.show();
        } else {
            startQueueSocket(parentDialog, info);
        }
    }

    /**
     * Queueing needs notification permission (0 from the checker) and either floating-window
     * permission or floating-window type 2005. Without them the permission dialog opens; its
     * confirm connects anyway and its cancel does nothing. The dialog is created once and keeps
     * the parentDialog and info it first received.
     */
    private void startQueueSocket(Dialog parentDialog, QueueInfo info) {
        int notification = NotificationPermissionManager.checkPermission(this);
        int floatView = FloatWindowPermissionManager.getInstance().checkPermission(this);
        int floatType = FloatWindowPermissionManager.getInstance().getFloatWindowType();
        // 通知权限已开启，且悬浮窗为2005类型或悬浮窗权限已开启
        if (notification == 0
            && (floatType == 2005
            || floatView == 0)) {
            // 开启排队长连接
            startQueueSocketConnect(parentDialog, info);
        } else {
            if (queuePermissionDialog == null) {
                queuePermissionDialog = new QueuePermissionDialog(this, notification, floatView,
                    new QueuePermissionDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            startQueueSocketConnect(parentDialog, info);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            }
            if (!queuePermissionDialog.isShowing()) {
                queuePermissionDialog.show();
            }
        }
    }

    /**
     * Connects the shared queue socket behind a non-cancelable progress dialog. The listener
     * removes itself on its first event. An update starts the queue service, which finishes this
     * screen, and closes the parent dialog; a close or failure shows a busy toast and hides the
     * progress dialog.
     */
    private void startQueueSocketConnect(Dialog parentDialog, QueueInfo queueInfo) {
        if (isDestory() || queueInfo == null) {
            return;
        }
        // 创建loading dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.string_fpsdk_title_loading_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 建立排队socket
        PlayQueueSocket.PlayQueueListener queueListener = new PlayQueueSocket.PlayQueueListener() {
            /**
             * 排队状态更新
             *
             * @param updateQueueInfo 排队状态
             */
            @Override
            public void onUpdateQueueInfo(UpdateQueueInfo updateQueueInfo) {
                // 移除监听
                PlayQueueSocket.get(PlayActivity.this).removePlayQueueListener(this);
                // 移除dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // 开启排队服务
                startQueueService(updateQueueInfo);
                // 移除dialog
                if (parentDialog != null && parentDialog.isShowing()) {
                    parentDialog.dismiss();
                }
            }

            @Override
            public void onOpen() {

            }

            /**
             * socket断开
             */
            @Override
            public void onClosed() {
                // 移除监听
                PlayQueueSocket.get(PlayActivity.this).removePlayQueueListener(this);
                // 提示用户
                ToastCompat.makeText(PlayActivity.this, "排队人数过多，请稍后再试",
                    Toast.LENGTH_SHORT).show();
                // 移除dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            /**
             * socket连接失败
             */
            @Override
            public void onFailure() {
                // 移除监听
                PlayQueueSocket.get(PlayActivity.this).removePlayQueueListener(this);
                // 提示用户
                ToastCompat.makeText(PlayActivity.this, "排队人数过多，请稍后再试",
                    Toast.LENGTH_SHORT).show();
                // 移除dialog
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };
        // 添加排队监听
        PlayQueueSocket.get(this).addPlayQueueListener(queueListener);
        // 建立排队连接
        PlayQueueSocket.get(this).connect(queueInfo.getQueueUrl(), queueInfo.getQueueId());
    }

    /**
     * The queue service is started only while the socket is connected or connecting, and ad type
     * 1008 also passes the ad app. The screen finishes in both cases, so a failed start ends with
     * only an error toast.
     */
    private void startQueueService(UpdateQueueInfo updateQueueInfo) {
        if (PlayQueueSocket.get(this).isConnected()
            || PlayQueueSocket.get(this).isConnecting()) {
            // 开启排队服务
            if (adBean != null
                && adBean.getItemOprationType() == 1008) {
                PlayQueueService.action(this, "ACTION_QUEUE_START",
                    getInfo(), adAppBean, updateQueueInfo);
            } else {
                PlayQueueService.action(this, "ACTION_QUEUE_START",
                    getInfo(), updateQueueInfo);
            }
            ToastCompat.makeText(PlayActivity.this, "排队开始", Toast.LENGTH_SHORT).show();
        } else {
            ToastCompat.makeText(PlayActivity.this,
                R.string.string_play_queue_connect_error, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Registers at maximum priority for two actions, but the receiver acts only on connectivity
     * changes.
     */
    private void registerNetReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.setPriority(Integer.MAX_VALUE);
        // 监听网络状态变化
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 监听wifi开关变化的状态
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //注册网络广播
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, mFilter);
    }

    private void unregisterNetReceiver() {
        // Guarded for the case where registration never ran.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * 网络状态监听receiver
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Wi-Fi state broadcasts arrive here too and are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 首次广播为注册时的粘性广播，不做检查
                if (netEventSeen) {
                    checkNet();
                }
                netEventSeen = true;
            }
        }
    }
}
