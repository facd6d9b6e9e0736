package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * Card entry, created by BaseBeanImp.parse for view type 1003. It carries only the shared fields.
 */
public class CardBean extends BaseBeanImp {

	public static final Parcelable.Creator<CardBean> CREATOR = new Parcelable.Creator<CardBean>() {
		@Override
		public CardBean createFromParcel(Parcel source) {
			return new CardBean(source);
		}

		@Override
		public CardBean[] newArray(int size) {
			return new CardBean[size];
		}
	};

	public CardBean() {
	}

	public CardBean(Parcel in) {
		super(in);
	}

	@Override
	public AbsBean parse(Object content) {
		return parseDefault(getParserHelper(content));
	}
}
