/*
 * Carries a label's type and position on top of the base bean fields. Both start as their NONE
 * values, parse keeps those unless the helper returns non-null values, and the Parcel pair stores
 * them as ints through value and getValue, type first, then position.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class LabelBean extends BaseBeanImp {

	public static final Parcelable.Creator<LabelBean> CREATOR = new Parcelable.Creator<LabelBean>() {
		public LabelBean createLabel(Parcel source) {
			return new LabelBean(source);
		}

		@Override
		public LabelBean createFromParcel(Parcel source) {
			return createLabel(source);
		}

		public LabelBean[] newLabelArray(int size) {
			return new LabelBean[size];
		}

		@Override
		public LabelBean[] newArray(int size) {
			return newLabelArray(size);
		}
	};
	/**
	 * Non-null starting values matter because writeToParcel calls getValue on both fields.
	 */
	private IEnumeValue.LabelType labelType = IEnumeValue.LabelType.LABEL_TYPE_NONE;
	private IEnumeValue.LabelPosition labelPosition = IEnumeValue.LabelPosition.LABEL_POSITION_NONE;

	public LabelBean() {
		super();
	}

	public LabelBean(Parcel in) {
		super(in);
		labelType = IEnumeValue.LabelType.value(in.readInt());
		labelPosition = IEnumeValue.LabelPosition.value(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(labelType.getValue());
		dest.writeInt(labelPosition.getValue());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		// These replace the NONE defaults with whatever non-null value the helper returns. The
		// base helper returns null for both.
		IEnumeValue.LabelType parsedType = parserHelper.getLabelType();
		if (parsedType != null) {
			labelType = parsedType;
		}
		IEnumeValue.LabelPosition parsedPosition = parserHelper.getLabelPosition();
		if (parsedPosition != null) {
			labelPosition = parsedPosition;
		}
		return this;
	}

	@Override
	public IEnumeValue.LabelType getLabelType() {
		return labelType;
	}

	@Override
	public IEnumeValue.LabelPosition getLabelPosition() {
		return labelPosition;
	}
}
