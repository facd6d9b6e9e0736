/*
 * Runs the full-screen landing page of a playable app ad. The presenter delivers the app record
 * through onRequestAppInfoResult, which binds the texts, both download buttons, likes, the
 * scrolling barrage loop and the blurred backgrounds taken from screenshots. A five-page ViewPager
 * of ADFloorPlayFragment instances is built once, with page 2 as the play page. Every orientation
 * change and every entry to or exit from full screen goes through updateLayoutForOrientation,
 * which recomputes the screen and play sizes and pushes them to all fragments. Download progress
 * reaches refreshDownload and is passed through DownloadHandler onto the main looper before both
 * buttons are redrawn. Confirmation, open-app, auto-download and introduction dialogs hang off
 * this flow, and release() tears it all down on destroy or on a pause while finishing.
 */
package com.adsdk.support.play.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.advertises.AnimationUtil;
import com.adsdk.frame.R;
import com.adsdk.frame.dialog.ADConfirmDialog;
import com.adsdk.frame.dialog.OpenAppDialogBuilder;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADPlayGameBean;
import com.adsdk.frame.bean.ADScreenShotBean;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.frame.widgets.ADAttachView;
import com.adsdk.frame.widgets.ADFloorPlayDownloadView;
import com.adsdk.frame.widgets.ADPlayFullDownloadView;
import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.download.DownloadManager;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.OnADPlayListener;
import com.adsdk.support.play.OnADPlayPropertyChangedListener;
import com.adsdk.support.play.OnADPlayRealTimeListener;
import com.adsdk.support.play.PlayDownloadManager;
import com.adsdk.support.play.SoftKeyBoardListener;
import com.adsdk.support.play.adapter.ADCardViewPagerAdapter;
import com.adsdk.support.play.presenter.PlayPresenter;
import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.play.bean.ADPlayOptBean;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.play.widgets.ADPlayErrorView;
import com.adsdk.support.play.widgets.ADPlayTouchView;
import com.adsdk.support.play.widgets.NoScrollViewPager;
import com.adsdk.support.play.widgets.barrage.ADBarrageView;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseActivity;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;
import com.adsdk.support.util.ADSharedPrefs;
import com.adsdk.support.util.ActivityTracker;
import com.adsdk.support.util.BitmapBlurHelper;
import com.adsdk.support.util.FormatUtil2;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ImmersiveUtil;
import com.adsdk.support.util.KeyboardUtil;
import com.adsdk.support.util.ScreenUtil;
import com.adsdk.support.util.StatusBarLightHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 播放落地页
 */

public class ADFloorActivity extends ADBaseActivity<ADPlayContract.PlayPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IADDownloadListener, OnADDialogListener, OnADPlayListener, OnADPlayPropertyChangedListener, OnADPlayRealTimeListener, ADPlayContract.PlayView, ADFloorPlayFragment.OnChangeListener, ADPlayErrorView.OnDownloadClickListener, ADPlayTouchView.OnDownloadClickListener {
    /**
     * 默认帧率
     */
    public static final int DEFAULT_FPS = 20;
    /**
     * 默认码率
     */
    public static final int DEFAULT_BRIRATE = 1;
    /**
     * 默认不设置关键帧间隔
     */
    public static final int DEFAULT_GOP = -1;
    /**
     * 页面类型
     */
    private int pageType;
    /**
     * 来源页面
     */
    private int sourcePage;
    /**
     * absId
     */
    private String absId;
    /**
     * 广告位
     */
    private String position;
    /**
     * 下载进度Handler
     */
    private DownloadHandler downloadHandler = new DownloadHandler(this);
    /**
     * 布局容器
     */
    private RelativeLayout container;
    /**
     * 关闭按钮
     */
    private ImageView closeIcon;
    /**
     * 背景图
     */
    private ImageView blurBackground;
    /**
     * 标题布局
     */
    private RelativeLayout titleLayout;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 顶部渐变背景
     */
    private ImageView topBackground;
    /**
     * 底部渐变背景
     */
    private ImageView bottomBackground;
    /**
     * 整体背景
     */
    private ImageView allBackground;
    /**
     * 描述字段
     */
    private TextView descText;
    /**
     * 预览页
     */
    private NoScrollViewPager viewPager;
    /**
     * 全屏操作view
     */
    private ADAttachView fullScreenView;
    /**
     * 全屏菜单
     */
    private RelativeLayout fullScreenMenuLayout;
    /**
     * 全屏下载按钮
     */
    private ADPlayFullDownloadView downloadButton;
    /**
     * Tips
     */
    private ImageView tipsIcon;
    /**
     * Tips Text
     */
    private TextView tipsText;
    /**
     * 下载按钮
     */
    private ADFloorPlayDownloadView downloadView;
    /**
     * 简介按钮
     */
    private TextView introductionText;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 下载信息和包大小布局
     */
    private RelativeLayout downAndSizeLayout;
    /**
     * 下载信息
     */
    private TextView downloadCountText;
    /**
     * 包大小
     */
    private TextView appSizeText;
    /**
     * ViewPager 布局参数
     */
    private RelativeLayout.LayoutParams viewPagerParams;
    /**
     * 下载整体布局的参数：控制上下左右的间距
     */
    private RelativeLayout.LayoutParams downloadLayoutParams;
    /**
     * 关闭按钮参数
     */
    private RelativeLayout.LayoutParams backParams;
    /**
     * 标题参数
     */
    private RelativeLayout.LayoutParams titleTextParams;
    /**
     * 全屏操作view布局参数
     */
    private RelativeLayout.LayoutParams fullScreenViewParams;
    /**
     * 标题布局参数
     */
    private RelativeLayout.LayoutParams titleLayoutParams;
    /**
     * 背景颜色
     */
    private GradientDrawable sizeBackground;
    /**
     * 背景颜色
     */
    private GradientDrawable downloadCountBackground;
    /**
     * 根布局是否占满屏幕
     */
    private boolean fullScreenFlag;
    /**
     * 操作布局滑入动画
     */
    private ObjectAnimator fullScreenAnimator;
    /**
     * 弹幕布局
     */
    private ADBarrageView barrageView;
    /**
     * 访问开始时间
     */
    private long startTime;
    /**
     * 包名
     */
    private String pkg;
    /**
     * 应用ID
     */
    private String mId;
    /**
     * cuid
     */
    private String cuid;
    /**
     * 横竖屏
     */
    private boolean isLandscape;
    /**
     * 当前屏幕方向
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 下载信息布局参数：主要是大小，每个屏幕设置不一样
     */
    private LinearLayout.LayoutParams downloadViewParams;
    /**
     * 简介按钮布局参数
     */
    private LinearLayout.LayoutParams introParams;
    /**
     * 操作布局
     */
    private RelativeLayout operationLayout;
    /**
     * 全屏按钮
     */
    private ImageView fullScreenIcon;
    /**
     * Label paired with fullScreenIcon. Every place in this class that shows or hides the icon
     * changes this label the same way.
     */
    private TextView fullscreenText;
    /**
     * 点赞按钮
     */
    private ImageView likeIcon;
    /**
     * Holds the like count as plain text. Only changeLikeState writes it.
     */
    private TextView likeText;
    /**
     * 评论按钮: 控制开关弹幕
     */
    private ImageView commentIcon;
    /**
     * Shows 弹幕开 or 弹幕关 to mirror the selected state of commentIcon.
     */
    private TextView commentText;
    /**
     * 写弹幕按钮: 打开软键盘，控制弹幕输入布局显示隐藏
     */
    private ImageView writeCommentIcon;
    /**
     * Label for writeCommentIcon. It is hidden together with the icon while barrages are switched
     * off.
     */
    private TextView writeCommentText;
    /**
     * 写弹幕布局: 发送文字数据
     */
    private EditText barrageEditText;
    /**
     * Built in code in initViews and added to container, not inflated. It is visible only while
     * the user types. Keyboard hide, a touch outside the field, back, send and switching barrages
     * off all set it to GONE.
     */
    private RelativeLayout barrageInputLayout;
    /**
     * Send button next to barrageEditText. Its id is assigned in initViews so the edit field's
     * LEFT_OF rule can refer to it.
     */
    private TextView sendText;
    /**
     * 弹幕数组
     */
    private List<String> barrages = new ArrayList<>();
    /**
     * 是否展示弹幕
     */
    private volatile boolean barrageRunning;
    /**
     * 弹幕列表索引
     */
    private int barrageIndex;
    /**
     * 线程
     */
    private volatile boolean threadRunning;
    /**
     * 更新弹幕时间
     */
    private int barrageInterval = 1000;
    /**
     * 是否全屏
     */
    private boolean fullScreenMode = false;
    /**
     * 软键盘布局参数：通过软键盘显示隐藏，改变位置
     */
    private RelativeLayout.LayoutParams barrageInputParams;
    /**
     * Layout params of the edit field. keyBoardShow sets their bottomMargin to the keyboard height
     * plus 1dp so the field sits just above the keyboard.
     */
    private RelativeLayout.LayoutParams barrageEditParams;
    /**
     * Keeps the send button at the right edge and aligned to the top and bottom of the edit field.
     */
    private RelativeLayout.LayoutParams sendParams;
    /**
     * 试玩时长
     */
    private long durationMinutes;
    /**
     * 自动下载倒计时
     */
    private CountDownTimer autoDownloadTimer;
    /**
     * 剩余游戏时间
     */
    private long remainingPlayTime;
    /**
     * 方向
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * 底部布局动画
     */
    private ObjectAnimator bottomAnimator;
    /**
     * ViewPager 页面
     */
    private List<ADFloorPlayFragment> fragments = new ArrayList<>();
    /**
     * 上一次偏移像素
     */
    private float lastOffset;
    /**
     * 上一次偏移比例
     */
    private float lastPositionOffset;
    /**
     * 屏幕与播放区域尺寸
     */
    private int screenWidth;
    /**
     * Usable screen height as computed by updateLayoutForOrientation, with the system bars taken
     * off as that method describes.
     */
    private int screenHeight;
    /**
     * Height of the play area handed to every fragment. In full screen it equals screenHeight;
     * otherwise the title and bottom bar heights are subtracted.
     */
    private int playHeight;
    /**
     * Width of the play area. It always equals screenWidth, since no branch of
     * updateLayoutForOrientation narrows it.
     */
    private int playWidth;
    /**
     * 数据适配器
     */
    private ADCardViewPagerAdapter pagerAdapter;
    /**
     * 网络变化广播
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * 判断类型
     */
    private int itemViewType = 0;
    /**
     * Auto-download delay in seconds, read from the bean in startAutoDownLoad. It stays -1 until
     * then, and only values above 0 start a timer.
     */
    private int autoDownloadTime = -1;
    /**
     * Becomes true after the first CONNECTIVITY_ACTION delivery. That first delivery arrives right
     * at registration for this sticky action, so only later network changes reach checkNet.
     */
    private boolean networkReceived;

    /**
     * Registered in initViews and unregistered in release. The filter also matches
     * WIFI_STATE_CHANGED_ACTION, but onReceive acts only on CONNECTIVITY_ACTION, so Wi-Fi state
     * broadcasts are ignored.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (networkReceived) {
                    checkNet();
                }
                networkReceived = true;
            }
        }
    }

    /**
     * 播放是否出错
     */
    private boolean playFailed;
    /**
     * 停止
     */
    private boolean stopped;

    /**
     * Cleared on the first keyboard show (except on API 26). Both branches of keyBoardShow set the
     * same margin, so the flag does not change the layout result.
     */
    private boolean firstKeyboardShow = true;

