/*
 * Turns a server response into a status, a message, five integer flags and one AppBean from the
 * "data" key, and writes that state to a Parcel. parse gets a helper from getParserHelper and lets
 * parseDefault handle the base state. It then copies each value from the helper into the fields
 * and stores the app record in mInfo. The Parcel constructor and writeToParcel must list the
 * fields in the same order after the AbsBean part.
 */
package com.sdk.cloud.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.IEntityParserHelper;
import com.sdk.cloud.helper.JsonResponse;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class AppdetailProfileParser extends AbsBean implements IEntityParserHelper{

    protected int status;
    protected String msg;
    protected int logListAd;
    protected int logDetailAd;
    protected int logPageShown;
    protected int showH5Tab;
    protected int logCrashShown;

    public AppdetailProfileParser() {

    }

    /**
     * Reads the AbsBean part through super first, then each field in the order writeToParcel
     * writes them. Adding or moving a field in only one of the two shifts every later read.
     */
    protected AppdetailProfileParser(Parcel in) {
        super(in);
        status = in.readInt();
        msg = in.readString();
        logListAd = in.readInt();
        logDetailAd = in.readInt();
        logPageShown = in.readInt();
        showH5Tab = in.readInt();
        logCrashShown = in.readInt();
    }

    public static final Parcelable.Creator<AppdetailProfileParser> CREATOR = new Parcelable.Creator<AppdetailProfileParser>() {
        @Override
        public AppdetailProfileParser createFromParcel(Parcel in) {
            return new AppdetailProfileParser(in);
        }

        @Override
        public AppdetailProfileParser[] newArray(int size) {
            return new AppdetailProfileParser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeInt(logListAd);
        dest.writeInt(logDetailAd);
        dest.writeInt(logPageShown);
        dest.writeInt(showH5Tab);
        dest.writeInt(logCrashShown);
    }

    /**
     * Picks the source for parse. An IAbsParserHelper is used as it is and a String is wrapped by
     * JsonResponse.newInstance. Any other object, null included, falls back to this instance, so
     * parse copies its own current values back into itself.
     */
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object object) {
        if (object instanceof IAbsParserHelper) {
            return (T) object;
        } else if(object instanceof String){
            return (T) JsonResponse.newInstance(String.valueOf(object));
        }
        return (T) this;
    }

    @Override
    public AbsBean parse(Object object) {
        IEntityParserHelper parser = getParserHelper(object);
        parseDefault(parser);
        status = parser.getStatus();
        msg = parser.getMsg();
        logListAd = parser.getLogListAd();
        logDetailAd = parser.getLogDetailAd();
        logPageShown = parser.getLogPageShown();
        showH5Tab = parser.getShowH5Tab();
        logCrashShown = parser.getLogCrashShown();
        // Only a single AppBean is read, into mInfo. No page info and no list are set here.
        mInfo = parser.getInfo(AppBean.class,"data");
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

    /**
     * No raw data string is kept or written to the Parcel, so this always returns an empty string.
     */
    @Override
    public String getData() {
        return "";
    }

    @Override
    public int getLogListAd() {
        return logListAd;
    }

    @Override
    public int getLogDetailAd() {
        return logDetailAd;
    }

    @Override
    public int getLogPageShown() {
        return logPageShown;
    }

    @Override
    public int getShowH5Tab() {
        return showH5Tab;
    }

    @Override
    public int getLogCrashShown() {
        return logCrashShown;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
