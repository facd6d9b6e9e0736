/*
 * Base bean of the ad SDK: it holds the common ad fields plus a nested bean and two lists, and
 * acts as its own parser helper. parse picks a helper for the given input and copies the common
 * fields through parseDefault. When the helper wraps raw JSON, parse also fills a subclass's plain
 * fields by matching each JSON key to a field name. Parcelling also works by reflection:
 * writeFields and readFields walk one class's declared fields with the same type tests, so a
 * parcel reads back correctly only with the same class on both sides.
 */
package com.adsdk.support.ui.abs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.adsdk.support.play.presenter.ADPlayHelper;
import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;
import com.adsdk.support.ui.abs.delegate.IADParser;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ad SDK's beans: the common ad fields, a nested bean (mInfo) and a list (mList).
 * A bean parses from the server's JSON through a helper; a subclass's own plain fields are read
 * from the JSON keys of the same names, and parcelled in declaration order.
 */
public class ADAbsBean implements Parcelable, IADAbsParserHelper, IADParser<ADAbsBean> {

    /**
     * id starts as empty text, while the other strings start null.
     */
    protected String id = "";
    protected String title;
    protected String imageUrl;
    protected String bannerUrl;
    protected String sDesc;
    protected String lDesc;
    protected String position;
    protected int itemViewType;
    protected int pageSize;
    protected int pageIndex;
    protected int allCount;
    protected long timestamp;
    protected int splashTime;
    protected int splashIsSound;
    protected String splashImg;
    protected String splashVideo;
    protected String splashGif;
    protected double gifX;
    protected double gifY;
    protected double gifWidth;
    protected double gifHeight;
    protected int hoverOperationType;
    protected int isShowHoverButton;
    protected int baseResType;
    protected int targetPageTab;
    /**
     * -1 marks no page. currentPageId and fromPageId are never set by parsing, only by their
     * setters.
     */
    protected int targetPageId = -1;
    protected int currentPageId = -1;
    protected int fromPageId = -1;
    /**
     * parse does not fill mInfo or the lists; getInfo, getInfos and getSpareList return them
     * whatever arguments they get.
     */
    protected ADAbsBean mInfo;
    protected List<ADAbsBean> mList = new ArrayList<>();
    protected List<ADAbsBean> mSpareList = new ArrayList<>();

    public ADAbsBean() {
    }

