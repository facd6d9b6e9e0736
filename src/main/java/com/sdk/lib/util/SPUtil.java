/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton, with typed
 * getters and setters for the keys in PrefsConst. Scalar writes go through save, which picks the
 * editor method from the value's runtime type and commits with apply. Reads pass a default that
 * comes back when the key is absent. Static helpers take a Context and call getInstance
 * themselves, while instance helpers reuse the application context kept at first construction, so
 * both routes reach the same file. It also keeps a comma-joined search history and turns it into
 * list beans for display.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.app.BuildConfig;
import com.android.app.R;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SPUtil {
	private static final String TAG = "SPUtil";

	/**
	 * Every key lives in this one file, opened in MODE_PRIVATE; renaming it would make each
	 * previously stored setting read back as its default.
	 */
	private static final String PREF_NAME = "setting";

	/**
	 * Holds the application context, used by instance helpers and for resource lookups, so the
	 * singleton never keeps an Activity alive.
	 */
	private Context mContext;

	/**
	 * Opens the preferences file once; the caller's context must be non-null, and only its
	 * application context is retained.
	 */
	private SPUtil(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Created on the first getInstance call and reused for the rest of the process.
	 */
	private static SPUtil mInstance;
	private SharedPreferences mPreferences;

	/**
	 * Locks on the class so concurrent first calls build a single instance; the context from the
	 * first call wins and later contexts are ignored.
	 */
	public static SPUtil getInstance(Context context) {
		synchronized (SPUtil.class) {
			if (mInstance == null)
				mInstance = new SPUtil(context);

			return mInstance;
		}
	}

	/**
	 * Dispatches on the value's runtime type: String, Boolean, Long, Float or Integer. Any other
	 * type, null included, matches no branch, so the key keeps its old value and an empty edit is
	 * applied.
	 */
	public SPUtil save(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();

		if (value instanceof String) {
			editor.putString(key, value.toString());
		} else if (value instanceof Boolean) {
			// Values round-trip through toString, e.g. Boolean.TRUE becomes "true" and parses back
			// to true, so the stored value equals the input.
			editor.putBoolean(key, Boolean.valueOf(value.toString()));
		} else if (value instanceof Long) {
			editor.putLong(key, Long.valueOf(value.toString()));
		} else if (value instanceof Float) {
			editor.putFloat(key, Float.valueOf(value.toString()));
		} else if (value instanceof Integer) {
			editor.putInt(key, Integer.valueOf(value.toString()));
		}

		// apply updates the in-memory map at once and writes to disk in the background, so a read
		// right after save sees the new value before the write finishes.
		editor.apply();

		// Returns the singleton so calls can be chained.
		return mInstance;
	}

	/**
	 * The default's runtime type selects the getter, so get(key, 5) returns an Integer and
	 * get(key, "") a String. A null or unsupported default returns null. If the key holds a type
	 * other than the default's, SharedPreferences throws ClassCastException.
	 */
	public Object get(String key, Object value) {
		if (value instanceof String) {
			return mPreferences.getString(key, (String) value);
		} else if (value instanceof Boolean) {
			return mPreferences.getBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			return mPreferences.getLong(key, Long.parseLong(value.toString()));
		} else if (value instanceof Float) {
			return mPreferences.getFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			return mPreferences.getInt(key, Integer.parseInt(value.toString()));
		}

		return null;
	}
	
	/**
	 * Stores the list as a string set; a null or empty list writes nothing and leaves any earlier
	 * set in place.
	 */
	public void setArrayListString(String key, ArrayList<String> value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value != null && value.size() > 0){
			// Copying into a HashSet drops duplicates and loses order: [b, a, b] is stored as the
			// two entries a and b.
			editor.putStringSet(key, new HashSet<String>(value));
	        editor.apply();
		}
	}

	public ArrayList<String> getArrayListString(String key) {
		// A null default lets an absent key be told apart from an empty set.
		Set<String> stringSet = mPreferences.getStringSet(key, null);
		if (stringSet != null){
			// Copies the set into a new list whose order follows set iteration, not the order that
			// was saved.
			return new ArrayList<String>(stringSet);
		}
		return null;
	}

	/**
	 * The typed getters read straight from the file with the caller's default; the matching
	 * setters box the primitive and go through save.
	 */
	public long getLong(String key, long value) {
		return mPreferences.getLong(key, value);
	}

	public int getInt(String key, int value) {
		return mPreferences.getInt(key, value);
	}

	public String getString(String key, String value) {
		return mPreferences.getString(key, value);
	}

	public boolean getBoolean(String key, boolean value) {
		return mPreferences.getBoolean(key, value);
	}

	public void setLong(String key, long value) {
		// The long autoboxes to Long, so the Long branch of save runs and getLong can read it
		// back.
		save(key, value);
	}

	public void setInt(String key, int value) {
		save(key, value);
	}

	public void setString(String key, String value) {
		save(key, value);
	}

	public void setBoolean(String key, boolean value) {
		save(key, value);
	}


	public static String getNetMac(Context context) {
		// Returns an empty string, not null, when nothing has been saved.
		return getInstance(context).getString(PrefsConst.PREF_NETMAC, "");
	}

	public static void saveNetMac(Context context, String value) {
		// Empty or null input is ignored, keeping any previously saved address.
		if(TextUtils.isEmpty(value)) return;
		getInstance(context).save(PrefsConst.PREF_NETMAC, value);
	}

	public static String getSerial(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_SERIALNO, "");
	}

	public static void saveSerial(Context context, String value) {
		if(TextUtils.isEmpty(value)) return;
		getInstance(context).save(PrefsConst.PREF_SERIALNO, value);
	}

	// 最近一次检查APP更新时间
	public long getCheckAppUpdateTime() {
		// getInstance(mContext) returns this same singleton; the result is 0 when no check time
		// has been saved.
		return getInstance(mContext).getLong(PrefsConst.PREF_LAST_CHECK_APPUPDATE_TIME, 0);
	}

	public void setCheckAppUpdateTime() {
		// Records the current wall-clock time in milliseconds; callers pass no time.
		getInstance(mContext).save(PrefsConst.PREF_LAST_CHECK_APPUPDATE_TIME, System.currentTimeMillis());
	}

	// 最近一次检查自升级更新时间
	public long getCheckSelfUpdateTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_LAST_CHECK_SELF_UPDATE_TIME, 0);
	}

	public void setCheckSelfUpdateTime() {
		getInstance(mContext).save(PrefsConst.PREF_LAST_CHECK_SELF_UPDATE_TIME, System.currentTimeMillis());
	}

	// 最近一次获取退出弹窗信息时间
	public long getGetExitAdInfoTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_GET_EXITAD_INFO_TIME, 0);
	}

	public void setGetExitAdInfoTime() {
		getInstance(mContext).save(PrefsConst.PREF_GET_EXITAD_INFO_TIME, System.currentTimeMillis());
	}

	// 最近一次显示退出弹窗时间
	public long getLastShowGetExitAdInfoTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_LASTSHOW_EXITAD_INFO_TIME, 0);
	}

	public void setLastShowGetExitAdInfoTime() {
		getInstance(mContext).save(PrefsConst.PREF_LASTSHOW_EXITAD_INFO_TIME, System.currentTimeMillis());
	}

	// 是否启用APP自动更新
	public boolean isAutoUpdateApp() {
		// Reads true until false is saved.
		return getInstance(mContext).getBoolean(PrefsConst.PREF_IS_AUTO_APPUPDATE, true);
	}

	public void setAutoUpdateApp(boolean autoUpdate) {
		getInstance(mContext).save(PrefsConst.PREF_IS_AUTO_APPUPDATE, autoUpdate);
	}

	// 最近一次获取APP推广更新时间
	public long getAppUpdatePushTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_APPUPDATE_TIME, 0);
	}

	public void setAppUpdatePushTime() {
		getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_APPUPDATE_TIME, System.currentTimeMillis());
	}

	// 最近一次获取自升级更新时间
	public long getSelfUpdatePushTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_LAST_PUSH_SELF_UPDATE_TIME, 0);
	}

	public void setSelfUpdatePushTime() {
		getInstance(mContext).save(PrefsConst.PREF_LAST_PUSH_SELF_UPDATE_TIME, System.currentTimeMillis());
	}

	// 自升级是否已下载完成
	public void setHaveSelfUpdate(boolean haveSelfUpdate) {
		getInstance(mContext).save(PrefsConst.SETTING_HAVE_SELF_UPDATE, haveSelfUpdate);
	}

	public boolean isHaveSelfUpdate() {
		// False until setHaveSelfUpdate(true) has been stored.
		return getInstance(mContext).getBoolean(PrefsConst.SETTING_HAVE_SELF_UPDATE, false);
	}

	// 隐私政策
	public void setShowPrivacyPolicy(boolean showPrivacyPolicy) {
		getInstance(mContext).save(PrefsConst.PREF_SHOW_PRIVACY_POLICY, showPrivacyPolicy);
	}

	public boolean isShowPrivacyPolicy() {
		// Reads true until setShowPrivacyPolicy(false) is stored.
		return getInstance(mContext).getBoolean(PrefsConst.PREF_SHOW_PRIVACY_POLICY, true);
	}

	// 最近一次显示通知时间
	public long getLastShowNotificationTime() {
		return getInstance(mContext).getLong(PrefsConst.PREF_LAST_SHOW_NOTIFICATION_TIME, 0);
	}

	public void saveLastShowNotificationTime(long time) {
		// Unlike the time setters above, this one stores the time the caller passes.
		getInstance(mContext).setLong(PrefsConst.PREF_LAST_SHOW_NOTIFICATION_TIME, time);
	}
	
	public ArrayList<String> getLastShowNotificationIds() {
		// Returns null, not an empty list, when no ids were ever saved.
		return getInstance(mContext).getArrayListString(PrefsConst.PREF_LAST_SHOW_NOTIFICATION_IDS);
	}

	public void saveLastShowNotificationIds(ArrayList<String> ids) {
		// A null or empty list leaves the earlier ids stored, since setArrayListString writes
		// nothing for it.
		getInstance(mContext).setArrayListString(PrefsConst.PREF_LAST_SHOW_NOTIFICATION_IDS, ids);
	}

	// -------------------------------------------------------
	public static void setVipShowFloatingWindow(Context context, boolean showFloatingWindow) {
		getInstance(context).save(PrefsConst.PREF_VIP_SHOW_FLOATING_WINDOW, showFloatingWindow);
	}

	public static boolean isVipShowFloatingWindow(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_VIP_SHOW_FLOATING_WINDOW, false);
	}

	// -------------------------------------------------------
	// 服务弹窗
	public static void setServiceQQ(Context context, String serviceQQ) {
		// A null value matches no branch in save, so the previously stored value stays; the same
		// holds for the other string setters here.
		getInstance(context).save(PrefsConst.PREF_SERVICE_QQ, serviceQQ);
	}

	public static String getServiceQQ(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_SERVICE_QQ, "");
	}

	public static void setServiceTime(Context context, String serviceTime) {
		getInstance(context).save(PrefsConst.PREF_SERVICE_TIME, serviceTime);
	}

	public static String getServiceTime(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_SERVICE_TIME, "");
	}

	public static void setServiceIsOpenQQ(Context context, boolean serviceIsOpenQQ) {
		getInstance(context).save(PrefsConst.PREF_SERVICE_IS_OPEN_QQ, serviceIsOpenQQ);
	}

	public static boolean getServiceIsOpenQQ(Context context) {
		// False when never set.
		return getInstance(context).getBoolean(PrefsConst.PREF_SERVICE_IS_OPEN_QQ, false);
	}

	public static void setServiceQQGroup(Context context, String serviceQQGroup) {
		getInstance(context).save(PrefsConst.PREF_SERVICE_QQ_GROUP, serviceQQGroup);
	}

	public static String getServiceQQGroup(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_SERVICE_QQ_GROUP, "");
	}

	public static void setServiceQQGroupKey(Context context, String serviceQQGroupKey) {
		getInstance(context).save(PrefsConst.PREF_SERVICE_QQ_GROUP_KEY, serviceQQGroupKey);
	}

	public static String getServiceQQGroupKey(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_SERVICE_QQ_GROUP_KEY, "");
	}

	/**
	 * 保存关键字操作
	 */
	public void saveSearchWord(String word) {
		// Empty or null words are never stored.
		if (TextUtils.isEmpty(word)) {
			return;
		}
		String[] words = getSearchWord();
		StringBuilder builder = new StringBuilder();
		// With no stored history, or one that splits to nothing such as ",", the new word replaces
		// the stored string outright.
		if (words == null || words.length == 0) {
			saveWords(word);
			return;
		} else {
			int i = Math.max(0, words.length - 9);
			boolean isExist = false;
			// Keeps at most the 9 newest stored words in their stored order, oldest first, each
			// followed by a comma. With 12 stored words, only indices 3 up to 11 survive. A word
			// that matches one of the kept entries is not appended again.
			for (; i < words.length; i++) {
				String string = words[i];
				if (!isExist && string.equals(word)) {
					isExist = true;
				}
				builder.append(string);
				builder.append(",");
			}
			if (!isExist) {
				// The new word goes last with no trailing comma. When it already exists, the
				// result ends with a comma instead, and String.split drops that on read.
				builder.append(word);
			}
		}
		// Trace: stored "a,b" plus "c" gives "a,b,c"; stored "a,b" plus "a" gives "a,b," and a
		// keeps its old position rather than moving to the end.
		saveWords(builder.toString());
	}

	/**
	 * 使用sp保存关键字
	 */
	private void saveWords(String word) {
		// Overwrites the whole history string under one key.
		getInstance(mContext).save(PrefsConst.PREF_SEARCH_HISTORY, word);
	}

	/**
	 * 获取搜索的关键字
	 */
	public String[] getSearchWord() {
		String str = getInstance(mContext).getString(PrefsConst.PREF_SEARCH_HISTORY, "");
		if (TextUtils.isEmpty(str)) {
			// Returns null rather than an empty array when nothing is stored.
			return null;
		}
		String[] strings;
		if (str.contains(",")) {
			// String.split drops trailing empty entries, so "a,b," yields [a, b] and "," yields an
			// empty array, while the empty middle entry in "a,,b" is kept.
			strings = str.split(",");
		} else {
			strings = new String[] { str };
		}
		return strings;
	}

	public SubjectBean getSearchHistory() {
		// Returns null when there is no history; otherwise it builds one child bean per word,
		// oldest first, inside a single wrapper bean.
		String[] searchWord = getSearchWord();
		if (searchWord == null) {
			return null;
		}
		List<AbsBean> list = new ArrayList<>();
		for (String titleString : searchWord) {
			SubjectBean chip = new SubjectBean();
			chip.setTitle(titleString);
			// Each word gets item view type 106; the wrapper below uses 105 and a localized title.
			chip.setItemViewType(106);
			list.add(chip);
		}
		// An array that split to nothing leaves the list empty, so null is returned then too.
		if (list.size() > 0) {
			SubjectBean data = new SubjectBean();
			// Resolves the title through the stored application context's resources.
			data.setTitle(mContext.getResources().getString(R.string.string_fpsdk_title_search_history));
			data.setItemViewType(105);
			data.setList(list);
			return data;
		}
		return null;
	}

	// 设置兼容模式
	public static void setCompatibilityMode(Context context, boolean compatibility) {
		// Written through setBoolean, which boxes the flag and hands it to save.
		getInstance(context).setBoolean(PrefsConst.SETTING_COMPATIBILITY_MODE, compatibility);
	}

	// 是否兼容模式
	public static boolean isCompatibilityMode(Context context) {
		return getInstance(context).getBoolean(PrefsConst.SETTING_COMPATIBILITY_MODE, false);
	}

	// 设置安装后自动删除安装包
	public static void setAotuDeleteInstall(Context context, boolean deleteInstall) {
		getInstance(context).setBoolean(PrefsConst.SETTING_AOTU_DELETE_INSTALL, deleteInstall);
	}

	// 安装后是否自动删除安装包
	public static boolean isAotuDeleteInstall(Context context) {
		// Reads true until false is saved.
		return getInstance(context).getBoolean(PrefsConst.SETTING_AOTU_DELETE_INSTALL, true);
	}

	/**
	 * 是否展示安装引导
	 */
	public static void setGuideAccessInstall(Context context, boolean isGuideAccessInstall) {
		getInstance(context).setBoolean(PrefsConst.PREF_GUIDE_ACCESS_INSTALL, isGuideAccessInstall);
	}

	public static boolean isGuideAccessInstall(Context context) {
		// Reads true until false is saved.
		return getInstance(context).getBoolean(PrefsConst.PREF_GUIDE_ACCESS_INSTALL, true);
	}

	/**
	 * 设置是否显示安装引导
	 */
	public static void setAccessInstallEnable(Context context, boolean enable) {
		getInstance(context).setBoolean(PrefsConst.SETTING_ACCESS_INSTALL, enable);
	}

	public static boolean isAccessInstallEnable(Context context) {
		// Reads true until false is saved.
		return getInstance(context).getBoolean(PrefsConst.SETTING_ACCESS_INSTALL, true);
	}

	/**
	 * 设置开启引导后用户是否自动返回到APP
	 */
	public static void setAccessInstallAutoBack(Context context, boolean autoBack) {
		getInstance(context).setBoolean(PrefsConst.SETTING_ACCESS_INSTALL_AUTO_BACK, autoBack);
	}

	public static boolean getAccessInstallAutoBack(Context context) {
		// Reads false until true is saved.
		return getInstance(context).getBoolean(PrefsConst.SETTING_ACCESS_INSTALL_AUTO_BACK, false);
	}

	// -------------------------- 个人中心 ----------------------------
	public static String getUserCenterToken(Context context) {
		// Defaults to null, not "", so an absent token is distinct from an empty one.
		return getInstance(context).getString(PrefsConst.PREF_USER_CENTER_TOKEN, null);
	}

	public static void setUserCenterToken(Context context, String token) {
		// Passing null does not clear the token: save ignores null and keeps the old value.
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_TOKEN, token);
	}

	public static String getUserCenterNickName(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_USER_CENTER_NICK_NAME, "");
	}

	public static void setUserCenterNickName(Context context, String nickName) {
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_NICK_NAME, nickName);
	}

	public static String getUserCenterUserIcon(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_USER_CENTER_USER_ICON, "");
	}

	public static void setUserCenterUserIcon(Context context, String userIcon) {
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_USER_ICON, userIcon);
	}

	public static String getUserCenterPhoneNumber(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_USER_CENTER_PHONE_NUMBER, "");
	}

	public static void setUserCenterPhoneNumber(Context context, String phoneNumber) {
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_PHONE_NUMBER, phoneNumber);
	}

	public static int getUserCenterSex(Context context) {
		// 0 when no value was saved.
		return getInstance(context).getInt(PrefsConst.PREF_USER_CENTER_SEX, 0);
	}

	public static void setUserCenterSex(Context context, int sex) {
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_SEX, sex);
	}

	public static String getUserCenterBirthday(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_USER_CENTER_BIRTHDAY, "");
	}

	public static void setUserCenterBirthday(Context context, String birthday) {
		getInstance(context).save(PrefsConst.PREF_USER_CENTER_BIRTHDAY, birthday);
	}

	// --------------------------------------------------
	//云游戏模块显示
	public static boolean isShowCloudGamePage(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_CLOUD_GAME_PAGE, true);
	}

	public static void setShowCloudGamePage(Context context, boolean showCloudGame) {
		getInstance(context).save(PrefsConst.PREF_SHOW_CLOUD_GAME_PAGE, showCloudGame);
	}

	// ********************************参数配置*****************************************//

	// --------------------------------------------------
	// 播放器自定义控制IP地址
	public static String getPlayConfigControlIp(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_PLAY_CONFIG_CONTROL_IP, "");
	}

	public static void setPlayConfigControlIp(Context context, String playConfigControlIp) {
		getInstance(context).save(PrefsConst.PREF_PLAY_CONFIG_CONTROL_IP, playConfigControlIp);
	}

	// 播放器自定义控制端口
	public static int getPlayConfigControlPort(Context context) {
		// -1 when no port was saved, which lies outside the 0 to 65535 port range.
		return getInstance(context).getInt(PrefsConst.PREF_PLAY_CONFIG_CONTROL_PORT, -1);
	}

	public static void setPlayConfigControlPort(Context context, int playConfigControlPort) {
		getInstance(context).save(PrefsConst.PREF_PLAY_CONFIG_CONTROL_PORT, playConfigControlPort);
	}

	// --------------------------------------------------
	// 第三方支付
	public static String getPayOrderId(Context context) {
		return getInstance(context).getString(PrefsConst.PREF_PAY_ORDER_ID, "");
	}

	public static void setPayOrderId(Context context, String orderId) {
		getInstance(context).save(PrefsConst.PREF_PAY_ORDER_ID, orderId);
	}

	public static int getPayModeDefault(Context context) {
		// Reads 1, not 0, when no mode was saved.
		return getInstance(context).getInt(PrefsConst.PREF_PAY_MODE_DEFAULT, 1);
	}

	public static void setPayModeDefault(Context context, int payModeDefault) {
		getInstance(context).save(PrefsConst.PREF_PAY_MODE_DEFAULT, payModeDefault);
	}

	public static int getPayType(Context context) {
		return getInstance(context).getInt(PrefsConst.PREF_PAY_TYPE, 0);
	}

	public static void setPayType(Context context, int payType) {
		getInstance(context).save(PrefsConst.PREF_PAY_TYPE, payType);
	}

	// --------------------------------------------------
	// 配置相关-------------------------------------------
	public static Boolean isShowDownload(Context context) {
		// Falls back to the build-time BuildConfig flag until a value is saved; the result is
		// boxed as Boolean.
		return getInstance(context).getBoolean(PrefsConst.PREF_CONFIG_IS_SHOW_DOWNLOAD, BuildConfig.IS_SHOW_DOWNLOAD);
	}

	public static void setShowDownload(Context context, boolean showDownload) {
		getInstance(context).save(PrefsConst.PREF_CONFIG_IS_SHOW_DOWNLOAD, showDownload);
	}

	public static void setShowPlayDownload(Context context, boolean showDownload) {
		getInstance(context).save(PrefsConst.PREF_CONFIG_IS_SHOW_PLAY_DOWNLOAD, showDownload);
	}

	public static Boolean isShowPlayDownload(Context context) {
		// Same fallback pattern as isShowDownload, with its own BuildConfig flag.
		return getInstance(context).getBoolean(PrefsConst.PREF_CONFIG_IS_SHOW_PLAY_DOWNLOAD, BuildConfig.IS_SHOW_PLAY_DOWNLOAD);
	}

	public static void setCustomerServiceContact(Context context, int value) {
		getInstance(context).save(PrefsConst.PREF_CONFIG_CUSTOMER_SERVICE_CONTACT, value);
	}

	public static int getCustomerServiceContact(Context context) {
		return getInstance(context).getInt(PrefsConst.PREF_CONFIG_CUSTOMER_SERVICE_CONTACT, 0);
	}

	public static void setEnterCount(Context context, long value) {
		// Stored as a long, so reading this key with getInt would throw ClassCastException.
		getInstance(context).setLong(PrefsConst.PREF_ENTER_COUNT, value);
	}

	public static long getEnterCount(Context context) {
		return getInstance(context).getLong(PrefsConst.PREF_ENTER_COUNT, 0);
	}

	public static void setEnterCountForInstallHint(Context context, long value) {
		getInstance(context).setLong(PrefsConst.PREF_ENTER_COUNT_FOR_INSTALL_HINT, value);
	}

	public static long getEnterCountForInstallHint(Context context) {
		return getInstance(context).getLong(PrefsConst.PREF_ENTER_COUNT_FOR_INSTALL_HINT, 0);
	}

	// 气泡显示
	public static void setShowPlayFbTipBubble(Context context, boolean show) {
		getInstance(context).save(PrefsConst.PREF_SHOW_PLAY_FB_BUBBLE, show);
	}

	public static boolean isShowPlayFbTipBubble(Context context) {
		// This flag and the bubble and notice flags below each read true until false is saved for
		// them.
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_PLAY_FB_BUBBLE, true);
	}

	// 云游戏气泡显示
	public static void setShowCloudGameBubble(Context context, boolean show) {
		getInstance(context).save(PrefsConst.PREF_SHOW_CLOUD_GAME_BUBBLE, show);
	}

	public static boolean isShowCloudGameBubble(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_CLOUD_GAME_BUBBLE, true);
	}

	// 排队气泡显示
	public static void setShowPlayQueueTipBubble(Context context, boolean show) {
		getInstance(context).save(PrefsConst.PREF_SHOW_PLAY_QUEUE_BUBBLE, show);
	}

	public static boolean isShowPlayQueueTipBubble(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_PLAY_QUEUE_BUBBLE, true);
	}

	// 播放器公告
	public static void setShowPlayQueueNotice(Context context, boolean show) {
		getInstance(context).save(PrefsConst.PREF_SHOW_PLAY_QUEUE_NOTICE, show);
	}

	public static boolean isShowPlayQueueNotice(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_PLAY_QUEUE_NOTICE, true);
	}

	// 充值提示
	public static void setShowPayNotice(Context context, boolean show) {
		getInstance(context).save(PrefsConst.PREF_SHOW_PAY_NOTICE, show);
	}

	public static boolean isShowPayNotice(Context context) {
		return getInstance(context).getBoolean(PrefsConst.PREF_SHOW_PAY_NOTICE, true);
	}

	public void setVideoPlayerVolume(int value) {
		getInstance(mContext).save(PrefsConst.PREF_VIDEO_PLAYER_VOLUME, value);
	}

	public int getVideoPlayerVolume() {
		// Defaults to 1 when no volume was saved.
		return getInstance(mContext).getInt(PrefsConst.PREF_VIDEO_PLAYER_VOLUME, 1);
	}

	// 卡券入口点显示
	public void setShowCouponEntryNew(boolean show) {
		getInstance(mContext).save(PrefsConst.PREF_SHOW_COUPON_ENTRY_NEW, show);
	}

	public boolean isShowCouponEntryNew() {
		return getInstance(mContext).getBoolean(PrefsConst.PREF_SHOW_COUPON_ENTRY_NEW, true);
	}

	public void setShowCouponEntryTime(String value) {
		// Stored as a String, not a long; a null value leaves the old one in place.
		getInstance(mContext).save(PrefsConst.PREF_SHOW_COUPON_ENTRY_TIME, value);
	}

	public String getShowCouponEntryTime() {
		return getInstance(mContext).getString(PrefsConst.PREF_SHOW_COUPON_ENTRY_TIME, "");
	}

	public static void setPlayFullScreen(Context context, boolean value) {
		getInstance(context).save(PrefsConst.PREF_PLAY_FULL_SCREEN, value);
	}

	public static boolean isPlayFullScreen(Context context) {
		// Reads false until true is saved.
		return getInstance(context).getBoolean(PrefsConst.PREF_PLAY_FULL_SCREEN, false);
	}

	public static void setVipValid(Context context, String tag, boolean valid) {
		// The caller's tag is used directly as the key, so it must not equal a PrefsConst key that
		// holds another type.
		getInstance(context).save(tag, valid);
	}

	public static boolean isVipValid(Context context, String tag) {
		// Any tag that was never saved reads as true.
		return getInstance(context).getBoolean(tag, true);
	}

}
