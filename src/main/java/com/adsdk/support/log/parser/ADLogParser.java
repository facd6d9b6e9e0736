/*
 * Maps a log-upload server reply to status 0 or 1 and carries status and msg through a Parcel. The
 * Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package com.adsdk.support.log.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.adsdk.frame.helper.ReflectionHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

import org.json.JSONObject;

public class ADLogParser extends ADAbsBean {

    private static final String STATUS = "status";
    private static final String OK_STATUS = "1";
    private static final String OK_STATUS_TAG = "a";

    protected int status;
    protected String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * An IADAbsParserHelper argument is returned as is, a String goes to
     * ReflectionHelper.newInstance, and anything else, null included, yields this parser.
     */
    @Override
    public <T extends IADAbsParserHelper> T getParserHelper(Object object) {
        if (object instanceof IADAbsParserHelper) {
            return (T) object;
        } else if (object instanceof String) {
            return (T) ReflectionHelper.newInstance(String.valueOf(object));
        }
        return (T) this;
    }

    public int getStatus() {
        return status;
    }

    // status 0 means the server accepted the log, 1 means it failed
    @Override
    public ADAbsBean parse(Object object) {
        try {
            // Non-String input leaves status unchanged, which is 0 on a fresh instance.
            if (object instanceof String) {
                if (object.equals(OK_STATUS)) {
                    status = 0;
                } else if (((String)object).contains("{")) {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // "a" is checked before "status", so {"a":2,"status":200} gives 1; with
                    // neither key, status keeps its previous value.
                    if (jsonObject.has(OK_STATUS_TAG)) {
                        status = jsonObject.getInt(OK_STATUS_TAG) == 1 ? 0 : 1;

                    } else if (jsonObject.has(STATUS)) {
                        // {"status":200} gives 0, and {"status":500} gives 1.
                        status = jsonObject.getInt(STATUS) == 200 ? 0 : 1;
                    }
                } else {
                    status = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 1;
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then status and msg; ADLogParser(Parcel) must read them in
        // this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    public ADLogParser() {
    }

    protected ADLogParser(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ADLogParser> CREATOR = new Parcelable.Creator<ADLogParser>() {
        public ADLogParser createFromParcel(Parcel source) {
            return new ADLogParser(source);
        }

        public ADLogParser[] newArray(int size) {
            return new ADLogParser[size];
        }
    };
}
