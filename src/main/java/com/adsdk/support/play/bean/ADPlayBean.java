/*
 * Holds one play session's settings: ids, pad and user codes, wait and timing counts, VIP flags,
 * renewal timings, report times and a config list. parse fills every field from a helper chosen by
 * getParserHelper, which passes helpers through, wraps a String with ADPlayHelper.newInstance, and
 * otherwise uses this object. When the response has no config list, the list falls back to ADLib's
 * default play config. writeToParcel and the Parcel constructor move the same fields in one fixed
 * order, after the superclass's own data.
 */
package com.adsdk.support.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.adsdk.frame.ADLib;
import com.adsdk.support.play.presenter.ADPlayHelper;
import com.adsdk.support.play.delegate.IADPlayHelper;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

public class ADPlayBean extends ADPlayParser implements IADPlayHelper {

    private boolean isVipPlay;
    private boolean isShowVipEgg;
    private boolean isRequestActivity;
    private int tryPlayTime;
    private int waitcount;
    private int nexttime;

    private String userid;
    private String padCode;
    private String play;
    private String playId;
    private String packageName;

    private int renewTipsTime;
    private int renewKeepTime;
    /**
     * The array is written to and read from a Parcel as a whole; a null array stays null through
     * writeIntArray and createIntArray.
     */
    private int[] playReportTime;

    @Override
    public boolean isVipPlay() {
        return isVipPlay;
    }

    @Override
    public boolean isShowVipEgg() {
        return isShowVipEgg;
    }

    @Override
    public boolean isRequestActivity() {
        return isRequestActivity;
    }

    @Override
    public int getTryPlayTime() {
        return tryPlayTime;
    }

    @Override
    public int getWaitCount() {
        return waitcount;
    }

    @Override
    public int getNextTime() {
        return nexttime;
    }

    @Override
    public int getRenewTipsTime() {
        return renewTipsTime;
    }

    @Override
    public int getRenewKeepTime() {
        return renewKeepTime;
    }

    @Override
    public int[] getPlayReportTime() {
        return playReportTime;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public String getUserId() {
        return userid;
    }

    @Override
    public String getPlay() {
        return play;
    }

    @Override
    public String getPlayId() {
        return playId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IADAbsParserHelper> T getParserHelper(Object result) {
        // The cast is unchecked. parse stores the result as IADPlayHelper, so a helper of another
        // kind fails there with ClassCastException. Null and other types return this.
        if (result instanceof IADAbsParserHelper) {
            return (T) result;
        } else if (result instanceof String) {
            return (T) ADPlayHelper.newInstance(String.valueOf(result));
        }
        return (T) this;
    }

    @Override
    public ADAbsBean parse(Object result) {
        // When the helper is this object, the field copies below leave every value as it was.
        IADPlayHelper helper = getParserHelper(result);
        parseDefault(helper);
        this.playId = helper.getPlayId();
        this.play = helper.getPlay();
        this.padCode = helper.getPadCode();
        this.userid = helper.getUserId();
        this.waitcount = helper.getWaitCount();
        this.nexttime = helper.getNextTime();
        this.tryPlayTime = helper.getTryPlayTime();
        this.isVipPlay = helper.isVipPlay();
        this.isRequestActivity = helper.isRequestActivity();
        this.isShowVipEgg = helper.isShowVipEgg();
        this.packageName = helper.getPackageName();
        this.renewTipsTime = helper.getRenewTipsTime();
        this.renewKeepTime = helper.getRenewKeepTime();
        this.playReportTime = helper.getPlayReportTime();
        // Configs come from the conf entries as ADPlayConfigBean. A null or empty list, for
        // example when there is no conf entry, is replaced by whatever ADLib returns as the
        // default play config.
        mList = helper.getInfos(ADPlayConfigBean.class, "conf");
        if (mList == null || mList.size() == 0) {
            mList = ADLib.getInstance().getPlayDefaultConfig();
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field: four strings, three
        // ints, three booleans as bytes 1 or 0, the package name, two ints, then the array. A new
        // field has to go in at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.playId);
        dest.writeString(this.play);
        dest.writeString(this.padCode);
        dest.writeString(this.userid);
        dest.writeInt(this.waitcount);
        dest.writeInt(this.nexttime);
        dest.writeInt(this.tryPlayTime);
        dest.writeByte(this.isVipPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRequestActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowVipEgg ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeInt(this.renewTipsTime);
        dest.writeInt(this.renewKeepTime);
        dest.writeIntArray(this.playReportTime);
    }

    /**
     * Empty constructor for instances that parse fills later.
     */
    public ADPlayBean() {
    }

    protected ADPlayBean(Parcel in) {
        super(in);
        this.playId = in.readString();
        this.play = in.readString();
        this.padCode = in.readString();
        this.userid = in.readString();
        this.waitcount = in.readInt();
        this.nexttime = in.readInt();
        this.tryPlayTime = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        this.isVipPlay = in.readByte() != 0;
        this.isRequestActivity = in.readByte() != 0;
        this.isShowVipEgg = in.readByte() != 0;
        this.packageName = in.readString();
        this.renewTipsTime = in.readInt();
        this.renewKeepTime = in.readInt();
        this.playReportTime = in.createIntArray();
    }

    /**
     * The Android framework needs this static creator to rebuild an ADPlayBean from a Parcel.
     */
    public static final Parcelable.Creator<ADPlayBean> CREATOR = new Parcelable.Creator<ADPlayBean>() {
        @Override
        public ADPlayBean createFromParcel(Parcel source) {
            return new ADPlayBean(source);
        }

        @Override
        public ADPlayBean[] newArray(int size) {
            return new ADPlayBean[size];
        }
    };
}
