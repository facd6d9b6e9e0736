/*
 * Turns a server response into a status, a message, the raw data string and five integer flags. It
 * also reads a PageBean from the "page" key and a list of BaseBeanImp items from the "data" key.
 * parse gets a helper from getParserHelper, runs parseDefault on it, copies the values into the
 * fields, then fills mInfo and mList. The Parcel constructor and writeToParcel share one field
 * order after the AbsBean part.
 */
package com.sdk.cloud.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.BaseBeanImp;
import com.sdk.cloud.helper.IEntityParserHelper;
import com.sdk.cloud.helper.JsonResponse;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;
import com.sdk.lib.ui.bean.PageBean;

public class EntityParser extends AbsBean implements IEntityParserHelper{

    protected int status;
    protected String msg;
    protected String data;
    protected int logListAd;
    protected int logDetailAd;
    protected int logPageShown;
    protected int showH5Tab;
    protected int logCrashShown;

    public EntityParser() {

    }

    /**
     * data sits between msg and logListAd here and in writeToParcel, so both lists must change
     * together or every later field is read wrongly.
     */
    protected EntityParser(Parcel in) {
        super(in);
        status = in.readInt();
        msg = in.readString();
        data = in.readString();
        logListAd = in.readInt();
        logDetailAd = in.readInt();
        logPageShown = in.readInt();
        showH5Tab = in.readInt();
        logCrashShown = in.readInt();
    }

    public static final Parcelable.Creator<EntityParser> CREATOR = new Parcelable.Creator<EntityParser>() {
        @Override
        public EntityParser createFromParcel(Parcel in) {
            return new EntityParser(in);
        }

        @Override
        public EntityParser[] newArray(int size) {
            return new EntityParser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeString(data);
        dest.writeInt(logListAd);
        dest.writeInt(logDetailAd);
        dest.writeInt(logPageShown);
        dest.writeInt(showH5Tab);
        dest.writeInt(logCrashShown);
    }

    /**
     * An IAbsParserHelper is used directly and a String is wrapped by JsonResponse.newInstance.
     * Anything else, null included, falls back to this instance, so parse re-reads its own current
     * values.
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
        // Unlike the gift and app-detail parsers, this one keeps the helper's raw data string, so
        // getData returns it instead of an empty string.
        data = parser.getData();
        logListAd = parser.getLogListAd();
        logDetailAd = parser.getLogDetailAd();
        logPageShown = parser.getLogPageShown();
        showH5Tab = parser.getShowH5Tab();
        logCrashShown = parser.getLogCrashShown();
        // Page info goes to mInfo and the items under "data" go to mList. Both come from the same
        // helper as the scalar fields.
        mInfo = parser.getInfo(PageBean.class,"page");
        mList = parser.getInfos(BaseBeanImp.class,"data");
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

    @Override
    public String getData() {
        return data;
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

    /**
     * setStatus is not part of the parser interface; it lets a caller replace the parsed status
     * afterwards.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
