/*
 * Wraps one process-wide SWPlayEngine behind a lazily created singleton, and stores a few play
 * preferences through SPUtil. The static block tries to load the native play-engine library once,
 * and initEngine creates an engine only if that load worked. Every method that uses the engine
 * instance checks it for null first and does nothing, or returns null or false, while it is
 * absent. A session runs initEngine, then the listener setters, startPlay and runtime tweaks, then
 * stopPlayAndReport, which stops the engine, uploads statistics and drops the engine, so the next
 * session must call initEngine again.
 */
package com.sdk.lib.play;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.ishunwan.player.core.PlayStatisticV2;
import com.ishunwan.player.core.SWPlayEngine;
import com.ishunwan.player.core.SWPlayProperty;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.log.common.PrefStore;
import com.sdk.lib.log.bean.EventInfo;
import com.sdk.lib.log.bean.PlaySdkInfo;
import com.sdk.lib.log.bean.LogUploader;
import com.sdk.lib.log.bean.PlayStatsInfo;
import com.sdk.lib.play.bean.PlayConfigBean;
import com.sdk.lib.play.delegate.IPlayDownloadListener;
import com.sdk.lib.play.ui.PlayActivity;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.log.statistics.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class PlayManager {

    public static final String PADTYPE_MOBILE = "1";
    public static final String PADTYPE_PLAY = "0";

    private static final String AUTO_PLAY_KEY = "autoplay";
    private static final String MOBILE_PLAY_KEY = "mobileplay";
    private static final String MENUAL_QUALITY_KEY = "isMenualChangedQuality";
    private static final String SHOW_PLAY_TIP_KEY = "isShowPlayTip";

    /**
     * Written only by the static initializer; a false value makes initEngine return false and
     * makes the version getters return an empty string or 0.
     */
    private static boolean LIBRARY_LOADED;

    /**
     * Volatile is required by the double-checked locking in get(), so that another thread never
     * sees a partly constructed instance.
     */
    private static volatile PlayManager INSTANCE;

    /**
     * Null until initEngine succeeds, and null again after stopPlayAndReport; every engine-backed
     * method rechecks it on each call.
     */
    private SWPlayEngine engine;

    /**
     * Only stored and handed back here; nothing in this class calls the listener.
     */
    private IPlayDownloadListener downloadListener;

    static {
        // Catches Throwable because a missing or incompatible native library raises
        // UnsatisfiedLinkError, an Error that catch(Exception) would miss; the class still loads,
        // with LIBRARY_LOADED left false.
        try {
            System.loadLibrary("play-engine");
            LIBRARY_LOADED = true;
        } catch (Throwable e) {
            LIBRARY_LOADED = false;
            e.printStackTrace();
        }
    }

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static PlayManager get() {
        if (INSTANCE == null) {
            synchronized (PlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlayManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setDownloadListener(IPlayDownloadListener listener) {
        this.downloadListener = listener;
    }

    public IPlayDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Returns false when the library did not load, leaving any existing engine untouched. Each
     * successful call replaces the engine with a fresh one that has statistics enabled, which
     * sendPlayLog later reads through getStatisticV2. Listeners set on an earlier engine do not
     * carry over, so the setters below must run after this call.
     */
    public boolean initEngine() {
        if (!LIBRARY_LOADED)
            return false;

        engine = new SWPlayEngine();
        engine.enableStatistic(true);

        return true;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        if (engine != null) {
            engine.setPlayListener(listener);
        }
    }

    public void setOnPlayPropertyChangedListener(OnPlayPropertyChangedListener listener) {
        if (engine != null) {
            engine.setPlayPropertyChangedListener(listener);
        }
    }

    public void setOnPlayRealTimeListener(OnPlayRealTimeListener listener) {
        if (engine != null) {
            engine.setPlayRealTimeListener(listener);
        }
    }

    public Fragment getFragment() {
        if (engine != null) {
            return engine.getFragment();
        }
        return null;
    }

    public void setCompatibilityMode(boolean mode) {
        if (engine != null) {
            engine.setCompatibilityMode(mode);
        }
    }

    /**
     * 开启播放
     *
     * @param url              url
     * @param qualityLevel     画质（bitrate 不大于 0 时使用）
     * @param playId           playId
     * @param enableAudio      是否开启声音
     * @param encodeType       编码类型
     * @param resolutionLevel  分辨率等级
     * @param bitrate          码率
     * @param fps              帧率
     * @param maxIdr           最大 IDR
     */
    public void startPlay(String url, int qualityLevel,
                          String playId, boolean enableAudio,
                          int encodeType, int resolutionLevel,
                          int bitrate, int fps, int maxIdr) {
        if (engine == null)
            return;
        try {
            SWPlayProperty property = new SWPlayProperty();
            // A positive bitrate wins and qualityLevel is ignored; a bitrate of 0 or below falls
            // back to the level, so bitrate 0 with qualityLevel 2 sets only quality level 2.
            if (bitrate > 0)
                property.setBitrate(bitrate);
            else
                property.setQualityLevel(qualityLevel);

            property.setEnableAudio(enableAudio);
            property.setEncodeType(encodeType);
            property.setResolutionLevel(resolutionLevel);
            property.setFps(fps);
            property.setMaxIdr(maxIdr);
            // Delay display and audio/video detail are switched on for every play, whatever the
            // caller passes.
            property.setEnableShowDelay(true);
            property.setEnableAVDetail(true);
            engine.startPlay(playId, url, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the string saved under eventData in PrefStore, and skips the upload when that string
     * is empty.
     */
    private void uploadHistoryLog(Context context) {
        PrefStore prefStore = new PrefStore(context);
        String eventData = prefStore.getString("eventData", "");
        if (!eventData.isEmpty()) {
            LogUploader.uploadVideoHistoryLog(context, eventData);
        }
    }

    /**
     * 按键
     */
    public void sendKeyEvent(int keyCode) {

        if (engine == null)
            return;

        // Only back, menu and home map to engine calls; any other key code is ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                engine.sendBackKeyEvent();
                break;
            case KeyEvent.KEYCODE_MENU:
                engine.sendMenuKeyEvent();
                break;
            case KeyEvent.KEYCODE_HOME:
                engine.sendHomeKeyEvent();
                break;
        }
    }

    /**
     * 设置bitrate
     */
    public void setBitrate(int bitrate) {
        if (engine != null) {
            engine.setBitrate(bitrate);
        }
    }

    /**
     * 设置fps
     */
    public void setFps(int fps) {
        if (engine != null) {
            engine.setFps(fps);
        }
    }

    /**
     * 设置分辨率
     */
    public void setResolution(int resolution) {
        if (engine != null) {
            engine.setResolution(resolution);
        }
    }

    /**
     * 设置画质
     */
    public void setQuality(int quality) {
        if (engine != null) {
            engine.setQuality(quality);
        }
    }

    public void setGrayMode(boolean isGray) {
        if (engine != null) {
            engine.setGrayMode(isGray);
        }
    }

    public void setEnablePlay(boolean enablePlay) {
        if (engine != null) {
            engine.setEnablePlay(enablePlay);
        }
    }

    public boolean isGrayMode() {
        if (engine != null)
            return engine.isGrayMode();

        return false;
    }

    /**
     * 停止播放并发送播放信息.
     *
     * @param context 上下文
     */
    public void stopPlayAndReport(Context context, int playDuration, int padType, String playDelayOneMinute, String pingDelayOneMinute) {
        // Order matters here. sendPlayLog needs the live engine to fetch statistics, so it runs
        // after stopPlay but before the field is nulled. A second call without a new initEngine
        // does nothing, so each engine is reported at most once through this path.
        if (engine != null) {
            engine.stopPlay();
            sendPlayLog(context, playDuration, padType, playDelayOneMinute, pingDelayOneMinute);
            engine = null;
        }
    }

    /**
     * Builds one PlaySdkInfo from the engine's PlayStatisticV2 plus device facts, and passes a
     * one-item list to LogUploader. It returns without uploading when there is no engine or the
     * engine has no statistics.
     */
    public void sendPlayLog(final Context context, int playDuration, int padType, String playDelayOneMinute, String pingDelayOneMinute) {
        if (engine == null)
            return;
        PlayStatisticV2 info = engine.getStatisticV2();
        if (info == null)
            return;

        FileLogger.info(getClass(), "sendLogEvent playDuration: " + playDuration);

        List<EventInfo> list = new ArrayList<>();
        PlayStatsInfo playStatsInfo = new PlayStatsInfo();
        playStatsInfo.loadFrom(info);
        playStatsInfo.setPlayDuration(playDuration);
        playStatsInfo.setPackageName(context.getPackageName());
        // padType is compared with Configuration.ORIENTATION_PORTRAIT, which is 1, so 1 reports
        // portrait and any other value, such as 0 or 2, reports landscape.
        playStatsInfo.setPhoneScreenOrientation(padType == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        playStatsInfo.setPhoneOsVersionCode(SystemUtil.getSdkVersion());
        playStatsInfo.setPhoneOsVersionName(SystemUtil.getSdkVersionRelease());
        playStatsInfo.setPhoneModel(SystemUtil.getDeviceName(context));
        playStatsInfo.setPhoneResolution(SystemUtil.getResolution(context));
        playStatsInfo.setPhoneNetType(SystemUtil.getNetWorkType(context));
        playStatsInfo.setPlayDelayOneMinute(playDelayOneMinute);
        playStatsInfo.setPingDelayOneMinute(pingDelayOneMinute);
        PlaySdkInfo playSdkInfo = new PlaySdkInfo();
        playSdkInfo.setData(playStatsInfo);
        list.add(playSdkInfo);

        LogUploader.uploadVideoLog(context, list);
    }

    public void launchPlayActivity(Context context, String url, String title, String id, AppBean appBean, int byAdUrl, int screen, int byTimeLeftHide, String clickId) {
        try {
            // Any exception from PlayActivity.action is printed and swallowed, so a failed launch
            // returns normally.
            PlayActivity.action(context, url, title, id, appBean, byAdUrl, screen, byTimeLeftHide, clickId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but also passes a PlayConfigBean; exceptions are handled the
     * same way.
     */
    public void launchPlayActivity(Context context, String url, String title, String id, AppBean appBean, int byAdUrl, int screen, int byTimeLeftHide, PlayConfigBean config, String clickId) {
        try {
            PlayActivity.action(context, url, title, id, appBean, byAdUrl, screen, byTimeLeftHide, config, clickId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * get play sdk version name
     */
    public static String getPlaySdkVersionName() {
        // Returns an empty string without touching SWPlayEngine when the native library failed to
        // load.
        if (!LIBRARY_LOADED)
            return "";
        return SWPlayEngine.soVersionName();
    }

    /*
     * get play sdk version code
     */
    public static int getPlaySdkVersionCode() {
        // Returns 0 without touching SWPlayEngine when the native library failed to load.
        if (!LIBRARY_LOADED)
            return 0;
        return SWPlayEngine.soVersionCode();
    }

    /**
     * Each preference pair below reads and writes its own SPUtil key; the getters pass the
     * caller's default through to SPUtil.
     */
    public void setAutoPlay(Context context, int status) {
        SPUtil.getInstance(context).save(AUTO_PLAY_KEY, status);
    }

    public int getAutoPlay(Context context, int defValue) {
        return SPUtil.getInstance(context).getInt(AUTO_PLAY_KEY, defValue);
    }

    public void setMobilePlay(Context context, boolean isMobile) {
        SPUtil.getInstance(context).save(MOBILE_PLAY_KEY, isMobile);
    }

    public boolean isMobilePlay(Context context, boolean defValue) {
        return SPUtil.getInstance(context).getBoolean(MOBILE_PLAY_KEY, defValue);
    }

    public boolean isManualQualityChanged(Context context) {
        return SPUtil.getInstance(context).getBoolean(MENUAL_QUALITY_KEY, false);
    }

    public void setManualQualityChanged(Context context, boolean isMenualChangedQuality) {
        SPUtil.getInstance(context).save(MENUAL_QUALITY_KEY, isMenualChangedQuality);
    }

    /**
     * Passes true as the default, so the tip stays enabled until setShowPlayTip saves false.
     */
    public boolean isShowPlayTip(Context context) {
        return SPUtil.getInstance(context).getBoolean(SHOW_PLAY_TIP_KEY, true);
    }

    public void setShowPlayTip(Context context, boolean showPlayTip) {
        SPUtil.getInstance(context).save(SHOW_PLAY_TIP_KEY, showPlayTip);
    }

    /**
     * True for exactly three raw int codes and false for every other value.
     */
    public boolean isSpecialEventCode(int code) {
        return code == 196628 ||
                code == 65540 ||
                code == 65541;
    }
}
