/*
 * Carries one video stream configuration: bitrate, frame-rate limits and step sizes for dynamic
 * quality, client and device resolution, audio, encode type, gop and a control address. parse
 * copies every IPlayConfHelper value from the helper chosen by getParserHelper. controlIp and
 * controlPort are set only through their setters or a Parcel. The fields follow PlayParser's
 * status and msg in the Parcel, in one fixed order. PlayBean builds a list of these beans from the
 * "conf" array of a play reply.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.play.connect.PlayInfoJson;
import com.sdk.lib.play.delegate.IPlayConfHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class PlayConfigBean extends PlayParser implements IPlayConfHelper{
    /**
     * Rebuilds a PlayConfigBean through the protected Parcel constructor, as Parcelable requires.
     */
    public static final Parcelable.Creator<PlayConfigBean> CREATOR = new Parcelable.Creator<PlayConfigBean>() {
        @Override
        public PlayConfigBean createFromParcel(Parcel in) {
            return new PlayConfigBean(in);
        }

        @Override
        public PlayConfigBean[] newArray(int size) {
            return new PlayConfigBean[size];
        }
    };
    private int bitrate; //码率
    private int maxFps; //最大帧率
    private int resolution; // 分辨率
    private boolean autoQuality; // 动态帧率开关
    private int minFps; // 动态帧率下限
    private int perDownFps; // 每次下降的帧率
    private int perUpFps; // 每次上升的帧率
    private int devResolution; // 云机分辨率
    private boolean audio; // 声音是否开启
    private boolean defaultConf; // 是否是默认配置
    private int encodeType; //视频编码类型
    /**
     * gop starts at -1 rather than 0 in beans made with the default constructor; parse and the
     * Parcel constructor both overwrite it.
     */
    private int gop = -1; //编码帧间隔
    private String controlIp;
    private int controlPort;

    public PlayConfigBean() {
    }

    /**
     * Values are read in the exact order writeToParcel writes them, after the parent fields.
     * Booleans travel as ints, and only exactly 1 reads back as true.
     */
    protected PlayConfigBean(Parcel in) {
        super(in);
        bitrate = in.readInt();
        maxFps = in.readInt();
        resolution = in.readInt();
        autoQuality = in.readInt() == 1;
        minFps = in.readInt();
        perDownFps = in.readInt();
        perUpFps = in.readInt();
        devResolution = in.readInt();
        audio = in.readInt() == 1;
        defaultConf = in.readInt() == 1;
        encodeType = in.readInt();
        gop = in.readInt();
        controlIp = in.readString();
        controlPort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(bitrate);
        dest.writeInt(maxFps);
        dest.writeInt(resolution);
        // Booleans are written as int 1 or 0, not as bytes as in PlayBean, to match the == 1
        // checks when reading.
        dest.writeInt(autoQuality? 1: 0);
        dest.writeInt(minFps);
        dest.writeInt(perDownFps);
        dest.writeInt(perUpFps);
        dest.writeInt(devResolution);
        dest.writeInt(audio? 1: 0);
        dest.writeInt(defaultConf? 1: 0);
        dest.writeInt(encodeType);
        dest.writeInt(gop);
        // controlIp may be null; writeString and readString carry null through unchanged.
        dest.writeString(controlIp);
        dest.writeInt(controlPort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AbsBean parse(Object content) {
        // When content is neither a helper nor a String the helper is this bean, so the
        // assignments below write each field's current value back unchanged.
        IPlayConfHelper helper = getParserHelper(content);
        parseDefault(helper);
        bitrate = helper.getPlayConfBitrate();
        maxFps = helper.getPlayConfMaxFps();
        resolution = helper.getPlayConfResolution();
        autoQuality = helper.getPlayConfAutoQuality();
        minFps = helper.getPlayConfMinFps();
        perDownFps = helper.getPlayConfPerDownFps();
        perUpFps = helper.getPlayConfPerUpFps();
        devResolution = helper.getPlayConfDevResolution();
        audio = helper.getPlayConfAudio();
        defaultConf = helper.getPlayConfDefault();
        encodeType = helper.getPlayConfEncodeType();
        // controlIp and controlPort are not read from the helper, so a parse keeps whatever the
        // setters or the Parcel put there.
        gop = helper.getPlayConfGop();
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object content) {
        if (content instanceof IAbsParserHelper) {
            return (T) content;
        } else if (content instanceof String) {
            return (T) PlayInfoJson.newInstance(String.valueOf(content));
        } else {
            return (T) this;
        }
    }

    @Override
    public int getPlayConfBitrate() {
        return bitrate;
    }

    @Override
    public int getPlayConfMaxFps() {
        return maxFps;
    }

    @Override
    public int getPlayConfResolution() {
        return resolution;
    }

    @Override
    public boolean getPlayConfAutoQuality() {
        return autoQuality;
    }

    @Override
    public int getPlayConfMinFps() {
        return minFps;
    }

    @Override
    public int getPlayConfPerDownFps() {
        return perDownFps;
    }

    @Override
    public int getPlayConfPerUpFps() {
        return perUpFps;
    }

    @Override
    public int getPlayConfDevResolution() {
        return devResolution;
    }

    @Override
    public boolean getPlayConfAudio() {
        return audio;
    }

    @Override
    public boolean getPlayConfDefault() {
        return defaultConf;
    }

    @Override
    public int getPlayConfEncodeType() {
        return encodeType;
    }

    @Override
    public int getPlayConfGop() {
        return gop;
    }

    /**
     * The control address getters are not part of IPlayConfHelper and are reachable only through
     * this class.
     */
    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    /**
     * The setters store values as given, with no range check; a negative bitrate or fps is kept as
     * is.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setDevResolution(int devResolution) {
        this.devResolution = devResolution;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }
}
