/*
 * An IntentService that reacts to notification clicks. It pulls an ADPushBean from the extras and
 * chooses an action from the app's install state and the task state: launch the app, resume a
 * paused download, or install a finished APK. Work runs on the IntentService worker thread, one
 * intent at a time.
 */
package com.adsdk.support.download.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import app.download.storage.ApkInstaller;
import com.adsdk.support.util.ToastUtil;

/**
 * 通知点击处理服务 IntentService
 * 
 *
 */
public class ADNotificationHandleService extends IntentService {

	public static final String ACTION_PUSH_NOTIFICATION_CLICK = "j";

	/**
	 * Puts the action under the "action" key first and merges the bundle after it, so a bundle
	 * entry named "action" would override it.
	 */
	public static Intent actionCommonServiceIntent(Context context,
			String action, Bundle bundle) {
		Intent intent = new Intent(context, ADNotificationHandleService.class);
		intent.putExtra("action", action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public ADNotificationHandleService() {
		super("ADNotificationHandleService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getStringExtra("action");
		// Intents carrying any other action are ignored.
		if (ACTION_PUSH_NOTIFICATION_CLICK.equals(action)) {
			Bundle bundle = intent.getExtras();
			handleTask(getApplicationContext(), bundle);
		}
	}

	/**
	 * A missing bundle or entity, or any other failure, is caught and logged. The install check
	 * runs before the state switch, so an installed app is launched even when its task is paused.
	 */
	private void handleTask(Context mContext, Bundle bundle) {

		try {

			ADPushBean entity = bundle.getParcelable("entity");

			ADDownloadTask task = entity.task;

			if (task == null) {
				return;
			}
			// State 7 returns before anything else is checked.
			if (task.state == 7) {
				return;
			}
			// 已安装，直接启动应用
			if (ApkInstaller.isInstalledApk(mContext, task.pkg)) {
				ApkInstaller.startApp(mContext, task.getADDownPackageName(),
						new ADAppBean().convertDownloadTask(task),
						task.getADDownAdType());
				return;
			}
			switch (task.state) {
			case 5: // 暂停状态

				// 开始任务
				ADDownloadService.goOnDownloadTask(mContext, task.downType, task);
				break;
			case 6: // 下载完成状态
				// A finished task with an empty downloadUrl does nothing.
				if (!TextUtils.isEmpty(task.downloadUrl)) {
					ApkInstaller.installApk(mContext, task);
				} else {
					return;
				}
				break;
			case 7:
				ToastUtil.showToast(
						mContext,
						getResources().getString(
								R.string.string_adsdk_hint_installing,
								task.taskName));
				return;
			case 8:
				// 直接跳到应用主界面
				ApkInstaller.startApp(mContext, task.getADDownPackageName(),
						new ADAppBean().convertDownloadTask(task),
						task.getADDownAdType());
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
