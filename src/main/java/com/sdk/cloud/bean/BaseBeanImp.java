/*
 * Serves as the shared base for the beans in this package: it turns raw content into a parser
 * helper, picks a concrete bean type from the helper's item view type, and answers the
 * IAppParserHelper getters it declares with neutral defaults. Subclasses override parse to resolve
 * a helper, call parseDefault, then copy their own fields from the helper, and override only the
 * getters for those fields. Because the base answers these getters itself, a bean can act as its
 * own helper, which is what getParserHelper falls back to.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;

import com.android.app.bean.MailBean;
import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.cloud.helper.AppInfoParser;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseBeanImp extends AbsBean implements IAppParserHelper {

	public BaseBeanImp() {
	}

	/**
	 * Lets subclasses restore the AbsBean part of their state first, then read their own fields in
	 * the order their writeToParcel wrote them.
	 */
	protected BaseBeanImp(Parcel in) {
		super(in);
	}

	/**
	 * Resolves content in three steps: an existing helper is returned as is, a string is wrapped
	 * in a new AppInfoParser, and anything else, null included since instanceof is false for null,
	 * yields this bean so its default getters feed the parse. The cast to T is unchecked, so a
	 * result that does not implement the type the caller assigns it to fails with
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends IAbsParserHelper> T getParserHelper(Object content) {
		if (content instanceof IAbsParserHelper) {
			return (T) content;
		} else if (content instanceof String) {
			return (T) AppInfoParser.newInstance(String.valueOf(content));
		}
		return (T) this;
	}

	@Override
	public AbsBean parse(Object content) {
		IAbsParserHelper parserHelper = getParserHelper(content);

		// the item view type selects the bean class; unknown types fall back to the default parse
		AbsBean absBean = null;
		switch (parserHelper.getItemViewType()) {

		// For example, a helper reporting 1001 yields an AppBean, while 118 is the one value
		// between 100 and 126 that maps to GiftBean rather than MailBean.
		case -2:
		case -1:
		case 1001:
			absBean = new AppBean();
			break;

		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
			absBean = new MailBean();
			break;

		case 1002:
			absBean = new UserBean();
			break;

		case 118:
			absBean = new GiftBean();
			break;

		case 1003:
			absBean = new CardBean();
			break;

		default:
			break;
		}
		// Unmatched types build no new bean, and the result comes from parseDefault on the
		// resolved helper.
		if (absBean != null) {
			// The helper is already resolved, so the new bean's getParserHelper hands it back
			// unchanged instead of parsing the content again.
			absBean.parse(parserHelper);
			return absBean;
		}
		return parseDefault(parserHelper);
	}

	@Override
	public String getPackageName() {
		return "";
	}

	@Override
	public String getVersionName() {
		return "";
	}

	@Override
	public int getVersionCode() {
		return 0;
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getIcon() {
		return "";
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public String getTarget() {
		return "";
	}

	@Override
	public String getCrc32() {
		return "";
	}

	@Override
	public String getMd5() {
		return "";
	}

	@Override
	public String getGiftContent() {
		return "";
	}

	@Override
	public long getGiftDate() {
		return 0;
	}

	@Override
	public int getGiftNum() {
		return 0;
	}

	@Override
	public int getGiftTotalNum() {
		return 0;
	}

	@Override
	public int getGiftType() {
		return 0;
	}

	@Override
	public IEnumeValue.GiftState getGiftState() {
		return IEnumeValue.GiftState.GIFT_STATE_OK;
	}

	@Override
	public int getPlayCount() {
		return 0;
	}

	@Override
	public AbsBean getPlayInfo() {
		return null;
	}

	@Override
	public String getGiftCode() {
		return "";
	}

	@Override
	public int getOta() {
		return 0;
	}

	@Override
	public String getWebUrl() {
		return "";
	}

	@Override
	public int getDefaultTab() {
		return 0;
	}

	@Override
	public String getBimg() {
		return "";
	}

	@Override
	public String getSimg() {
		return "";
	}

	@Override
	public String getSlogan() {
		return "";
	}

	@Override
	public String getBrowser() {
		return "";
	}

	@Override
	public int getPlayStatus() {
		return 0;
	}

	@Override
	public int getDownloadCount() {
		return 0;
	}

	@Override
	public IEnumeValue.AnimType getAnimaType() {
		return IEnumeValue.AnimType.ANIM_TYPE_NONE;
	}

	/**
	 * Label position and type default to null; LabelBean's parse treats null as keeping its own
	 * NONE defaults.
	 */
	@Override
	public IEnumeValue.LabelPosition getLabelPosition() {
		return null;
	}

	@Override
	public IEnumeValue.LabelType getLabelType() {
		return null;
	}

	@Override
	public int getStrategyCount() {
		return 0;
	}

	@Override
	public int getScore() {
		return 0;
	}

	@Override
	public String getGiftDetailId() {
		return "";
	}

	/**
	 * Unlike the other numeric defaults, the game type falls back to 2 rather than 0.
	 */
	@Override
	public int getGameType() {
		return 2;
	}

	@Override
	public String getAppCreator() {
		return "";
	}

	@Override
	public long getShowDownloadTime() {
		return 0;
	}

	@Override
	public String getSId() {
		return "";
	}

	@Override
	public String getSubjectId() {
		return "";
	}

	/**
	 * Progress defaults to the text 0% rather than an empty string.
	 */
	@Override
	public String getDownloadProgress() {
		return "0%";
	}

	@Override
	public int getIsDownload() {
		return 0;
	}

	@Override
	public int getScreenOriention() {
		return 0;
	}

	/**
	 * This base keeps no download state, so the setters here have no effect unless a subclass
	 * overrides them.
	 */
	@Override
	public void setDownState(int downState) {
	}

	@Override
	public String getLanguage() {
		return "";
	}

	@Override
	public long getGiftExpireDate() {
		return 0;
	}

	/**
	 * Each call returns a new empty list, so a caller adding to it changes no shared state.
	 */
	@Override
	public List<AbsBean> getLabels() {
		return new ArrayList<AbsBean>();
	}

	@Override
	public List<AbsBean> getScreens() {
		return new ArrayList<AbsBean>();
	}

	@Override
	public int getPlayConsumeType() {
		return 0;
	}

	@Override
	public int getDisablePlayCoupon() {
		return 0;
	}

	@Override
	public String getDetailSafeTag() {
		return "";
	}

	@Override
	public String getDetailServicePhone() {
		return "";
	}

	@Override
	public void setDownloadProgress(String downloadProgress) {
	}

	@Override
	public String getPlayConsumeTypeDesc() {
		return null;
	}

	@Override
	public String getChannel() {
		return "";
	}

	@Override
	public long getMailTime() {
		return 0;
	}

	@Override
	public boolean getMailRead() {
		return false;
	}

	@Override
	public String getVideoUrl() {
		return "";
	}

	@Override
	public boolean isSelectUser() {
		return false;
	}

	@Override
	public String getDetailClassId() {
		return "";
	}

	@Override
	public String getClassifyName() {
		return "";
	}

	@Override
	public void setDownType(int downType) {
	}

	@Override
	public String getSign() {
		return null;
	}

	@Override
	public String getRecommendId() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public String getApk() {
		return "";
	}

}
