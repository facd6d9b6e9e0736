// Stand-in for the cloud-game player SDK (com.ishunwan.player.core), which no registry serves:
// the statistics of one play session. The stand-in player fills what it knows (session, times);
// with no video stream the packet and delay counters stay 0.
package com.ishunwan.player.core;

public class PlayStatisticV2 {
    String playPackageName;
    String playSession;
    String padCode;
    String padVersionCode;
    String padMediaType;
    String padControlCode;
    String startTime;
    String endTime;
    String firstFrameReceivedTime;
    String firstFrameDrewTime;
    int playReconnectCount;
    int playReconnectSuccessCount;
    String playEndReconnectErrorMsg;
    String playEndErrorMsg;
    int delayCount;
    int delayCountRangeIn60;
    int delayCountRangeIn120;
    int delayCountRangeIn180;
    int delayCountRangeIn360;
    int delayCountRangeOut360;
    int delayMin;
    int delayMax;
    long delaySum;
    int lastDelay;
    int frameDelayCount;
    int frameDelayCountIn60;
    int frameDelayCountIn120;
    int frameDelayCountIn180;
    int frameDelayCountIn360;
    int frameDelayCountOut360;
    int frameDelayMin;
    int frameDelayMax;
    long frameDelaySum;
    int lastFrameDelay;
    int videoCount;
    int videoCountSPS;
    int videoCountPPS;
    int videoCountI;
    int videoCountP;
    int videoCountOther;
    long videoSize;
    String videoResolution;
    int audioCount;
    long audioSize;

    public String getPlayPackageName() {
        return playPackageName;
    }

    public String getPlaySession() {
        return playSession;
    }

    public String getPadCode() {
        return padCode;
    }

    public String getPadVersionCode() {
        return padVersionCode;
    }

    public String getPadMediaType() {
        return padMediaType;
    }

    public String getPadControlCode() {
        return padControlCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFirstFrameReceivedTime() {
        return firstFrameReceivedTime;
    }

    public String getFirstFrameDrewTime() {
        return firstFrameDrewTime;
    }

    public int getPlayReconnectCount() {
        return playReconnectCount;
    }

    public int getPlayReconnectSuccessCount() {
        return playReconnectSuccessCount;
    }

    public String getPlayEndReconnectErrorMsg() {
        return playEndReconnectErrorMsg;
    }

    public String getPlayEndErrorMsg() {
        return playEndErrorMsg;
    }

    public int getDelayCount() {
        return delayCount;
    }

    public int getDelayCountRangeIn60() {
        return delayCountRangeIn60;
    }

    public int getDelayCountRangeIn120() {
        return delayCountRangeIn120;
    }

    public int getDelayCountRangeIn180() {
        return delayCountRangeIn180;
    }

    public int getDelayCountRangeIn360() {
        return delayCountRangeIn360;
    }

    public int getDelayCountRangeOut360() {
        return delayCountRangeOut360;
    }

    public int getDelayMin() {
        return delayMin;
    }

    public int getDelayMax() {
        return delayMax;
    }

    public long getDelaySum() {
        return delaySum;
    }

    public int getLastDelay() {
        return lastDelay;
    }

    public int getFrameDelayCount() {
        return frameDelayCount;
    }

    public int getFrameDelayCountIn60() {
        return frameDelayCountIn60;
    }

    public int getFrameDelayCountIn120() {
        return frameDelayCountIn120;
    }

    public int getFrameDelayCountIn180() {
        return frameDelayCountIn180;
    }

    public int getFrameDelayCountIn360() {
        return frameDelayCountIn360;
    }

    public int getFrameDelayCountOut360() {
        return frameDelayCountOut360;
    }

    public int getFrameDelayMin() {
        return frameDelayMin;
    }

    public int getFrameDelayMax() {
        return frameDelayMax;
    }

    public long getFrameDelaySum() {
        return frameDelaySum;
    }

    public int getLastFrameDelay() {
        return lastFrameDelay;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getVideoCountSPS() {
        return videoCountSPS;
    }

    public int getVideoCountPPS() {
        return videoCountPPS;
    }

    public int getVideoCountI() {
        return videoCountI;
    }

    public int getVideoCountP() {
        return videoCountP;
    }

    public int getVideoCountOther() {
        return videoCountOther;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public long getAudioSize() {
        return audioSize;
    }
}
