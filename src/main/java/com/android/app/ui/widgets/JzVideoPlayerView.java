/*
 * Extends the JzvdStd video player with a mute checkbox whose state is saved through SPUtil, an
 * in-player tip overlay for retrying or continuing on mobile data, and reporting of user and
 * playback events to JZ_USER_EVENT along with a video id and app bean. Taps go through onClick,
 * which checks for a URL and, through checkWifi, for network conditions before it starts, resumes
 * or retries playback. The view registers with ConnectChangeMonitor when it starts a video or
 * shows the Wi-Fi tip, and unregisters when its window stops being visible. Connection changes are
 * posted to the main thread and may stop the current player and show the tip.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.android.app.R;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.util.SPUtil;

public class JzVideoPlayerView extends JzvdStd implements IConnectionCallback {
    /**
     * When false, finishing playback in screen 2 with no app bean keeps the player there instead
     * of calling backPress.
     */
    private boolean isQuitFullScreen = true;
    private RelativeLayout mTipLayout, mNotWifiLayout;
    /**
     * Bound to the main looper so connection callbacks from any thread touch views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public CheckBox mVoiceCheck;

    /**
     * Sent with every reported event; when it is set, the tip overlay is shown after completion in
     * screen 2.
     */
    private AppBean mAppInfo;
    private String mVideoId;
    private OnJzPlayerListener mOnJzPlayerListener;


    public JzVideoPlayerView(Context context) {
        super(context);
    }

    public JzVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        setVideoImageDisplayType(0);
        // The base listeners are replaced with this view, so taps on these controls reach the
        // onClick override below.
        fullscreenButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        titleTextView.setSingleLine();
        backButton.setImageResource(R.drawable.ic_actionbar_back);
        titleTextView.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);

        // Both helpers look up views by id, so they must run after super.init has inflated the
        // layout.
        initVoiceCheck();
        initNotWifiView();
    }

    /**
     * 设置不同CLASS和不同页面播放器的相关信息.
     *
     * @param videoId outside video id
     * @param appInfo app bean
     * @param pageId are used to download
     * @param currentPageId current page id
     */
    public void setPlayerInfo(String videoId, final AppBean appInfo,
            int pageId, int currentPageId) {
        // The video id is stored even when appInfo is null, but then the previous app bean and its
        // page ids stay as they were.
        mVideoId = videoId;
        if (appInfo == null) {
            return;
        }
        mAppInfo = appInfo;
        // The page ids are written onto the bean itself, so the caller's AppBean object is
        // changed.
        mAppInfo.setDownFromPageId(pageId);
        mAppInfo.setDownCurrentPageId(currentPageId);

        if (currentScreen == 2) {
            int orientation = FULLSCREEN_ORIENTATION;
        } else {
            mRetryLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onEvent(int type) {
        // Events are reported only when a listener is set, this view is the current player, and
        // jzDataSource.urlsMap is not empty.
        if (JZ_USER_EVENT != null && isCurrentPlay() && !jzDataSource.urlsMap.isEmpty()) {
            String currentTimeStr = null;
            // A missing time view or text sends null as the current time.
            if (currentTimeTextView != null && currentTimeTextView.getText() != null) {
                currentTimeStr = currentTimeTextView.getText().toString();
            }

            JZ_USER_EVENT.onEvent(type, jzDataSource.getCurrentUrl(), currentScreen, mVideoId,
                    currentTimeStr, mAppInfo);
        }
    }

    private void initVoiceCheck() {
        mVoiceCheck = (CheckBox) findViewById(R.id.voice_check_box);
        // Reads the saved volume flag: 1 checks the box, any other value leaves it unchecked.
        int volumeState = SPUtil.getInstance(getContext()).getVideoPlayerVolume();
        mVoiceCheck.setChecked(volumeState == 1);
        mVoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 视频静音处理, 播放器播放的时候可以设置，播放器关闭的时候也可以
                int volume = (isChecked ? 1 : 0);
                SPUtil.getInstance(getContext()).setVideoPlayerVolume(volume);
                // The flag is also the volume, so checking sets both channels to 1 and unchecking
                // sets them to 0.
                JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
            }
        });
    }

    @Override
    public void onPrepared() {
        // 视频静音处理, 播放器播放的时候可以设置，播放器关闭的时候也可以
        try {
            // Re-applies the saved mute state to each prepared video; any failure is logged and
            // the base onPrepared still runs.
            int volumeState = SPUtil.getInstance(getContext())
                    .getVideoPlayerVolume();
            mVoiceCheck.setChecked(volumeState == 1);
            JZMediaInterface volumeContr = JZMediaManager.instance().jzMediaInterface;
            volumeContr.setVolume(volumeState, volumeState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepared();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Event 201 is reported after the base state change has run.
        onEvent(201);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        onEvent(202);
    }

    private void initNotWifiView() {
        mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        mNotWifiLayout = (RelativeLayout) findViewById(R.id.continue_play_layout);
        findViewById(R.id.cancel_play_btn).setOnClickListener(this);
        findViewById(R.id.continue_play_btn).setOnClickListener(this);
    }

    @Override
    public void changeUiToError() {
        // Screens 0 and 1 show the start button, thumbnail and retry layout; screen 2 shows the
        // top bar in place of the thumbnail; any other screen leaves the controls unchanged.
        switch (currentScreen) {
            case 0:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
            case 1:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;

            case 2:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateStartImage() {
        // Chooses the start icon by state: 3 shows pause, 6 shows restart with the replay text, 7
        // shows play unless an overlay covers it, and other states show play without changing
        // visibility.
        if (currentState == 3) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_video_pause);
            replayTextView.setVisibility(GONE);
        } else if (currentState == 7) {
            if ((mRetryLayout.getVisibility() == VISIBLE
                    || mNotWifiLayout.getVisibility() == VISIBLE)
                    && mTipLayout.getVisibility() == VISIBLE) {
                startButton.setVisibility(INVISIBLE);
                replayTextView.setVisibility(GONE);
            } else {
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(R.drawable.ic_video_play);
                replayTextView.setVisibility(GONE);
            }
        } else if (currentState == 6) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_video_restart);
            replayTextView.setText(getResources().getString(R.string.replay));
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.ic_video_play);
            replayTextView.setVisibility(GONE);
        }

        // Runs after every branch: while the tip layout and either the retry or not-Wi-Fi layout
        // are visible, the start button is hidden so it does not sit over them.
        if ((mRetryLayout.getVisibility() == VISIBLE
                || mNotWifiLayout.getVisibility() == VISIBLE)
                && mTipLayout.getVisibility() == VISIBLE) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public void setUp(JZDataSource dataSource, int screen) {
        super.setUp(dataSource, screen);
        // Only screen 2 shows the title, which onClick treats as a back control.
        if (currentScreen == 2) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setOnClickListener(this);
        } else {
            titleTextView.setVisibility(INVISIBLE);
        }
    }

    public void setUp(String url, String title, int screen, boolean isQuitFullScreen) {
        super.setUp(url, title, screen);
        // Stored after super.setUp and read later by onAutoCompletion.
        this.isQuitFullScreen = isQuitFullScreen;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // On hiding, all videos are released only when the shared media manager is playing this
        // view's URL and the current player is not in screen 2.
        if (visibility != VISIBLE) {
            if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentTop = JzvdMgr.getCurrentJzvd();
                if (currentTop != null && currentTop.currentScreen != 2) {
                    Jzvd.releaseAllVideos();
                }
            }
            //取消监听
            ConnectChangeMonitor.unregisterConnectChangeListener(this);
        }
    }

    @Override
    public void addTextureView() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        // With screen 2 and FULLSCREEN_ORIENTATION 1, the shared texture view is added directly at
        // wrap-content height and centred, bypassing super.addTextureView.
        if (currentScreen == 2 && FULLSCREEN_ORIENTATION == 1) {
            setVideoImageDisplayType(0);
            //说明是横屏切为竖屏
            FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textureViewContainer.addView(JZMediaManager.textureView, textureParams);
            //必须设置，不然会切图像闪动
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureViewContainer.setLayoutParams(layoutParams);
        } else {
            // Otherwise screen 2 uses display type 0 and other screens type 1, the container fills
            // its parent, and the base class adds the texture view.
            if (currentScreen == 2) {
                setVideoImageDisplayType(0);
            } else {
                setVideoImageDisplayType(1);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textureViewContainer.setLayoutParams(lp);
            super.addTextureView();
        }
    }

    @Override
    public void startWindowFullscreen() {
        // After the base class creates the fullscreen player, that player, taken from JzvdMgr,
        // receives this view's video id, app bean and page ids, with 0 for the ids when there is
        // no bean; the cast needs it to be a JzVideoPlayerView.
        super.startWindowFullscreen();
        ((JzVideoPlayerView) JzvdMgr.getCurrentJzvd()).setPlayerInfo(mVideoId, mAppInfo,
                mAppInfo == null ? 0 : mAppInfo.getFromPageId(),
                mAppInfo == null ? 0 : mAppInfo.getCurrentPageId());
    }

    public void startPlay() {
        try {
            // Starts only from state 0, by simulating a tap on the start button so the request
            // goes through onClick and checkWifi.
            if (currentState == 0) {
                startButton.performClick();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // A thumbnail tap needs a URL, then starts from state 0, toggles the controls in state 6,
        // or retries in state 7; checkWifi can block the start or retry.
        if (i == R.id.thumb) {
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                ToastCompat.makeText(getContext(),
                        getResources().getString(R.string.no_url),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == 0) {
                if (checkWifi()) {
                    return;
                }
                startVideo();
                onEvent(101);
            } else if (currentState == 6) {
                onClickUiToggle();
            } else if (currentState == 7) {
                if (checkWifi()) {
                    return;
                }
                retryPlay();
            }
        } else if (i == R.id.start) {
            Log.i("JZVD", "onClick start [" + this.hashCode() + "] ");
            // Unlike the thumbnail and retry branches, this one also checks jzDataSource for null.
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                ToastCompat.makeText(getContext(),
                        getResources().getString(R.string.no_url),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // State 0 starts, 3 pauses, 5 resumes, 6 restarts and 7 retries; each branch that
            // begins playback first passes checkWifi, while pausing does not.
            if (currentState == 0) {
                if (checkWifi()) {
                    return;
                }
                startVideo();
                onEvent(0);

            } else if (currentState == 3) {
                onEvent(3);
                Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ");
                JZMediaManager.pause();
                onStatePause();
            } else if (currentState == 5) {
                if (checkWifi()) {
                    return;
                }
                onEvent(4);
                JZMediaManager.start();
                onStatePlaying();
            } else if (currentState == 6) {
                if (checkWifi()) {
                    return;
                }
                onEvent(2);
                startVideo();
            } else if (currentState == 7) {
                if (checkWifi()) {
                    return;
                }
                retryPlay();
            }

        } else if (i == R.id.cancel_play_btn) {
            // Cancelling the tip picks the paused, error or normal look by state, then lets the
            // listener leave fullscreen.
            if (currentState == 7) {
                changeUiToPauseShow();
            } else if (currentState == 5) {
                onStatePause();
            } else {
                onStateNormal();
            }
            if (mOnJzPlayerListener != null) {
                mOnJzPlayerListener.quitWindowFullscreen();
            }

        } else if (i == R.id.continue_play_btn) {
            onEvent(103);
            if (currentState == 7) {
                retryPlay();
            } else {
                startVideo();
            }
            // Setting the flag stops checkWifi and connectionStateChanged from showing the tip
            // again while it stays true.
            WIFI_TIP_DIALOG_SHOWED = true;

        } else if (i == R.id.fullscreen) {
            Log.i("JZVD", "onClick fullscreen [" + this.hashCode() + "] ");
            // The fullscreen button does nothing in state 6.
            if (currentState == 6) {
                return;
            }
            // In screen 2 the listener, when set, leaves fullscreen, otherwise backPress does; in
            // other screens the listener or startWindowFullscreen enters it.
            if (currentScreen == 2) {
                if (mOnJzPlayerListener != null) {
                    mOnJzPlayerListener.quitWindowFullscreen();
                } else {
                    backPress();
                }
            } else {
                Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
                onEvent(7);
                //全屏
                if (mOnJzPlayerListener != null) {
                    mOnJzPlayerListener.startWindowFullscreen();
                } else {
                    startWindowFullscreen();
                }
            }
        } else if (i == R.id.retry_btn) {
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                ToastCompat.makeText(getContext(),
                        getResources().getString(R.string.no_url),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (checkWifi()) {
                return;
            }
            retryPlay();
            onEvent(1);

        } else if (i == R.id.title || i == R.id.back) {
            backPress();

        } else {
            super.onClick(v);
        }
    }

    /**
     * check is continue play and show tip.
     *
     * @return true : do not continue ; false: continue
     */
    private boolean checkWifi() {
        // With no network, a toast is shown and playback is blocked. Local sources, whose URL
        // string starts with "file" or "/", skip the Wi-Fi tip, so "/sdcard/a.mp4" plays on mobile
        // data. jzDataSource.getCurrentUrl() must not be null here.
        if (!NetworkMonitor.getInstance(getContext()).isNetworkConnected()) {
            ToastCompat
                    .makeText(getContext(),
                            getResources().getString(R.string.string_fpsdk_title_loading_nonet),
                            Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                && !jzDataSource.getCurrentUrl().toString().startsWith("/")
                && !NetworkMonitor.getInstance(getContext()).isWifiConnected()
                && !WIFI_TIP_DIALOG_SHOWED) {
            // Returning true after showing the tip stops the caller; the user then decides through
            // continue_play_btn or cancel_play_btn.
            showWifiDialog();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the texture view, hands the data source to the shared media manager and enters the
     * preparing state without startVideo, so no connection listener is registered on this path.
     */
    private void retryPlay() {
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
    }

    @Override
    public void onCompletion() {
        Log.i("JZVD", "onCompletion  [" + this.hashCode() + "] ");
        // Progress is saved only in states 3 and 5, and event 6 is sent only from state 3.
        if (currentState == 3 || currentState == 5) {
            long position = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        if (currentState == 3) {
            onEvent(6);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        // The shared texture view is detached, and the surface and texture are released and their
        // static references cleared, so the next player creates new ones.
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;
        AudioManager mAudioManager = (AudioManager) getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager
                .LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        clearFullscreenLayout();
        JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);

        if (JZMediaManager.surface != null) {
            JZMediaManager.surface.release();
        }
        if (JZMediaManager.savedSurfaceTexture != null) {
            JZMediaManager.savedSurfaceTexture.release();
        }
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
    }

    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + this.hashCode() + "] ");
        // Event 6 is reported before any state change.
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        // In screen 2 with an app bean, the tip and retry layouts replace the start button instead
        // of leaving fullscreen; without a bean it leaves only when isQuitFullScreen is true.
        // Screen 3 always calls backPress.
        if (currentScreen == 2) {
            if (mAppInfo != null) {
                mTipLayout.setVisibility(VISIBLE);
                mRetryLayout.setVisibility(VISIBLE);
                mNotWifiLayout.setVisibility(GONE);
                startButton.setVisibility(INVISIBLE);
                replayTextView.setVisibility(GONE);
            } else if (isQuitFullScreen) {
                backPress();
            }
        } else if (currentScreen == 3) {
            backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        JZUtils.scanForActivity(getContext()).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resets the saved position for this URL to 0.
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
    }

    @Override
    public void startVideo() {
        // Registering before the start means a switch to mobile data during playback can interrupt
        // it.
        ConnectChangeMonitor.registerConnectChangeListener(this);
        super.startVideo();
    }

    public void setOnJzPlayerListener(OnJzPlayerListener jzPlayerListener) {
        mOnJzPlayerListener = jzPlayerListener;
    }

    /**
     * Lets the host handle fullscreen itself; with no listener set, the base fullscreen and
     * backPress paths are used.
     */
    public interface OnJzPlayerListener {

        public void quitWindowFullscreen();

        public void startWindowFullscreen();
    }

    /**
     * With a network but no Wi-Fi and the tip flag unset, a current player in state 3 holding the
     * shared URL saves its position, releases the media player, enters the error state and shows
     * the tip. Otherwise, with a network, if the current player shows the not-Wi-Fi tip in state
     * 7, this view hides its tip layouts and refreshes the start image.
     */
    public void connectionStateChanged() {
        if (!WIFI_TIP_DIALOG_SHOWED && NetworkMonitor.getInstance(getContext()).isNetworkConnected()
                && !NetworkMonitor.getInstance(getContext()).isWifiConnected()) {
            if (jzDataSource != null
                    && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();

                if (currentJzvd != null && currentJzvd.currentState == 3) {
                    long position = currentJzvd.getCurrentPositionWhenPlaying();
                    // The position is saved before the media player is released.
                    JZUtils.saveProgress(getContext(), currentJzvd.jzDataSource.getCurrentUrl(), position);
                    currentJzvd.dismissVolumeDialog();
                    currentJzvd.dismissProgressDialog();
                    currentJzvd.dismissBrightnessDialog();
                    JZMediaManager.instance().releaseMediaPlayer();
                    JZUtils.scanForActivity(getContext()).getWindow()
                            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    currentJzvd.onStateError();
                    currentJzvd.showWifiDialog();
                }
            }
        } else if (NetworkMonitor.getInstance(getContext()).isNetworkConnected()
                && jzDataSource != null
                && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd instanceof JzVideoPlayerView) {
                JzVideoPlayerView videoPlayerView = (JzVideoPlayerView) currentJzvd;
                if (videoPlayerView.mNotWifiLayout.getVisibility() == VISIBLE
                        && videoPlayerView.mTipLayout.getVisibility() == VISIBLE
                        && currentJzvd.currentState == 7) {
                    mTipLayout.setVisibility(GONE);
                    mNotWifiLayout.setVisibility(GONE);
                    updateStartImage();
                }
            }
        }
    }

    @Override
    public void connectionStateChanged(final int state) {
        // The callback may arrive off the UI thread, so the state argument is ignored and the
        // check is rerun on the main looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionStateChanged();
            }
        });
    }

    @Override
    public void showWifiDialog() {
        Log.d("JZVD", "showWifiDialog [" + this.hashCode() + "] ");
        mTipLayout.setVisibility(VISIBLE);
        mNotWifiLayout.setVisibility(VISIBLE);
        mRetryLayout.setVisibility(GONE);
        // Registering here lets connectionStateChanged react when the network changes while the
        // tip is open.
        startButton.setVisibility(GONE);

        //注册监听网络的变化
        ConnectChangeMonitor.registerConnectChangeListener(this);
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startCon, int loadingPro,
            int thumbImg, int bottomPro, int retryLayout) {

        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startCon);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);
        // The tip layout follows retryLayout only in screen 2 with an app bean, and a visible
        // retry layout hides the not-Wi-Fi layout; other screens hide both the retry and tip
        // layouts whatever the argument.
        if (currentScreen == 2) {
            if (mAppInfo != null) {
                //设置退出按钮是否显示
                mTipLayout.setVisibility(retryLayout);
                if (retryLayout == VISIBLE) {
                    mNotWifiLayout.setVisibility(GONE);
                }
            } else {
                mTipLayout.setVisibility(GONE);
            }
        } else {
            mRetryLayout.setVisibility(GONE);
            mTipLayout.setVisibility(GONE);
        }
    }

    @Override
    public void dissmissControlView() {
        // Controls hide only outside states 0, 7 and 6; the change is posted to run on the UI
        // thread after pending work, and outside screen 3 the bottom progress bar replaces them.
        if (currentState != 0
                && currentState != 7
                && currentState != 6) {
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(INVISIBLE);
                    topContainer.setVisibility(INVISIBLE);
                    startButton.setVisibility(INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (currentScreen != 3) {
                        bottomProgressBar.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the ids looked up in init, such as voice_check_box, tip_layout
        // and continue_play_layout, or the listener and checkbox calls there fail with a null
        // view.
        return R.layout.layout_video_player_custom;
    }
}
