/*
 * Holds one stream config of a try-play session: the default, auto quality and audio flags, device
 * and stream resolution, bitrate, gop, max and min fps, the per-down and per-up fps values, and
 * the encode type. The code constructor sets only seven of these and leaves the rest at 0 or
 * false. parse copies all twelve from the helper that getParserHelper builds for the JSON. The
 * class implements IADPlayConfHelper itself, so a bean answers the same getters the parser reads
 * from. A Parcel round trip writes the base class's part first and then this class's fields via
 * readFields and writeFields.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;

import com.adsdk.support.play.delegate.IADPlayConfHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

/**
 * One stream config of a try-play session (codec, resolution, bitrate, frame rates).
 */
public class ADPlayConfigBean extends ADAbsBean implements IADPlayConfHelper {

    private boolean playConfDefault;
    private boolean playConfAutoQuality;
    private boolean playConfAudio;
    private int playConfDevResolution;
    private int playConfResolution;
    private int playConfBitrate;
    private int playConfGop;
    private int playConfMaxFps;
    private int playConfMinFps;
    private int playConfPerDownFps;
    private int playConfPerUpFps;
    private int playConfEncodeType;

    public ADPlayConfigBean() {
    }

    /**
     * A config given in code (the SDK's defaults).
     */
    public ADPlayConfigBean(boolean isDefault, boolean audio, int encodeType, int resolution, int bitrate, int maxFps, int gop) {
        playConfDefault = isDefault;
        playConfAudio = audio;
        playConfEncodeType = encodeType;
        playConfResolution = resolution;
        playConfBitrate = bitrate;
        playConfMaxFps = maxFps;
        playConfGop = gop;
    }

    @Override
    public ADAbsBean parse(Object json) {
        // parseDefault fills the inherited fields before the config fields are copied. Values for
        // keys missing from the JSON are whatever the helper's getters return.
        IADPlayConfHelper helper = getParserHelper(json);
        parseDefault(helper);
        playConfDefault = helper.getPlayConfDefault();
        playConfAutoQuality = helper.getPlayConfAutoQuality();
        playConfAudio = helper.getPlayConfAudio();
        playConfDevResolution = helper.getPlayConfDevResolution();
        playConfResolution = helper.getPlayConfResolution();
        playConfBitrate = helper.getPlayConfBitrate();
        playConfGop = helper.getPlayConfGop();
        playConfMaxFps = helper.getPlayConfMaxFps();
        playConfMinFps = helper.getPlayConfMinFps();
        playConfPerDownFps = helper.getPlayConfPerDownFps();
        playConfPerUpFps = helper.getPlayConfPerUpFps();
        playConfEncodeType = helper.getPlayConfEncodeType();
        return this;
    }

    @Override
    public boolean getPlayConfDefault() {
        return playConfDefault;
    }

    @Override
    public boolean getPlayConfAutoQuality() {
        return playConfAutoQuality;
    }

    @Override
    public boolean getPlayConfAudio() {
        return playConfAudio;
    }

    @Override
    public int getPlayConfDevResolution() {
        return playConfDevResolution;
    }

    @Override
    public int getPlayConfResolution() {
        return playConfResolution;
    }

    @Override
    public int getPlayConfBitrate() {
        return playConfBitrate;
    }

    @Override
    public int getPlayConfGop() {
        return playConfGop;
    }

    @Override
    public int getPlayConfMaxFps() {
        return playConfMaxFps;
    }

    @Override
    public int getPlayConfMinFps() {
        return playConfMinFps;
    }

    @Override
    public int getPlayConfPerDownFps() {
        return playConfPerDownFps;
    }

    @Override
    public int getPlayConfPerUpFps() {
        return playConfPerUpFps;
    }

    @Override
    public int getPlayConfEncodeType() {
        return playConfEncodeType;
    }

    protected ADPlayConfigBean(Parcel in) {
        // The base part is read first, then this class's fields, matching the order writeToParcel
        // uses; changing one order without the other misreads the parcel.
        super(in);
        readFields(in, ADPlayConfigBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADPlayConfigBean.class);
    }

    /**
     * Parcelable lookup field; it rebuilds a bean through the protected Parcel constructor.
     */
    public static final Creator<ADPlayConfigBean> CREATOR = new Creator<ADPlayConfigBean>() {
        @Override
        public ADPlayConfigBean createFromParcel(Parcel source) {
            return new ADPlayConfigBean(source);
        }

        @Override
        public ADPlayConfigBean[] newArray(int size) {
            return new ADPlayConfigBean[size];
        }
    };
}
