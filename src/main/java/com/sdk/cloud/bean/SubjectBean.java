/*
 * Represents a subject entry with a default tab, web URL, browser value, label list and a child
 * list mList read from the helper's infos as BaseBeanImp items. After parse, handleSubjects
 * changes each child's item view type to 1001 when the subject's own type is 109. Parcel order is
 * tab, URL, browser, then labels.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean extends BaseBeanImp implements Cloneable {

	public static final Parcelable.Creator<SubjectBean> CREATOR = new Parcelable.Creator<SubjectBean>() {
		public SubjectBean createSubject(Parcel source) {
			return new SubjectBean(source);
		}

		@Override
		public SubjectBean createFromParcel(Parcel source) {
			return createSubject(source);
		}

		public SubjectBean[] newSubjectArray(int size) {
			return new SubjectBean[size];
		}

		@Override
		public SubjectBean[] newArray(int size) {
			return newSubjectArray(size);
		}
	};
	private int defaultTab;
	private String webUrl;
	private String browser;

	private List<AbsBean> labels = new ArrayList<AbsBean>();

	public SubjectBean() {
		super();
	}

	public SubjectBean(Parcel in) {
		super(in);
		defaultTab = in.readInt();
		webUrl = in.readString();
		browser = in.readString();
		// Pairs with writeList below; the class loader lets Parcel rebuild the label classes.
		labels = in.readArrayList(AbsBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(defaultTab);
		dest.writeString(webUrl);
		dest.writeString(browser);
		dest.writeList(labels);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		IAppParserHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		this.defaultTab = parserHelper.getDefaultTab();
		this.webUrl = parserHelper.getWebUrl();
		this.browser = parserHelper.getBrowser();
		this.labels = parserHelper.getLabels();
		// mList has to be set before handleSubjects runs, since that method reads it.
		this.mList = parserHelper.getInfos(BaseBeanImp.class, "infos");
		handleSubjects();
		return this;
	}

	private void handleSubjects() {
		// A null or empty list leaves nothing to retype.
		if (mList == null || mList.size() == 0) {
			return;
		}

		int itemType = getItemViewType();

		// Only type 109 changes the children: a subject of type 109 with three children leaves all
		// three at item view type 1001, and any other type leaves them as parsed.
		if (itemType == 109) {
			for (AbsBean bean : mList) {
				bean.setItemViewType(1001);
			}
		}
	}

	@Override
	public String getWebUrl() {
		return webUrl;
	}

	@Override
	public String getBrowser() {
		return browser;
	}

	@Override
	public List<AbsBean> getLabels() {
		return labels;
	}

	public void setWebUrl(String url) {
		webUrl = url;
	}
}
