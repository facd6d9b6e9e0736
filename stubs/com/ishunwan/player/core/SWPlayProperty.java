// Stand-in for the cloud-game player SDK (com.ishunwan.player.core), which no registry serves:
// the settings a play session starts with.
package com.ishunwan.player.core;

public class SWPlayProperty {
    int bitrate;
    int qualityLevel;
    boolean enableAudio;
    int encodeType;
    int resolutionLevel;
    int fps;
    int maxIdr;
    boolean enableShowDelay;
    boolean enableAVDetail;

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMaxIdr(int maxIdr) {
        this.maxIdr = maxIdr;
    }

    public void setEnableShowDelay(boolean enableShowDelay) {
        this.enableShowDelay = enableShowDelay;
    }

    public void setEnableAVDetail(boolean enableAVDetail) {
        this.enableAVDetail = enableAVDetail;
    }
}