    /**
     * 横竖屏感知
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls through to the superclass first. Configuration changes that keep the same
        // orientation, such as a keyboard or screen-size change, are ignored here, so the costly
        // relayout runs only when portrait and landscape actually swap.
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        if (currentOrientation == newConfig.orientation) {
            return;
        }
        currentOrientation = newConfig.orientation;
        updateLayoutForOrientation();
    }

    /**
     * 启动落地页
     *
     * @param context    the context
     * @param from       the from
     * @param type       the type
     * @param mAbsId     the m abs id
     * @param position   the position
     */
    public static void action(Context context, int from, int type, String mAbsId, String position) {
        // Extra keys must match those read in readIntent. FLAG_ACTIVITY_NEW_TASK lets callers pass
        // an application or service context. The zero transition is applied only when the caller
        // is an Activity, since only an Activity has overridePendingTransition.
        Intent intent = new Intent(context, ADFloorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("mAbsId", mAbsId);
        intent.putExtra("position", position);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 读取Intent数据
     */
    @Override
    protected void readIntent() {
        super.readIntent();
        // Missing int extras fall back to 0 and missing strings to null. The activity is also
        // registered in ActivityTracker under a fixed key, which release removes again.
        pageType = getIntent().getIntExtra("type", 0);
        sourcePage = getIntent().getIntExtra("from", 0);
        absId = getIntent().getStringExtra("mAbsId");
        position = getIntent().getStringExtra("position");
        ActivityTracker.getInstance().add("ADFloorActivity", this);
    }

    /**
     * First element of the loaded record's info list, or null before loading or when the list is
     * empty. Almost every handler checks instanceof ADAppBean before using it, so controls do
     * nothing until data arrives.
     */
    private ADAbsBean appInfo;

    @Override
    public ADAppBean getInfo() {
        // Casts without a type check. A null appInfo passes through as null, which prepare relies
        // on to fall back to the current orientation.
        return (ADAppBean) appInfo;
    }

    /**
     * 数据加载成功
     */
    @Override
    public void onRequestAppInfoResult(ADAbsBean data) {
        // The order matters. appInfo must be set before prepare, which reads getInfo to choose the
        // orientation. bindAppInfo must fill barrages before the barrage thread starts, and the
        // thread must run before showBarrage, which returns early while threadRunning is false.
        // Screenshot URLs must be loaded before their count decides whether blurred backgrounds
        // are fetched.
        info = data;
        appInfo = firstInfoOf(info);
        prepare();
        showBottomLayout();
        bindAppInfo();
        initLike();
        startBarrageThread();
        showBarrage();
        loadScreenshotList();
        if (screenshotUrls.size() > 0) {
            loadBlurBackgrounds();
        }
    }

    /**
     * 取第一条数据
     */
    private ADAbsBean firstInfoOf(ADAbsBean bean) {
        // A null bean, a null list and an empty list all give null. A list of three items gives
        // its item at index 0.
        if (bean == null) {
            return null;
        }
        List<ADAbsBean> infos = bean.getInfos();
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * 全屏时隐藏操作布局
     */
    @Override
    public void initData() {
        // Runs before any full-screen toggle normally happens, so it matters only if
        // fullScreenMode is already true when the base class calls it.
        if (isFullScreen()) {
            operationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAction() {
        // Constant 0 for the action value asked for by the view contract.
        return 0;
    }

    /**
     * 初始化fragments：ViewPager
     */
    private void initFragments() {
        // Builds the pager only on the first call. updateLayoutForOrientation calls this on every
        // layout change, and later changes reach the fragments through updateSize instead. Page 2
        // is created through action with absId and holds the play session; the other four come
        // from getInstance without it. All pages receive the play size computed just before this
        // call.
        if (pagerAdapter == null) {
            for (int i = 0; i < 5; i++) {
                if (i == 2) {
                    ADFloorPlayFragment mAdFragment = ADFloorPlayFragment.action(sourcePage, pageType, i, position, absId, playWidth, playHeight, isLandscape);
                    mAdFragment.setOnChangeListener(this);
                    fragments.add(mAdFragment);
                } else {
                    ADFloorPlayFragment fragment = ADFloorPlayFragment.getInstance(sourcePage, pageType, i, position, playWidth, playHeight, isLandscape);
                    fragment.setOnChangeListener(this);
                    fragments.add(fragment);
                }
            }
            pagerAdapter = new ADCardViewPagerAdapter(getFragmentManager(), fragments);
            // A limit of 5 keeps all five pages alive, so transformPage calls and the neighbour
            // updates in full screen always find a created fragment.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(pagerAdapter);
            // Starts on the middle page with paging turned off. applyScreenshots turns paging on
            // once screenshots exist.
            viewPager.setCurrentItem(2);
            viewPager.addOnPageChangeListener(this);
            viewPager.setScrollable(false);
        }
    }

    /**
     * 绑定广告数据
     */
    private void bindAppInfo() {
        // Assumes appInfo is an ADAppBean; onRequestAppInfoResult calls this right after filling
        // it. The state listener is registered under getViewName and removed under the same key in
        // release. Both buttons, the inline one and the full-screen one, get their first state
        // from the delegate.
        ADAppBean appBean = (ADAppBean) appInfo;
        appBean.setPosition(position);
        DownloadStateHelper.addListener(getViewName(), this);
        // 初始化下载按钮状态
        PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), appBean, downloadView);
        PlayDownloadManager.get().getDelegate().initDownloadBtnState(getContext(), appBean, downloadButton);
        itemViewType = info.getItemViewType();
        // Item view type 201 never shows the full-screen control. updateFullScreenButton checks
        // the same value so that scrolling does not bring it back.
        if (itemViewType == 201) {
            // 隐藏全屏按钮
            fullScreenIcon.setVisibility(View.GONE);
            fullscreenText.setVisibility(View.GONE);
        }
        ADPlayGameBean playInfo = (ADPlayGameBean) appBean.getPlayInfo();
        // The time extra is read in seconds and kept in milliseconds. For example, 90 becomes
        // 90000. When the extra is absent both values are 0, so isPlayTimeEnd reports true at
        // once. This only happens when the play info reports a play time of 0.
        if (playInfo != null && playInfo.getPlayTime() == 0) {
            durationMinutes = getIntent().getLongExtra("time", 0) * 1000;
            remainingPlayTime = durationMinutes;
            playInfo.getPlayShowDownloadTime();
        }
        pkg = appBean.getPackageName();
        mId = appBean.getAppId();
        cuid = "";
        // Stored as is and returned by getOrientation; prepare reads the same bean value to pick
        // the requested orientation.
        screenOrientation = appBean.getScreenOriention();
        appBean.setSubjectId(info.getId());
        titleText.setText(appBean.getTitle());
        // Landscape shows size and count in two separate chips; portrait shows this one combined
        // line in descText. updateLayoutForOrientation switches which of the two is visible.
        String descStr = FormatUtil2.formatFileSize(appBean.getSize()) + "  " + FormatUtil2.formatCount(appBean.getDownloadCount()) + "下载";
        descText.setText(descStr);
        String countStr = FormatUtil2.formatCount(appBean.getDownloadCount()) + "下载";
        downloadCountText.setText(countStr);
        appSizeText.setText(FormatUtil2.formatFileSize(appBean.getSize()));
        // Both drawables are built identically in initViews (same colour, 20dp corners), so
        // pairing either one with either text gives the same look.
        downloadCountText.setBackground(sizeBackground);
        appSizeText.setBackground(downloadCountBackground);
        // The bean's list replaces the field, so it may become null. With no entries the loop is
        // paused, and a later send only appends to the list when it is not null.
        barrages = appBean.getBarrages();
        if (barrages == null || barrages.size() <= 0) {
            barrageRunning = false;
        }
    }

    /**
     * 监听软键盘显示隐藏
     */
    private void registerKeyboardListener() {
        // Registered once from initViews. Showing the keyboard lifts the edit field by changing
        // its bottom margin and then requesting a layout of the input bar. Hiding the keyboard
        // removes the bar entirely rather than moving it back.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (firstKeyboardShow && Build.VERSION.SDK_INT != 26) {
                    barrageEditParams.bottomMargin = height + ScreenUtil.dip2px(ADFloorActivity.this, 1);
                    firstKeyboardShow = false;
                } else {
                    barrageEditParams.bottomMargin = height + ScreenUtil.dip2px(ADFloorActivity.this, 1);
                }
                barrageInputLayout.requestLayout();
            }

            @Override
            public void keyBoardHide(int height) {
                barrageInputLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 点击输入框以外区域时收起软键盘
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Works only when an EditText has focus at ACTION_DOWN. The containment test uses
        // rect.left as x, so only the touch's y position decides whether the touch is outside the
        // field; a touch in the same row but elsewhere keeps the keyboard. The event is always
        // passed on to super, so the touched view still gets it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (!rect.contains(rect.left, (int) event.getY())) {
                    view.clearFocus();
                    KeyboardUtil.hideSoftInput(view);
                    barrageInputLayout.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 更新点赞状态
     */
    @Override
    public void changeLikeState(ADAbsBean data) {
        // Data of any other type is ignored. A like flag of 1 shows the selected icon; every other
        // value shows the normal one.
        if (data instanceof ADPlayOptBean) {
            ADPlayOptBean optBean = (ADPlayOptBean) data;
            if (optBean.getPlayIsLike() == 1) {
                // Clearing the drawable first resets the ImageView's stored resource, so the
                // following setImageResource loads the selected icon even if that id was set
                // before.
                likeIcon.setImageDrawable(null);
                likeIcon.setImageResource(R.drawable.ic_adsdk_ad_like_s);
            } else {
                likeIcon.setImageResource(R.drawable.ic_adsdk_ad_like_n);
            }
            // Concatenating with an empty string turns the int into text. Passing the int directly
            // would make setText treat it as a string resource id.
            likeText.setText("" + optBean.getLikeCount());
        }
    }

    /**
     * 获取 cuid
     */
    @Override
    public String getCuid() {
        return cuid;
    }

    /**
     * 获取页面类型
     */
    @Override
    public int getType() {
        return pageType;
    }

    @Override
    public String getPadCode() {
        // Constant empty pad code required by the view contract.
        return "";
    }

    /**
     * 获取服务的mId
     */
    @Override
    public String getMId() {
        return mId;
    }

    /**
     * 获取来源页面
     */
    @Override
    public int getFrom() {
        return sourcePage;
    }

    /**
     * 获取 pkg: 用于区分应用
     */
    @Override
    public String getPkg() {
        return pkg;
    }

    /**
     * 试玩时长（毫秒）
     */
    @Override
    public long getTime() {
        // Returns milliseconds, not minutes, despite the field name. For example, a time extra of
        // 60 gives 60000.
        return durationMinutes;
    }

    @Override
    public Handler getHandler() {
        // Exposes the handler inherited from the base activity. finishView posts its delayed close
        // to the same handler.
        return handler;
    }

    /**
     * 点赞presenter
     */
    private PlayPresenter likePresenter;

    /**
     * 初始化点赞
     */
    @Override
    public void initLike() {
        // Lazily creates the presenter and asks it to load the like state. changeLikeState is the
        // view callback that applies like data.
        initPresenter();
        likePresenter.loadLike();
    }

    /**
     * 是否开启音频
     */
    @Override
    public boolean isAudio(ADPlayConfigBean bean) {
        // A missing config means audio on; otherwise the config's flag decides.
        return bean == null || bean.getPlayConfAudio();
    }

    /**
     * 编码类型
     */
    @Override
    public int getEncodeType(ADPlayConfigBean bean) {
        // Without a config the encode type is 0; otherwise the config's value is returned
        // unchanged.
        if (bean != null) {
            return bean.getPlayConfEncodeType();
        }
        return 0;
    }

    /**
     * 码率
     */
    @Override
    public int getBitrate(ADPlayConfigBean bean) {
        if (bean != null) {
            return bean.getPlayConfBitrate();
        }
        return DEFAULT_BRIRATE;
    }

    /**
     * 帧率
     */
    @Override
    public int getFps(ADPlayConfigBean bean) {
        if (bean != null) {
            return bean.getPlayConfMaxFps();
        }
        return DEFAULT_FPS;
    }

    /**
     * 关键帧间隔
     */
    @Override
    public int getGop(ADPlayConfigBean bean) {
        // 0 from the config is treated as not set and mapped to DEFAULT_GOP. For example, 0 gives
        // -1, 30 gives 30, and a null config gives -1.
        if (bean != null) {
            int gop = bean.getPlayConfGop();
            return gop == 0 ? DEFAULT_GOP : gop;
        }
        return DEFAULT_GOP;
    }

    /**
     * 解析度
     */
    @Override
    public int getResolution(ADPlayConfigBean bean) {
        // Without a config the resolution level is 0.
        if (bean != null) {
            return bean.getPlayConfResolution();
        }
        return 0;
    }

    /**
     * 获取视频质量
     */
    @Override
    public int getCurrentQuality() {
        // Without an app bean or play info the level is 3 and PlayDownloadManager is not told.
        if (!(appInfo instanceof ADAppBean)) {
            return 3;
        }
        ADPlayGameBean gameBean = (ADPlayGameBean) ((ADAppBean) appInfo).getPlayInfo();
        if (gameBean == null) {
            return 3;
        }
        int quality;
        // Mobile data moves the level one step up, capped at 4: 2 becomes 3, and 4 becomes 5,
        // which is clamped back to 4. Other networks use the bean's level unchanged. The chosen
        // level is stored in PlayDownloadManager before it is returned.
        if (NetworkManager.getInstance(getContext()).isMobile()) {
            quality = gameBean.getPlayVideoQuality() + 1;
            quality = quality <= 4 ? quality : 4;
        } else {
            quality = gameBean.getPlayVideoQuality();
        }
        PlayDownloadManager.get().setVideoQuality(getContext(), quality);
        return quality;
    }

    /**
     * 初始化点赞presenter
     */
    private void initPresenter() {
        // Creates at most one presenter, attached to this view. initLike, the like button, doPlay
        // and stopPlay all go through here, and release calls onDestory on it.
        if (likePresenter == null) {
            likePresenter = new PlayPresenter().attachView(this);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ADPlayContract.PlayPresenter) presenter);
    }

    /**
     * 点赞错误
     */
    @Override
    public void showLikeAdError(String msg) {
        showMsg(msg);
    }

    @Override
    public boolean isDestory() {
        // Reports the activity as destroyed as soon as it is finishing, before onDestroy runs.
        return isFinishing();
    }

    /**
     * 检测网络是否切换
     */
    @Override
    public void checkNet() {
        // Toasts only when the new network is mobile; switching to Wi-Fi or losing the network
        // shows nothing. showMsg also forwards the text to the download delegate.
        if (NetworkManager.getInstance(getContext()).isMobile()) {
            showMsg(R.string.string_adsdk_hint_play_net_change_mobile);
        }
    }

    /**
     * 退出全屏
     */
    @Override
    public void exitFullScreen() {
        // Does nothing outside full screen. The flag must be cleared before exitFullScreenLayout,
        // because the relayout inside it reads fullScreenMode to size the play area.
        if (isFullScreen()) {
            fullScreenMode = false;
            fullScreenView.setFullScreen(false, isLandscape);
            exitFullScreenLayout();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The close button logs only when app data exists but always finishes. Execution then
        // falls into the block below, where no branch matches closeIcon. Every other control needs
        // an ADAppBean, so taps before the data arrives are ignored. Each branch logs its own
        // event code together with a Wi-Fi flag of 1 or 0.
        if (view == closeIcon) {
            if (appInfo instanceof ADAppBean) {
                ADAppBean appBean = (ADAppBean) appInfo;
                AdLogger.addClickLog(getContext(), 313, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            }
            doFinish();
        }

        if (appInfo instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) appInfo;
            if (view == downloadView) {
                AdLogger.addClickLog(getContext(), 300, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                startDownload();
            } else if (view == downloadButton) {
                //全屏时的下载按钮
                AdLogger.addClickLog(getContext(), 321, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                startDownload();
            } else if (view == fullScreenIcon) {
                // The flag is flipped first, because enterFullScreenLayout and
                // exitFullScreenLayout both check it and recompute sizes from it. Paging is off in
                // full screen and turned back on when leaving it. After a play failure, the
                // control stays INVISIBLE rather than GONE; updateFullScreenButton only switches
                // between GONE and VISIBLE, so it leaves INVISIBLE alone.
                fullScreenMode = !fullScreenMode;
                fullScreenView.setFullScreen(fullScreenMode, isLandscape);
                if (isFullScreen()) {
                    AdLogger.addClickLog(getContext(), 315, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    viewPager.setScrollable(false);
                    enterFullScreenLayout();
                } else {
                    viewPager.setScrollable(true);
                    exitFullScreenLayout();
                    if (playFailed) {
                        fullScreenIcon.setVisibility(View.INVISIBLE);
                        fullscreenText.setVisibility(View.INVISIBLE);
                    }
                    AdLogger.addClickLog(getContext(), 316, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                }
            } else if (view == likeIcon) {
                // 点赞
                initPresenter();
                likePresenter.like();
                AdLogger.addClickLog(getContext(), 317, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            } else if (view == commentIcon) {
                // 弹幕开关
                commentIcon.setSelected(!commentIcon.isSelected());
                if (commentIcon.isSelected()) {
                    hideBarrage();
                    // 关闭弹幕
                    commentIcon.setSelected(true);
                    commentIcon.setImageResource(R.drawable.ic_adsdk_ad_barrage_close);
                    commentText.setText("弹幕关");
                    writeCommentText.setVisibility(View.GONE);
                    writeCommentIcon.setVisibility(View.GONE);
                    barrageInputLayout.setVisibility(View.GONE);
                    AdLogger.addClickLog(getContext(), 318, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getItemViewType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                } else {
                    showBarrage();
                    // 开启弹幕
                    commentText.setText("弹幕开");
                    commentIcon.setSelected(false);
                    commentIcon.setImageResource(R.drawable.ic_adsdk_ad_barrage_on);
                    writeCommentIcon.setVisibility(View.VISIBLE);
                    writeCommentText.setVisibility(View.VISIBLE);
                    AdLogger.addClickLog(getContext(), 319, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getItemViewType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                }
            } else if (view == writeCommentIcon) {
                // 打开或关闭弹幕编辑框
                AdLogger.addClickLog(getContext(), 320, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), appBean.getItemViewType(), NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                // Toggles the input bar. Opening it makes the field focusable, focuses it and
                // shows the keyboard. Closing it clears the text and focus and hides the keyboard.
                if (barrageInputLayout.getVisibility() == View.GONE) {
                    barrageInputLayout.setVisibility(View.VISIBLE);
                    barrageEditText.setFocusableInTouchMode(true);
                    barrageEditText.requestFocus();
                    KeyboardUtil.showSoftInput(barrageEditText);
                } else {
                    barrageInputLayout.setVisibility(View.GONE);
                    barrageEditText.setText("");
                    barrageEditText.clearFocus();
                    KeyboardUtil.hideSoftInput(barrageEditText);
                }
            } else if (view == sendText) {
                // 发送弹幕
                Editable barrage = barrageEditText.getText();
                if (barrage != null) {
                    String barrageStr = barrage.toString();
                    if (!TextUtils.isEmpty(barrageStr)) {
                        // 需要检测网络
                        if (!NetworkManager.getInstance(this).isConnected()) {
                            showMsg(getString(R.string.string_adsdk_hint_error_nonet));
                            return;
                        }
                        if (barrages != null) {
                            barrageRunning = true;
                            barrages.add(barrageStr);
                        }
                        barrageView.addBarrage(barrageStr, true, true);
                        barrageInputLayout.setVisibility(View.GONE);
                        barrageEditText.setText("");
                        barrageEditText.clearFocus();
                        KeyboardUtil.hideSoftInput(barrageEditText);
                        AdLogger.addClickLog(getContext(), 408, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    }
                }
            } else if (view == fullScreenMenuLayout) {
                // Toggles the operation layout, then sets the tip icon and text from the new
                // visibility: 菜单 when collapsed, 收起 when expanded.
                operationLayout.setVisibility(operationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (operationLayout.getVisibility() == View.GONE) {
                    tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pull_down);
                    tipsText.setText("菜单");
                } else {
                    tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pack_up);
                    tipsText.setText("收起");
                }
            } else if (view == introductionText) {
                // 显示详情弹窗
                showIntroductionDialog();
                //点击次数打点
                AdLogger.addClickLog(getContext(), 403, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            }
        }
    }

    /**
     * 轮播弹幕
     */
    private Runnable barrageRunnable = new Runnable() {
        // Once posted on handler, it reposts itself every barrageInterval milliseconds. It stops
        // when barrages are switched off, the list is empty or null, or the activity is finishing.
        // Random.nextInt(size) already gives an index in [0, size), so the clamps below never
        // change it.
        @Override
        public void run() {
            if (!barrageRunning || barrages == null || barrages.size() <= 0 || isFinishing())
                return;
            barrageIndex = new Random().nextInt(barrages.size());
            if (barrageIndex > barrages.size())
                barrageIndex = barrages.size() - 1;
            if (barrageIndex < 0)
                barrageIndex = 0;
            barrageView.addBarrage(barrages.get(barrageIndex), false, true);
            handler.postDelayed(barrageRunnable, barrageInterval);
        }
    };

    /**
     * 隐藏弹幕
     */
    private void hideBarrage() {
        // Hiding only pauses the loop by clearing barrageRunning; the background thread keeps
        // running until release clears threadRunning.
        barrageView.setVisibility(View.INVISIBLE);
        barrageView.refresh(this);
        barrageRunning = false;
    }

    /**
     * 显示弹幕
     */
    private void showBarrage() {
        // Before startBarrageThread has run this returns without touching visibility, which is why
        // onRequestAppInfoResult starts the thread first. It sets barrageRunning even for an empty
        // list; the loop checks the size itself.
        if (!threadRunning)
            return;
        barrageView.setVisibility(View.VISIBLE);
        barrageView.refresh(this);
        barrageRunning = true;
    }

    /**
     * 页面滑动时通知各页面，并更新全屏按钮
     *
     * @param position 页面位置
     * @param offset   偏移量
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        int scrollIndex = viewPager.getCurrentItem();
        // Skips the first callback (stored offset still 0), settled positions (offset 0) and
        // repeated offsets. For example, a stored 0.4 followed by 0.5 is processed, while 0.5
        // followed by 0.5 is not. The pixel comparison below then picks the direction.
        if (lastPositionOffset != 0 && lastPositionOffset <= 1 && offset != 0 && lastPositionOffset != offset) {
            // A shrinking pixel offset means the pager is heading back to the earlier page: 300 to
            // 250 px calls transformPageOut, 250 to 300 px calls transformPage. Every fragment is
            // notified, not only the visible ones.
            if (lastOffset > offsetPixels) {
                for (int i = 0; i < fragments.size(); i++)
                    fragments.get(i).transformPageOut(scrollIndex, offset);
            } else {
                for (int i = 0; i < fragments.size(); i++)
                    fragments.get(i).transformPage(scrollIndex, offset);
            }
        }
        // Runs on every callback, including skipped ones, so the full-screen control follows even
        // settled positions where the offset is 0.
        this.updateFullScreenButton(scrollIndex, offset);
        // Both values are stored after each call and feed the next call's skip and direction
        // checks.
        lastPositionOffset = offset;
        lastOffset = offsetPixels;
    }

    /**
     * 当页面改变：更换显示背景信息
     *
     * @param page 当前位置
     */
    @Override
    public void onPageSelected(int page) {
        // Blurring is only done on API 17 and above, so older devices never change the background.
        // The background changes only when the blurred bitmap for that page is already cached.
        // Reaching page 1 or 3 starts loading the outer slot 0 or 4, which loadBlurBackgrounds
        // does not fill; the result is shown on a later selection of that page. Exceptions are
        // printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                if (page <= blurredBitmaps.length - 1) {
                    if (blurredBitmaps[page] != null) {
                        blurBackground.setImageBitmap(blurredBitmaps[page]);
                        if (page == 1 && blurredBitmaps[0] == null) {
                            loadBlurBackground(0);
                        } else if (page == 3 && blurredBitmaps[4] == null) {
                            loadBlurBackground(4);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initPlayInfo() {

    }

    /**
     * 启动流监
     */
    @Override
    public void startTrafficMonitor() {

    }

    /**
     * 停止流监
     */
    @Override
    public void stopTrafficMonitor() {

    }

    /**
     * 试玩时间是否已用完
     */
    @Override
    public boolean isPlayTimeEnd() {
        // remainingPlayTime is only assigned in bindAppInfo, so this is true whenever no play
        // duration was given.
        return remainingPlayTime <= 0;
    }

    /**
     * 下载按钮点击
     */
    @Override
    public void onDownloadClick() {
        // 打点
        if (appInfo instanceof ADAppBean) {
            // Reached from the touch or error overlay's download button. Nothing is logged or
            // downloaded until app data exists.
            ADAppBean appBean = (ADAppBean) appInfo;
            AdLogger.addClickLog(getContext(), 308, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            startDownload();
        }
    }

    @Override
    public void onErrorBackClick() {
        // Closes the page directly; doFinish would do the same.
        finish();
    }

    /**
     * 错误页下载按钮点击
     */
    @Override
    public void onErrorDownloadButtonClick(int state) {
        // 打点
        if (appInfo instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) appInfo;
            // State 2 logs one event code and every other state logs another. The download starts
            // even without app data, and startDownload then does nothing if appInfo is null.
            AdLogger.addClickLog(getContext(), state == 2 ? 327 : 314, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
        }
        startDownload();
    }

    /**
     * 错误页下载提示点击
     */
    @Override
    public void onErrorDownloadTipClick(int state) {
        if (appInfo instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) appInfo;
            AdLogger.addClickLog(getContext(), state == 2 ? 327 : 309, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
            // Down states 1, 3 and 7 stop here after logging; any other state, or no app data,
            // goes on to startDownload.
            int downState = appBean.getDownState();
            if (downState == 1 || downState == 3 || downState == 7) {
                // 不能下载
                return;
            }
        }
        startDownload();
    }

    /**
     * 取消下载确认
     */
    @Override
    public void onCancel() {
        // Cancelling the confirm dialog only logs the event; no download state changes.
        if (appInfo instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) appInfo;
            AdLogger.addClickLog(getContext(), 312, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
        }
    }

    /**
     * 确认下载
     */
    @Override
    public void onSure() {
        // Confirming goes straight to downloadApp, bypassing the check in startDownload that would
        // show this dialog again.
        if (appInfo instanceof ADAppBean) {
            ADAppBean appBean = (ADAppBean) appInfo;
            AdLogger.addClickLog(getContext(), 310, -3002, getFrom(), "" + position, appBean.getSubjectId(), appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
        }
        downloadApp(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 下载监听
     *
     * @param pkg
     * @param progress
     * @param state
     */
    @Override
    public void refreshDownload(String pkg, String progress, int state) {
        // The handler is created when the activity is constructed on the main thread, so progress
        // posted from any thread is handled on the main looper, where the buttons may be updated.
        downloadHandler.sendProgress(pkg, progress, state);
    }

    @Override
    public void setData(ADAbsBean data) {
    }

    /**
     * 打开APP对话框
     */
    private void showOpenAppDialog(final ADAppBean info) {
        // Shown only when the bean asks for it and no open-app dialog exists yet, so a repeated
        // state 101 does not stack dialogs. Both buttons and a plain dismissal broadcast state 102
        // with 100% through DownloadStateHelper and clear the stored dialog. The view event is
        // logged once per display. Exceptions are printed and swallowed.
        try {
            if (info.getIsShowOpenAppDialog() == 1 && openAppDialog == null) {
                // A one-element array lets the anonymous listeners share a mutable flag. It marks
                // a button-driven close so the dismiss listener does not log a second ignore
                // event.
                final boolean[] handled = {false};
                ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                builder.setTitle(getContext().getString(R.string.string_adsdk_open_app_dialog_title, info.getTitle()));
                builder.setMessage(getContext().getString(R.string.string_adsdk_open_app_dialog_message));
                builder.setNegativeButton(getContext().getString(R.string.string_adsdk_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog delivers the dismiss listener through a posted message, so
                        // setting handled right after dismiss still happens before that listener
                        // checks it.
                        openAppDialog.dismiss();
                        handled[0] = true;
                        openAppDialog = null;
                        DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 407, -3002, getFrom(), "" + position, info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    }
                });
                builder.setPositiveButton(getContext().getString(R.string.string_adsdk_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppDialog.dismiss();
                        handled[0] = true;
                        openAppDialog = null;
                        ApkInstaller.startApp(getContext(), info.getPackageName(), info, info.getDownAdType());
                        DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                        AdLogger.addClickLog(getContext(), 406, -3002, getFrom(), "" + position, info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                    }
                });
                // The builder exposes the created dialog in its dialog field. The dismiss listener
                // must be attached to that instance before show.
                openAppDialog = builder.dialog;
                openAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!handled[0]) {
                            openAppDialog = null;
                            DownloadStateHelper.refreshDownloadState(info.getPackageName(), "100%", 102);
                            AdLogger.addClickLog(getContext(), 407, -3002, getFrom(), "" + position, info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                        }
                    }
                });
                openAppDialog.show();
                AdLogger.addViewLog(getContext(), -6004, -3002, info.getPosition(), info.getSubjectId(), info.getAppId(), info.getDetailId(), info.getSourceType(), info.getDownAdType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载监听handler
     */
    private static class DownloadHandler extends Handler {

        /**
         * The handler is static and holds only a weak reference, so queued progress messages do
         * not keep a finished activity reachable. Messages arriving after the activity is
         * collected are dropped.
         */
        private WeakReference<ADFloorActivity> activityRef;

        public DownloadHandler(ADFloorActivity context) {
            this.activityRef = new WeakReference<ADFloorActivity>(context);
        }

        /**
         * First removes a pending message of what 1 whose obj is the same package string. Handler
         * compares obj by reference, so only the newest update for that string object stays
         * queued. The data bundle carries the package, progress and state to handleMessage.
         */
        void sendProgress(String targetPkg, String progress, int state) {
            removeMessages(1, targetPkg);
            Message msg = obtainMessage(1);
            msg.obj = targetPkg;
            msg.getData().putString("targetPkg", targetPkg);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", state);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Updates for other packages are ignored. State 101 shows the open-app dialog and
            // stores down state 8. State 102 only dismisses and clears that dialog and returns
            // without redrawing the buttons. Any other state is stored as is. Progress is then
            // saved and both buttons are reformatted from the bean.
            if (msg.what == 1) {
                ADFloorActivity context = activityRef.get();
                if (context == null)
                    return;
                String targetPkg = msg.getData().getString("targetPkg", "");
                String targetStr = msg.getData().getString("progress", "0%");
                int targetState = msg.getData().getInt("state", 0);
                if (!TextUtils.isEmpty(targetPkg) && context.appInfo instanceof ADAppBean) {
                    ADAppBean appBean = (ADAppBean) context.appInfo;
                    if (!targetPkg.equals(appBean.getPackageName()))
                        return;
                    if (targetState == 101) {
                        context.showOpenAppDialog(appBean);
                        appBean.setDownState(8);
                    } else if (targetState == 102) {
                        if (context.openAppDialog != null && context.openAppDialog.isShowing()) {
                            context.openAppDialog.dismiss();
                        }
                        context.openAppDialog = null;
                        return;
                    } else {
                        appBean.setDownState(targetState);
                    }
                    appBean.setDownProgress(targetStr);
                    PlayDownloadManager.get().getDelegate().formatDownloadBtnState(context.getContext(), appBean, context.downloadView);
                    PlayDownloadManager.get().getDelegate().formatDownloadBtnState(context.getContext(), appBean, context.downloadButton);
                }
            }
        }
    }

    @Override
    public void doPlay() {
        // Only makes sure the like presenter exists.
        initPresenter();
    }

    @Override
    public void doDownload() {
        startDownload();
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    /**
     * 设置整体布局的边距
     */
    private void updateLayoutForOrientation() {
        // Usable size in portrait subtracts the navigation bar and status bar from the height. In
        // landscape it subtracts 5dp from the height and the navigation bar width from the width.
        // For example, a 2340 px portrait height with a 126 px navigation bar and a 72 px status
        // bar gives 2142.
        int width = ScreenUtil.getRealScreenWidth(this);
        int height = ScreenUtil.getRealScreenHeight(this);
        int bottomNavigationHeight = ScreenUtil.getBottomNavBarHeight(this);
        int navBarWidth = ScreenUtil.getBottomNavBarWidth(this);
        int statusBarHeight = ImmersiveUtil.getStatusBarHeight(this);
        screenHeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (height - bottomNavigationHeight - statusBarHeight) : (height - ScreenUtil.dip2px(this, 5));
        screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (width - navBarWidth) : width;

        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isFullScreen()) {
            playHeight = screenHeight;
            playWidth = screenWidth;
        } else {
            // Outside full screen the bars around the pager are subtracted: 35dp plus 55dp in
            // landscape, 50dp plus 80dp in portrait. At density 3, a portrait screenHeight of 2142
            // gives 2142 - 150 - 240 = 1752.
            if (isLandscape) {
                playHeight = screenHeight - ScreenUtil.dip2px(this, 35) - ScreenUtil.dip2px(this, 55);
                playWidth = screenWidth;
            } else {
                playHeight = screenHeight - ScreenUtil.dip2px(this, 50) - ScreenUtil.dip2px(this, 80);
                playWidth = screenWidth;
            }
        }

        // Must follow the size calculation, because the first call creates the fragments with
        // these play sizes. Later calls do nothing here.
        initFragments();

        // Landscape hides the status bar, shrinks the title and download rows to 30dp, shows the
        // size and count chips instead of descText, and uses wider download and intro buttons. The
        // portrait branch restores the status bar and places the title below it with a 10dp gap.
        if (isLandscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏：隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(8);
            titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            titleLayoutParams.topMargin = ScreenUtil.dip2px(this, 5);
            titleLayoutParams.bottomMargin = ScreenUtil.dip2px(this, 5);
            downloadLayoutParams.topMargin = ScreenUtil.dip2px(this, 5);
            downloadLayoutParams.bottomMargin = ScreenUtil.dip2px(this, 5);
            titleLayoutParams.height = ScreenUtil.dip2px(this, 30);
            downloadLayoutParams.height = ScreenUtil.dip2px(this, 30);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            downloadCountText.setVisibility(View.VISIBLE);
            appSizeText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            appSizeText.setTextSize(12);
            downloadCountText.setTextSize(12);
            titleText.setTextSize(18);

            viewPager.setPadding(0, 0, 0, 0);
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), ScreenUtil.dip2px(this, 5), bottomLayout.getPaddingRight(), ScreenUtil.dip2px(this, 5)); // 设置上下边距
            downloadViewParams.height = ScreenUtil.dip2px(this, 40);
            downloadViewParams.width = ScreenUtil.dip2px(this, 260);
            introParams.height = ScreenUtil.dip2px(this, 40);
            introParams.width = ScreenUtil.dip2px(this, 113);
            viewPager.setPageMargin(ScreenUtil.dip2px(this, 24));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏标志
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ImmersiveUtil.with(this).init();
            StatusBarLightHelper.StatusBarLightMode(this, false);
            titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            titleLayoutParams.topMargin = ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(this, 10);
            downloadLayoutParams.topMargin = ImmersiveUtil.getStatusBarHeight(this) + ScreenUtil.dip2px(this, 10);
            titleLayoutParams.height = ScreenUtil.dip2px(this, 50);
            downloadLayoutParams.height = ScreenUtil.dip2px(this, 50);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // A rule value of 0 removes CENTER_VERTICAL, which the landscape branch added to the
            // same params object.
            titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            downloadCountText.setVisibility(View.GONE);
            appSizeText.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
            appSizeText.setTextSize(14);
            downloadCountText.setTextSize(14);
            titleText.setTextSize(20);
            viewPager.setPadding(0, ScreenUtil.dip2px(this, 2), 0, ScreenUtil.dip2px(this, 10)); // 设置上下边距
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), ScreenUtil.dip2px(this, 30)); // 设置下边距
            downloadViewParams.height = ScreenUtil.dip2px(this, 50);
            downloadViewParams.width = ScreenUtil.dip2px(this, 180);
            introParams.height = ScreenUtil.dip2px(this, 50);
            introParams.width = ScreenUtil.dip2px(this, 70);
            viewPager.setPageMargin(ScreenUtil.dip2px(this, 15));
        }
        // The download and intro params were changed in place, so they are set again to make the
        // views lay out with the new sizes.
        downloadView.setLayoutParams(downloadViewParams);
        introductionText.setLayoutParams(introParams);
        downloadView.setLandscape(isLandscape);
        barrageView.refresh(this);

        // In full screen the operator view moves to the top and gets a background, and the inline
        // download and intro buttons are hidden. Outside full screen it is anchored to the bottom
        // bar in landscape or to the bottom of the pager in portrait. Rules are removed with 0
        // because the same params object carries over between calls.
        if (isFullScreen()) {
            if (isLandscape) {
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                fullScreenViewParams.topMargin = ScreenUtil.dip2px(this, 14);
                fullScreenViewParams.bottomMargin = 0;
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏：隐藏状态栏
                getWindow().getDecorView().setSystemUiVisibility(8);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.adsdk_floor_viewPager);
                fullScreenViewParams.topMargin = ScreenUtil.dip2px(this, 100);
            }
            fullScreenView.setLayoutParams(fullScreenViewParams);
            fullScreenView.setBackgroundResource(R.drawable.bg_adsdk_operator_full_screen);
            // Simulates a menu tap, which goes through onClick and flips the operation layout only
            // when app data exists; enterFullScreenLayout then forces it to GONE.
            fullScreenMenuLayout.performClick();
            downloadView.setVisibility(View.GONE);
            introductionText.setVisibility(View.GONE);
        } else {
            fullScreenView.setBackground(null);
            if (isLandscape) {
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adsdk_floor_bottom_ll);
                fullScreenViewParams.topMargin = 0;
                fullScreenViewParams.bottomMargin = ScreenUtil.dip2px(this, 10);
                fullScreenViewParams.rightMargin = ScreenUtil.dip2px(this, 20);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏标志
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                ImmersiveUtil.with(this).init();
                StatusBarLightHelper.StatusBarLightMode(this, false);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adsdk_floor_viewPager);
                fullScreenViewParams.bottomMargin = ScreenUtil.dip2px(this, 10);
                fullScreenViewParams.rightMargin = ScreenUtil.dip2px(this, 5);
            }
            fullScreenView.setLayoutParams(fullScreenViewParams);
            downloadView.setVisibility(View.VISIBLE);
            introductionText.setVisibility(View.VISIBLE);
        }
        // Every fragment receives the new play size on each call, not only the visible ones.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).updateSize(playWidth, playHeight, isLandscape);
                }
            }
        }
    }

    /**
     * 进入全屏布局
     */
    private void enterFullScreenLayout() {
        // Runs only after fullScreenMode is already true, so the relayout below computes the play
        // size as the whole screen. After that relayout, the operation layout is collapsed and the
        // tips reset to 菜单 whatever the simulated click left. The pager loses its BELOW and ABOVE
        // anchors and is sized to the real screen. Exceptions are printed and swallowed.
        try {
            if (isFullScreen()) {
                downloadButton.setVisibility(View.VISIBLE);
                fullScreenMenuLayout.setVisibility(View.VISIBLE);
                fullScreenIcon.setImageResource(R.drawable.ic_adsdk_ad_scale);
                if (isLandscape) {
                    fullScreenViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    fullScreenViewParams.topMargin = ScreenUtil.dip2px(this, 14);
                    fullScreenViewParams.bottomMargin = 0;
                } else {
                    fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    fullScreenViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.adsdk_floor_viewPager);
                    fullScreenViewParams.topMargin = ScreenUtil.dip2px(this, 100);
                }
                fullScreenView.setLayoutParams(fullScreenViewParams);
                fullScreenView.setBackgroundResource(R.drawable.bg_adsdk_operator_full_screen);
                fullScreenMenuLayout.performClick();
                updateLayoutForOrientation();
                operationLayout.setVisibility(View.GONE);
                tipsIcon.setImageResource(R.drawable.ic_adsdk_ad_play_pull_down);
                tipsText.setText("菜单");
                viewPagerParams.addRule(RelativeLayout.BELOW, 0);
                viewPagerParams.addRule(RelativeLayout.ABOVE, 0);
                viewPagerParams.height = ScreenUtil.getRealScreenHeight(this);
                viewPagerParams.width = ScreenUtil.getRealScreenWidth(this);
                viewPager.setPadding(0, 0, 0, 0);
                viewPager.setLayoutParams(viewPagerParams);
                // The current page and its neighbours are switched to full screen so that swiping
                // reveals pages already in the same mode.
                fragments.get(viewPager.getCurrentItem()).enterFullScreen();
                if (viewPager.getCurrentItem() - 1 <= fragments.size() - 1) {
                    fragments.get(viewPager.getCurrentItem() - 1).enterFullScreen();
                }
                if (viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
                    fragments.get(viewPager.getCurrentItem() + 1).enterFullScreen();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 退出全屏布局
     */
    private void exitFullScreenLayout() {
        // Must run after fullScreenMode is false, because updateLayoutForOrientation then
        // recomputes playHeight for the framed layout, and that value becomes the pager's height.
        // The pager is anchored between the title row and the bottom bar again. Portrait adds 10dp
        // of vertical padding.
        try {
            downloadButton.setVisibility(View.GONE);
            fullScreenMenuLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
            fullScreenIcon.setImageResource(R.drawable.ic_adsdk_ad_fullscreen_n);
            if (isLandscape) {
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adsdk_floor_bottom_ll);
                fullScreenViewParams.topMargin = 0;
                fullScreenViewParams.bottomMargin = ScreenUtil.dip2px(this, 10);
                fullScreenViewParams.rightMargin = ScreenUtil.dip2px(this, 20);
            } else {
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                fullScreenViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adsdk_floor_viewPager);
                fullScreenViewParams.bottomMargin = ScreenUtil.dip2px(this, 10);
                fullScreenViewParams.rightMargin = ScreenUtil.dip2px(this, 5);
            }
            fullScreenView.setBackground(null);
            fullScreenView.setLayoutParams(fullScreenViewParams);
            updateLayoutForOrientation();
            viewPagerParams.addRule(RelativeLayout.BELOW, R.id.adsdk_floor_title_rel);
            viewPagerParams.addRule(RelativeLayout.ABOVE, R.id.adsdk_floor_bottom_ll);
            viewPagerParams.height = playHeight;
            viewPagerParams.width = ScreenUtil.getRealScreenWidth(this);
            if (!isLandscape) {
                // 横屏不需要设置间距
                viewPager.setPadding(0, ScreenUtil.dip2px(this, 10), 0, ScreenUtil.dip2px(this, 10));
            }
            viewPager.setLayoutParams(viewPagerParams);
            // Mirrors the full-screen entry: the current page and its neighbours are returned to
            // the framed mode.
            fragments.get(viewPager.getCurrentItem()).exitFullScreen();
            if (viewPager.getCurrentItem() - 1 <= fragments.size() - 1) {
                fragments.get(viewPager.getCurrentItem() - 1).exitFullScreen();
            }
            if (viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
                fragments.get(viewPager.getCurrentItem() + 1).exitFullScreen();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 底部布局滑入动画
     */
    private void showBottomLayout() {
        // Slides the bottom bar up from its current top offset to 0 over 500 ms; if it has not
        // been laid out yet the start value is 0. The animator is kept so release can cancel it.
        try {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomAnimator = AnimationUtil.getInstance().createAnimator(bottomLayout, "translationY", 500, null, bottomLayout.getTop(), 0f);
            bottomAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 视频第一帧绘制完成
     */
    @Override
    public void onFirstFrameDrew() {

    }

    @Override
    public void onPlayError(int errorType, int errorFrom, int errorCode, String description) {

    }

    /**
     * A bean that does not allow download shows a toast and stops. Otherwise the wait-for-Wi-Fi
     * flag is set to 1 on Wi-Fi and 0 on other networks before the delegate starts the download.
     */
    private void downloadApp(boolean autoDownload) {

        if (appInfo instanceof ADAppBean) {
            ADAppBean info = (ADAppBean) appInfo;
            if (!info.isDownload()) {
                ToastUtil.showToast(this, R.string.string_adsdk_hint_can_not_download);
                return;
            }
            ((ADAppBean) appInfo).setIsWaitWifi(NetworkManager.getInstance(this).isWifi() ? 1 : 0);
            PlayDownloadManager.get().getDelegate().download(this, (ADAppBean) appInfo);
        }
    }

    /**
     * Single source of truth for full screen; fullScreenFlag tracks system-bar space instead and
     * is not used here.
     */
    private boolean isFullScreen() {
        return fullScreenMode;
    }

    @Override
    public void onBitrateChanged(int bitrate) {

    }

    @Override
    public void onMaxIdrChanged(int maxIdr) {

    }

    @Override
    public void onEncodeTypeChanged(int encodeType) {

    }

    @Override
    public void onFpsChanged(int fps) {

    }

    @Override
    public void onUpdatePlayDetail(int frameBitrate, int expectBitrate, int remainSeconds) {

    }

    @Override
    public void onUpdateAVDetail(int maxDelay, int minDelay, int frameAv, int netAv) {

    }

    @Override
    public void onResolutionLevelChanged(int originWidth, int originHeight) {

    }

    @Override
    public void onPlayReady(boolean isError) {

    }

    @Override
    public void onPlayUICreated() {

    }

    @Override
    public void onUpdateNetworkDelay(int delay) {

    }

    @Override
    public void onUpdateFrameDelay(int delay) {

    }

    @Override
    public void onPlayReconnectStart(int flux, int loss, int delay, int localIndex, String localIp) {

    }

    @Override
    public void onPlayReconnectSuccess() {

    }

    @Override
    public void onQualityLevelChanged(int level) {

    }

    @Override
    public void onRemoteMessage(String message) {

    }

    /**
     * 断开连接
     */
    @Override
    public void stopPlay() {
        // Ensures the presenter exists on every call, but sets the stopped flag only once, so
        // repeated calls after the first have no further effect.
        initPresenter();
        if (stopped) return;
        stopped = true;
    }

    @Override
    public void showConnectErrorDialog(int errorType, int errorSubType, String stringCode) {
        // Outside full screen the operation layout is hidden; in full screen nothing changes. The
        // error arguments are not read.
        if (!isFullScreen()) {
            operationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a delegate and app data. Records the current and source page ids on the bean,
     * then downloads directly when canDownload rejects the package or the app is already
     * installed. In every other case it shows a confirm dialog whose buttons come back through
     * onSure or onCancel.
     */
    private void startDownload() {
        if (PlayDownloadManager.get().getDelegate() != null && appInfo != null) {
            ADAppBean appBean = (ADAppBean) appInfo;
            appInfo.setDownCurrentPageId(getType());
            appInfo.setDownFromPageId(getFrom());
            if (!canDownload(appBean.getPackageName()) || ApkInstaller.isInstalledApk(this, appBean.getPackageName())) {
                downloadApp(false);
            } else {
                showDownloadTipDialog();// 弹出确定下载弹窗
            }
        }
    }

    private Dialog downloadTipDialog;

    private void showDownloadTipDialog() {

        // Only a dialog that is still showing blocks a new one; a dismissed dialog is replaced by
        // a fresh instance.
        if (downloadTipDialog != null) {
            if (downloadTipDialog.isShowing()) return;
        }
        downloadTipDialog = new ADConfirmDialog(getContext(), appInfo, this).create();
        downloadTipDialog.show();
    }

    /**
     * 注册网络接收
     */
    private void registerNetworkReceiver() {
        // The receiver is created and registered only once, and release unregisters it and clears
        // the field. Filter priority affects only ordered broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * 解除网络监听
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * 页面释放
     */
    private void release() {
        // Can run twice, from onPause while finishing and from destory. The null checks on the
        // handler, receiver, animators and dialogs keep the second pass from repeating that
        // cleanup.
        super.destory();
        if (appInfo != null && appInfo instanceof ADAppBean) {
            // Stay time in seconds, since startTime is also stored in seconds. For example, a
            // start at 1000 s and a close at 1090 s reports 90.
            AdLogHelper.addPlayStayTime(this, 504, getType(), getFrom(), position, ((ADAppBean) appInfo).getSubjectId(), ((ADAppBean) appInfo).getAppId(), ((ADAppBean) appInfo).getDetailId(), ((ADAppBean) appInfo).getSourceType(), ((ADAppBean) appInfo).getDownAdType(), (System.currentTimeMillis() / 1000) - startTime);
        }
        threadRunning = false;
        DownloadManager.getInstance(this).setPlaying(false);
        DownloadStateHelper.removeListener(getViewName());
        ActivityTracker.getInstance().remove("ADFloorActivity");
        int stayTime = 0;
        if (viewPager != null)
            viewPager.setVisibility(View.GONE);
        // The image is detached before recycling, so the view never draws a recycled bitmap.
        blurBackground.setImageBitmap(null);
        for (int i = 0; i < blurredBitmaps.length; i++) {
            if (blurredBitmaps[i] != null)
                blurredBitmaps[i].recycle();
        }
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        if (fragments != null && fragments.size() > 0) {
            // The play page's elapsed seconds must be read before the list is cleared;
            // reportPlayExit sends that value along with the last orientation.
            if (fragments.size() > 2 && fragments.get(2) != null)
                stayTime = fragments.get(2).getElapsedSeconds();
            fragments.clear();
        }
        if (likePresenter != null)
            likePresenter.onDestory();
        if (downloadTipDialog != null) {
            if (downloadTipDialog.isShowing()) downloadTipDialog.dismiss();
        }
        if (downloadView != null)
            downloadView.release();
        PlayDownloadManager.get().reportPlayExit(getApplicationContext(), stayTime, currentOrientation);
        unregisterNetworkReceiver();
        if (autoDownloadTimer != null)
            autoDownloadTimer.cancel();
        if (fullScreenAnimator != null) {
            fullScreenAnimator.cancel();
            fullScreenAnimator = null;
        }
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator = null;
        }
        // Passing true lets running blur work be interrupted. Only the most recent single-slot
        // task is tracked.
        if (blurTask != null)
            blurTask.cancel(true);
        if (blurSingleTask != null)
            blurSingleTask.cancel(true);
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (openAppDialog != null) {
            openAppDialog.dismiss();
            openAppDialog = null;
        }
        if (screenshotUrls != null && screenshotUrls.size() > 0) {
            screenshotUrls.clear();
        }
    }

    @Override
    public void finishView() {
        // When the inherited handler exists, finishing is delayed by one second; otherwise it
        // happens at once.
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
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The pager and input bar are hidden before finishing, so they disappear at once while the
        // activity closes.
        viewPager.setVisibility(View.GONE);
        barrageInputLayout.setVisibility(View.GONE);
        doFinish();
    }

    /**
     * 加载第1到3张截图的模糊背景
     */
    @SuppressLint("StaticFieldLeak")
    private void loadBlurBackgrounds() {
        // Needs at least four screenshot URLs and then loads and blurs indices 1 to 3 off the main
        // thread; slots 0 and 4 are filled later by loadBlurBackground. Below API 17 the list
        // stays empty and no slot changes. With exactly three URLs nothing is loaded.
        blurTask = new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> bitmaps = new ArrayList<>();
                if (screenshotUrls.size() > 3) {
                    for (int i = 1; i < 4; i++) {
                        if (Build.VERSION.SDK_INT >= 17) {
                            Bitmap sourceBitmap = ImageLoader.getInstance(ADFloorActivity.this).loadBitmap(ADFloorActivity.this, screenshotUrls.get(i));
                            bitmaps.add(BitmapBlurHelper.blur(ADFloorActivity.this, sourceBitmap));
                        }
                    }
                }
                return bitmaps;
            }

            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                // All three results must be present before any slot is filled; slot 2's image
                // becomes the first background.
                if (bitmaps.size() > 2) {
                    blurredBitmaps[1] = bitmaps.get(0);
                    blurredBitmaps[2] = bitmaps.get(1);
                    blurredBitmaps[3] = bitmaps.get(2);
                }
                if (Build.VERSION.SDK_INT >= 17) {
                    if (bitmaps.size() > 2)
                        blurBackground.setImageBitmap(bitmaps.get(1));
                }
            }
        };
        blurTask.execute();
    }

    /**
     * The flag guard allows one thread per activity; release stops it by clearing threadRunning.
     * The thread picks a random entry, posts it to the UI thread, and sleeps barrageInterval
     * milliseconds after each posted item.
     */
    private void startBarrageThread() {
        if (threadRunning) return;
        threadRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadRunning) {
                    if (barrageRunning && barrages != null && barrages.size() > 0) {
                        barrageIndex = new Random().nextInt(barrages.size());
                        if (barrageIndex > barrages.size())
                            barrageIndex = barrages.size() - 1;
                        if (barrageIndex < 0)
                            barrageIndex = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                barrageView.addBarrage(barrages.get(barrageIndex), false);
                            }
                        });
                        try {
                            Thread.sleep(barrageInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * One blurred background per pager page, indexed by page number. Slots stay null until a load
     * finishes, and release recycles every non-null slot.
     */
    private Bitmap[] blurredBitmaps = new Bitmap[5];
    /**
     * Auto-download prompt. It is kept after its buttons dismiss it, so the timer's null check
     * shows it at most once per activity.
     */
    private Dialog downloadDialog;
    /**
     * Open-app prompt. It is cleared whenever it is handled or a state 102 arrives, so a later
     * state 101 can show it again.
     */
    private Dialog openAppDialog;
    private AsyncTask<Void, Void, ?> blurSingleTask;
    private AsyncTask<Void, Void, ?> blurTask;

    /**
     * 加载模糊的背景图
     */
    @SuppressLint("StaticFieldLeak")
    private void loadBlurBackground(final int index) {
        // Loads and blurs one screenshot, only if that index exists and the API is 17 or higher.
        // It only fills the slot; the background changes on a later onPageSelected for that page.
        // Each call replaces the tracked task.
        blurSingleTask = new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> bitmaps = new ArrayList<>();
                if (screenshotUrls.size() > index && Build.VERSION.SDK_INT >= 17) {
                    Bitmap sourceBitmap = ImageLoader.getInstance(ADFloorActivity.this).loadBitmap(ADFloorActivity.this, screenshotUrls.get(index));
                    bitmaps.add(BitmapBlurHelper.blur(ADFloorActivity.this, sourceBitmap));
                }
                return bitmaps;
            }

            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                if (bitmaps.size() > 0) {
                    blurredBitmaps[index] = bitmaps.get(0);
                }
            }
        };
        blurSingleTask.execute();
    }

    /**
     * Screenshot image URLs in bean order. Index i supplies fragment i's background and blur slot
     * i.
     */
    private List<String> screenshotUrls = new ArrayList<>();

    /**
     * 自动下载控制
     */
    class AutoDownloadTimer extends CountDownTimer {
        /**
         * Counts down in milliseconds. startAutoDownLoad passes the delay multiplied by 1000 and a
         * 1000 ms tick.
         */
        public AutoDownloadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Nothing happens on mobile data. If a task for the package exists, the download
            // starts only when the first task's state is 0. Without a task, a flag of 1 shows the
            // prompt at most once a day, a flag of 0 downloads directly, and any other value does
            // nothing. Exceptions are printed and swallowed.
            try {
                if (NetworkManager.getInstance(ADFloorActivity.this).isMobile())
                    return;
                if (appInfo instanceof ADAppBean) {
                    final ADAppBean bean = (ADAppBean) appInfo;
                    ArrayList<ADDownloadTask> list = ADDownloadTask.getDownloadTask(ADFloorActivity.this, bean.getPackageName());
                    if (list != null && list.size() > 0) {
                        ADDownloadTask task = list.get(0);
                        if (task == null || task.state != 0) {
                            return;
                        }
                        startDownload();
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int mouth = calendar.get(Calendar.MONTH) + 1;
                        int date = calendar.get(Calendar.DATE);
                        // Builds a yyyy-MM-dd string for today and parses it back to get local
                        // midnight. Calendar months start at 0, so month field 2 becomes 3 and is
                        // padded to 03.
                        String dateTime = year + "-" + String.format(Locale.getDefault(), "%02d", mouth) + "-" + String.format(Locale.getDefault(), "%02d", date); //目前日期
                        long savedTime = ADSharedPrefs.getInstance(getContext()).getDialogTime(bean.getAppId());
                        // Today's local midnight in epoch seconds; the stored dialog time must be
                        // below it for the prompt to show.
                        long currTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateTime).getTime() / 1000;
                        // 每个应用每天最多弹一次下载提示
                        if (bean.getIsShowDownLoadDialog() == 1 && savedTime < currTime) {
                            if (downloadDialog == null) {
                                final boolean[] handled = {false};
                                final ADBaseDialogBuilder builder = new OpenAppDialogBuilder(getContext());
                                builder.setTitle(getString(R.string.string_adsdk_download_dialog_title));
                                builder.setMessage(getString(R.string.string_adsdk_download_dialog_message));
                                builder.setNegativeButton(getString(R.string.string_adsdk_button_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadDialog.dismiss();
                                        handled[0] = true;
                                        AdLogger.addClickLog(getContext(), 405, -3002, getFrom(), "" + position, bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.string_adsdk_install), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadDialog.dismiss();
                                        handled[0] = true;
                                        startDownload();
                                        AdLogger.addClickLog(getContext(), 404, -3002, getFrom(), "" + position, bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                    }
                                });
                                downloadDialog = builder.dialog;
                                downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (!handled[0]) {
                                            AdLogger.addClickLog(getContext(), 405, -3002, getFrom(), "" + position, bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), itemViewType, NetworkManager.getInstance(getContext()).isWifi() ? 1 : 0);
                                        }
                                    }
                                });
                                downloadDialog.show();
                                // The time is saved as soon as the dialog is shown, so closing it
                                // in any way still counts as today's single prompt.
                                ADSharedPrefs.getInstance(getContext()).saveDialogTime(bean.getAppId());
                                AdLogger.addViewLog(getContext(), -6003, -3002, bean.getPosition(), bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), bean.getDownAdType());
                            }
                        } else if (bean.getIsShowDownLoadDialog() == 0) {
                            startDownload();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 显示简介
     */
    private void showIntroductionDialog() {
        // A new dialog is inflated on every tap; only the onClick branch that already checked for
        // an ADAppBean calls this. Label chips, texts and a landscape or portrait arrangement are
        // applied before the window is sized and shown.
        final Dialog dialog = new Dialog(this, R.style.ADDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_adsdk_dialog_introduction, null);
        final ADAppBean info = (ADAppBean) appInfo;
        ImageView iconView = (ImageView) view.findViewById(R.id.adsdk_dialog_icon);
        final TextView titleView = (TextView) view.findViewById(R.id.adsdk_dialog_title);
        TextView apkSizeView = (TextView) view.findViewById(R.id.adsdk_dialog_apk_size);
        TextView downloadSizeView = (TextView) view.findViewById(R.id.adsdk_dialog_download_size);
        TextView labelOneView = (TextView) view.findViewById(R.id.adsdk_dialog_label_1);
        TextView labelTwoView = (TextView) view.findViewById(R.id.adsdk_dialog_label_2);
        TextView labelThreeView = (TextView) view.findViewById(R.id.adsdk_dialog_label_3);
        final EditText contentView = (EditText) view.findViewById(R.id.adsdk_dialog_content);
        final ImageView quitView = (ImageView) view.findViewById(R.id.adsdk_dialog_quit);
        final TextView versionView = (TextView) view.findViewById(R.id.adsdk_dialog_version);
        final TextView languageView = (TextView) view.findViewById(R.id.adsdk_dialog_apk_language);
        final TextView developerView = (TextView) view.findViewById(R.id.adsdk_dialog_developer);
        final TextView sizeView = (TextView) view.findViewById(R.id.adsdk_dialog_size);

        // Dismisses only while the activity is alive and the dialog is showing.
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        GradientDrawable labelOneBackground = new GradientDrawable();
        labelOneBackground.setShape(GradientDrawable.RECTANGLE);
        labelOneBackground.setCornerRadius(ScreenUtil.dip2px(this, 4));
        labelOneBackground.setColor(Color.parseColor("#E7F7FF"));
        labelOneView.setBackground(labelOneBackground);
        GradientDrawable labelTwoBackground = new GradientDrawable();
        labelTwoBackground.setShape(GradientDrawable.RECTANGLE);
        labelTwoBackground.setCornerRadius(ScreenUtil.dip2px(this, 4));
        labelTwoBackground.setColor(Color.parseColor("#3354EBB8"));
        labelTwoView.setBackground(labelTwoBackground);
        GradientDrawable labelThreeBackground = new GradientDrawable();
        labelThreeBackground.setShape(GradientDrawable.RECTANGLE);
        labelThreeBackground.setCornerRadius(ScreenUtil.dip2px(this, 4));
        labelThreeBackground.setColor(Color.parseColor("#FFF2D3"));
        labelThreeView.setBackground(labelThreeBackground);

        // 设置图片与内容
        ImageLoader.getInstance(this).loadImage(info.getImageUrl(), iconView, ScreenUtil.dip2px(this, 16));
        titleView.setText(info.getTitle());
        apkSizeView.setText(FormatUtil2.formatFileSize(info.getSize()));
        downloadSizeView.setText(FormatUtil2.formatCount(info.getDownloadCount()) + "下载");

        String labelString = info.getTags();
        // Tags are comma-separated and only the first three are shown. For example, A,B fills two
        // chips and hides the third with GONE. An empty string, or one such as "," that splits to
        // nothing, keeps all three INVISIBLE so their space stays.
        if (TextUtils.isEmpty(labelString)) {
            labelOneView.setVisibility(View.INVISIBLE);
            labelTwoView.setVisibility(View.INVISIBLE);
            labelThreeView.setVisibility(View.INVISIBLE);
        } else {
            String[] labelArray = labelString.split(",");
            if (labelArray.length > 0) {
                labelOneView.setText(labelArray[0]);
                if (labelArray.length > 1) {
                    labelTwoView.setText(labelArray[1]);
                } else {
                    labelTwoView.setVisibility(View.GONE);
                }
                if (labelArray.length > 2) {
                    labelThreeView.setText(labelArray[2]);
                } else {
                    labelThreeView.setVisibility(View.GONE);
                }
            } else {
                labelOneView.setVisibility(View.INVISIBLE);
                labelTwoView.setVisibility(View.INVISIBLE);
                labelThreeView.setVisibility(View.INVISIBLE);
            }
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        contentView.setText(info.getLDesc());
        versionView.setText(info.getVersionName());
        // Language zh shows 中文; every other value shows 英文.
        languageView.setText(info.getLanguage().equals("zh") ? "中文" : "英文");
        developerView.setText(info.getAuthor());
        sizeView.setText(FormatUtil2.formatFileSize(info.getSize()));
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        RelativeLayout.LayoutParams apkSizeParams = (RelativeLayout.LayoutParams) apkSizeView.getLayoutParams();
        RelativeLayout.LayoutParams downloadSizeParams = (RelativeLayout.LayoutParams) downloadSizeView.getLayoutParams();
        RelativeLayout.LayoutParams labelOneParams = (RelativeLayout.LayoutParams) labelOneView.getLayoutParams();
        RelativeLayout.LayoutParams labelTwoParams = (RelativeLayout.LayoutParams) labelTwoView.getLayoutParams();
        RelativeLayout.LayoutParams labelThreeParams = (RelativeLayout.LayoutParams) labelThreeView.getLayoutParams();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) versionView.getLayoutParams();
        RelativeLayout.LayoutParams versionTitleParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.adsdk_dialog_version_title).getLayoutParams();
        RelativeLayout.LayoutParams languageParams = (RelativeLayout.LayoutParams) languageView.getLayoutParams();
        RelativeLayout.LayoutParams languageTitleParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.adsdk_dialog_apk_language_title).getLayoutParams();
        RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) sizeView.getLayoutParams();
        RelativeLayout.LayoutParams sizeTitleParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.adsdk_dialog_size_title).getLayoutParams();
        RelativeLayout.LayoutParams developerParams = (RelativeLayout.LayoutParams) developerView.getLayoutParams();
        RelativeLayout.LayoutParams developerTitleParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.adsdk_dialog_developer_title).getLayoutParams();
        RelativeLayout.LayoutParams detailInfoParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.adsdk_dialog_detail_info).getLayoutParams();
        // Landscape uses a 55dp icon and places the chips below the title to the right of the
        // download count. It gives the description a rounded panel and puts the value columns at a
        // 140dp left margin. Portrait uses an 86dp icon, places the chips under the size text, and
        // right-aligns the values. Rules set to 0 remove the opposite alignment the inflated
        // layout may already carry.
        if (isLandscape) {
            iconParams.width = ScreenUtil.dip2px(this, 55);
            iconParams.height = ScreenUtil.dip2px(this, 55);
            apkSizeParams.topMargin = ScreenUtil.dip2px(this, 10);
            downloadSizeParams.topMargin = ScreenUtil.dip2px(this, 10);
            labelOneParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_download_size);
            labelOneParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_title);
            labelTwoParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_title);
            labelTwoParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_label_1);
            labelThreeParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_title);
            labelThreeParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_label_2);
            GradientDrawable contentBackground = new GradientDrawable();
            contentBackground.setShape(GradientDrawable.RECTANGLE);
            contentBackground.setCornerRadius(ScreenUtil.dip2px(this, 10));
            contentBackground.setColor(Color.parseColor("#F7F9FA"));
            contentView.setBackground(contentBackground);
            contentView.setPadding(ScreenUtil.dip2px(this, 16), ScreenUtil.dip2px(this, 16), ScreenUtil.dip2px(this, 16), ScreenUtil.dip2px(this, 16));

