package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card entry, created by BaseBeanImp.parse for view type 1003: a subject whose first label carries the count
 * MineFragment shows on it.
 */
public class CardBean extends SubjectBean {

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
}
