/*
 * Holds the session details returned by a cloud play connect request: ids, queue position and
 * polling interval, VIP and renewal flags, and a list of stream configurations. parse fills every
 * field from the helper that getParserHelper picks. That helper is the content itself if it is
 * already a helper, a PlayInfoJson built from a String, or this bean otherwise. parse then reads
 * the "conf" list, falling back to PlayLib's default config when that list is null or empty. The
 * same fields go into a Parcel after PlayParser's status and msg, in one fixed order that the
 * Parcel constructor and writeToParcel must both keep.
 */
package com.sdk.lib.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.app.bean.QueueInfo;
import com.sdk.cloud.PlayLib;
import com.sdk.lib.play.connect.PlayInfoJson;
import com.sdk.lib.play.delegate.IPlayHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class PlayBean extends PlayParser implements IPlayHelper {
    /**
     * Rebuilds a PlayBean through the protected Parcel constructor, as Parcelable requires.
     */
    public static final Parcelable.Creator<PlayBean> CREATOR = new Parcelable.Creator<PlayBean>() {

        @Override
        public PlayBean createFromParcel(Parcel source) {
            return new PlayBean(source);
        }

        @Override
        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }

    };
    /**
     * PlayPresenterImpl treats a reply whose playId is empty as a failed connection, even when the
     * status is 0.
     */
    private String playId;
    private String play;
    private String padCode;
    private String userId;
    private int waitCount; // 等待排队数
    private int nextTime; // 轮询时间
    private int tryPlayTime;
    private boolean vipPlay; // 是否是VIP试玩链接
    private boolean requestActivity; // 是否请求过激活相关接口
    private QueueInfo queueInfo; // 排队信息
    private boolean showVipEgg; // 是否显示VIP教育提示
    private String packageName; // 试玩的包名
    private int renewTipsTime;//  自动续费剩余时间小于该值时，弹出续费提示
    private int renewKeepTime;//  自动续费剩余时间继续上报
    private int[] playReportTime;//  游戏用户开始连接后，在连接后指定时间点需要调用相关上报接口上报时间，单位秒

    public PlayBean() {
    }

    /**
     * super(in) consumes the parent fields first, then these fields are read in exactly the order
     * writeToParcel writes them; adding a field means adding it at the same position in both
     * places. Each boolean comes back from one byte, and any nonzero value reads as true.
     */
    protected PlayBean(Parcel in) {
        super(in);
        playId = in.readString();
        play = in.readString();
        padCode = in.readString();
        userId = in.readString();
        waitCount = in.readInt();
        nextTime = in.readInt();
        tryPlayTime = in.readInt();
        this.vipPlay = in.readByte() != 0;
        this.requestActivity = in.readByte() != 0;
        // The QueueInfo class loader is passed so the nested Parcelable can be resolved; a null
        // written by writeParcelable reads back as null.
        queueInfo = in.readParcelable(QueueInfo.class.getClassLoader());
        this.showVipEgg = in.readByte() != 0;
        packageName = in.readString();
        this.renewTipsTime = in.readInt();
        this.renewKeepTime = in.readInt();
        // createIntArray restores what writeIntArray wrote, including a null array.
        this.playReportTime = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(playId);
        dest.writeString(play);
        dest.writeString(padCode);
        dest.writeString(userId);
        dest.writeInt(waitCount);
        dest.writeInt(nextTime);
        dest.writeInt(tryPlayTime);
        // Each boolean is packed as one byte, 1 or 0, to match readByte() != 0 in the constructor.
        dest.writeByte((byte) (vipPlay ? 1 : 0));
        dest.writeByte((byte) (requestActivity ? 1 : 0));
        dest.writeParcelable(queueInfo, 0);
        dest.writeByte((byte) (showVipEgg ? 1 : 0));
        dest.writeString(packageName);
        dest.writeInt(renewTipsTime);
        dest.writeInt(renewKeepTime);
        dest.writeIntArray(playReportTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AbsBean parse(Object content) {
        // When content is neither a helper nor a String, the helper is this bean, so each getter
        // returns the current value and the assignments below leave the fields unchanged.
        IPlayHelper helper = getParserHelper(content);
        parseDefault(helper);
        playId = helper.getPlayId();
        play = helper.getPlay();
        padCode = helper.getPadCode();
        userId = helper.getUserId();
        waitCount = helper.getWaitCount();
        nextTime = helper.getNextTime();
        tryPlayTime = helper.getTryPlayTime();
        vipPlay = helper.isVipPlay();
        requestActivity = helper.isRequestActivity();
        queueInfo = helper.getQueueInfo();
        showVipEgg = helper.isShowVipEgg();
        packageName = helper.getPackageName();
        renewTipsTime = helper.getRenewTipsTime();
        renewKeepTime = helper.getRenewKeepTime();
        playReportTime = helper.getPlayReportTime();
        // mList is the inherited list field; each entry of the "conf" array is parsed as a
        // PlayConfigBean.
        mList = helper.getInfos(PlayConfigBean.class, "conf");
        // A reply with no "conf" entries, null or empty, takes the library's default configuration
        // list instead.
        if (mList == null || mList.size() == 0) {
            mList = PlayLib.getInstance().getPlayDefaultConfig();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object content) {
        if (content instanceof IAbsParserHelper) {
            return (T) content;
        } else if (content instanceof String) {
            return (T) PlayInfoJson.newInstance(String.valueOf(content));
        } else {
            return (T) this;
        }
    }

    @Override
    public String getPlayId() {
        return playId;
    }

    @Override
    public String getPlay() {
        return play;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getWaitCount() {
        return waitCount;
    }

    @Override
    public int getNextTime() {
        return nextTime;
    }

    @Override
    public boolean isVipPlay() {
        return vipPlay;
    }

    @Override
    public boolean isRequestActivity() {
        return requestActivity;
    }

    @Override
    public QueueInfo getQueueInfo() {
        return queueInfo;
    }

    @Override
    public boolean isShowVipEgg() {
        return showVipEgg;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getTryPlayTime() {
        return tryPlayTime;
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
}
