/*
 * Parses the outer envelope of an ad reply. status and msg are read only when the parser helper is
 * an IADPlayParserHelper, and the "data" object is parsed into an ADDataParser that getInfo
 * returns. Fields travel through a Parcel after the base class's fields.
 */
package com.adsdk.frame.parser;

import android.os.Parcel;

import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;
import com.adsdk.support.play.delegate.IADPlayParserHelper;

/**
 * Reply of the ad server: status (0 is success), msg and the content under "data" (ADDataParser).
 */
public class ADEntityParser extends ADAbsBean {

    /**
     * -1 stays when the helper can't report a status, so an unread status never equals the success
     * value 0.
     */
    private int status = -1;
    private String msg;

    @Override
    public ADAbsBean parse(Object json) {
        IADAbsParserHelper helper = getParserHelper(json);
        // Only the play helper exposes status and msg; with any other helper, status stays -1 and
        // msg stays null.
        if (helper instanceof IADPlayParserHelper) {
            status = ((IADPlayParserHelper) helper).getStatus();
            msg = ((IADPlayParserHelper) helper).getMsg();
        }
        // The data object is parsed whatever the status.
        mInfo = helper.getInfo(ADDataParser.class, "data");
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public ADAbsBean getInfo(Object... objects) {
        return mInfo;
    }

    public ADEntityParser() {
    }

    /**
     * The read order matches writeToParcel: base fields first, then this class's.
     */
    protected ADEntityParser(Parcel in) {
        super(in);
        readFields(in, ADEntityParser.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADEntityParser.class);
    }

    public static final Creator<ADEntityParser> CREATOR = new Creator<ADEntityParser>() {
        @Override
        public ADEntityParser createFromParcel(Parcel source) {
            return new ADEntityParser(source);
        }

        @Override
        public ADEntityParser[] newArray(int size) {
            return new ADEntityParser[size];
        }
    };
}