    protected ADAbsBean(Parcel in) {
        // Only fields declared in ADAbsBean itself are read here; a subclass's own fields are not
        // covered by this call.
        readFields(in, ADAbsBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, ADAbsBean.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ADAbsBean> CREATOR = new Creator<ADAbsBean>() {
        @Override
        public ADAbsBean createFromParcel(Parcel source) {
            // createFromParcel always yields a plain ADAbsBean, not a subclass.
            return new ADAbsBean(source);
        }

        @Override
        public ADAbsBean[] newArray(int size) {
            return new ADAbsBean[size];
        }
    };

    /**
     * Static fields such as CREATOR, and transient fields, are left out of the parcel.
     */
    private static boolean isParcelled(Field field) {
        int m = field.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m);
    }

    /**
     * Writes the fields declared by cls (not its super classes) in declaration order.
     */
    protected void writeFields(Parcel dest, Class<?> cls) {
        try {
            for (Field field : cls.getDeclaredFields()) {
                if (!isParcelled(field)) continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                Object value = field.get(this);
                // Field.get boxes primitives, so each value is unboxed by its type. Booleans go
                // out as the ints 1 or 0, and fields of types not listed are skipped on both
                // sides.
                if (type == int.class) dest.writeInt((Integer) value);
                else if (type == long.class) dest.writeLong((Long) value);
                else if (type == double.class) dest.writeDouble((Double) value);
                else if (type == float.class) dest.writeFloat((Float) value);
                else if (type == boolean.class) dest.writeInt((Boolean) value ? 1 : 0);
                else if (type == String.class) dest.writeString((String) value);
                else if (Parcelable.class.isAssignableFrom(type)) dest.writeParcelable((Parcelable) value, 0);
                else if (List.class.isAssignableFrom(type)) dest.writeList((List<?>) value);
            }
        } catch (IllegalAccessException e) {
            // An access failure is rethrown unchecked instead of being swallowed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads back what writeFields wrote for cls.
     */
    protected void readFields(Parcel in, Class<?> cls) {
        try {
            // Nested beans and list items are read with this class's loader.
            ClassLoader loader = ADAbsBean.class.getClassLoader();
            for (Field field : cls.getDeclaredFields()) {
                if (!isParcelled(field)) continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Each branch must mirror writeFields in order and type, or every later field
                // reads the wrong bytes.
                if (type == int.class) field.setInt(this, in.readInt());
                else if (type == long.class) field.setLong(this, in.readLong());
                else if (type == double.class) field.setDouble(this, in.readDouble());
                else if (type == float.class) field.setFloat(this, in.readFloat());
                else if (type == boolean.class) field.setBoolean(this, in.readInt() != 0);
                else if (type == String.class) field.set(this, in.readString());
                else if (Parcelable.class.isAssignableFrom(type)) field.set(this, in.readParcelable(loader));
                else if (List.class.isAssignableFrom(type)) field.set(this, in.readArrayList(loader));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the plain fields declared below ADAbsBean from the JSON keys of the same names.
     */
    protected void readJsonFields(JSONObject json) {
        if (json == null) return;
        // Walks from the runtime class up to, but not including, ADAbsBean, so only parseDefault
        // sets the base fields.
        for (Class<?> cls = getClass(); cls != null && cls != ADAbsBean.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // A key absent from the JSON leaves its field at the current value. Unlike the
                // parcel helpers, this includes transient fields.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) continue;
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    String name = field.getName();
                    // optInt also accepts numeric text, so {"score":"5"} sets an int field named
                    // score to 5. List and bean fields match no branch and are left alone.
                    if (type == int.class) field.setInt(this, json.optInt(name));
                    else if (type == long.class) field.setLong(this, json.optLong(name));
                    else if (type == double.class) field.setDouble(this, json.optDouble(name, 0));
                    else if (type == float.class) field.setFloat(this, (float) json.optDouble(name, 0));
                    else if (type == boolean.class) field.setBoolean(this, json.optBoolean(name));
                    else if (type == String.class) field.set(this, json.optString(name));
                } catch (Exception e) {
                    // A field that fails to set is logged and skipped, and the remaining fields
                    // still parse.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public ADAbsBean parseDefault(IADAbsParserHelper helper) {
        // Copies every common field from the helper and returns this bean; mInfo and the lists are
        // untouched.
        id = helper.getId();
        title = helper.getTitle();
        imageUrl = helper.getImageUrl();
        bannerUrl = helper.getBannerUrl();
        sDesc = helper.getSDesc();
        lDesc = helper.getLDesc();
        position = helper.getPosition();
        itemViewType = helper.getItemViewType();
        pageSize = helper.getPageSize();
        pageIndex = helper.getPageIndex();
        allCount = helper.getAllCount();
        timestamp = helper.getTimestamp();
        splashTime = helper.splashTime();
        splashIsSound = helper.splashIsSound();
        splashImg = helper.splashImg();
        splashVideo = helper.splashVideo();
        splashGif = helper.splashGif();
        gifX = helper.gifX();
        gifY = helper.gifY();
        gifWidth = helper.gifWidth();
        gifHeight = helper.gifHeight();
        hoverOperationType = helper.getHoverOperationType();
        isShowHoverButton = helper.isShowHoverButton();
        baseResType = helper.getBaseResType();
        targetPageTab = helper.getTargetPageTab();
        targetPageId = helper.getTargetPageId();
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IADAbsParserHelper> T getParserHelper(Object object) {
        // Checked in this order. An existing helper, another bean included, is used as is. A
        // JSONObject is wrapped, and text is parsed. Anything else, null included, falls back to
        // this bean, so parseDefault copies its own values onto itself.
        if (object instanceof IADAbsParserHelper) {
            return (T) object;
        } else if (object instanceof JSONObject) {
            return (T) new ADPlayHelper((JSONObject) object);
        } else if (object instanceof String) {
            return (T) ADPlayHelper.newInstance(String.valueOf(object));
        }
        return (T) this;
    }

    @Override
    public ADAbsBean parse(Object json) {
        // For example, parsing the text {"id":"7"} builds an ADPlayHelper, so id becomes "7", and
        // then subclass fields are read from the same JSON.
        IADAbsParserHelper helper = getParserHelper(json);
        parseDefault(helper);
        // Subclass fields need the raw JSON, which only ADPlayHelper offers. A bean or other
        // helper passed in gives the common fields only.
        if (helper instanceof ADPlayHelper) {
            readJsonFields(((ADPlayHelper) helper).getJson());
        }
        return this;
    }

    @Override
    public ADAbsBean getInfo(Object... objects) {
        return mInfo;
    }

    @Override
    public List<ADAbsBean> getInfos(Object... objects) {
        return mList;
    }

    @Override
    public List<ADAbsBean> getSpareList(Object... objects) {
        return mSpareList;
    }

    @Override
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public int splashTime() {
        return splashTime;
    }

    @Override
    public int splashIsSound() {
        return splashIsSound;
    }

    @Override
    public String splashImg() {
        return splashImg;
    }

    @Override
    public String splashVideo() {
        return splashVideo;
    }

    @Override
    public String splashGif() {
        return splashGif;
    }

    @Override
    public double gifX() {
        return gifX;
    }

    @Override
    public double gifY() {
        return gifY;
    }

    @Override
    public double gifWidth() {
        return gifWidth;
    }

    @Override
    public double gifHeight() {
        return gifHeight;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getAllCount() {
        return allCount;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    public String getSDesc() {
        return sDesc;
    }

    @Override
    public String getLDesc() {
        return lDesc;
    }

    @Override
    public int getHoverOperationType() {
        return hoverOperationType;
    }

    @Override
    public int isShowHoverButton() {
        return isShowHoverButton;
    }

    @Override
    public int getBaseResType() {
        return baseResType;
    }

    @Override
    public int getTargetPageTab() {
        return targetPageTab;
    }

    @Override
    public int getTargetPageId() {
        return targetPageId;
    }

    /**
     * Stays -1 until setDownCurrentPageId is called.
     */
    public int getCurrentPageId() {
        return currentPageId;
    }

    public int getFromPageId() {
        return fromPageId;
    }

    /**
     * parseDefault sets targetPageId but neither of these two page values.
     */
    public void setDownCurrentPageId(int pageId) {
        this.currentPageId = pageId;
    }

    public void setDownFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }
}
