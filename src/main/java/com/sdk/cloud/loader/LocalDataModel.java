/*
 * Loads on-device lists for a screen away from the main thread and returns them as an
 * EntityParser. loadLocalData stores the context, action, handler and listener in fields, then
 * queues this object on ExecutorHelper under the action written as a decimal string. run later
 * reads those fields on the worker thread and picks one loader by testing the action against
 * RequestCodeHelper in a fixed order. It then posts the result to the handler, so the listener
 * receives it on the handler's thread. cancle removes queued work by the same string key, so both
 * must build the key the same way.
 */
package com.sdk.cloud.loader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.GiftContent;
import com.sdk.lib.database.MessageContent;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.model.BaseModel;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.RefInvoke;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;
import com.sdk.lib.util.helper.ExecutorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalDataModel extends BaseModel implements Runnable {

	/**
	 * Written by loadLocalData and read by run; a second loadLocalData call on the same instance
	 * overwrites it, so a pending run uses whatever was stored last.
	 */
	private int action;
	private OnDataResponseListener<AbsBean> listener;
	private Handler handler;
	private Context context;
	private String key, name;

	@Override
	public void loadLocalData(Context context, int action, Handler handler, OnDataResponseListener listener) {
		this.listener = listener;
		this.action = action;
		this.handler = handler;
		// Keeps the application context rather than the caller's, since the executor holds this
		// object until run finishes.
		this.context = context.getApplicationContext();
		// The queue key is the action as a string, for example action 5 queues under "5"; cancle
		// looks the task up with the same form.
		ExecutorHelper.getInstance(this.context).execute(this.action + "", this);
	}
	
	@Override
	public void cancle(Context context, int action) {
		// Base-model cancellation runs first, then the local task queued by loadLocalData under
		// the action string is dropped.
		super.cancle(context, action);
		// 异步返回的数据的取消
		ExecutorHelper.getInstance(context).cancel(action + "");
	}

	@Override
	public void run() {
		 EntityParser result = new EntityParser();
		 // Every branch except the mine branch fills this parser with status 0; if no helper test
		 // matches, it is delivered with status 0 and no list set.
		 result.setStatus(0);
		// The tests run in order and the first match wins, so an action accepted by two helpers
		// goes to the earlier branch.
		if (RequestCodeHelper.isDownloadManagerAction(action)) {// 下载管理
			result.setList(loadDownloadingItems(context, action));
		} else if (RequestCodeHelper.isApkManagerAction(action)) {// 安装包管理
			result.setList(loadApkItems(context));
		} else if (RequestCodeHelper.isInstalledAction(action)) {
			result.setList(loadInstalledItems(context));
		} else if (RequestCodeHelper.isAppUpdageAction(action)) {
			result.setList(loadAppUpdateItems(context));
		} else if (RequestCodeHelper.isSearchHistoryAction(action)) {
			// Search history is a single bean wrapped into a list; a null history gives an empty
			// list rather than a null one.
			List<AbsBean> list = new ArrayList<AbsBean>();
			AbsBean history = loadSearchHistory(context);
			if (history != null) {
				list.add(history);
			}
			result.setList(list);
		} else if (RequestCodeHelper.isMineAction(action)) {
			// Replaces the whole parser with the one parsed from the asset, so the status set
			// above does not apply in this case.
			result = loadMineEntity(context);
		} else if (RequestCodeHelper.isMessageAction(action)) {//信息列表
			result.setList(loadMessageItems(context));
		} else if(RequestCodeHelper.isMineGiftsLocalAction(action)) {
			result.setList(loadGiftItems(context));
		}else if(RequestCodeHelper.isMineGameLocalAction(action)) {
			result.setList(loadMineGameItems(context));
		}
		// With no listener or no handler the loaded data is discarded, since nothing is returned
		// to the caller.
		if (listener != null && handler != null) {
			// Copied into a final local because the anonymous Runnable can only capture
			// effectively final variables, and result is reassigned in the mine branch.
			final EntityParser fResult = result;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The first argument is 1 for every action, whatever the branch produced.
					listener.onResponse(1, action, fResult);
				}
			});
		}
	}

	/* ========================================================================================================= */
	/* 下载状态 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadDownloadingItems(Context context, int action) {
		// Builds a sectioned list: a header SubjectBean with view type -1005 and a title carrying
		// the count, followed by its beans. Downloads in progress come first and finished ones
		// second. Example: tasks in states 2, 7 and 9 give header(1), the state-2 bean, header(1),
		// the state-7 bean, and the state-9 task is left out.
		List<AbsBean> results = new ArrayList<AbsBean>();
		List<AbsBean> underwayDatas = new ArrayList<AbsBean>(); // 下载中的数据
		List<AbsBean> completeDatas = new ArrayList<AbsBean>(); // 下载完成的数据
		List<DownloadTask> lists = DownloadTask.getNoSelfAllDownloadTasks(context); // 所有下载列表
		// A null or empty task list returns an empty list, never null.
		if(lists == null || lists.size() == 0) return results;
		AppBean bean = null;
		String downloadingFilePath = null;
		for (int i = 0; i < lists.size(); i++) {
			bean = new AppBean().convertDownloadTask(lists.get(i)); // 对象转换
			// The partial file path is found from the download URL; when the bean has no progress,
			// the size of that file on disk is turned into a percentage of the bean's size and
			// stored with a trailing "%".
			downloadingFilePath = DownloadUtil.getDownloadingFilePath(context, bean.getDownApkUrl());
			// 更新缺失的进度
			if(TextUtils.isEmpty(bean.getDownloadProgress()) && !TextUtils.isEmpty(downloadingFilePath)) {
				File file = new File(downloadingFilePath);
				if(file.exists()) {
					bean.setDownloadProgress(DownloadUtil.computeProgress(file.length(), bean.getSize())+"%");
				}
			}
			if(bean != null) {
				bean.setItemViewType(-1002);
				// States 6 and 7 count as finished and states below 6 as in progress; any state of
				// 8 or more falls in neither group.
				if(bean.getDownState()>=6 && bean.getDownState()<8)
					completeDatas.add(bean);
				else if(bean.getDownState()<6)
					underwayDatas.add(bean);
			}
		}
		if(underwayDatas.size()>0) {
			SubjectBean subjectBean = new SubjectBean();
			subjectBean.setItemViewType(-1005);
			// The count is passed as a format argument to the string resource, so the header shows
			// how many items follow it.
			subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_downloading, underwayDatas.size()));
			results.add(subjectBean);
			results.addAll(underwayDatas);
		}
		if(completeDatas.size()>0) {
			SubjectBean subjectBean = new SubjectBean();
			subjectBean.setItemViewType(-1005);
			subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_downloaded, completeDatas.size()));
			results.add(subjectBean);
			results.addAll(completeDatas);
		}
		return results;
	}

	/* ========================================================================================================= */
	/* 礼物状态 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadGiftItems(Context context) {
		// The gift, game and message loaders hand the application context and a fixed int to their
		// content class and return its list unchanged, so null or empty handling is left to the
		// callee.
		return GiftContent.getItems(context.getApplicationContext(), 118);
	}

	/* ========================================================================================================= */
	/* 我的游戏 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadMineGameItems(Context context) {
		return MineGameContent.getItems(context.getApplicationContext(), -1);
	}

	/* ========================================================================================================= */
	/* 消息列表 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadMessageItems(Context context) {
		return MessageContent.getItems(context.getApplicationContext(), 112);
	}

	/* ========================================================================================================= */
	/* APK管理 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadApkItems(Context context) {
		return Util.loadApkApps(context, -1003);
	}

	/* ========================================================================================================= */
	/* 本地游戏管理 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadInstalledItems(Context context) {
		return Util.loadInstalledApps(context, -1004);
	}

	/* ========================================================================================================= */
	/* 一键升级管理 */
	/* ========================================================================================================= */

	private static List<AbsBean> loadAppUpdateItems(Context context) {
		// Keeps a stored update only when ApkHelper reports that the stored version code is not
		// installed but the package is. It splits those records into pending and ignored groups,
		// each under its own counted header, with pending first.
		List<AbsBean> results = new ArrayList<AbsBean>();
		List<AbsBean> updateDatas = new ArrayList<AbsBean>(); // 可升级的数据
		List<AbsBean> ignoreDatas = new ArrayList<AbsBean>(); // 忽略升级的数据
		List<AbsBean> datas = AppUpdateContent.getItems(context, -1006);
		// 数据过滤
		if(datas == null || datas.size() == 0) return results;
		AppBean updateBean = null;
		AbsBean bean = null;
		for (int i = 0; i < datas.size(); i++) {
			bean = datas.get(i);
			// Items that are not AppBean are skipped without being deleted.
			if(bean instanceof AppBean) {
				updateBean = (AppBean) bean;
				// 没有安装最新版本的但是安装过其他版本
				if (!ApkHelper.isInstalledApk(context, updateBean.getPackageName(), updateBean.getVersionCode()) 
						&& ApkHelper.isInstalledApk(context, updateBean.getPackageName())) {
					bean.setItemViewType(-1006);
					// Any positive ignore flag sends the item to the ignored group; zero or a
					// negative value counts as a pending update.
					if(updateBean.getIgneoreUpdate() > 0)
						ignoreDatas.add(bean);
					else
						updateDatas.add(bean);
				}else {
					// Loading has a side effect here: a record that fails the check is removed
					// from the update table, so it is also missing on the next load.
					AppUpdateContent.deleteItem(context, updateBean.getPackageName(), updateBean.getVersionCode()+"");
				}
			}
		}
		if(updateDatas.size()>0) {
			SubjectBean subjectBean = new SubjectBean();
			subjectBean.setItemViewType(-1005);
			subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_updated, updateDatas.size()));
			results.add(subjectBean);
			results.addAll(updateDatas);
		}
		if(ignoreDatas.size()>0) {
			SubjectBean subjectBean = new SubjectBean();
			subjectBean.setItemViewType(-1005);
			subjectBean.setTitle(context.getResources().getString(R.string.string_fpsdk_title_ignore_update, ignoreDatas.size()));
			results.add(subjectBean);
			results.addAll(ignoreDatas);
		}
		return results;
	}

	/* ========================================================================================================= */
	/* 搜索历史 */
	/* ========================================================================================================= */

	private static AbsBean loadSearchHistory(Context context) {
		// Returns whatever SPUtil holds; run turns a null result into an empty list.
		return SPUtil.getInstance(context).getSearchHistory();
	}

	/* ========================================================================================================= */
	/* 我的 */
	/* ========================================================================================================= */

	private static EntityParser loadMineEntity(Context context) {
		EntityParser parser;
		// The data comes from a bundled asset, not a database table; parse is called through
		// reflection on a fresh EntityParser with the asset text passed as an Object argument, and
		// the return value is cast back.
		String data = FileUtil.readAssets(context, "samples_mine.json");
		try {
			parser = (EntityParser) RefInvoke.invokeMethod(EntityParser.class, "parse", EntityParser.class.newInstance(),
					new Class[]{Object.class}, new Object[]{data});
		} catch (Exception e) {
			// Any failure in instantiation, reflection or parsing falls back to a new empty parser
			// instead of letting the exception reach run.
			e.printStackTrace();
			parser = new EntityParser();
		}
		return parser;
	}

	public String getKey() {
		return key;
	}
	
}
