/*
 * Extends the JZVD standard player into an ad video view with a tip overlay for mobile-data and
 * no-network cases, a mute checkbox, pausing when the screen turns off, and an app download
 * button. Playback starts through togglePlay or onClick, and both first call shouldShowWifiDialog;
 * it shows the tip overlay instead of playing when there is no connection, or when on mobile data
 * without the stored permission. preparePlayback rebuilds the shared texture view and hands the
 * data source to JZMediaManager. Hosts bind ad data through bindPlayData or bindAppData;
 * bindAppData reads currentScreen, so its layout choices depend on setUp having run. Download text
 * is mirrored onto the first- and second-floor players kept by JzvdMgr, and releasePlayer
 * unregisters the screen, download and network listeners.
 */
package com.adsdk.frame.widgets;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZTextureView;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.delegate.DeviceScreenListener;
import com.adsdk.frame.delegate.IADDownloadListener;
import com.adsdk.frame.helper.DownloadStateHelper;
import com.adsdk.frame.log.AdLogger;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.net.ADConnectChangeMonitor;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.delegate.IADConnectionCallback;
import com.adsdk.support.play.contract.ADPlayContract;
import com.adsdk.support.util.ADSharedPrefs;
import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ScreenUtil;
import app.download.storage.ApkInstaller;
import app.download.storage.DownloadHelper;

import java.util.ArrayList;

/**
 * 广告视频播放
 */
public class ADVideoPlayerView extends JzvdStd implements DeviceScreenListener.ScreenStateListener, IADDownloadListener, IADConnectionCallback {

    /**
     * Mute toggle; the state hooks near the end show it only while playing or paused and hide it
     * in the normal, error and auto-complete states.
     */
    public CheckBox voiceCheckBox;
    /**
     * tipLayout is the overlay that holds continuePlayLayout (connected, but not on Wi-Fi) and
     * noNetworkLayout (no connection); updateStartImage hides the start button whenever tipLayout
     * and one of its children are visible.
     */
    private RelativeLayout tipLayout, continuePlayLayout, noNetworkLayout;
    private ImageView playMaskView;
    /**
     * Read only in onAutoCompletion: in fullscreen with no app bean, true makes the player leave
     * fullscreen when the video ends; nothing in this class sets it false.
     */
    private boolean backWhenDone = true;
    /**
     * Passed to JZ_USER_EVENT in onEvent and into the fullscreen copy; bindAppData sets it even
     * when the bean is null.
     */
    private String sourceTag;
    /**
     * Created in init with this view as the callback; releasePlayer and the fullscreen-exit click
     * paths unregister it for this view and for the floor players.
     */
    private DeviceScreenListener screenListener;
    /**
     * Null until bindAppData receives a non-null bean; it decides whether fullscreen completion
     * shows the download and replay panel, and the click logging reads its ids.
     */
    private ADAppBean appBean;
    // 207: 带下载按钮的样式, 202: 缩小播放按钮的样式
    private int adStyle;
    /**
     * downloadLayout and replayLayout form the end-of-video panel for style 207 and for fullscreen
     * completion; startVideo, retry and replay hide them again.
     */
    private LinearLayout downloadLayout, replayLayout, voiceBottomLayout;
    private TextView appNameView;
    /**
     * Download button text, rewritten by the refresh methods on this view and on both floor
     * players.
     */
    public TextView appStateView;
    private ImageView appIconView;

    /**
     * When set, the fullscreen and back/title clicks tell the host about entering or leaving
     * fullscreen; for styles other than 207 the host call replaces the built-in fullscreen switch.
     */
    private OnJzPlayerListener playerListener;
    /**
     * Position to jump to once playback reports progress; onProgress applies it a single time, and
     * 0 or less means no seek.
     */
    private long pendingSeek;
    /**
     * Reset by bindPlayData so that each binding seeks at most once.
     */
    private boolean seekDone;

    /**
     * Moves network callbacks onto the main thread; releasePlayer sets it to null, after which
     * connectionStateChanged drops every event.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives doDownload when the download text is clicked; startWindowFullscreen copies it from
     * the first floor to the fullscreen player.
     */
    private ADPlayContract.PlayView playView;

    /**
     * The superclass constructor calls init, so the view fields looked up there exist as soon as
     * construction returns.
     */
    public ADVideoPlayerView(Context context) {
        super(context);
    }

    public ADVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJzPlayerListener(OnJzPlayerListener listener) {
        playerListener = listener;
    }

    /**
     * Replaces the library dialog with the inline tip overlay: no connection shows
     * noNetworkLayout, and a live non-Wi-Fi connection shows continuePlayLayout. It also registers
     * for network changes so that onNetworkChanged can clear the overlay later.
     */
    @Override
    public void showWifiDialog() {
        tipLayout.setVisibility(View.VISIBLE);
        if (!NetworkManager.getInstance(getContext()).isNetworkConnected()) {//没有网络
            noNetworkLayout.setVisibility(View.VISIBLE);
            continuePlayLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            continuePlayLayout.setVisibility(View.VISIBLE);
        }
        // Retry and start are hidden so only the tip overlay is offered to the user.
        mRetryLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        ADConnectChangeMonitor.registerConnectChangeListener(this);
    }

    /**
     * Called from init; a null context skips registration and leaves screenListener null, which
     * every release path checks for.
     */
    private void initScreenListener(Context context) {
        if (context == null) {
            return;
        }
        screenListener = new DeviceScreenListener(context);
        screenListener.register(this);
    }

