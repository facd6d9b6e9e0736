/*
 * Wraps the top-level reply of a play request: a status code, a message and one PlayBean parsed
 * from the "data" object. getParserHelper reads a String with PlayStatusParser, uses an existing
 * helper as is, and otherwise falls back to this object. status and msg are written after
 * AbsBean's own Parcel data and before the fields of the subclasses, so every subclass calls super
 * first when reading and writing.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.play.connect.PlayStatusParser;
import com.sdk.lib.play.delegate.IPlayParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class PlayParser extends AbsBean implements IPlayParserHelper {

    public static final Parcelable.Creator<PlayParser> CREATOR = new Parcelable.Creator<PlayParser>() {

        @Override
        public PlayParser createFromParcel(Parcel source) {
            return new PlayParser(source);
        }

        @Override
        public PlayParser[] newArray(int size) {
            return new PlayParser[size];
        }

    };
    /*
     * 连接成功状态值
     */
    public static final int CONNECT_OK = 200;

    /*
     * 请求参数错误
     */
    public static final int CONNECT_PARAM_ERROR = 400;

    /*
     * 设备错误
     */
    public static final int CONNECT_DEVICE_ERROR = 401;

    /*
     * 连接错误
     */
    public static final int CONNECT_ERROR = 500;

    /*
     * 设备超出
     */
    public static final int CONNECT_DEVICE_OUT = 402;

    /*
     * 连接时间结束时的状态值
     */
    public static final int CONNECT_TIME_END = 403;

    /**
     * PlayPresenterImpl compares status with 0 (connected) and 2 (queued), not with the CONNECT_*
     * constants above.
     */
    protected int status;
    protected String msg;

    public PlayParser() {
    }

    /**
     * Must read status and msg in the same order writeToParcel writes them, because subclasses
     * continue reading right after.
     */
    protected PlayParser(Parcel in) {
        super(in);
        status = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A String here goes to PlayStatusParser, while the subclasses use PlayInfoJson. A non-helper,
     * non-String argument, null included, makes parse read back this object's own values.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object content) {
        if (content instanceof IAbsParserHelper) {
            return (T) content;
        } else if (content instanceof String) {
            return (T) PlayStatusParser.newInstance(String.valueOf(content));
        } else {
            return (T) this;
        }
    }

    @Override
    public AbsBean parse(Object keyValue) {
        IPlayParserHelper helper = getParserHelper(keyValue);
        parseDefault(helper);
        status = helper.getStatus();
        msg = helper.getMsg();
        // mInfo is the inherited single-item field; the nested "data" object becomes a PlayBean,
        // whose own parse then loads its "conf" list.
        mInfo = helper.getInfo(PlayBean.class, "data");
        return this;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
