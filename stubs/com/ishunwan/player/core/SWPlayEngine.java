// Stand-in for the cloud-game player SDK (com.ishunwan.player.core), which no registry serves.
// A plain player: its fragment shows an empty dark view (no video, no native decoder). startPlay
// reports the session ready at once and its first frame as soon as play is enabled; the other
// calls are accepted and kept as state.
package com.ishunwan.player.core;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub drives no remote session: playId and url are ignored, onPlayReady always passes false
 * for portrait, the key-event methods have empty bodies, compatibility mode is stored but unused,
 * the real-time listener is never called, hasRTMPSupport is fixed at false and the version calls
 * return fixed values, whereas the cloud-game SDK streams a remote device's screen. The first
 * frame is reported at most once per startPlay, on the main looper, while play is enabled;
 * stopPlay drops pending posts and stamps the end time.
 */
public class SWPlayEngine {

    public interface OnPlayListener {
        void onPlayUICreated();

        void onPlayReady(boolean portrait);

        void onFirstFrameDrew();

        void onPlayReconnectStart(int retryCount, int status, int errorFrom, int errorCode, String errorMessage);

        void onPlayReconnectSuccess();

        void onPlayError(int status, int errorFrom, int errorCode, String errorMessage);

        void onRemoteMessage(String message);
    }

    public interface OnPlayPropertyChangedListener {
        void onQualityLevelChanged(int qualityLevel);

        void onResolutionLevelChanged(int width, int height);

        void onBitrateChanged(int bitrate);

        void onFpsChanged(int fps);

        void onEncodeTypeChanged(int type);

        void onMaxIdrChanged(int maxIdr);
    }

    public interface OnPlayRealTimeListener {
        void onUpdatePlayDetail(int fps, int gop, int pktOrgFps);

        void onUpdateAVDetail(int frameRate, int videoData, int extraData, int audioData);

        void onUpdateNetworkDelay(int netDelay);

        void onUpdateFrameDelay(int frameDelay);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener playListener;
    private OnPlayPropertyChangedListener propertyListener;
    private OnPlayRealTimeListener realTimeListener;
    private PlayStatisticV2 statistic;
    private boolean statisticEnabled;
    private boolean compatibilityMode;
    private boolean grayMode;
    private boolean enablePlay = true;
    private boolean playing;
    private boolean firstFrameDrawn;
    private SWPlayProperty property;

    public static String versionName() {
        return "stand-in";
    }

    public static int versionCode() {
        return 1;
    }

    public static String soVersionName() {
        return versionName();
    }

    public static int soVersionCode() {
        return versionCode();
    }

    public static boolean hasRTMPSupport() {
        return false;
    }

    public void enableStatistic(boolean enable) {
        statisticEnabled = enable;
    }

    public void setPlayListener(OnPlayListener listener) {
        playListener = listener;
    }

    public void setPlayPropertyChangedListener(OnPlayPropertyChangedListener listener) {
        propertyListener = listener;
    }

    public void setPlayRealTimeListener(OnPlayRealTimeListener listener) {
        realTimeListener = listener;
    }

    public void setCompatibilityMode(boolean mode) {
        compatibilityMode = mode;
    }

    public Fragment getFragment() {
        return new PlayFragment();
    }

    /**
     * @param playId the session
     * @param url    the play description the server gave (control host, session)
     */
    public void startPlay(String playId, String url, SWPlayProperty property) {
        this.property = property;
        playing = true;
        firstFrameDrawn = false;
        if (statisticEnabled) {
            statistic = new PlayStatisticV2();
            statistic.playSession = playId;
            statistic.startTime = String.valueOf(System.currentTimeMillis());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                if (playListener != null) {
                    playListener.onPlayReady(false);
                }
                drawFirstFrame();
            }
        });
    }

    private void drawFirstFrame() {
        if (!playing || !enablePlay || firstFrameDrawn) {
            return;
        }
        firstFrameDrawn = true;
        if (statistic != null) {
            statistic.firstFrameReceivedTime = String.valueOf(System.currentTimeMillis());
            statistic.firstFrameDrewTime = statistic.firstFrameReceivedTime;
        }
        if (playListener != null) {
            playListener.onFirstFrameDrew();
        }
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        if (enablePlay) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    drawFirstFrame();
                }
            });
        }
    }

    public void sendBackKeyEvent() {
    }

    public void sendMenuKeyEvent() {
    }

    public void sendHomeKeyEvent() {
    }

    public void setBitrate(int bitrate) {
        if (property != null) {
            property.setBitrate(bitrate);
        }
        if (propertyListener != null) {
            propertyListener.onBitrateChanged(bitrate);
        }
    }

    public void setFps(int fps) {
        if (property != null) {
            property.setFps(fps);
        }
        if (propertyListener != null) {
            propertyListener.onFpsChanged(fps);
        }
    }

    public void setResolution(int resolution) {
        if (property != null) {
            property.setResolutionLevel(resolution);
        }
    }

    public void setQuality(int quality) {
        if (property != null) {
            property.setQualityLevel(quality);
        }
        if (propertyListener != null) {
            propertyListener.onQualityLevelChanged(quality);
        }
    }

    public void setGrayMode(boolean gray) {
        grayMode = gray;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (statistic != null) {
            statistic.endTime = String.valueOf(System.currentTimeMillis());
        }
    }

    public PlayStatisticV2 getStatisticV2() {
        return statistic;
    }

    /**
     * The player's screen: an empty dark view.
     */
    public static class PlayFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new View(inflater.getContext());
            view.setBackgroundColor(Color.rgb(16, 16, 24));
            return view;
        }
    }
}
