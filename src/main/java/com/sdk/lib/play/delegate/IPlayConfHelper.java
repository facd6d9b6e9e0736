/*
 * Declares the parser helper that yields the play configuration. It has switches for adaptive
 * coding, adaptive bitrate and audio, and integers for resolution, bitrate, keyframe interval,
 * frame-rate bounds and steps, and codec type. Being an IAbsParserHelper, it can be handed to an
 * IParser bean's parseDefault.
 */
package com.sdk.lib.play.delegate;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public interface IPlayConfHelper extends IAbsParserHelper {
    public boolean getPlayConfDefault();// 是否默认启用自适应编码

    public boolean getPlayConfAutoQuality();// 是否支持自适应的码率编码

    public boolean getPlayConfAudio();// 是否支持音频

    public int getPlayConfDevResolution();// 是否支持实际分辨率编码

    public int getPlayConfResolution();// 默认最大宽度

    public int getPlayConfBitrate();// 默认编码码率

    public int getPlayConfGop();// 默认I帧间隔秒

    public int getPlayConfMaxFps();// 默认最大帧率

    public int getPlayConfMinFps();// 默认最小帧率

    public int getPlayConfPerDownFps();// 每次帧率下调数值

    public int getPlayConfPerUpFps();// 每次帧率上调数值

    public int getPlayConfEncodeType();// 默认codec类型
}
