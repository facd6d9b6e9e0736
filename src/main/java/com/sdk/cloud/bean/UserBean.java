/*
 * Adds a slogan to the base bean fields; parse fills it from the helper after the default parse,
 * and the Parcel constructor reads it right after the base fields, matching writeToParcel.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class UserBean extends BaseBeanImp {

	public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
		public UserBean createUser(Parcel source) {
			return new UserBean(source);
		}

		@Override
		public UserBean createFromParcel(Parcel source) {
			return createUser(source);
		}

		public UserBean[] newUserArray(int size) {
			return new UserBean[size];
		}

		@Override
		public UserBean[] newArray(int size) {
			return newUserArray(size);
		}
	};
	String slogan;

	public UserBean() {
	}

	public UserBean(Parcel in) {
		super(in);
		slogan = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(slogan);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		// The default parse runs first so the base fields are set before the slogan is copied.
		parseDefault(parserHelper);
		this.slogan = parserHelper.getSlogan();
		return this;
	}

	@Override
	public String getSlogan() {
		return slogan;
	}
}
