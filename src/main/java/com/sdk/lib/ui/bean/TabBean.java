/*
 * Describes one tab of a tab bar: a page id, icon and text color resources, and selection and size
 * flags, plus the inherited title, position and id. The constructors fill different subsets of
 * these fields. Setters change selection, sign and width after creation. All state is written to a
 * Parcel and rebuilt from it in one fixed order.
 */
package com.sdk.lib.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.bean.AbsBean;

public class TabBean extends AbsBean {

    private int tabPageId;


    private int iconRes;
    private int textColorRes;
    /**
     * extraState has no getter or setter here; it only takes a value from a Parcel and is written
     * back, so it survives parceling unchanged.
     */
    private int extraState;
    private int sign;
    private int width;
    private boolean selected;
    private boolean limitSize;

    public TabBean(){}
    /**
     * Delegates with limitSize set to true, so tabs built through this constructor are
     * size-limited.
     */
    public TabBean(int id, String name, int titleRes, int colorRes, int position, boolean selected ){
        this(id, name, titleRes, colorRes,  position, selected, true);
    }

    public TabBean(int id, String name, int titleRes, int colorRes, int position, boolean selected, boolean limitSize ){
        this.tabPageId = id;
        this.title = name;
        // The titleRes argument is stored as iconRes.
        this.iconRes = titleRes;
        this.textColorRes = colorRes;
        this.position = position;
        this.selected = selected;
        this.limitSize = limitSize;
    }

    /**
     * The String value goes into the inherited id, not tabPageId; textColorRes stays 0 and
     * limitSize stays false because neither is set.
     */
    public TabBean(int id, String name, int titleRes, int position, boolean selected, String value ){
        this.tabPageId = id;
        this.id = value;
        this.title = name;
        this.iconRes = titleRes;
        this.position = position;
        this.selected = selected;
    }

    /**
     * Same as the constructor above but also stores colorRes; limitSize still stays false, unlike
     * the six-argument constructor that delegates with true.
     */
    public TabBean(int id, String name, int titleRes, int colorRes, int position, boolean selected, String value ){
        this.tabPageId = id;
        this.id = value;
        this.title = name;
        this.iconRes = titleRes;
        this.textColorRes = colorRes;
        this.position = position;
        this.selected = selected;
    }

    public int getTabPageId() {
        return tabPageId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getWidth(){return this.width;}

    public void setWidth(int w){this.width = w;}

    public boolean isLimitSize(){return limitSize;}

    // ============ Parcelable ===============
    protected TabBean(Parcel in) {
        // The read order mirrors writeToParcel after the base class data; if the two drift apart,
        // every later value lands in the wrong field.
        super(in);
        tabPageId = in.readInt();
        iconRes = in.readInt();
        textColorRes = in.readInt();
        extraState = in.readInt();
        sign = in.readInt();
        width = in.readInt();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and anything other than 1 is read
        // back as false.
        selected = in.readInt() == 1;
        limitSize = in.readInt() == 1;
    }

    public static final Parcelable.Creator<TabBean> CREATOR = new Parcelable.Creator<TabBean>() {
        @Override
        public TabBean createFromParcel(Parcel in) {
            return new TabBean(in);
        }

        @Override
        public TabBean[] newArray(int size) {
            return new TabBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tabPageId);
        dest.writeInt(iconRes);
        dest.writeInt(textColorRes);
        dest.writeInt(extraState);
        dest.writeInt(sign);
        dest.writeInt(width);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(limitSize ? 1 : 0);
    }


}
