/*
 * Parses the play server's reply the same way as ADPlayOptParser, but reads "data" as an
 * ADPlayBean and implements IADPlayParserHelper itself. Status and msg are parceled by hand
 * instead of through readFields. writeToParcel writes the int and then the string after the base
 * part, and the Parcel constructor reads them back in that order, so both must change together.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;

import com.adsdk.support.play.delegate.IADPlayParserHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Reply of the play server: status (0 is success), msg and the play session under "data"
 * (ADPlayBean).
 */
public class ADPlayParser extends ADAbsBean implements IADPlayParserHelper {

    /**
     * Protected so subclasses can read and set it; stays -1 until parse runs, so an unparsed
     * object never reads as success.
     */
    protected int status = -1;
    protected String msg;

    public ADPlayParser() {
    }

    @Override
    public ADAbsBean parse(Object json) {
        IADPlayParserHelper helper = getParserHelper(json);
        status = helper.getStatus();
        msg = helper.getMsg();
        mInfo = helper.getInfo(ADPlayBean.class, "data");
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

    protected ADPlayParser(Parcel in) {
        super(in);
        // Must follow the write order: base part, then status, then msg.
        status = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
    }

    public static final Creator<ADPlayParser> CREATOR = new Creator<ADPlayParser>() {
        @Override
        public ADPlayParser createFromParcel(Parcel source) {
            return new ADPlayParser(source);
        }

        @Override
        public ADPlayParser[] newArray(int size) {
            return new ADPlayParser[size];
        }
    };
}
