/*
 * Reads the data object of an ad reply: the ad subjects and spare subjects as lists, and the floor
 * app and the log settings as single beans. It carries them through a Parcel by reading and
 * writing this class's fields after the base class's.
 */
package com.adsdk.frame.parser;

import android.os.Parcel;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.bean.ADLogBean;
import com.adsdk.frame.bean.ADSubjectBean;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

import java.util.List;

/**
 * Content of an ad server reply: the ad entries ("list"), the spare entries ("spareList"), the
 * floor app ("app") and the log switch ("log").
 */
public class ADDataParser extends ADAbsBean {

    /**
     * Held in its own field because the base fields mList, mSpareList and mInfo already hold the
     * other three parts.
     */
    private ADAbsBean log;

    @Override
    public ADAbsBean parse(Object json) {
        // The base parse runs first; the assignments below then overwrite mList, mSpareList and
        // mInfo, whatever it set.
        super.parse(json);
        IADAbsParserHelper helper = getParserHelper(json);
        mList = helper.getInfos(ADSubjectBean.class, "list");
        mSpareList = helper.getInfos(ADSubjectBean.class, "spareList");
        mInfo = helper.getInfo(ADAppBean.class, "app");
        log = helper.getInfo(ADLogBean.class, "log");
        return this;
    }

    public ADAbsBean getLog() {
        return log;
    }

    @Override
    public List<ADAbsBean> getInfos(Object... objects) {
        return mList;
    }

    public ADDataParser() {
    }

    /**
     * Base fields are read before this class's, the same order writeToParcel writes them; changing
     * one order without the other would misread the parcel.
     */
    protected ADDataParser(Parcel in) {
        super(in);
        readFields(in, ADDataParser.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, ADDataParser.class);
    }

    /**
     * Parcelable rebuilds the object through the Parcel constructor.
     */
    public static final Creator<ADDataParser> CREATOR = new Creator<ADDataParser>() {
        @Override
        public ADDataParser createFromParcel(Parcel source) {
            return new ADDataParser(source);
        }

        @Override
        public ADDataParser[] newArray(int size) {
            return new ADDataParser[size];
        }
    };
}
