/*
 * Describes an outgoing call request: a target string and a default tab on top of the base bean
 * fields, read by parse from the helper or restored from a Parcel in the order written. The
 * CALL_TYPE constants give call kinds numbered 1 to 5.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class OutCallBean extends BaseBeanImp {

	/**
	 * 编辑部主页
	 */
	public static final int CALL_TYPE_MAIN = 1;
	/**
	 * 游戏详情页
	 */
	public static final int CALL_TYPE_DETAIL = 2;
	/**
	 * 游戏视频页
	 */
	public static final int CALL_TYPE_PLAY = 3;
	/**
	 * WEB
	 */
	public static final int CALL_TYPE_WEB = 4;

	public static final int CALL_TYPE_DOC = 5;

	public static final Parcelable.Creator<OutCallBean> CREATOR = new Parcelable.Creator<OutCallBean>() {
		public OutCallBean createOutCall(Parcel source) {
			return new OutCallBean(source);
		}

		@Override
		public OutCallBean createFromParcel(Parcel source) {
			return createOutCall(source);
		}

		public OutCallBean[] newOutCallArray(int size) {
			return new OutCallBean[size];
		}

		@Override
		public OutCallBean[] newArray(int size) {
			return newOutCallArray(size);
		}
	};
	/**
	 * Package-private, unlike defaultTab, so other classes in this package can set it directly.
	 */
	String target;
	private int defaultTab;

	public OutCallBean() {
	}

	/**
	 * Reads target and then defaultTab, the same order writeToParcel writes them after the base
	 * fields.
	 */
	public OutCallBean(Parcel in) {
		super(in);
		target = in.readString();
		defaultTab = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(target);
		dest.writeInt(defaultTab);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		this.target = parserHelper.getTarget();
		this.defaultTab = parserHelper.getDefaultTab();
		return this;
	}

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public int getDefaultTab() {
		return defaultTab;
	}
}
