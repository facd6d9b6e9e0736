/*
 * Process-wide singleton that wraps one SWPlayEngine for streamed try-play sessions and also acts
 * as the download delegate of ad screens. Making the engine can fail, which leaves it null; each
 * engine call is then skipped or returns null, and isInitialized reports this. A session runs
 * initPlay (compatibility mode plus the DownloadManager playing flag), the listener setters,
 * setPlayParams to start the stream, and reportPlayExit to stop it and clear the flag. The
 * delegate side sets a bean's download state from the installed check or ADLib and shows it on an
 * ADDownloadView. The play callbacks only log.
 */
package com.adsdk.support.play;

import android.app.Fragment;
import android.content.Context;

import com.adsdk.frame.ADLib;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.widgets.ADDownloadView;
import com.adsdk.support.download.download.DownloadManager;
import com.adsdk.support.play.delegate.IADPlayDownloadListener;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.util.ADSharedPrefs;
import com.ishunwan.player.core.SWPlayEngine;
import com.ishunwan.player.core.SWPlayProperty;
import com.sdk.lib.log.statistics.FileLogger;

import app.download.storage.ApkInstaller;

/**
 * The try-play engine of the ad SDK (one SWPlayEngine) and the download delegate of the ad
 * screens (getDelegate): download buttons follow the host app's download state.
 */
public class PlayDownloadManager implements IADPlayDownloadListener {

    /**
     * Preference key read by allowMobilePlay; nothing in this class writes it.
     */
    private static final String MOBILE_PLAY_KEY = "ad_mobileplay";

    /**
     * Created lazily by get and kept for the life of the process.
     */
    private static PlayDownloadManager instance;
    private SWPlayEngine engine;

    private PlayDownloadManager() {
        // Catching Throwable also covers Errors thrown while making or configuring the engine; the
        // manager then works without one.
        try {
            engine = new SWPlayEngine();
            engine.enableStatistic(true);
        } catch (Throwable e) {
            engine = null;
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads calling it for the first time share one instance.
     */
    public static synchronized PlayDownloadManager get() {
        if (instance == null) {
            instance = new PlayDownloadManager();
        }
        return instance;
    }

    public IADPlayDownloadListener getDelegate() {
        return this;
    }

    // ------------------------------------------------------------------ play engine

    /**
     * True when the play engine could be made.
     */
    public boolean isInitialized() {
        return engine != null;
    }

    /**
     * Readies the engine for a new session; compatibility mode for devices the engine cannot
     * decode fast on.
     */
    public void initPlay(Context context, boolean compatibilityMode) {
        // Compatibility mode is applied only when an engine exists. The playing flag is set in
        // every case, so each initPlay needs a matching reportPlayExit even without an engine.
        if (engine != null) {
            engine.setCompatibilityMode(compatibilityMode);
        }
        DownloadManager.getInstance(context).setPlaying(true);
    }

    /**
     * Starts the stream of a connected session.
     */
    public void setPlayParams(String play, int quality, String pkg, boolean audio, int encodeType, int resolution,
                              int bitrate, int fps, int gop) {
        if (engine == null) return;
        try {
            SWPlayProperty property = new SWPlayProperty();
            // A positive bitrate takes precedence and the quality level is not set at all. For
            // example, bitrate 2000 with quality 3 calls only setBitrate(2000), while bitrate 0
            // calls setQualityLevel(3).
            if (bitrate > 0) {
                property.setBitrate(bitrate);
            } else {
                property.setQualityLevel(quality);
            }
            property.setEnableAudio(audio);
            property.setEncodeType(encodeType);
            property.setResolutionLevel(resolution);
            property.setFps(fps);
            // The gop argument is passed as the engine's max IDR setting.
            property.setMaxIdr(gop);
            property.setEnableShowDelay(true);
            property.setEnableAVDetail(true);
            // Any exception from the property setters or from startPlay is printed and swallowed,
            // so the caller gets no return signal.
            engine.startPlay(pkg, play, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getPlayFragment() {
        // Null when there is no engine, so callers must check before showing it.
        return engine == null ? null : engine.getFragment();
    }

    public void setOnPlayListener(OnADPlayListener listener) {
        if (engine != null) engine.setPlayListener(listener);
    }

    public void setOnPlayPropertyChangedListener(OnADPlayPropertyChangedListener listener) {
        if (engine != null) engine.setPlayPropertyChangedListener(listener);
    }

    public void setOnPlayRealTimeListener(OnADPlayRealTimeListener listener) {
        if (engine != null) engine.setPlayRealTimeListener(listener);
    }

    public void setVideoQuality(Context context, int quality) {
        if (engine != null) engine.setQuality(quality);
    }

    /**
     * True when the user allowed try-play on mobile data.
     */
    public boolean allowMobilePlay(Context context, boolean defValue) {
        // Returns defValue when the key has never been stored.
        return ADSharedPrefs.getInstance(context).getBoolean(MOBILE_PLAY_KEY, defValue);
    }

    public void reportPlayTime(Context context, int seconds, int orientation) {
        // Only writes a debug log; nothing is sent anywhere.
        FileLogger.debug(PlayDownloadManager.class, "play time " + seconds + "s, orientation " + orientation);
    }

    /**
     * The try-play page closed after the given seconds: the stream stops and downloads run at
     * full speed again.
     */
    public void reportPlayExit(Context context, int seconds, int orientation) {
        if (engine != null) engine.stopPlay();
        DownloadManager.getInstance(context).setPlaying(false);
        FileLogger.debug(PlayDownloadManager.class, "play exit after " + seconds + "s, orientation " + orientation);
    }

    // ------------------------------------------------------------------ download delegate

    @Override
    public void initDownloadBtnState(Context context, ADAppBean bean, ADDownloadView view) {
        // A null bean leaves the view untouched.
        if (bean == null) return;
        // An installed package is set straight to state 8. Otherwise ADLib.initDownloadState is
        // called with the package name, and the bean's state is shown as it stands after that
        // call.
        if (ApkInstaller.isInstalledApk(context, bean.getPackageName())) {
            bean.setDownState(8);
        } else {
            ADLib.getInstance().initDownloadState(context, bean.getPackageName());
        }
        formatDownloadBtnState(context, bean, view);
    }

    @Override
    public void formatDownloadBtnState(Context context, ADAppBean bean, ADDownloadView view) {
        // Both bean and view must be non-null, otherwise nothing is drawn.
        if (bean != null && view != null) {
            view.setState(bean.getDownState(), bean.getDownProgress());
        }
    }

    @Override
    public void download(Context context, ADAppBean bean) {
        ADLib.getInstance().download(context, bean);
    }

    @Override
    public void onPlayStart(ADAbsBean bean, long sid) {
        // A null bean logs an empty id.
        FileLogger.debug(PlayDownloadManager.class, "play start " + (bean == null ? "" : bean.getId()) + " " + sid);
    }

    @Override
    public void onPlayEnd(ADAbsBean bean, long duration) {
        FileLogger.debug(PlayDownloadManager.class, "play end " + (bean == null ? "" : bean.getId()) + " " + duration);
    }

    @Override
    public void onPlayMessage(ADAbsBean bean, String msg) {
        FileLogger.debug(PlayDownloadManager.class, "play message " + msg);
    }
}
