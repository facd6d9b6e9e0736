/*
 * Holds the status, message and app info of one response. parse fills them from a helper chosen by
 * getParserHelper: a helper object is passed through, a String is wrapped by
 * ADAppPlayPresenter.newInstance, and any other input uses this object. The object crosses a
 * Parcel as the superclass's data followed by status and msg.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.play.presenter.ADAppPlayPresenter;
import com.adsdk.support.play.delegate.IADPlayParserHelper;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

public class ADAppPlayParser extends ADAppBean implements IADPlayParserHelper {

    protected int status;
    protected String msg;

    public ADAppPlayParser() {
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IADAbsParserHelper> T getParserHelper(Object result) {
        // The cast is unchecked, so the type the caller expects decides what is assumed; null and
        // any other input fall through to returning this.
        if (result instanceof IADAbsParserHelper) {
            return (T) result;
        } else if (result instanceof String) {
            return (T) ADAppPlayPresenter.newInstance(String.valueOf(result));
        }
        return (T) this;
    }

    @Override
    public ADAppBean parse(Object result) {
        IADPlayParserHelper parser = getParserHelper(result);
        parseDefault(parser);
        // When the helper is this object, the status and msg copies keep their current values.
        status = parser.getStatus();
        msg = parser.getMsg();
        mInfo = parser.getInfo(ADAppBean.class, "data");
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, then status and msg, in the same order the Parcel
        // constructor reads them; changing one order without the other misaligns every later
        // field.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    protected ADAppPlayParser(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ADAppPlayParser> CREATOR = new Parcelable.Creator<ADAppPlayParser>() {
        @Override
        public ADAppPlayParser createFromParcel(Parcel source) {
            return new ADAppPlayParser(source);
        }

        @Override
        public ADAppPlayParser[] newArray(int size) {
            return new ADAppPlayParser[size];
        }
    };
}
