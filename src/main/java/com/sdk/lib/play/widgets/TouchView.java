/*
 * Draws a draggable floating ball over a play screen and opens a popup menu from it with quality,
 * navigation, full-screen, feedback and support actions. setView must run first, because it stores
 * the play view, builds the ball and starts the idle timer. Touches drag the ball through
 * moveFloatView, and a short release opens the menu. After one idle second, Timer threads step the
 * ball to the nearer screen edge by posting messages to animHandler, and the handler moves the
 * view. updateNetDelay recolors the menu or the ball from a latency value; currentLeft and
 * savedTop carry the ball position between these paths.
 */
package com.sdk.lib.play.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.play.delegate.IOnMenuClickListener;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:悬浮菜单
 */
public class TouchView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Message codes for animHandler: MSG_MOVE_STEP applies one snap step, MSG_IDLE_TIMEOUT starts
     * a snap after the idle delay, and MSG_SNAP_DONE places the ball exactly on its final edge.
     */
    private static final int MSG_IDLE_TIMEOUT = 1;
    private static final int MSG_MOVE_STEP = 0;
    private static final int MSG_SNAP_DONE = 2;
    /**
     * Pixels added to or taken from currentLeft on each 10 ms snap tick, so a ball 300 px from the
     * left edge reaches it in about 30 ticks.
     */
    private static final int MOVE_STEP_PX = 10;
    /**
     * Idle time after a drag, or after the menu closes, before the ball turns to its idle icon and
     * snaps to an edge.
     */
    private static final int HIDE_DELAY_MS = 1000;
    
    // 画质切换时间限制（毫秒）
    private static final long QUALITY_COOLDOWN_MS = 10000L;
    // 菜单布局
    private View menuView;
    /**
     * These menu views are looked up again on every initMenuView call, so they always point into
     * the most recently inflated menu.
     */
    private TextView timeView;
    private TextView netText;
    private ImageView netIcon;
    private RadioButton highRadio;
    private RadioButton midRadio;
    private RadioButton lowRadio;
    private View containerView;
    /**
     * Non-null once a menu has been shown; isMenuShowing and dismissMenu check this popup.
     */
    private PopupWindow popupWindow;
    private IOnMenuClickListener menuClickListener;
    
    // 悬浮按钮布局
    private FrameLayout touchContainer;
    private ImageView avatarView;      // 应用图标背景
    private ImageView touchIcon;       // 前景图标
    private ImageView netQualityIcon;  // 网络质量图标
    private TextView netDelayText;     // 网络延迟文本
    
    /**
     * Read by initMenuView to decide whether the support entry replaces the group entry, and by
     * the logging calls to pick the view code.
     */
    private boolean vipFlag;
    private boolean reportExtra;
    private PlayContract.PlayView playView;
    private Context context;
    private AppBean appBean;
    private boolean isFullScreen;
    private boolean showFullScreenButton;
    private TextView openFullScreenView;
    private TextView closeFullScreenView;
    private LinearLayout fullScreenLayout;
    private LinearLayout renewLayout;
    private Toast toast;
    private boolean dragging;           // 拖拽状态标志
    private boolean exitRequested;      // 退出标志
    
    // 连续点击检测相关
    private int tapCount = 0;
    /**
     * Time of the previous tap on the menu icon; zero means no tap has happened yet.
     */
    private long lastTapTime = 0;
    
    // 拖动相关
    private int touchSlop;
    /**
     * Raw screen position of the previous touch event, so each move applies only the change since
     * the last event.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Raw position of ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Target left edge during a snap; the timer thread changes it and the handler reads it.
     * updateFloatPosition also copies it into the left margin.
     */
    private int currentLeft;
    /**
     * Left value already applied by the handler; the next step moves by currentLeft minus this
     * value.
     */
    private int lastAnimLeft;
    /**
     * Top of the ball saved on release and applied as the top margin by updateFloatPosition, so a
     * relayout keeps the vertical drag position.
     */
    private int savedTop;
    private long lastQualityChangeTime;  // 上次切换画质时间
    private long lastFeedbackTime;       // 上次反馈时间


    // 定时器相关
    private Timer hideTimer = null;
    /**
     * Each snap direction has its own Timer and task, so starting one direction can cancel the
     * other before it begins.
     */
    private Timer leftSnapTimer = null;
    private Timer rightSnapTimer = null;
    private TimerTask hideTask = null;
    private TimerTask leftSnapTask = null;
    private TimerTask rightSnapTask = null;
    /**
     * Shared handler for all menu buttons, chosen by view id. Quality, back, home, exit and renew
     * close the menu. Copying the group number, feedback and the full-screen toggles leave it
     * open.
     */
    private View.OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 处理菜单按钮点击事件
            int id = v.getId();
            // Exit only acts when a listener is set. exitRequested is raised before dismissMenu so
            // the dismiss listener does not show the ball again.
            if (id == R.id.layout_exit) {
                if (menuClickListener != null) {
                    exitRequested = true;
                    dismissMenu();
                    menuClickListener.onMenuClick(2);
                }
            }
            else if (id == R.id.layout_back) {
                // Sends the key to the remote play session, not to this Activity.
                playView.playOnKeyDown(KeyEvent.KEYCODE_BACK);
                dismissMenu();
            }
            else if (id == R.id.layout_home) {
                playView.playOnKeyDown(KeyEvent.KEYCODE_HOME);
                dismissMenu();
            }
            else if (id == R.id.layout_qq) {
                // Copies the stored group number to the clipboard and confirms with a message; the
                // menu stays open.
                Util.copyContent(getContext(), SPUtil.getServiceQQ(getContext()));
                playView.showMsg(R.string.string_fpsdk_hint_success_leader_qq_copy);
            }
            else if (id == R.id.btn_high) {
                // Once play time has ended, the quality buttons do nothing and the menu stays
                // open.
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                // Within the 10 s cooldown, canChangeQuality shows a hint and returns false, but
                // the menu still closes below.
                if (canChangeQuality()) {
                    lastQualityChangeTime = System.currentTimeMillis();
                    selectQualityRadio(1);
                    playView.changeQuality(1);
                    logClick(2011);
                }
                // The menu closes whether or not the quality actually changed.
                dismissMenu();
            }
            else if (id == R.id.btn_mid) {
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                if (canChangeQuality()) {
                    lastQualityChangeTime = System.currentTimeMillis();
                    selectQualityRadio(2);
                    playView.changeQuality(2);
                    logClick(2012);
                }
                dismissMenu();
            }
            else if (id == R.id.btn_low) {
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                if (canChangeQuality()) {
                    lastQualityChangeTime = System.currentTimeMillis();
                    selectQualityRadio(3);
                    playView.changeQuality(3);
                    logClick(2013);
                }
                dismissMenu();
            }
            else if (id == R.id.layout_feedback) {
                // Feedback is ignored if it was opened less than 1 s ago; the menu is not
                // dismissed here.
                if (canSendFeedback()) {
                    lastFeedbackTime = System.currentTimeMillis();
                    playView.toPlayFeedback();
                }
            }
            else if (id == R.id.layout_renew) {
                playView.showRenewDialog();
                dismissMenu();
            }
            else if (id == R.id.open_full_screen_tv) {
                // Each toggle only acts when the state really changes. It updates both button
                // backgrounds, tells the play view, and saves the choice so the next initMenuView
                // restores it.
                if (!isFullScreen) {
                    openFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_sel);
                    closeFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_shut);
                    playView.setFullScreenConfiguration(true);
                    isFullScreen = true;
                    SPUtil.setPlayFullScreen(context, isFullScreen);
                }
            }
            else if (id == R.id.close_full_screen_tv) {
                if (isFullScreen) {
                    openFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_open);
                    closeFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_sel);
                    playView.setFullScreenConfiguration(false);
                    isFullScreen = false;
                    SPUtil.setPlayFullScreen(context, isFullScreen);
                }
            }
            else if (id == R.id.custom_service_ll) {
                // 进入客服页面
                playView.enterMQServiceWrapper();
            }
        }
    };
    /**
     * Runs on the thread that created the view, so the Timer tasks use it to apply all view
     * changes there and never touch views from their own threads.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Idle: show the idle icon, then snap toward whichever half holds the ball's left
            // edge. A 1080 px wide screen with left = 600 snaps right; left = 400 snaps left.
            if (msg.what == MSG_IDLE_TIMEOUT) {
                // 闲置状态
                touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_selected);
                // The test uses only the left edge, not the ball's center.
                if (touchContainer.getLeft() < UiUtil.getWidth(getContext(), true) / 2) {
                    snapToLeft();
                } else {
                    snapToRight();
                }
                cancelHideTimer();
            } else if (msg.what == MSG_MOVE_STEP) {
                // 移动
                moveFloatView(currentLeft, touchContainer.getTop(), lastAnimLeft, touchContainer.getTop());
                // moveFloatView moved by currentLeft minus lastAnimLeft with zero vertical change.
                // Several queued ticks therefore collapse into one move, because currentLeft is
                // read when the message is handled.
                lastAnimLeft = currentLeft;
            } else if (msg.what == MSG_SNAP_DONE) {
                // 移动完成
                moveFloatView(currentLeft, touchContainer.getTop(), touchContainer.getLeft(), touchContainer.getTop());
                // The final move uses the ball's real left, so it lands exactly on 0 or maxLeft
                // even when the last step overshot.
                lastAnimLeft = currentLeft;
            }
        }
    };

    /**
     * Every constructor calls init, which builds the menu but not the ball; the ball appears only
     * after setView.
     */
    public TouchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * touchSlop, the platform's drag threshold in pixels, is used in onTouch to tell taps from
     * drags.
     */
    public void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initMenuView();
    }

    /**
     * Builds the 46 dp square ball container and places it at a top margin of a quarter of the
     * screen height in landscape, otherwise a quarter of the width. The same params object is used
     * for setLayoutParams and addView.
     */
    public void addFloatView() {
        touchContainer = new FrameLayout(getContext());
        // 46 dp converted to pixels for this display.
        int dp33 = UiUtil.dip2px(getContext(), 46);
        LayoutParams layoutParams = new LayoutParams(dp33, dp33);
        
        // 根据屏幕方向设置垂直边距为 1/4
        if (playView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            layoutParams.topMargin = UiUtil.getHeight(getContext(), true) / 4;
        } else {
            //竖屏
            layoutParams.topMargin = UiUtil.getWidth(getContext(), true) / 4;
        }
        
        // The child views added below depend on touchContainer already being created here.
        touchContainer.setLayoutParams(layoutParams);
        
        // 添加应用图标和前景图标
        addIconViews();
        
        // 添加网络质量显示区域
        addQualityViews();
        
        // 将容器添加到 RelativeLayout
        addView(touchContainer, layoutParams);
        // Starts savedTop at the initial margin so updateFloatPosition can restore it before the
        // first drag.
        savedTop = layoutParams.topMargin;
        
        // The touch listener is attached to the container, not to this RelativeLayout, so only the
        // ball can be dragged.
        touchContainer.setOnTouchListener(this);

        //开启定时器，点击空闲
        startHideTimer();
    }
    
    /**
     * 添加图标视图
     */
    private void addIconViews() {
        // 应用图标背景 - 放在底层
        avatarView = new ImageView(getContext());
        // The 36 dp icon is centered inside the 46 dp container, leaving a 5 dp ring around it for
        // the foreground image.
        int iconSize = UiUtil.dip2px(getContext(), 36);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(iconLayoutParams);
        
        // 前景图标 - 放在上层
        touchIcon = new ImageView(getContext());
        touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_normal);
        
        // 先添加背景图标，再添加前景图标
        touchContainer.addView(avatarView, iconLayoutParams);
        // FrameLayout draws children in the order they are added. The full-size foreground icon
        // covers the app icon, and the quality layout added later covers both.
        touchContainer.addView(touchIcon, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
    
    /**
     * 添加网络质量显示视图
     */
    private void addQualityViews() {
        // 创建网络质量显示容器
        LinearLayout qualityLayout = new LinearLayout(getContext());
        // Icon above delay text, both centered in the ball.
        qualityLayout.setOrientation(LinearLayout.VERTICAL);
        qualityLayout.setGravity(Gravity.CENTER);
        
        // 网络质量图标
        netQualityIcon = new ImageView(getContext());
        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_4);
        
        // 网络延迟文本
        netDelayText = new TextView(getContext());
        // Very small text so the delay fits inside the ball; it starts at the formatted value for
        // 0.
        netDelayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, 0));
        
        // 添加到容器
        qualityLayout.addView(netQualityIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qualityLayout.addView(netDelayText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 将质量显示容器添加到主容器
        touchContainer.addView(qualityLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the exit button uses this listener; without it exit does nothing.
     */
    public void setOnMenuClickListener(IOnMenuClickListener listener) {
        menuClickListener = listener;
    }

    /**
     * Order matters: playView must be set before addFloatView, which reads the orientation, and
     * the ball must exist before loadIcon fills avatarView. Any failure is printed and swallowed,
     * which leaves the ball missing.
     */
    public void setView(PlayContract.PlayView playView) {
        try {
            this.playView = playView;
            appBean = this.playView.getInfo();
            addFloatView();
            loadIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载应用图标到avatarView
     */
    private void loadIcon() {
        // Loads the app icon into the round avatar only when a non-empty icon URL exists;
        // otherwise the avatar stays empty.
        if(appBean!=null && !TextUtils.isEmpty(appBean.getIcon())){
            ImageLoadUtil.getInstance(getContext()).loadImageOval(appBean.getIcon(),avatarView);
        }
    }
    /**
     * Wraps the drawable so a tint can be applied and returns the wrapper; the caller must use the
     * return value. Color.parseColor throws on a malformed string.
     */
    public Drawable tintDrawable(Drawable drawable, String colorString) {

        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        // A single-color list tints the drawable the same in every state.
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(Color.parseColor(colorString)));

        return wrappedDrawable;
    }


    /**
     * 更新网络延迟
     * netCongestionValue: 网络延迟
     */
    public void updateNetDelay(int netCongestionValue) {

        // The menu text always gets the latency capped at 460, so 500 shows as 460. Colors and
        // icons change only for the menu while it is open, or for the ball while it rests at an
        // edge. Exceptions are printed and swallowed.
        try {
            // 根据网络质量等级设置图标和颜色
            int qualityLevel = getQualityLevel(netCongestionValue);
            // Read once, so every branch of the switch uses the same menu state.
            boolean isShowMenu = isMenuShowing();

            // 更新菜单中的网络延迟文本
            netText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));

            // Levels map as follows: 4 and 3 are green, 2 is yellow, 1 and 0 are red. Each has its
            // own quality icon tinted with the matching hex color.
            switch (qualityLevel) {
                case 1:
                    if (isShowMenu) {
                        netText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_red));
                        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_1);
                        netIcon.setImageDrawable(tintDrawable(netIcon.getDrawable(), "#f25d5d"));
                    } else if(isAtEdge()){ // 菜单未显示时更新悬浮按钮
                        // Copies currentLeft and savedTop into the margins before changing the
                        // text. The relayout that follows then keeps the ball where moveFloatView
                        // put it instead of its old margin.
                        updateFloatPosition();
                        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));
                        netDelayText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_red));
                        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_1);
                        netQualityIcon.setImageDrawable(tintDrawable(netQualityIcon.getDrawable(), "#f25d5d"));
                    }
                    break;
                case 2:
                    if (isShowMenu) {
                        netText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_yellow));
                        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_2);
                        netIcon.setImageDrawable(tintDrawable(netIcon.getDrawable(), "#ff9a09"));
                    } else if(isAtEdge()){
                        updateFloatPosition();
                        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));
                        netDelayText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_yellow));
                        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_2);
                        netQualityIcon.setImageDrawable(tintDrawable(netQualityIcon.getDrawable(), "#ff9a09"));
                    }
                    break;
                case 3:
                    if (isShowMenu) {
                        netText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_green));
                        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_3);
                        netIcon.setImageDrawable(tintDrawable(netIcon.getDrawable(), "#3bab23"));
                    } else if(isAtEdge()){
                        updateFloatPosition();
                        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));
                        netDelayText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_green));
                        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_3);
                        netQualityIcon.setImageDrawable(tintDrawable(netQualityIcon.getDrawable(), "#3bab23"));
                    }
                    break;
                case 4:
                    if (isShowMenu) {
                        netText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_green));
                        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_4);
                        netIcon.setImageDrawable(tintDrawable(netIcon.getDrawable(), "#3bab23"));
                    } else if(isAtEdge()){
                        updateFloatPosition();
                        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));
                        netDelayText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_green));
                        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_4);
                        netQualityIcon.setImageDrawable(tintDrawable(netQualityIcon.getDrawable(), "#3bab23"));
                    }
                    break;
                // Covers level 0, which getQualityLevel returns for anything above 240.
                default: // 大于240延迟
                    if (isShowMenu) {
                        netText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_red));
                        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_0);
                        netIcon.setImageDrawable(tintDrawable(netIcon.getDrawable(), "#f25d5d"));
                    } else if(isAtEdge()){
                        updateFloatPosition();
                        netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_net, netCongestionValue <= 460 ? netCongestionValue : 460));
                        netDelayText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_red));
                        netQualityIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_0);
                        netQualityIcon.setImageDrawable(tintDrawable(netQualityIcon.getDrawable(), "#f25d5d"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 根据网络延迟获取质量等级
     */
    private int getQualityLevel(int delay) {
        // Buckets of 60 ms: 45 gives 4, 100 gives 3, 150 gives 2, 200 gives 1. Values 241 to 400
        // fall through to the final return, so every value above 240 gives 0.
        if (delay <= 60) {
            return 4; // 网速 = 满格  优秀(<=60ms)
        } else if (delay > 60 && delay <= 120) {
            return 3; // 网速 = 3格 流畅(61~120ms) 
        } else if (delay > 120 && delay <= 180) {
            return 2; // 网速 = 2格 良好(121~180ms)
        } else if (delay > 180 && delay <= 240) {
            return 1; // 网速 = 1格 较差(181~240ms)
        } else if (delay > 400) {
            return 0; // 网速 = 0格 糟糕(401ms+)
        }
        return 0;
    }

    /**
     * 悬浮球未被拖动且停靠在屏幕左右边缘
     */
    private boolean isAtEdge() {
        // The ball counts as at an edge only when no touch is in progress and its left is exactly
        // 0 or its right equals the screen width. A ball mid-snap or dropped in the middle fails
        // the test.
        boolean isEdgeStatus = (!dragging && (touchContainer.getLeft() == 0 || touchContainer.getRight() == UiUtil.getWidth(getContext(), true)));
        return isEdgeStatus;

    }

    /**
     * True once exit has been chosen; the dismiss listener checks it to keep the ball hidden.
     */
    private boolean isExiting(){
        return exitRequested;
    }

    /**
     * 初始化 Menu 页面的view
     */
    private void initMenuView() {
        // Each call inflates a new menu and rebinds every view field and listener. Anything set on
        // the old menu, like the renew visibility, is lost.
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_play_menu_quality, null);
        ImageView iconView = menuView.findViewById(R.id.icon);
        // Taps on the menu icon feed the five-tap counter in onClick.
        iconView.setOnClickListener(this);
        netIcon = menuView.findViewById(R.id.iv_net);
        highRadio = menuView.findViewById(R.id.btn_high);
        midRadio = menuView.findViewById(R.id.btn_mid);
        lowRadio = menuView.findViewById(R.id.btn_low);
        TextView nameView = menuView.findViewById(R.id.name);
        //QQ群相关
        TextView qqCopyView = menuView.findViewById(R.id.btn_copy);
        TextView qqView = menuView.findViewById(R.id.tv_qq);
        View layoutQQ = menuView.findViewById(R.id.layout_qq);
        //客服提示相关
        LinearLayout customServiceLayout = menuView.findViewById(R.id.custom_service_ll);
        
        netText = menuView.findViewById(R.id.btn_net);
        timeView = menuView.findViewById(R.id.time);
        containerView = menuView.findViewById(R.id.layout_container);
        renewLayout = menuView.findViewById(R.id.layout_renew);
        fullScreenLayout = menuView.findViewById(R.id.full_screen_ll);
        openFullScreenView = menuView.findViewById(R.id.open_full_screen_tv);
        closeFullScreenView = menuView.findViewById(R.id.close_full_screen_tv);
        openFullScreenView.setOnClickListener(buttonClickListener);
        closeFullScreenView.setOnClickListener(buttonClickListener);


        // Restores the saved full-screen choice and shows the toggle only if
        // setShowFullScreenButton allowed it.
        isFullScreen = SPUtil.isPlayFullScreen(context);
        // showFullScreenButton is false until setShowFullScreenButton is called, so the
        // constructor's first menu always hides the toggle.
        fullScreenLayout.setVisibility(showFullScreenButton ? VISIBLE : GONE);
        if (isFullScreen) {
            openFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_sel);
            closeFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_shut);
        } else {
            openFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_open);
            closeFullScreenView.setBackgroundResource(R.drawable.bg_play_screen_sel);
        }
        //QQ群相关
        if(TextUtils.isEmpty(SPUtil.getServiceQQ(context))){
            layoutQQ.setVisibility(GONE);
        }else {
            layoutQQ.setVisibility(VISIBLE);
            //添加下划线
            qqCopyView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            qqView.setText(SPUtil.getServiceQQ(context));
            layoutQQ.setOnClickListener(buttonClickListener);
        }
        // 客服类型相关
        int serviceContact = InitConfigUtil.getInstance(context).getCustomerServiceContact();
        // The support entry shows only when the config value is 1 and vipFlag is set; it then
        // replaces the group entry.
        if(serviceContact == 1 && vipFlag) {
            customServiceLayout.setVisibility(VISIBLE);
            layoutQQ.setVisibility(GONE);
            customServiceLayout.setOnClickListener(buttonClickListener);
        }else {
            customServiceLayout.setVisibility(GONE);
        }
        
        // Taps on the dimmed area outside the card reach the root and close the menu via onClick.
        menuView.setOnClickListener(this);
        // Giving the card a listener makes it consume taps, so a tap on empty card space does not
        // fall through to the root and close the menu.
        containerView.setOnClickListener(this);

        menuView.findViewById(R.id.layout_feedback).setOnClickListener(buttonClickListener);
        menuView.findViewById(R.id.layout_exit).setOnClickListener(buttonClickListener);
        menuView.findViewById(R.id.layout_back).setOnClickListener(buttonClickListener);
        menuView.findViewById(R.id.layout_home).setOnClickListener(buttonClickListener);
        menuView.findViewById(R.id.layout_renew).setOnClickListener(buttonClickListener);

        highRadio.setOnClickListener(buttonClickListener);
        midRadio.setOnClickListener(buttonClickListener);
        lowRadio.setOnClickListener(buttonClickListener);
        // appBean is still null during the constructor, so name and image are filled only when the
        // menu is rebuilt in showMenuDetailed.
        bindAppInfo(iconView, nameView);
        // playView is null during the constructor; from showMenuDetailed it marks the configured
        // quality. Levels 1, 2 and 3 match QUALITY_HIGH, QUALITY_MID and QUALITY_LOW.
        if (playView != null) {
            int quality = playView.getConfigQualityLevel();
            selectQualityRadio(quality);
        }

    }

    /**
     * Does nothing without app info, leaving the layout's defaults.
     */
    private void bindAppInfo(ImageView iconView, TextView nameView) {
        if (appBean != null) {
            ImageLoadUtil.getInstance(context).loadImage(appBean.getImageUrl(), iconView);
            nameView.setText(appBean.getTitle());
        }
    }

    /**
     * 选中当前画质对应的按钮
     *
     * @param currentQualityLevel 当前画质
     */
    private void selectQualityRadio(int currentQualityLevel) {
        // Uses the selected state, not the checked state, so exactly one button is marked for
        // levels 1 to 3 and none for other values.
        highRadio.setSelected(currentQualityLevel == 1);
        midRadio.setSelected(currentQualityLevel == 2);
        lowRadio.setSelected(currentQualityLevel == 3);
    }

    /**
     * Keeps the current vipFlag and shows an empty time string.
     */
    public void showMenu(boolean reportExtra) {
        showMenuDetailed(vipFlag, reportExtra, "");
    }

    /**
     * Closes any open menu, stores the flags, rebuilds the menu with fresh app info, sizes the
     * card and shows it centered over this view. It logs the open event and hides the ball until
     * dismissal. Exceptions are printed and swallowed.
     */
    public void showMenuDetailed(boolean vipFlag, boolean reportExtra, String time) {
        try {
            // Dismissing first avoids stacking two popups.
            dismissMenu();
            this.reportExtra = reportExtra;
            this.vipFlag = vipFlag;
            appBean = playView.getInfo();
            int screenWidth = UiUtil.getWidth(playView.getContext(), true);
            int screenHeight = UiUtil.getHeight(playView.getContext(), true);
            int containerWidth;
            // 横屏配置或屏幕高度大于宽度时取4/5，否则取1/2
            if (playView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE || screenHeight > screenWidth) {
                // A 1920 px wide screen in landscape gives a 1536 px card; a wider-than-tall
                // screen not reported as landscape gives half, 960 px.
                containerWidth = screenWidth * 4 / 5;
            } else {
                containerWidth = screenWidth / 2;
            }
            // Rebuilt after vipFlag and appBean are set, because initMenuView reads both.
            initMenuView();
            timeView.setText(time);
            // Changes the width on the card's existing params, which the popup uses when it first
            // lays out.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.width = containerWidth;
            // Focusable popup as wide as the screen and full height, so the root covers the play
            // view and receives outside taps.
            popupWindow = new PopupWindow(menuView, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            // A background drawable is set so outside taps can dismiss the popup; the drawable is
            // transparent so nothing shows.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(menuView);
            popupWindow.update();
            // Centered over this view's window.
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // After play time ends, closing the menu leaves the ball hidden.
                    if (playView == null || playView.isPlayTimeEnd()) {
                        return;
                    }
                    // On a normal close the ball comes back at its saved position and the idle
                    // timer restarts, leading to a snap.
                    if(!isExiting()){
                        showFloatView();
                        //开启定时器，点击空闲
                        startHideTimer();
                    }
                }
            });
            // Logs the open event with a code chosen by vipFlag, plus a second event when
            // reportExtra is set. The app ids are included only when app info exists.
            if (appBean != null) {
                AppLogUtil.addOpenViewLog(context, vipFlag ? -24005 : -24039, playView.getType(), appBean.getId(), appBean.getSId());
                if (reportExtra) {
                    AppLogUtil.addOpenViewLog(context, -24025, playView.getType(), appBean.getId(), appBean.getSId());
                }
            } else {
                AppLogUtil.addOpenViewLog(context, vipFlag ? -24005 : -24039, playView.getType());
                if (reportExtra) {
                    AppLogUtil.addOpenViewLog(context, -24025, playView.getType());
                }
            }
            // Hidden, not removed, so the layout keeps its slot and showFloatView can bring it
            // back.
            touchContainer.setVisibility(INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a button click with the given action code; without app info every id field is the
     * string "-1".
     */
    public void logClick(int action) {
        if (appBean != null) {
            AppLogUtil.addClickViewLog(context, action, this.vipFlag ? -24005 : -24039, appBean.getId(), appBean.getSId(), appBean.getId(), appBean.getSubjectId());
        } else {
            AppLogUtil.addClickViewLog(context, action, this.vipFlag ? -24005 : -24039, "-1", "-1", "-1", "-1");
        }
    }

    /**
     * False both before any menu was built and after it closes.
     */
    public boolean isMenuShowing() {
        return (popupWindow != null && popupWindow.isShowing());
    }

    /**
     * Creates a new Timer each time and fires MSG_IDLE_TIMEOUT once after HIDE_DELAY_MS.
     */
    private void startHideTimer() {
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                animHandler.sendEmptyMessage(MSG_IDLE_TIMEOUT);
            }
        };
        // One-shot schedule; the task runs on the Timer's thread, which is why it only posts a
        // message.
        hideTimer.schedule(hideTask, HIDE_DELAY_MS);
    }

    /**
     * Cancels both the task and the Timer thread and clears the fields, so calling it twice is
     * harmless.
     */
    private void cancelHideTimer() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Stops a right snap in progress, then starts a 10 ms tick from the current left. Each tick
     * moves 10 px toward 0 until currentLeft is no longer positive.
     */
    private void snapToLeft() {
        cancelRightSnap();
        currentLeft = touchContainer.getLeft();
        lastAnimLeft = currentLeft;

        // The tick runs on the Timer thread; only currentLeft changes there, and all view work is
        // posted to animHandler.
        leftSnapTimer = new Timer();
        leftSnapTask = new TimerTask() {
            @Override
            public void run() {
                // From left 35 the ticks give 25, 15, 5 and then -5, which moveFloatView clamps to
                // 0. The next tick finds -5 is not positive, sets 0 and posts the final message.
                if (currentLeft > 0) {
                    currentLeft -= MOVE_STEP_PX;
                    animHandler.sendEmptyMessage(MSG_MOVE_STEP);
                } else {
                    // Cancels the task and then the timer, so no more ticks are queued.
                    cancel();
                    currentLeft = 0;
                    animHandler.sendEmptyMessage(MSG_SNAP_DONE);
                    cancelLeftSnap();
                }
            }
        };
        // Starts at once, then repeats every 10 ms.
        leftSnapTimer.schedule(leftSnapTask, 0, 10);
    }

    /**
     * Mirror of snapToLeft, moving toward maxLeft, where the ball's right edge meets the screen
     * edge.
     */
    private void snapToRight() {
        cancelLeftSnap();
        currentLeft = touchContainer.getLeft();
        lastAnimLeft = currentLeft;

        rightSnapTimer = new Timer();
        // Computed once at the start, so the target is the screen width minus the ball width at
        // that moment.
        final int maxLeft = UiUtil.getWidth(getContext(), true) - touchContainer.getWidth();
        rightSnapTask = new TimerTask() {
            @Override
            public void run() {
                // From 1000 with maxLeft 1034, the ticks give 1010, 1020, 1030 and 1040. The next
                // tick finds 1040 is not below 1034, sets 1034 and posts the final message.
                if (currentLeft < maxLeft) {
                    currentLeft += MOVE_STEP_PX;
                    animHandler.sendEmptyMessage(MSG_MOVE_STEP);
                } else {
                    cancel();
                    currentLeft = maxLeft;
                    animHandler.sendEmptyMessage(MSG_SNAP_DONE);
                    cancelRightSnap();
                }
            }
        };
        rightSnapTimer.schedule(rightSnapTask, 0, 10);
    }

    /**
     * Clears the left snap's task and timer; it is called from the opposite snap and from the task
     * itself when it finishes.
     */
    private void cancelLeftSnap() {
        if (leftSnapTask != null) {
            leftSnapTask.cancel();
            leftSnapTask = null;
        }
        if (leftSnapTimer != null) {
            leftSnapTimer.cancel();
            leftSnapTimer = null;
        }
    }

    /**
     * Counterpart of cancelLeftSnap for the right direction.
     */
    private void cancelRightSnap() {
        if (rightSnapTask != null) {
            rightSnapTask.cancel();
            rightSnapTask = null;
        }
        if (rightSnapTimer != null) {
            rightSnapTimer.cancel();
            rightSnapTimer = null;
        }
    }

    /**
     * Reuses a single Toast, so quick calls replace the text instead of queueing several toasts.
     */
    public void showToast(Context context, String msg) {
        if (toast == null) {
            toast = ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 关闭菜单
     */
    public void dismissMenu() {
        // Does nothing unless playView is set. Dismissing fires the listener set in
        // showMenuDetailed, which may show the ball again.
        if (popupWindow != null && playView != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示悬浮球并矫正其位置
     */
    public void showFloatView() {
        // Shows the ball again and restores its margins. Errors, such as a missing ball when
        // setView failed, are printed and swallowed.
        try {
            touchContainer.setVisibility(VISIBLE);
            updateFloatPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only writes the margins from savedTop and currentLeft; they take effect at the next layout
     * pass.
     */
    public void updateFloatPosition() {

        LayoutParams layoutParams = (LayoutParams) touchContainer.getLayoutParams();
        // Without this, a relayout would put the ball back at its old margin and undo the position
        // set by layout().
        layoutParams.topMargin = savedTop;
        layoutParams.leftMargin = currentLeft;
    }

    /**
     * Returns true for every event so the ball keeps receiving the whole gesture, including MOVE
     * and UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN stops the idle timer and shows the normal icon, MOVE drags, and UP or CANCEL
        // decides between a tap and a finished drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks a touch in progress so isAtEdge stays false and updateNetDelay leaves the
                // ball alone.
                dragging = true;
                cancelHideTimer();
                touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_normal);
                // Raw coordinates are screen-based, so they stay valid while the view moves under
                // the finger.
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                lastRawX = downRawX;
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moves by the change since the last event, and lastRaw is updated after the move
                // for the next one.
                moveFloatView((int) event.getRawX(), (int) event.getRawY(), lastRawX, lastRawY);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Keeps the top reached by the drag for updateFloatPosition.
                savedTop = touchContainer.getTop();
                // Total movement since DOWN decides the outcome below.
                int dx = (int) event.getRawX() - downRawX;
                int dy = (int) event.getRawY() - downRawY;
                //点击模式
                if (dx >= -10 && dy >= -10 && dx <= touchSlop && dy <= touchSlop) {
                    // With touchSlop at 24, a release 5 px right of the press opens the menu, and
                    // 30 px right counts as a drag and restarts the idle timer. The allowed range
                    // is -10 to touchSlop on each axis.
                    showMenu(reportExtra);
                } else {
                    //启动定时器，点击时空闲
                    startHideTimer();
                }
                break;
        }
        // Consuming the event also keeps it from reaching the view below the ball.
        return true;
    }

    /**
     * Shifts the ball by the difference between two positions and clamps it to the screen. The
     * result goes straight to layout(), not to the params; updateFloatPosition copies it into the
     * params later.
     */
    private void moveFloatView(int rawX, int rawY, int lastRawX, int lastRawY) {
        int left = touchContainer.getLeft();
        int right = touchContainer.getRight();
        int top = touchContainer.getTop();
        int bottom = touchContainer.getBottom();
        // Only the difference matters, so both drag events and the snap handler can use it with
        // their own reference points.
        int dx = rawX - lastRawX;
        int dy = rawY - lastRawY;
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        // Left and right are clamped so the ball keeps its full width inside the screen width.
        if (left <= 0) {
            left = 0;
            right = touchContainer.getWidth();
        }
        // With width 1080 and a 138 px ball, a right of 1100 becomes 1080 and the left becomes
        // 942.
        if (right >= UiUtil.getWidth(getContext(), true)) {
            right = UiUtil.getWidth(getContext(), true);
            left = right - touchContainer.getWidth();
        }
        if (top <= 0) {
            top = 0;
            bottom = touchContainer.getHeight();
        }

        // The bottom is clamped against UiUtil.getHeight(getContext()) without the extra flag used
        // for widths elsewhere.
        if (bottom >= UiUtil.getHeight(getContext())) {
            bottom = UiUtil.getHeight(getContext());
            top = bottom - touchContainer.getHeight();
        }
        // Places the child directly, outside the normal measure and layout pass.
        touchContainer.layout(left, top, right, bottom);

    }

    /**
     * Shared click handler for the menu root, the card and the menu icon: the root closes the
     * menu, and the icon counts taps.
     */
    @Override
    public void onClick(View v) {
        // Root taps close the menu only while play time remains; after that the menu stays.
        if (v == menuView && playView != null && !playView.isPlayTimeEnd()) {
            dismissMenu();
        } else if (v.getId() == R.id.icon) {
            // Each tap within 1 s of the previous one adds to the count. A longer gap starts a new
            // count at 1.
            long currentTime = System.currentTimeMillis();

            // lastTapTime is 0 before any tap, so the first tap always counts.
            if (lastTapTime <= 0) {
                // 第一次点击
                tapCount++;
            } else {
                if (currentTime - lastTapTime < 1000) {
                    // 两次点击间隔小于1秒，计数加1
                    tapCount++;
                } else {
                    // 超过1秒，重置计数
                    tapCount = 1;
                }
            }

            lastTapTime = currentTime;

            // Taps at 0, 400, 800, 1200 and 1600 ms reach 5 and show the pad code for a long time,
            // then reset the count to 0. Because lastTapTime stays set, a sixth tap within 1 s
            // begins a new run at 1.
            if (tapCount == 5) {
                ToastCompat.makeText(context,
                        "padCode:" + (playView != null ? playView.getPadCode() : ""),
                        Toast.LENGTH_LONG).show();

                tapCount = 0; // 重置计数
            }
        }
    }

    /**
     * Returns true when more than 10 s have passed since the last change; otherwise it shows a
     * hint and returns false. lastQualityChangeTime starts at 0, so the first change always
     * passes.
     */
    public boolean canChangeQuality() {
        // A change 4000 ms after the previous one gives 4000 > 10000, which is false, so it is
        // rejected.
        boolean canChange = (System.currentTimeMillis() - lastQualityChangeTime) > QUALITY_COOLDOWN_MS;
        if (!canChange) {
            playView.showMsg(R.string.string_fpsdk_title_leader_quality_fast);
        }
        return canChange;
    }

    /**
     * No message here; callers ignore a refused feedback tap silently.
     */
    public boolean canSendFeedback() {
        // 反馈间隔1秒
        return (System.currentTimeMillis() - lastFeedbackTime) > 1000;
    }

    /**
     * Updates the time only while the menu is open; a closed menu gets its time from the
     * showMenuDetailed argument.
     */
    public void setTime(String time) {
        if (timeView != null && isMenuShowing()) {
            timeView.setText(time);
        }
    }

    /**
     * Applies only to the open menu, and the next initMenuView inflates a new layout with its
     * default visibility.
     */
    public void setRenewVisibility(boolean vis) {
        if (renewLayout != null && isMenuShowing()) {
            renewLayout.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Level values used by selectQualityRadio and changeQuality: 1 is high, 2 is middle, 3 is low.
     */
    public static final int QUALITY_HIGH = 1;
    public static final int QUALITY_MID = 2;
    public static final int QUALITY_LOW = 3;

    /**
     * Saves the flag for later menu builds and also updates the current layout if one exists.
     */
    public void setShowFullScreenButton(boolean showFullScreenButton) {
        this.showFullScreenButton = showFullScreenButton;
        if (fullScreenLayout != null) {
            fullScreenLayout.setVisibility(this.showFullScreenButton ? View.VISIBLE : View.GONE);
        }
    }

}
