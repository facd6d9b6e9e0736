/*
 * Carries the user's token and profile between components as a Parcelable.
 */
package com.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user. The token has the form "a:b:userId"; sex 0 is unset, 1 and 2 the two sexes.
 */
public class LoginInfo implements Parcelable {

    private String token;
    private String phoneNumber;
    private String iconUrl;
    private String nickName;
    private String birthday;
    private int sex;

    public LoginInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: token, phoneNumber, iconUrl, nickName,
     * birthday, then sex. A new field has to go in at the same place in both methods, or every
     * later value is misread.
     */
    protected LoginInfo(Parcel in) {
        token = in.readString();
        phoneNumber = in.readString();
        iconUrl = in.readString();
        nickName = in.readString();
        birthday = in.readString();
        sex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(phoneNumber);
        dest.writeString(iconUrl);
        dest.writeString(nickName);
        dest.writeString(birthday);
        dest.writeInt(sex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the object from a parcel. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    public String getToken() {
        return token;
    }

    /**
     * The setters let the profile be edited in place. Nothing here validates the token form or the
     * sex value.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Maps 1 to 男 and 2 to 女. Any other value, including 0, gives an empty string, never null.
     */
    public String getSexString() {
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }
}
