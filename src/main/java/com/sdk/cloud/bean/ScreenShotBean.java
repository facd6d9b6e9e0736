/*
 * Holds a screenshot's small and big image values, simg and bimg, filled by parse from the helper,
 * by the one-argument constructor with only simg, or from a Parcel in simg-then-bimg order.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class ScreenShotBean extends BaseBeanImp {

	public static final Parcelable.Creator<ScreenShotBean> CREATOR = new Parcelable.Creator<ScreenShotBean>() {
		public ScreenShotBean createScreenShot(Parcel source) {
			return new ScreenShotBean(source);
		}

		@Override
		public ScreenShotBean createFromParcel(Parcel source) {
			return createScreenShot(source);
		}

		public ScreenShotBean[] newScreenShotArray(int size) {
			return new ScreenShotBean[size];
		}

		@Override
		public ScreenShotBean[] newArray(int size) {
			return newScreenShotArray(size);
		}
	};
	String simg;
	String bimg;

	public ScreenShotBean() {
	}

	/**
	 * Leaves bimg null and the base fields at their defaults.
	 */
	public ScreenShotBean(String simg) {
		this.simg = simg;
	}

	public ScreenShotBean(Parcel in) {
		super(in);
		simg = in.readString();
		bimg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(simg);
		dest.writeString(bimg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		this.simg = parserHelper.getSimg();
		this.bimg = parserHelper.getBimg();
		return this;
	}

	@Override
	public String getSimg() {
		return simg;
	}

	@Override
	public String getBimg() {
		return bimg;
	}
}