            view.findViewById(R.id.adsdk_dialog_line).setVisibility(View.GONE);
            view.findViewById(R.id.adsdk_dialog_version_line).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.adsdk_dialog_size_line).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.adsdk_dialog_apk_language_line).setVisibility(View.INVISIBLE);

            contentParams.topMargin = ScreenUtil.dip2px(this, 10);
            detailInfoParams.topMargin = ScreenUtil.dip2px(this, 10);

            versionTitleParams.topMargin = ScreenUtil.dip2px(this, 5);
            versionTitleParams.bottomMargin = ScreenUtil.dip2px(this, 5);
            developerTitleParams.topMargin = ScreenUtil.dip2px(this, 5);
            developerTitleParams.bottomMargin = ScreenUtil.dip2px(this, 5);
            sizeTitleParams.topMargin = ScreenUtil.dip2px(this, 5);
            sizeTitleParams.bottomMargin = ScreenUtil.dip2px(this, 5);
            languageTitleParams.topMargin = ScreenUtil.dip2px(this, 5);
            languageTitleParams.bottomMargin = ScreenUtil.dip2px(this, 5);

            sizeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            sizeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            sizeParams.leftMargin = ScreenUtil.dip2px(this, 140);
            sizeParams.topMargin = ScreenUtil.dip2px(this, 5);
            sizeParams.bottomMargin = ScreenUtil.dip2px(this, 5);

            versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            versionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            versionParams.leftMargin = ScreenUtil.dip2px(this, 140);
            versionParams.topMargin = ScreenUtil.dip2px(this, 5);
            versionParams.bottomMargin = ScreenUtil.dip2px(this, 5);

            languageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            languageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            languageParams.leftMargin = ScreenUtil.dip2px(this, 140);
            languageParams.topMargin = ScreenUtil.dip2px(this, 5);
            languageParams.bottomMargin = ScreenUtil.dip2px(this, 5);

            developerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            developerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            developerParams.leftMargin = ScreenUtil.dip2px(this, 140);
            developerParams.topMargin = ScreenUtil.dip2px(this, 5);
            developerParams.bottomMargin = ScreenUtil.dip2px(this, 5);
        } else {
            iconParams.width = ScreenUtil.dip2px(this, 86);
            iconParams.height = ScreenUtil.dip2px(this, 86);
            apkSizeParams.topMargin = ScreenUtil.dip2px(this, 5);
            downloadSizeParams.topMargin = ScreenUtil.dip2px(this, 5);
            labelOneParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_icon);
            labelOneParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_apk_size);
            labelTwoParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_apk_size);
            labelTwoParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_label_1);
            labelThreeParams.addRule(RelativeLayout.BELOW, R.id.adsdk_dialog_apk_size);
            labelThreeParams.addRule(RelativeLayout.RIGHT_OF, R.id.adsdk_dialog_label_2);
            contentView.setBackground(null);
            contentView.setPadding(0, 0, 0, 0);

            contentParams.topMargin = 0;
            detailInfoParams.topMargin = ScreenUtil.dip2px(this, 30);

            versionTitleParams.topMargin = ScreenUtil.dip2px(this, 15);
            versionTitleParams.bottomMargin = ScreenUtil.dip2px(this, 15);
            developerTitleParams.topMargin = ScreenUtil.dip2px(this, 15);
            developerTitleParams.bottomMargin = ScreenUtil.dip2px(this, 15);
            sizeTitleParams.topMargin = ScreenUtil.dip2px(this, 15);
            sizeTitleParams.bottomMargin = ScreenUtil.dip2px(this, 15);
            languageTitleParams.topMargin = ScreenUtil.dip2px(this, 15);
            languageTitleParams.bottomMargin = ScreenUtil.dip2px(this, 15);

            view.findViewById(R.id.adsdk_dialog_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adsdk_dialog_version_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adsdk_dialog_size_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adsdk_dialog_apk_language_line).setVisibility(View.VISIBLE);

            sizeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sizeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            sizeParams.leftMargin = 0;
            sizeParams.topMargin = ScreenUtil.dip2px(this, 15);
            sizeParams.bottomMargin = ScreenUtil.dip2px(this, 15);

            versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            versionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            versionParams.leftMargin = 0;
            versionParams.topMargin = ScreenUtil.dip2px(this, 15);
            versionParams.bottomMargin = ScreenUtil.dip2px(this, 15);

            languageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            languageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            languageParams.leftMargin = 0;
            languageParams.topMargin = ScreenUtil.dip2px(this, 15);
            languageParams.bottomMargin = ScreenUtil.dip2px(this, 15);

            developerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            developerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            developerParams.leftMargin = 0;
            developerParams.topMargin = ScreenUtil.dip2px(this, 15);
            developerParams.bottomMargin = ScreenUtil.dip2px(this, 15);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window takes 80% of the screen height in landscape and 60% in portrait; a 1080
            // px landscape height gives 864 px. It is anchored to the bottom at full width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, isLandscape ? (int) (ScreenUtil.getScreenHeight(this) * 0.8f) : (int) (ScreenUtil.getScreenHeight(this) * 0.6f));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.setAttributes(windowParams);
            window.setWindowAnimations(R.style.dialogAnimation);
        }
        dialog.show();
    }

    /**
     * 操作布局滑入动画
     */
    private void startFullScreenAnimation() {
        // Makes the operation layout visible and slides the operator view in from the right over
        // one second. The start offset is screenWidth minus the layout's left edge; a 1080 px
        // width and a left of 900 start it 180 px to the right. Exceptions are printed and
        // swallowed.
        try {
            operationLayout.setVisibility(View.VISIBLE);
            fullScreenAnimator = AnimationUtil.getInstance().createAnimator(fullScreenView, "translationX", 1000, null, (screenWidth - operationLayout.getLeft()), 0f);
            fullScreenAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据滑动位置显示或隐藏全屏按钮
     */
    private void updateFullScreenButton(int currentItem, float positionOffset) {

        // The control shows only on the play page while settled (offset exactly 0 or 1) and when
        // the item type is not 201. For example, page 2 at offset 0.3 hides it. Visibility is only
        // switched between GONE and VISIBLE, so an INVISIBLE state is left alone.
        if (currentItem == 2 && (positionOffset == 0 || positionOffset == 1) && itemViewType != 201) {
            if (fullScreenIcon.getVisibility() == View.GONE) {
                fullScreenIcon.setVisibility(View.VISIBLE);
            }
            if (fullscreenText.getVisibility() == View.GONE) {
                fullscreenText.setVisibility(View.VISIBLE);
            }
        } else {
            if (fullScreenIcon.getVisibility() == View.VISIBLE) {
                fullScreenIcon.setVisibility(View.GONE);
            }
            if (fullscreenText.getVisibility() == View.VISIBLE) {
                fullscreenText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 播放成功回调
     */
    @Override
    public void playSuccess() {
        // On success the operator view slides in and each page gets its screenshot background;
        // playFailed is cleared so leaving full screen later keeps the control visible.
        startFullScreenAnimation();
        applyScreenshots();
        playFailed = false;
    }

    /**
     * Paging is turned on only when at least one screenshot exists. Fragment i receives URL i, so
     * three URLs fill pages 0 to 2 and leave pages 3 and 4 without a background.
     */
    private void applyScreenshots() {
        if (screenshotUrls.size() > 0) {
            viewPager.setScrollable(true);
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (i < screenshotUrls.size()) {
                fragments.get(i).showBackgroundImage(screenshotUrls.get(i));
            }
        }
    }

    /**
     * 播放出错
     */
    @Override
    public void playError() {
        // Marks the failure, still shows screenshots on the pages, and hides the full-screen
        // control.
        playFailed = true;
        applyScreenshots();
        //隐藏全屏按钮
        fullScreenIcon.setVisibility(View.GONE);
        fullscreenText.setVisibility(View.GONE);
    }

    /**
     * 读取截图地址
     */
    private void loadScreenshotList() {
        // Without app data the previous list is left untouched. Otherwise the list is rebuilt,
        // keeping only screenshot entries in their original order.
        if (appInfo == null || !(appInfo instanceof ADAppBean)) return;
        List<ADAbsBean> screens = ((ADAppBean) appInfo).getScreens();
        screenshotUrls.clear();
        for (int i = 0; i < screens.size(); i++) {
            ADAbsBean screen = screens.get(i);
            if (screen instanceof ADScreenShotBean) {
                screenshotUrls.add(((ADScreenShotBean) screen).getSimg());
            }
        }
    }

    @Override
    public void showMsg(int strId) {
        // Resolves the string and goes through the String overload, so the delegate is told in
        // both cases.
        this.showMsg(getResources().getString(strId));
    }

    @Override
    public void showMsg(String msg) {
        // Besides the toast, the delegate, when set, receives every message with the current app
        // data.
        ToastUtil.showToast(getContext(), msg);
        if (PlayDownloadManager.get().getDelegate() != null) {
            PlayDownloadManager.get().getDelegate().onPlayMessage(appInfo, msg);
        }
    }

    @Override
    public void prepare() {
        // Orientation 1 requests landscape with a 1000 ms barrage interval; any other value
        // requests portrait with 1500 ms. Without app data, the current orientation is kept and
        // chooses the interval the same way.
        super.prepare();
        boolean in = false;
        ADAppBean appBean = getInfo();
        if (appBean != null) {
            in = appBean.getScreenOriention() != 1;
            barrageInterval = appBean.getScreenOriention() == 1 ? 1000 : 1500;
        } else {
            in = !isLandscape;
            barrageInterval = isLandscape ? 1000 : 1500;
        }
        setRequestedOrientation(in ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public String getViewName() {
        // Key under which the download state listener is added in bindAppInfo and removed in
        // release; both sides must use the same string.
        return ADFloorActivity.class.getSimpleName();
    }

    @Override
    public void startAutoDownLoad() {
        // Never starts on mobile data. A delay of 10 seconds runs a 10000 ms timer with one-second
        // ticks; 0 or a negative delay starts nothing.
        if (NetworkManager.getInstance(this).isMobile())
            return;
        if (appInfo instanceof ADAppBean) {
            ADAppBean bean = (ADAppBean) appInfo;
            if (bean == null) return;
            autoDownloadTime = bean.getAutoDownloadTime();
            if (autoDownloadTime > 0) {
                autoDownloadTimer = new AutoDownloadTimer(autoDownloadTime * 1000, 1000);
                autoDownloadTimer.start();
            }
        }
    }

    @Override
    protected void setStatusBarTransparent() {
        // Applies the immersive status bar with the dark-text light mode turned off, as the
        // portrait layout also does.
        ImmersiveUtil.with(this).init();
        StatusBarLightHelper.StatusBarLightMode(this, false);
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base activity; initViews looks up all its ids.
        return R.layout.activity_adadk_floor;
    }

    /**
     * 初始化View
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // Looks up the inflated views and keeps their layout params, which
        // updateLayoutForOrientation mutates later. It then builds the barrage input bar in code,
        // creates the gradient and chip backgrounds, and wires the click listeners. The closing
        // calls must come last because they depend on everything above.
        Log.e(ADFloorActivity.class.getSimpleName(), "initView");
        container = (RelativeLayout) findViewById(R.id.adsdk_floor_container);
        closeIcon = (ImageView) findViewById(R.id.adsdk_ic_right);
        ImageView backgroundView = (ImageView) findViewById(R.id.adsdk_bg);
        blurBackground = (ImageView) findViewById(R.id.adsdk_blur_bg);
        titleLayout = (RelativeLayout) findViewById(R.id.adsdk_floor_title_rel);
        titleText = (TextView) findViewById(R.id.adsdk_floor_title);
        topBackground = (ImageView) findViewById(R.id.adsdk_top_bg_iv);
        bottomBackground = (ImageView) findViewById(R.id.adsdk_bottom_bg_iv);
        allBackground = (ImageView) findViewById(R.id.adsdk_all_bg_iv);
        descText = (TextView) findViewById(R.id.adsdk_floor_desc);
        viewPager = (NoScrollViewPager) findViewById(R.id.adsdk_floor_viewPager);
        downloadView = (ADFloorPlayDownloadView) findViewById(R.id.adsdk_floor_download_view);
        introductionText = (TextView) findViewById(R.id.adsdk_floor_introduction);
        barrageView = (ADBarrageView) findViewById(R.id.adsdk_floor_barrageView);
        bottomLayout = (LinearLayout) findViewById(R.id.adsdk_floor_bottom_ll);
        downAndSizeLayout = (RelativeLayout) findViewById(R.id.adsdk_floor_down_and_size_rel);
        downloadCountText = (TextView) findViewById(R.id.adsdk_floor_app_download_count);
        appSizeText = (TextView) findViewById(R.id.adsdk_floor_app_size);
        fullScreenView = (ADAttachView) findViewById(R.id.adsdk_floor_fullScreenView);
        fullScreenMenuLayout = (RelativeLayout) findViewById(R.id.adsdk_floor_fullScreenMenuView);
        downloadButton = (ADPlayFullDownloadView) findViewById(R.id.bt_adsdk_download);
        tipsIcon = (ImageView) findViewById(R.id.iv_adsdk_tips);
        tipsText = (TextView) findViewById(R.id.tv_adsdk_tips);

        viewPagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        downloadLayoutParams = (RelativeLayout.LayoutParams) downAndSizeLayout.getLayoutParams();
        backParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
        titleTextParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        fullScreenViewParams = (RelativeLayout.LayoutParams) fullScreenView.getLayoutParams();
        downloadViewParams = (LinearLayout.LayoutParams) downloadView.getLayoutParams();
        introParams = (LinearLayout.LayoutParams) introductionText.getLayoutParams();

        operationLayout = (RelativeLayout) findViewById(R.id.rl_adsdk_opertion_view);
        fullScreenIcon = (ImageView) findViewById(R.id.iv_adsdk_play_fullscreen);
        fullscreenText = (TextView) findViewById(R.id.tv_adsdk_play_fullscreen);
        likeIcon = (ImageView) findViewById(R.id.iv_adsdk_play_like);
        likeText = (TextView) findViewById(R.id.tv_adsdk_play_like);
        commentIcon = (ImageView) findViewById(R.id.iv_adsdk_play_comment);
        commentText = (TextView) findViewById(R.id.tv_adsdk_play_comment);
        writeCommentIcon = (ImageView) findViewById(R.id.iv_adsdk_play_writecomment);
        writeCommentText = (TextView) findViewById(R.id.tv_adsdk_play_writecomment);

        barrageInputLayout = new RelativeLayout(this);
        barrageEditText = new EditText(this);
        sendText = new TextView(this);
        // Ids are needed before the rules below, because the edit field's LEFT_OF rule and the
        // send button's ALIGN_TOP and ALIGN_BOTTOM rules refer to them.
        sendText.setId(R.id.et_adsdk_play_sendbarrage);
        barrageEditText.setId(R.id.et_adsdk_play_editbarrage);
        barrageInputLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        barrageEditText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sendText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        barrageInputParams = (RelativeLayout.LayoutParams) barrageInputLayout.getLayoutParams();
        barrageEditParams = (RelativeLayout.LayoutParams) barrageEditText.getLayoutParams();
        sendParams = (RelativeLayout.LayoutParams) sendText.getLayoutParams();
        barrageInputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barrageEditParams.addRule(RelativeLayout.LEFT_OF, R.id.et_adsdk_play_sendbarrage);
        barrageEditParams.rightMargin = ScreenUtil.dip2px(this, 17);
        sendParams.rightMargin = ScreenUtil.dip2px(this, 7);
        barrageEditParams.leftMargin = ScreenUtil.dip2px(this, 7);
        sendParams.addRule(RelativeLayout.ALIGN_TOP, R.id.et_adsdk_play_editbarrage);
        sendParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.et_adsdk_play_editbarrage);
        container.addView(barrageInputLayout);
        barrageInputLayout.addView(barrageEditText);
        barrageInputLayout.addView(sendText);
        barrageEditText.setLines(1);
        // Limits a barrage to 8 characters on one line.
        barrageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        barrageInputLayout.setVisibility(View.GONE);
        barrageEditText.setTextColor(getResources().getColor(R.color.color_adsdk_background_black));
        barrageEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        barrageEditText.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 8));
        barrageEditText.setBackgroundResource(R.drawable.bg_adsdk_play_barrage_edit);
        barrageEditText.setHint(R.string.string_adsdk_hint_write_comment);
        // Keeps the IME from switching to its full-screen extract editor, which would otherwise
        // cover the page in landscape.
        barrageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        barrageInputLayout.setBackgroundColor(getResources().getColor(R.color.color_adsdk_soft_keyboard_bg));//软键盘背景色修改
        barrageInputLayout.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 11), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 10));
        sendText.setPadding(ScreenUtil.dip2px(this, 10), 0, ScreenUtil.dip2px(this, 10), 0);
        sendText.setBackgroundResource(R.drawable.bg_adsdk_ad_play_barrage_send);
        sendText.setTextColor(getResources().getColor(R.color.color_adsdk_title_white));
        sendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sendText.setGravity(Gravity.CENTER);
        sendText.setText("发送");

        // Translucent black scrims: the top one fades downward to transparent, the bottom one
        // fades upward, and a light uniform tint covers the whole page.
        final GradientDrawable gradientTopDrawable = new GradientDrawable();
        gradientTopDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientTopDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientTopDrawable.setColors(new int[]{Color.parseColor("#4D000000"), Color.parseColor("#00000000")});
        topBackground.setImageDrawable(gradientTopDrawable);
        GradientDrawable gradientolorDrawable = new GradientDrawable();
        gradientolorDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientolorDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradientolorDrawable.setColors(new int[]{Color.parseColor("#99000000"), Color.parseColor("#00000000")});
        bottomBackground.setImageDrawable(gradientolorDrawable);
        GradientDrawable gradientALLDrawable = new GradientDrawable();
        gradientALLDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientALLDrawable.setColor(Color.parseColor("#1A000000"));
        allBackground.setImageDrawable(gradientALLDrawable);

        sizeBackground = new GradientDrawable();
        sizeBackground.setColor(Color.parseColor("#9E000000"));
        sizeBackground.setCornerRadius(ScreenUtil.dip2px(this, 20));
        downloadCountBackground = new GradientDrawable();
        downloadCountBackground.setColor(Color.parseColor("#9E000000"));
        downloadCountBackground.setCornerRadius(ScreenUtil.dip2px(this, 20));

        // Every control routes to onClick, which tells them apart by reference.
        closeIcon.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        writeCommentIcon.setOnClickListener(this);
        sendText.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        fullScreenMenuLayout.setOnClickListener(this);
        introductionText.setOnClickListener(this);

        // The order matters: the receiver is registered first, the first layout pass then builds
        // the pager with computed sizes, and the listeners follow. startTime is stored in seconds
        // for the stay time reported in release.
        registerNetworkReceiver();
        updateLayoutForOrientation();
        setNavigationListener(container);
        registerKeyboardListener();

        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Tracks the root view's height in portrait or width in landscape after each layout pass and
     * recomputes only when that size changes. fullScreenFlag becomes true when the root fills the
     * real screen size, for example a 2340 px root on a 2340 px screen.
     */
    public void setNavigationListener(final View rootView) {
        if (rootView == null)
            return;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastSize;

            @Override
            public void onGlobalLayout() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int height = rootView.getHeight();
                    if (lastSize != height) {
                        lastSize = height;
                        fullScreenFlag = height == ScreenUtil.getRealScreenHeight(ADFloorActivity.this) ? true : false;
                    }
                } else {
                    int width = rootView.getWidth();
                    if (lastSize != width) {
                        lastSize = width;
                        fullScreenFlag = width == ScreenUtil.getRealScreenWidth(ADFloorActivity.this) ? true : false;
                    }
                }
            }
        });
    }

    @Override
    public void startPlay() {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void stopLoading(int type) {

    }

    @Override
    public void requestError(String errorMsg) {

    }

    @Override
    public void destory() {
        // Logs and runs release; onPause may already have released once while finishing.
        Log.e(ADFloorActivity.class.getSimpleName(), "destory");
        release();
    }

    @Override
    public void onChange(int position) {
        if (position < viewPager.getChildCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The presenter passed through setPresenter ends here and is not stored.
     */
    public void bindPresenter(ADPlayContract.PlayPresenter presenter) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(ADFloorActivity.class.getSimpleName(), "onPause = " + isFinishing());
        if (isFinishing()) {
            release();
        }
    }

    @Override
    public int getOrientation() {
        return screenOrientation;
    }
}
