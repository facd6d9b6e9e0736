/*
 * Parses the reply of a like request. parse reads status and msg from the helper built for the
 * JSON and stores the "data" object, as an ADPlayOptBean, in the inherited mInfo field. Parceling
 * writes the base part first and then this class's fields via readFields and writeFields.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;

import com.adsdk.support.play.delegate.IADPlayParserHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;

/**
 * Reply of a like request: status (0 is success), msg and the like state under "data".
 */
public class ADPlayOptParser extends ADAbsBean {

    /**
     * Stays -1 until parse runs, so an unparsed reply never reads as status 0.
     */
    private int status = -1;
    private String msg;

    public ADPlayOptParser() {
    }

    @Override
    public ADAbsBean parse(Object json) {
        IADPlayParserHelper helper = getParserHelper(json);
        status = helper.getStatus();
        msg = helper.getMsg();
        mInfo = helper.getInfo(ADPlayOptBean.class, "data");
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    protected ADPlayOptParser(Parcel in) {
        // Base part first, then the fields, as writeToParcel writes them.
        super(in);
        readFields(in, ADPlayOptParser.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADPlayOptParser.class);
    }

    public static final Creator<ADPlayOptParser> CREATOR = new Creator<ADPlayOptParser>() {
        @Override
        public ADPlayOptParser createFromParcel(Parcel source) {
            return new ADPlayOptParser(source);
        }

        @Override
        public ADPlayOptParser[] newArray(int size) {
            return new ADPlayOptParser[size];
        }
    };
}