    @Override
    public void onUserPresent() {
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * Pauses whichever player is playing when the screen turns off: the manager's current player
     * first (it may be the fullscreen copy), otherwise this view. It does so by simulating a
     * start-button click, which runs onClick and togglePlay and so also logs the pause click.
     */
    @Override
    public void onScreenOff() {
        if (JzvdMgr.getCurrentJzvd() != null && JzvdMgr.getCurrentJzvd().currentState == 3) {
            JzvdMgr.getCurrentJzvd().startButton.performClick();
        } else if (currentState == 3) {
            startButton.performClick();
        }
    }

    /**
     * Pauses through togglePlay if playing (state 3). For deviceScreenState 1 it shows the start
     * button and hides the tip overlay unless the player is in state 1. IllegalStateException from
     * the media layer is printed and swallowed.
     */
    public void onScreenStateChanged(int deviceScreenState) {
        try {
            if (currentState == 3) {
                togglePlay();
            }
            if (currentState != 1 && deviceScreenState == 1) {
                startButton.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.INVISIBLE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after showing the tip overlay when playback must not start: no connection, or a
     * non-Wi-Fi connection without the stored permission. Example: on mobile data with
     * isWifiPlayAllowed false it returns true; on Wi-Fi it returns false whatever the setting.
     * Every start or resume path returns early when this is true.
     */
    private boolean shouldShowWifiDialog() {
        if (!NetworkManager.getInstance(getContext()).isNetworkConnected()) {
            showWifiDialog();
            return true;
        }

        if (!NetworkManager.getInstance(getContext()).isWifiConnected() && !ADSharedPrefs.getInstance(getContext()).isWifiPlayAllowed()) {
            //非wifi下播放
            showWifiDialog();
            return true;
        }
        return false;

    }

    /**
     * Dispatches the start button by state: 0 starts, 3 pauses (playing, per the inline comment),
     * 5 resumes, 6 restarts via startVideo, and 7 rebuilds via preparePlayback. Every branch
     * except pausing is gated by shouldShowWifiDialog, and each reports its own event code. Any
     * other state does nothing.
     */
    private void togglePlay() {
        // A missing data source, an empty URL map or a null current URL shows the no-URL toast and
        // stops before any state handling.
        if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentState == 0) {
            if (shouldShowWifiDialog()) return;
            startVideo();
            onEvent(0);
        } else if (currentState == 3) {//播放中，暂停
            // Pausing calls JZMediaManager directly and then onStatePause so the UI follows the
            // media state; no network check is needed to pause.
            onEvent(3);
            Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ");
            JZMediaManager.pause();
            onStatePause();
        } else if (currentState == 5) {//暂停中，继续
            if (shouldShowWifiDialog()) return;
            onEvent(4);
            JZMediaManager.start();
            onStatePlaying();
        } else if (currentState == 6) {
            if (shouldShowWifiDialog()) return;
            onEvent(2);
            startVideo();
        } else if (currentState == 7) {
            if (shouldShowWifiDialog()) return;
            // State 7 goes through preparePlayback, which builds a fresh texture view and resets
            // the data source without startVideo's panel hiding and listener registration.
            preparePlayback();
        }
    }

    /**
     * The order matters: initTextureView drops the old texture and creates a new JZTextureView,
     * addTextureView attaches it, and only then is the data source handed over and the state moved
     * to preparing. Used for retry, replay and error-state restarts.
     */
    private void preparePlayback() {
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
    }

    /**
     * In fullscreen with portrait orientation, the texture is added directly to fill the
     * container, which is centred in its parent, with display type 0. Otherwise the container is
     * set to fill its parent and the superclass adds the texture, with display type 0 in
     * fullscreen and 1 elsewhere.
     */
    @Override
    public void addTextureView() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        if (currentScreen == 2 && FULLSCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setVideoImageDisplayType(0);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            textureViewContainer.addView(JZMediaManager.textureView, layoutParams);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureViewContainer.setLayoutParams(containerParams);
        } else {

            if (currentScreen == 2) {
                setVideoImageDisplayType(0);
            } else {
                setVideoImageDisplayType(1);
            }
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            textureViewContainer.setLayoutParams(layoutParams);
            super.addTextureView();
        }
    }

    /**
     * Stores the tag; for a non-null bean it also stores style and bean and stamps position and
     * page ids onto the bean before loading its icon and title. Style 207 registers this view for
     * download-state callbacks under the class's simple name, and releasePlayer removes it by the
     * same key.
     */
    public void bindAppData(String sourceTag, ADAppBean appBean, int currentPageId, int fromPageId, String position, int adStyle) {
        this.sourceTag = sourceTag;
        // With a null bean only sourceTag changes; the earlier bean, style and button text stay as
        // they were.
        if (appBean == null) {
            return;
        }
        this.adStyle = adStyle;
        this.appBean = appBean;
        this.appBean.setPosition(position);
        this.appBean.setDownFromPageId(fromPageId);
        this.appBean.setDownCurrentPageId(currentPageId);
        ImageLoader.getInstance(getContext()).displayImage(this.appBean.getImageUrl(), appIconView);
        appNameView.setText(this.appBean.getTitle());
        if (adStyle == 207) {
            DownloadStateHelper.addListener(ADVideoPlayerView.class.getSimpleName(), this);
        }

        // Initial text refresh; refreshDownload ignores the action and size arguments and reads
        // the tasks for the bean's package.
        refreshDownload(this.appBean.getPackageName(), "0", 0);
        // Rounded 20dp background for the download button, rebuilt on every bind.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.color_adsdk_download_stroke));
        drawable.setCornerRadius(ScreenUtil.dip2px(getContext(), 20));
        appStateView.setBackground(drawable);

        // Outside fullscreen, style 202 shrinks the start button and loading spinner to 75%; other
        // styles reset them to full size, and 207 also lets the start button wrap its content. The
        // retry layout is hidden here; in fullscreen this block is skipped entirely.
        if (currentScreen != 2) {
            if (this.adStyle == 202) {
                startButton.setScaleX(0.75f);
                startButton.setScaleY(0.75f);
                loadingProgressBar.setScaleX(0.75f);
                loadingProgressBar.setScaleY(0.75f);
                playMaskView.setBackgroundResource(R.drawable.bg_adsdk_ad_video_mask);
            } else {
                if (this.adStyle == 207) {
                    ViewGroup.LayoutParams params = startButton.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    startButton.setLayoutParams(params);
                }
                startButton.setScaleX(1f);
                startButton.setScaleY(1f);
                loadingProgressBar.setScaleX(1f);
                loadingProgressBar.setScaleY(1f);
                playMaskView.setBackgroundResource(R.drawable.bg_adsdk_ad_video_mask);
            }
            mRetryLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Starts or resumes without the click logging: normal and paused states go through togglePlay,
     * which still checks the network, and completed state 6 goes straight to preparePlayback.
     * Exceptions are printed and swallowed, so callers never see them.
     */
    private void startOrResume() {
        try {
            if (currentState == 0 || currentState == 5) {
                togglePlay();
            } else if (currentState == 6) {
                preparePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown for the host. It unregisters screen listeners and stops progress timers on both
     * floor players and on this view. It releases all videos only when this view owns the playing
     * URL and the current player is not fullscreen. Then it drops the download and network
     * listeners and clears the handler, after which network callbacks are ignored.
     */
    public void releasePlayer() {
        if (JzvdMgr.getFirstFloor() instanceof ADVideoPlayerView) {
            if (((ADVideoPlayerView) JzvdMgr.getFirstFloor()).screenListener != null) {
                ((ADVideoPlayerView) JzvdMgr.getFirstFloor()).screenListener.unregister();
            }
            JzvdMgr.getFirstFloor().cancelProgressTimer();
        }

        if (JzvdMgr.getSecondFloor() instanceof ADVideoPlayerView) {
            if (((ADVideoPlayerView) JzvdMgr.getSecondFloor()).screenListener != null) {
                ((ADVideoPlayerView) JzvdMgr.getSecondFloor()).screenListener.unregister();
            }
            JzvdMgr.getSecondFloor().cancelProgressTimer();
        }

        cancelProgressTimer();
        if (screenListener != null) {
            screenListener.unregister();
        }
        // Releasing only when this view's source holds the playing URL keeps one list item from
        // stopping another item's video; a fullscreen current player keeps running.
        if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                releaseAllVideos();
            }
        }

        if (adStyle == 207) {
            DownloadStateHelper.removeListener(ADVideoPlayerView.class.getSimpleName());
        }
        ADConnectChangeMonitor.unregisterConnectChangeListener(this);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * When the window stops being visible, playback is released under the same ownership and
     * non-fullscreen rule as releasePlayer, and network listening stops; nothing restarts when the
     * window becomes visible again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {//不可见
            if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                    releaseAllVideos();
                }
            }
            ADConnectChangeMonitor.unregisterConnectChangeListener(this);
        }
    }

    /**
     * Silent counterpart of shouldShowWifiDialog: resumes only when connected and either on Wi-Fi
     * or with mobile playback allowed, and otherwise does nothing instead of showing the tip
     * overlay.
     */
    public void resumeIfAllowed() {
        try {
            if (NetworkManager.getInstance(getContext()).isNetworkConnected()
                    && (NetworkManager.getInstance(getContext()).isWifiConnected() || ADSharedPrefs.getInstance(getContext()).isWifiPlayAllowed())
            ) {
                startOrResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the start icon and replay text by state: pause icon in state 3; play icon or a hidden
     * button in state 7; in state 6 either the download and replay panel (style 207) or the
     * restart icon with replay text. Any other state shows the play icon and hides the end panel.
     */
    @Override
    public void updateStartImage() {
        if (currentState == 3) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_adsdk_ad_video_pause);
            replayTextView.setVisibility(GONE);
        } else if (currentState == 7) {
            // In state 7 the button stays hidden while the tip overlay shows a retry, continue or
            // no-network child, so the two never overlap.
            if ((mRetryLayout.getVisibility() == View.VISIBLE || continuePlayLayout.getVisibility() == View.VISIBLE || noNetworkLayout.getVisibility() == View.VISIBLE) && tipLayout.getVisibility() == View.VISIBLE) {
                startButton.setVisibility(INVISIBLE);
                replayTextView.setVisibility(GONE);
            } else {
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(R.drawable.ic_adsdk_ad_video_play);
                replayTextView.setVisibility(GONE);
            }
        } else if (currentState == 6) {
            if (adStyle == 207) {
                startButton.setVisibility(GONE);
                replayTextView.setVisibility(GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(R.drawable.ic_adsdk_ad_video_restart);
                replayTextView.setText(getResources().getString(R.string.replay));
                replayTextView.setVisibility(VISIBLE);
            }
        } else {
            startButton.setImageResource(R.drawable.ic_adsdk_ad_video_play);
            replayTextView.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
        }

        // Applies to every state: whenever the tip overlay and one of its children are visible,
        // the start button is hidden, overriding any VISIBLE set in the branches above.
        if ((mRetryLayout.getVisibility() == View.VISIBLE || continuePlayLayout.getVisibility() == View.VISIBLE || noNetworkLayout.getVisibility() == View.VISIBLE) && tipLayout.getVisibility() == View.VISIBLE) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        }
    }

    /**
     * Hides the end panel and starts listening for network changes before the library starts
     * playback.
     */
    @Override
    public void startVideo() {
        replayLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        ADConnectChangeMonitor.registerConnectChangeListener(this);
        // When the context is the Application itself, it returns without starting playback; the
        // listener registered above stays registered.
        if (getContext() instanceof Application) return;
        super.startVideo();
    }

    /**
     * Applies the library's visibility set plus ad-specific parts: the play mask follows the start
     * button, with the play-guide background in state 6 and the video mask otherwise. In
     * fullscreen with a bound bean the tip overlay mirrors the retry argument; outside fullscreen
     * retry and tip are forced hidden whatever was passed.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);
        // Example: startBtn VISIBLE shows the mask, while INVISIBLE or GONE both give INVISIBLE.
        playMaskView.setVisibility(startBtn == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);

        if (currentState == 6) {
            playMaskView.setBackgroundResource(R.drawable.bg_adsdk_ad4_playguide);
        } else {
            if (adStyle == 202) {
                playMaskView.setBackgroundResource(R.drawable.bg_adsdk_ad_video_mask);
            } else {
                playMaskView.setBackgroundResource(R.drawable.bg_adsdk_ad_video_mask);
            }
        }

        if (currentScreen == 2) {
            if (appBean != null) {
                tipLayout.setVisibility(retryLayout);
                // When retry shows inside the tip overlay, the continue layout is hidden so only
                // one action is offered.
                if (retryLayout == View.VISIBLE) {
                    continuePlayLayout.setVisibility(View.GONE);
                }
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            mRetryLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Screens 0 and 1 show the thumbnail and start button and ask for retry, which
     * setAllControlsVisiblity then hides again outside fullscreen; screen 2 shows the top bar
     * instead of the thumbnail. Other screens are left unchanged. updateStartImage runs last so a
     * visible tip can hide the start button.
     */
    @Override
    public void changeUiToError() {
        switch (currentScreen) {
            case 0:
            case 1:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updateStartImage();
                break;
            case 2:
                setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE, INVISIBLE, INVISIBLE, View.VISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Posts to the main looper so onNetworkChanged touches views on the UI thread whatever thread
     * delivers the callback; the type argument is not used.
     */
    @Override
    public void connectionStateChanged(int type) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNetworkChanged();
                }
            });
        }
    }


    /**
     * Handles three cases. A switch to mobile data before the tip was confirmed: the current
     * player, if playing, saves its position, pauses, hides its controls and shows the tip.
     * Connected otherwise: the tip overlay is cleared. No connection: nothing changes.
     */
    public void onNetworkChanged() {

        if (!WIFI_TIP_DIALOG_SHOWED && NetworkManager.getInstance(getContext()).isNetworkConnected()
                && !NetworkManager.getInstance(getContext()).isWifiConnected()) {//网络变化要显示提示框了
            if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                if (currentJzvd != null && currentJzvd.currentState == 3) {
                    // The position is saved under the current URL before pausing, so it is
                    // recorded while the player still reports it.
                    long position = currentJzvd.getCurrentPositionWhenPlaying();
                    JZUtils.saveProgress(getContext(), currentJzvd.jzDataSource.getCurrentUrl(), position);
                    JZMediaManager.pause();
                    onStatePause();
                    // All controls and the mute box are hidden so that only the tip overlay shown
                    // next remains.
                    setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                    voiceCheckBox.setVisibility(View.GONE);
                    // Called on the current player, which may be the fullscreen copy rather than
                    // this view.
                    currentJzvd.showWifiDialog();
                }
            }
        } else if (NetworkManager.getInstance(getContext()).isNetworkConnected()) {
            if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                if (currentJzvd instanceof ADVideoPlayerView) {
                    ADVideoPlayerView videoPlayerView = (ADVideoPlayerView) currentJzvd;
                    // When the current player shows the continue tip in state 7, this view's
                    // overlay is cleared and the start image refreshed so the start button can
                    // return; the remaining steps are skipped.
                    if (videoPlayerView.continuePlayLayout.getVisibility() == VISIBLE && videoPlayerView.tipLayout.getVisibility() == View.VISIBLE &&
                            currentJzvd.currentState == 7) {
                        tipLayout.setVisibility(View.GONE);
                        continuePlayLayout.setVisibility(View.GONE);
                        updateStartImage();
                        return;
                    }
                }
                tipLayout.setVisibility(View.GONE);
                continuePlayLayout.setVisibility(View.GONE);
            } else {
                // A view that does not own the playing URL gets its start button back once its
                // overlay is cleared.
                tipLayout.setVisibility(View.GONE);
                continuePlayLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts unchecked (muted). Checking stores the choice as 1 or 0 and sets both channel volumes
     * to 1 or 0; any exception is printed and ignored.
     */
    private void initVoiceCheckBox() {
        voiceCheckBox = (CheckBox) findViewById(R.id.voice_check_box);
        voiceCheckBox.setChecked(false);
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    ADSharedPrefs.getInstance(getContext()).setVoiceOn(isChecked ? 1 : 0);
                    JZMediaManager.instance().jzMediaInterface.setVolume(isChecked ? 1 : 0, isChecked ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTipViews() {
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        continuePlayLayout = (RelativeLayout) findViewById(R.id.continue_play_layout);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.layout_nonet);

        // Both the continue button and the no-network settings text go to this view's onClick,
        // where tv_noet_set is handled like retry.
        findViewById(R.id.continue_play_btn).setOnClickListener(this);
        findViewById(R.id.tv_noet_set).setOnClickListener(this);
    }

    /**
     * Runs during the superclass constructor, before this class's field initialisers, so
     * mainHandler is still null here and init must not use it. It wires every click to onClick,
     * looks up the download, replay and mute views, hides the end panel, and registers the screen
     * listener.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // Default display type; addTextureView later chooses 0 or 1 by screen.
        setVideoImageDisplayType(0);
        playMaskView = (ImageView) findViewById(R.id.iv_ad_play_mask);
        fullscreenButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        titleTextView.setSingleLine();
        titleTextView.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);

        downloadLayout = (LinearLayout) findViewById(R.id.adsdk_video_download_ll);
        appNameView = (TextView) findViewById(R.id.adsdk_video_download_app_name);
        appStateView = (TextView) findViewById(R.id.adsdk_video_download_app_state);
        appIconView = (ImageView) findViewById(R.id.adsdk_video_download_app_icon);
        replayLayout = (LinearLayout) findViewById(R.id.adsdk_video_replay_ll);
        voiceBottomLayout = (LinearLayout) findViewById(R.id.voice_bottom_layout);

        appStateView.setOnClickListener(this);
        replayLayout.setOnClickListener(this);

        // The end panel starts hidden; updateStartImage and onAutoCompletion show it.
        downloadLayout.setVisibility(GONE);
        replayLayout.setVisibility(GONE);

        initVoiceCheckBox();
        initTipViews();
        initScreenListener(context);
    }

    /**
     * Layout inflated by the superclass; init fails if any id it looks up is absent.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_adsdk_video_player;
    }

    /**
     * After the superclass setup, fullscreen shows the title as a back target, wraps and reskins
     * the back button, hides battery and time, and shows start and the exit icon. It also puts
     * total time left of the fullscreen button, with a 5dp bottom margin on the mute bar. Other
     * screens hide the title and show the enter-fullscreen icon.
     */
    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        if (currentScreen == 2) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backButton.setLayoutParams(layoutParams);
            backButton.setImageResource(R.drawable.ic_adsdk_ad_return);
            batteryTimeLayout.setVisibility(GONE);
            startButton.setVisibility(VISIBLE);
            fullscreenButton.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(R.drawable.ic_adsdk_video_collect);

            //修改 时间控件布局
            RelativeLayout.LayoutParams totalTimeParams = (RelativeLayout.LayoutParams) totalTimeTextView.getLayoutParams();
            // Passing 0 removes ALIGN_PARENT_RIGHT before LEFT_OF is added, so the time is
            // positioned relative to the fullscreen button.
            totalTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            totalTimeParams.addRule(RelativeLayout.LEFT_OF, R.id.fullscreen);
            ViewGroup.MarginLayoutParams voiceBottomParams = (ViewGroup.MarginLayoutParams) voiceBottomLayout.getLayoutParams();
            voiceBottomParams.bottomMargin = ScreenUtil.dip2px(getContext(), 5);
            voiceBottomLayout.setLayoutParams(voiceBottomParams);
        } else {
            titleTextView.setVisibility(View.INVISIBLE);
            fullscreenButton.setImageResource(R.drawable.ic_adsdk_video_full_screen);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        // After the superclass handles the size change, the shared texture view's stored video
        // size is reset to 0 by 0.
        JZMediaManager.textureView.setVideoSize(0, 0);
    }

    /**
     * Auto-hide is skipped in states 0, 7 and 6, so the start, retry and replay controls stay up.
     * Otherwise the hiding is posted to the view's queue; it also closes the clarity popup and
     * shows the thin bottom progress bar except on screen 3.
     */
    @Override
    public void dissmissControlView() {
        if (currentState != 0
                && currentState != 7
                && currentState != 6) {
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (currentScreen != 3) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same ownership rule as releasePlayer but without unregistering anything: it releases all
     * videos only if this view's URL is playing and the current player is not fullscreen.
     */
    public void releaseOtherVideos() {
        if (jzDataSource != null && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                releaseAllVideos();
            }
        }
    }

    /**
     * The old texture is removed first so the shared JZMediaManager.textureView never sits in two
     * containers; the new one is built on the application context and sends surface events to the
     * media manager instance.
     */
    @Override
    public void initTextureView() {
        removeTextureView();
        JZMediaManager.textureView = new JZTextureView(getContext().getApplicationContext());
        JZMediaManager.textureView.setSurfaceTextureListener(JZMediaManager.instance());
    }

    /**
     * End of video: reports event 6, closes the gesture dialogs and enters the auto-complete
     * state. In fullscreen with a bean it shows the download and replay panel in the tip overlay;
     * without a bean it backs out if backWhenDone is set; screen 3 always backs out. It then
     * releases the media player, clears keep-screen-on and resets the saved position to 0.
     */
    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion " + " [" + this.hashCode() + "] ");
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        Log.e(ADVideoPlayerView.class.getSimpleName(), "currentState" + currentState);
        if (currentScreen == 2) {
            if (appBean != null) {
                tipLayout.setVisibility(View.VISIBLE);
                mRetryLayout.setVisibility(View.GONE);
                continuePlayLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(GONE);
                startButton.setVisibility(View.GONE);
                replayTextView.setVisibility(GONE);
                replayLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
            } else if (backWhenDone) {
                backPress();
            }
        } else if (currentScreen == 3) {
            backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();

        if (JZUtils.scanForActivity(getContext()) != null) {
            JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
    }

    /**
     * Library teardown: saves the position if playing or paused, reports event 6 only if playing,
     * and returns the UI to normal. It detaches the texture, zeroes the stored video size, drops
     * audio focus and keep-screen-on, clears fullscreen and restores orientation. Last, it
     * releases the surface and saved texture and nulls textureView and savedSurfaceTexture so the
     * next preparePlayback builds new ones.
     */
    @Override
    public void onCompletion() {
        Log.i("JZVD", "onCompletion " + " [" + this.hashCode() + "] ");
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
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        if (JZUtils.scanForActivity(getContext()) != null) {
            JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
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

    public void setOnVideoClickListener(onVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Notified first on every click that reaches onClick, before any id-specific handling.
     */
    private onVideoClickListener videoClickListener;

    /**
     * Central click dispatcher; each known id has its own branch and only unknown ids fall through
     * to the superclass.
     */
    @Override
    public void onClick(View v) {
        if (videoClickListener != null) {
            videoClickListener.onClick();
        }
        int viewId = v.getId();
        // Thumbnail: from state 0 it starts after the network check, after completion it toggles
        // the controls, and from state 7 it rebuilds playback.
        if (viewId == R.id.thumb) {
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == 0) {
                if (shouldShowWifiDialog()) return;
                startVideo();
                onEvent(101);
            } else if (currentState == 6) {
                onClickUiToggle();
            } else if (currentState == 7) {
                if (shouldShowWifiDialog()) return;
                preparePlayback();
            }
        } else if (viewId == R.id.start) {
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == 0) {
                AdLogger.addClickLog(getContext(), 306,
                        appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(),
                        appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifiConnected() ? 1 : 0);
            } else if (currentState == 6) {
                replayTextView.setVisibility(View.GONE);
                AdLogger.addClickLog(getContext(), 307,
                        appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(),
                        appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifiConnected() ? 1 : 0);
            } else if (currentState == 3) {//暂停
                AdLogger.addClickLog(getContext(), 323,
                        appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(),
                        appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifiConnected() ? 1 : 0);
            }
            togglePlay();
        } else if (viewId == R.id.continue_play_btn) {

            ADSharedPrefs.getInstance(getContext()).setWifiPlayAllowed(true);
            onEvent(103);
            //需要上报点击次数
            if (currentState == 7) {
                AdLogger.addClickLog(getContext(), 307,
                        appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(),
                        appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifiConnected() ? 1 : 0);
                preparePlayback();
            } else if (currentState == 5) {
                // With the permission now stored, togglePlay's network check passes and the paused
                // video resumes.
                startOrResume();
            } else {
                AdLogger.addClickLog(getContext(), 306,
                        appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), appBean.getSubjectId(),
                        appBean.getAppId(), appBean.getDetailId(), appBean.getSourceType(),
                        appBean.getDownAdType(), NetworkManager.getInstance(getContext()).isWifiConnected() ? 1 : 0);
                startVideo();
            }
            // This library flag is shared by all players; once set, the first branch of
            // onNetworkChanged no longer pauses playback on mobile data.
            WIFI_TIP_DIALOG_SHOWED = true;
        } else if (viewId == R.id.fullscreen) {
            Log.i("JZVD", "onClick fullscreen [" + this.hashCode() + "] ");
            // Ignored after completion. In fullscreen, style 207 always backs out itself and then
            // tells the host; other styles leave it to the host when a listener is set. Before any
            // backPress the second floor's screen listener and progress timer are stopped.
            if (currentState == 6) return;
            if (currentScreen == 2) {//直接退出全屏和小窗
                if (adStyle == 207) {
                    Jzvd secondFloor = JzvdMgr.getSecondFloor();
                    if (secondFloor instanceof ADVideoPlayerView) {
                        if (((ADVideoPlayerView) secondFloor).screenListener != null) {
                            ((ADVideoPlayerView) secondFloor).screenListener.unregister();
                        }
                    }
                    if (secondFloor != null) {
                        secondFloor.cancelProgressTimer();
                    }
                    backPress();
                    if (playerListener != null) {
                        playerListener.quitWindowFullscreen();
                    }
                } else {
                    if (playerListener != null) {
                        playerListener.quitWindowFullscreen();
                    } else {
                        Jzvd secondFloor = JzvdMgr.getSecondFloor();
                        if (secondFloor instanceof ADVideoPlayerView) {
                            if (((ADVideoPlayerView) secondFloor).screenListener != null) {
                                ((ADVideoPlayerView) secondFloor).screenListener.unregister();
                            }
                        }
                        if (secondFloor != null) {
                            secondFloor.cancelProgressTimer();
                        }
                        backPress();
                    }
                }
            } else {
                // Entering fullscreen reports event 7; style 207 opens the built-in fullscreen and
                // also tells the host, while other styles use the host's handling when a listener
                // exists.
                Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
                onEvent(7);
                if (adStyle == 207) {
                    startWindowFullscreen();
                    if (playerListener != null) {
                        playerListener.startWindowFullscreen();
                    }
                } else {
                    if (playerListener != null) {
                        playerListener.startWindowFullscreen();
                    } else {
                        startWindowFullscreen();
                    }
                }
            }
        } else if (viewId == R.id.retry_btn || viewId == R.id.tv_noet_set) {
            // Retry and the settings text both rebuild playback. Without a connection a toast
            // appears, but shouldShowWifiDialog then shows the no-network overlay and returns, so
            // nothing plays.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkManager.getInstance(getContext()).isNetworkConnected()) {
                Toast.makeText(getContext(), getResources().getString(R.string.string_adsdk_hint_error_nonet), Toast.LENGTH_SHORT).show();
            }
            if (shouldShowWifiDialog()) return;
            downloadLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(GONE);
            preparePlayback();
            onEvent(1);
        } else if (viewId == R.id.adsdk_video_replay_ll) {
            // Replay from the end panel follows the same steps as retry: hide the panel, rebuild
            // playback and report event 1.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            //check网络状态，
            if (!NetworkManager.getInstance(getContext()).isNetworkConnected()) {
                Toast.makeText(getContext(), getResources().getString(R.string.string_adsdk_hint_error_nonet), Toast.LENGTH_SHORT).show();
            }
            if (shouldShowWifiDialog()) {
                return;
            }
            downloadLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(GONE);
            preparePlayback();
            onEvent(1);
        } else if (viewId == R.id.title || viewId == R.id.back) {//回退到小窗
            // Style 207 in fullscreen tells the host first; in fullscreen the second floor's
            // listener and timer are then stopped, and backPress runs on every screen.
            if (adStyle == 207 && currentScreen == 2) {
                if (playerListener != null) {
                    playerListener.quitWindowFullscreen();
                }
            }
            if (currentScreen == 2) {
                Jzvd secondFloor = JzvdMgr.getSecondFloor();
                if (secondFloor instanceof ADVideoPlayerView) {
                    if (((ADVideoPlayerView) secondFloor).screenListener != null) {
                        ((ADVideoPlayerView) secondFloor).screenListener.unregister();
                    }
                }
                if (secondFloor != null) {
                    secondFloor.cancelProgressTimer();
                }
            }
            backPress();
        } else if (viewId == R.id.adsdk_video_download_app_state) {//下载
            // Forwarded to the bound play view; without bindPlayData nothing happens.
            if (playView != null) {
                playView.doDownload();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * After the library update, a pending seek is applied once the player reports a positive seek
     * position, and seekDone blocks repeats. Example: after bindPlayData with pendingSeek 15000,
     * the first such tick seeks to 15000 and later ticks do nothing until the view is bound again.
     * In fullscreen, progress of 99 or more leaves fullscreen.
     */
    @Override
    public void onProgress(int progress, long seekToPosition, long duration) {
        super.onProgress(progress, seekToPosition, duration);
        if (seekToPosition > 0 && pendingSeek > 0 && !seekDone) {
            JZMediaManager.seekTo(pendingSeek);
            seekDone = true;
        }
        if (currentScreen == 2 && progress >= 99) {
            backPress();
        }
    }

    /**
     * After the library creates the fullscreen copy, which becomes the current player, the copy
     * receives the first floor's play view and the same ad binding, so its download button, style
     * and logging match. This is skipped unless both floors are this class.
     */
    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        if (JzvdMgr.getCurrentJzvd() instanceof ADVideoPlayerView && JzvdMgr.getFirstFloor() instanceof ADVideoPlayerView) {
            ((ADVideoPlayerView) JzvdMgr.getCurrentJzvd()).playView = ((ADVideoPlayerView) JzvdMgr.getFirstFloor()).playView;
            ((ADVideoPlayerView) JzvdMgr.getCurrentJzvd()).bindAppData(sourceTag, appBean, appBean.getCurrentPageId(), appBean.getFromPageId(), appBean.getPosition(), adStyle);
        }
    }

    /**
     * Left empty, so the battery and clock bar hidden in setUp is never refreshed.
     */
    @Override
    public void setSystemTimeAndBattery() {
    }

    /**
     * Callback for any click that this view handles.
     */
    public interface onVideoClickListener {
        void onClick();
    }

    /**
     * Forwards user events only when a global listener exists, this view is the one playing and it
     * has URLs; it passes the current time text (or null) and the bound bean.
     */
    @Override
    public void onEvent(int type) {
        if (JZ_USER_EVENT != null && isCurrentPlay() && !jzDataSource.urlsMap.isEmpty()) {
            String text = null;
            if (currentTimeTextView != null && currentTimeTextView.getText() != null) {
                text = currentTimeTextView.getText().toString();
            }
            JZ_USER_EVENT.onEvent(type, jzDataSource.getCurrentUrl(), currentScreen, sourceTag, text, appBean);
        }
    }

    /**
     * Every prepared video starts muted: the box is unchecked (if it was checked, its listener
     * also stores voice off), the volume is set to 0, and the saved position is reset to 0, so
     * resume positions come only from pendingSeek in onProgress.
     */
    @Override
    public void onPrepared() {
        try {
            voiceCheckBox.setChecked(false);
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepared();
    }

    /**
     * These state hooks keep the mute box visible only while playing or paused and hide it in
     * error, auto-complete and normal states.
     */
    @Override
    public void onStateError() {
        super.onStateError();
        voiceCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        voiceCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        voiceCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        voiceCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        voiceCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Both the download callback and the bind-time refresh land here. It ignores its arguments and
     * looks up tasks for the bound bean's package: the first task drives the text, otherwise the
     * bean's own state does. Any exception, including one from a missing bean, is swallowed and
     * the text left as it was.
     */
    @Override
    public void refreshDownload(String apkPackage, String action, int fileSize) {
        try {
            ArrayList<ADDownloadTask> task = ADDownloadTask.getDownloadTask(getContext(), appBean.getPackageName());
            if (task != null && task.size() > 0) {
                updateDownloadText(getContext(), appBean, task.get(0));
            } else {
                updateDownloadTextFromBean(getContext(), appBean);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按下载任务刷新下载按钮文字
     */
    private void updateDownloadText(Context context, ADAppBean appBean, ADDownloadTask task) {

        // Copies the task state onto the bean, then picks text. An installed app shows update if
        // the bean's version is newer, otherwise open. Otherwise state 1 gives waiting, 4 or 5
        // continue with a percent, 6 or 101 install, 7 installing, 8 open, and anything else
        // downloading with a percent.
        appBean.setDownState(task.state);
        Jzvd firstFloor = JzvdMgr.getFirstFloor();
        Jzvd secondFloor = JzvdMgr.getSecondFloor();
        if (ApkInstaller.isInstalledApk(context, appBean.getPackageName())) {
            String str_action;
            if (appBean.getVersionCode() > ApkInstaller.getInstalledVersion(context, appBean.getPackageName())) {
                str_action = getContext().getString(R.string.string_adsdk_title_download_update);//"更新";
            } else {
                str_action = getContext().getString(R.string.string_adsdk_title_download_open);// "打开";
            }
            appStateView.setText(str_action);
            if (firstFloor instanceof ADVideoPlayerView) {
                ((ADVideoPlayerView) firstFloor).appStateView.setText(str_action);
            }
            if (secondFloor instanceof ADVideoPlayerView) {
                ((ADVideoPlayerView) secondFloor).appStateView.setText(str_action);
            }
        } else {
            String str_action;
            switch (task.state) {
                case 1:
                    str_action = getContext().getString(R.string.string_adsdk_title_dialog_download_watting);
                    break;
                case 4:
                case 5:
                    // The integer from computeDownloadProgress gets a percent sign appended, so 42
                    // is passed to the format as "42%".
                    str_action = getResources().getString(R.string.string_adsdk_title_download_goon, computeDownloadProgress(context, task) + "%");
                    break;
                case 6:
                case 101:
                    str_action = getContext().getString(R.string.string_adsdk_title_download_install);
                    break;
                case 7:
                    str_action = getContext().getString(R.string.string_adsdk_title_download_installing);
                    break;
                case 8:
                    str_action = getContext().getString(R.string.string_adsdk_title_download_open);
                    break;
                default:
                    str_action = getResources().getString(R.string.string_adsdk_title_download_downloading, computeDownloadProgress(context, task) + "%");
                    break;
            }
            // The same text goes to this view and both floor players so the inline and fullscreen
            // buttons agree.
            appStateView.setText(str_action);
            if (firstFloor instanceof ADVideoPlayerView) {
                ((ADVideoPlayerView) firstFloor).appStateView.setText(str_action);
            }
            if (secondFloor instanceof ADVideoPlayerView) {
                ((ADVideoPlayerView) secondFloor).appStateView.setText(str_action);
            }
        }
    }


    /**
     * 按应用数据刷新下载按钮文字
     */
    private void updateDownloadTextFromBean(Context context, ADAppBean appBean) {
        // Used when there is no task, so the bean's own state decides. An installed app also
        // rewrites the bean state to 0 for update or 8 for open. An unknown state falls back to
        // the play-and-download text and resets the state to 0.
        String str_action;

        if (ApkInstaller.isInstalledApk(context, appBean.getPackageName())) {
            if (appBean.getVersionCode() > ApkInstaller.getInstalledVersion(context, appBean.getPackageName())) {
                appBean.setDownState(0);
                str_action = getContext().getString(R.string.string_adsdk_title_download_update);//"更新";
            } else {
                appBean.setDownState(8);
                str_action = getContext().getString(R.string.string_adsdk_title_download_open);// "打开";
            }
        } else {
            switch (appBean.getDownState()) {
                case 7:
                    str_action = getResources().getString(R.string.string_adsdk_title_download_installing);
                    break;
                case 1:
                    str_action = getResources().getString(R.string.string_adsdk_title_dialog_download_watting);
                    break;
                case 3:
                    // The bean's progress value is passed as it is, without the percent sign that
                    // updateDownloadText adds.
                    str_action = getResources().getString(R.string.string_adsdk_title_download_downloading, appBean.getDownProgress());
                    break;
                case 4:
                case 5:
                    str_action = getResources().getString(R.string.string_adsdk_title_download_goon, appBean.getDownProgress());
                    break;
                case 6:
                case 101:
                    str_action = getResources().getString(R.string.string_adsdk_title_download_install);
                    break;
                case 8:
                    str_action = getResources().getString(R.string.string_adsdk_title_download_open);
                    break;
                default:
                    str_action = getResources().getString(R.string.string_adsdk_play_and_download);
                    appBean.setDownState(0);
                    break;
            }
        }
        appStateView.setText(str_action);
        Jzvd firstFloor = JzvdMgr.getFirstFloor();
        Jzvd secondFloor = JzvdMgr.getSecondFloor();
        if (firstFloor instanceof ADVideoPlayerView) {
            ((ADVideoPlayerView) firstFloor).appStateView.setText(str_action);
        }
        if (secondFloor instanceof ADVideoPlayerView) {
            ((ADVideoPlayerView) secondFloor).appStateView.setText(str_action);
        }
    }

    /**
     * 计算下载进度百分比，出错时返回0
     */
    public int computeDownloadProgress(Context context, ADDownloadTask task) {
        // Measures the partial file on disk for the task's URL and lets DownloadHelper turn bytes
        // downloaded against task.size into a percentage; any exception yields 0.
        try {
            String saveFilePath = DownloadHelper.getDownloadingFilePath(context, task.downloadUrl);
            long downSize = DownloadHelper.getDownloadFileLength(saveFilePath);
            return DownloadHelper.computeProgress(downSize, task.size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Host entry point: stores the play view and pending seek, rearms the one-time seek, then
     * binds the app data through bindAppData.
     */
    public void bindPlayData(String tag, ADAppBean appBean, int currentPageId, int fromPageId, String pos, int type, ADPlayContract.PlayView playView, long pendingSeek) {
        this.playView = playView;
        this.pendingSeek = pendingSeek;
        this.seekDone = false;
        bindAppData(tag, appBean, currentPageId, fromPageId, pos, type);
    }


    /**
     * Host hooks for entering and leaving fullscreen; onClick decides when each one fires,
     * depending on style 207 and on whether the host set a listener.
     */
    public interface OnJzPlayerListener {
        void startWindowFullscreen();

        void quitWindowFullscreen();
    }
}
