/*
 * Holds one push message as a Parcelable bean that can be filled from a JSON payload with parse or
 * from a stored MessageContent row with convert, then carried inside Intents and Bundles.
 * writeToParcel and the private Parcel constructor form a pair: AbsBean's fields go first, then
 * this class's fields in one fixed order, and CREATOR calls that constructor to rebuild the bean
 * on the receiving side. parse leaves pushType, offline, mUMessage, time and icons at their
 * current values, so callers or convert must set them.
 */
package com.sdk.lib.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.database.MessageContent;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushBean extends AbsBean {

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public int type;
    public int showType;
    public int pushType;
    public String content;
    public String iconUrl;
    public boolean clear;
    public boolean sound;
    public boolean offline;
    /**
     * Starts as an empty list so readStringList in the Parcel constructor has a list to fill;
     * parse and convert leave it untouched.
     */
    public List<String> icons = new ArrayList<>();
    public String data;
    public String titleColor;
    public String contentColor;
    public String optUrl;
    public String mUMessage;

    public PushBean() {
    }

    /**
     * Must read values in exactly the order writeToParcel writes them, with super(in) first
     * consuming AbsBean's part; changing either side alone shifts every later value.
     */
    private PushBean(Parcel in) {
        super(in);
        type = in.readInt();
        showType = in.readInt();
        pushType = in.readInt();
        content = in.readString();
        iconUrl = in.readString();
        // Booleans travel as ints: 1 becomes true, any other value false.
        clear = in.readInt() == 1;
        sound = in.readInt() == 1;
        data = in.readString();
        offline = in.readInt() == 1;
        titleColor = in.readString();
        contentColor = in.readString();
        // Reads the list written by writeStringList(icons), which keeps optUrl and the later
        // fields aligned.
        in.readStringList(icons);
        optUrl = in.readString();
        mUMessage = in.readString();
        showMsg = in.readInt();
        time = in.readLong();
    }

    /**
     * Declared after the constructor but written and read last in the Parcel, after mUMessage.
     */
    public int showMsg;
    public long time;

    /**
     * Fills fields from a JSON string and returns this for chaining. If a step throws, the
     * exception is printed and swallowed, and fields assigned before it keep their new values, so
     * the bean may come back partly filled. For example "clear":1 sets clear true, while "clear":0
     * or any other number leaves it false.
     */
    public PushBean parse(String json) {
        try {
            JSONObject jsonObject = JsonParseUtil.parseJSONObject(json);
            id = JsonParseUtil.getString(jsonObject, "id");
            iconUrl = JsonParseUtil.getString(jsonObject, "icon");
            title = JsonParseUtil.getString(jsonObject, "title");
            data = JsonParseUtil.getString(jsonObject, "data");
            content = JsonParseUtil.getString(jsonObject, "content");
            clear = JsonParseUtil.getInt(jsonObject, "clear") == 1;
            sound = JsonParseUtil.getInt(jsonObject, "sound") == 1;
            type = JsonParseUtil.getInt(jsonObject, "type");
            titleColor = JsonParseUtil.getString(jsonObject, "tcolor");
            contentColor = JsonParseUtil.getString(jsonObject, "ccolor");
            showType = JsonParseUtil.getInt(jsonObject, "showType");
            optUrl = JsonParseUtil.getString(jsonObject, "optUrl");
            showMsg = JsonParseUtil.getInt(jsonObject, "showMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeInt(showType);
        dest.writeInt(pushType);
        dest.writeString(content);
        dest.writeString(iconUrl);
        dest.writeInt(clear ? 1 : 0);
        dest.writeInt(sound ? 1 : 0);
        dest.writeString(data);
        dest.writeInt(offline ? 1 : 0);
        dest.writeString(titleColor);
        dest.writeString(contentColor);
        dest.writeStringList(icons);
        dest.writeString(optUrl);
        dest.writeString(mUMessage);
        dest.writeInt(showMsg);
        dest.writeLong(time);
    }

    /**
     * Copies the stored message's server id, title, icon, content, type, data and time and returns
     * this; pushType, offline, the colors and the other fields keep their current values.
     */
    public PushBean convert(MessageContent mms) {
        id = mms.serverId;
        title = mms.title;
        iconUrl = mms.iconUrl;
        content = mms.content;
        type = mms.type;
        data = mms.data;
        time = mms.time;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getData() {
        return data;
    }

    public boolean isOffline() {
        return offline;
    }

    public List<String> getIcons() {
        return icons;
    }

    public long getTime() {
        return time;
    }

    /**
     * Lets Android rebuild a PushBean from a Parcel, as happens when the "entity" extra is read
     * back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<PushBean> CREATOR = new Parcelable.Creator<PushBean>() {

        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
