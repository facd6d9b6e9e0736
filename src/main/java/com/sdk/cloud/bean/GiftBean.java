/*
 * Holds a gift entry: detail id, content, code, date, counts, type and state. It is filled by
 * parse, which runs the default parse and then copies the gift getters from the helper, by convert
 * from a stored GiftContent record, or from a Parcel. The Parcel constructor and writeToParcel
 * must keep the same field order after the base fields, with the state carried as its int value.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.database.GiftContent;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class GiftBean extends BaseBeanImp {

	public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
		public GiftBean createGift(Parcel source) {
			return new GiftBean(source);
		}

		@Override
		public GiftBean createFromParcel(Parcel source) {
			return createGift(source);
		}

		public GiftBean[] newGiftArray(int size) {
			return new GiftBean[size];
		}

		@Override
		public GiftBean[] newArray(int size) {
			return newGiftArray(size);
		}
	};
	private String giftDetailId;
	private String giftContent;
	private String giftCode;
	private long giftDate;
	private int giftNum;
	private int giftType;
	private int giftTotalNum;
	/**
	 * Starts as GIFT_STATE_OK so a bean made with the no-argument constructor still has a state
	 * for writeToParcel, which calls getValue on it.
	 */
	private IEnumeValue.GiftState giftState = IEnumeValue.GiftState.GIFT_STATE_OK;

	public GiftBean() {
	}

	public GiftBean(Parcel in) {
		super(in);
		giftDetailId = in.readString();
		giftContent = in.readString();
		giftDate = in.readLong();
		giftNum = in.readInt();
		giftTotalNum = in.readInt();
		giftType = in.readInt();
		giftCode = in.readString();
		// Rebuilds the state through GiftState.value from the int that getValue produced when
		// written.
		giftState = IEnumeValue.GiftState.value(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(giftDetailId);
		dest.writeString(giftContent);
		dest.writeLong(giftDate);
		dest.writeInt(giftNum);
		dest.writeInt(giftTotalNum);
		dest.writeInt(giftType);
		dest.writeString(giftCode);
		dest.writeInt(giftState.getValue());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		this.giftDetailId = parserHelper.getGiftDetailId();
		this.giftContent = parserHelper.getGiftContent();
		this.giftDate = parserHelper.getGiftDate();
		this.giftNum = parserHelper.getGiftNum();
		this.giftTotalNum = parserHelper.getGiftTotalNum();
		this.giftType = parserHelper.getGiftType();
		this.giftCode = parserHelper.getGiftCode();
		this.giftState = parserHelper.getGiftState();
		return this;
	}

	@Override
	public long getGiftDate() {
		return giftDate;
	}

	@Override
	public int getGiftNum() {
		return giftNum;
	}

	@Override
	public String getGiftCode() {
		return giftCode;
	}

	public void setGiftCode(String code) {
		giftCode = code;
	}

	@Override
	public IEnumeValue.GiftState getGiftState() {
		return giftState;
	}

	/**
	 * Copies a stored gift record into this bean and always marks it GIFT_STATE_GETTED; detail id,
	 * counts and type keep whatever values they already had.
	 */
	public GiftBean convert(GiftContent gc) {
		this.id = gc.serverId;
		this.title = gc.title;
		this.logoUrl = gc.iconUrl;
		this.giftContent = gc.content;
		this.giftCode = gc.code;
		this.giftDate = gc.time;
		this.giftState = IEnumeValue.GiftState.GIFT_STATE_GETTED;
		return this;
	}

	@Override
	public String getGiftContent() {
		return giftContent;
	}

	@Override
	public int getGiftTotalNum() {
		return giftTotalNum;
	}

	@Override
	public int getGiftType() {
		return giftType;
	}

	@Override
	public String getGiftDetailId() {
		return giftDetailId;
	}

}
