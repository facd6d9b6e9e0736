/*
 * Turns a server response into a status, a message, five integer flags, a PageBean from the "page"
 * key and a list of GiftBean items from the "data" key. parse gets a helper from getParserHelper,
 * runs parseDefault, copies the scalar values, then fills mInfo and mList. The fields are written
 * to a Parcel after the AbsBean part and read back in the same order.
 */
package com.sdk.cloud.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.GiftBean;
import com.sdk.cloud.helper.IEntityParserHelper;
import com.sdk.cloud.helper.JsonResponse;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.bean.PageBean;

public class GiftParser extends AbsBean implements IEntityParserHelper{

    protected int status;
    protected String msg;
    protected int logListAd;
    protected int logDetailAd;
    protected int logPageShown;
    protected int showH5Tab;
    protected int logCrashShown;

    public GiftParser() {

    }

    /**
     * Reads the AbsBean part first, then each field in exactly the order writeToParcel writes
     * them. Changing one list without the other misaligns every later read.
     */
    protected GiftParser(Parcel in) {
        super(in);
        status = in.readInt();
        msg = in.readString();
        logListAd = in.readInt();
        logDetailAd = in.readInt();
        logPageShown = in.readInt();
        showH5Tab = in.readInt();
        logCrashShown = in.readInt();
    }

    public static final Parcelable.Creator<GiftParser> CREATOR = new Parcelable.Creator<GiftParser>() {
        @Override
        public GiftParser createFromParcel(Parcel in) {
            return new GiftParser(in);
        }

        @Override
        public GiftParser[] newArray(int size) {
            return new GiftParser[size];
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
     * A ready IAbsParserHelper is returned as it is and a String is wrapped by
     * JsonResponse.newInstance. Any other input, null included, yields this instance, so parse
     * copies back its own values.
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
        // Page info becomes mInfo and the gift items under "data" become mList.
        mInfo = parser.getInfo(PageBean.class,"page");
        mList = parser.getInfos(GiftBean.class,"data");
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
     * No raw data string is stored, so this always returns an empty string.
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
