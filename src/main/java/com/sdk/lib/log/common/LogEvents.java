/*
 * Static entry points that turn page views, clicks, ad impressions, crashes, video plays, download
 * and install steps, and push notifications into event beans, then hand them to
 * StatisticsLib.postEvent with the application context. The view, click, video and download
 * builders all follow one pattern: build an event from ids, chain the game, detail, play-game and
 * subject ids onto it, post it, and print and swallow any exception. getLogSwitcher is separate.
 * It fetches the server-side log switches at most once every six hours, using a SharedPreferences
 * timestamp written by saveLogSwitcherTime and read by getLogSwitcherTime, and stores the result
 * through PlayLib.setLogSwitcher.
 */
package com.sdk.lib.log.common;

import android.content.Context;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.log.bean.AdEvent;
import com.sdk.lib.log.bean.ClickEvent;
import com.sdk.lib.log.bean.DownloadEvent;
import com.sdk.lib.log.bean.ErrorEvent;
import com.sdk.lib.log.bean.PushEvent;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;

/**
 * 上报功能对数据记录入口
 */
public class LogEvents {

	/**
	 * 添加打开页面的数据记录，gameId、detailId、playGameId、subjectId 均为 -1
	 */
	public static void addOpenViewLog(Context context, int accessId, int center, int typ) {
		// Delegates with "-1" for all four ids, so these events carry the literal string "-1"
		// rather than empty or missing ids.
		addOpenViewLog(context, accessId, center, typ, "-1", "-1", "-1", "-1");
	}

	/**
	 * 添加打开页面的记录
	 */
	public static void addOpenViewLog(Context context, int accessId, int center, int typ, String gameId, String saveId, String playGameId,
			String subjectId) {
		// Any exception while building or posting, including the NullPointerException from a null
		// context, is caught and printed here, so a logging failure does not reach the caller.
		try {
			AdEvent event = new AdEvent(accessId, center, typ);
			event.gameId(gameId).detailId(saveId).playGameId(playGameId).subjectId(subjectId);
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加点击数据统计
	 */
	public static void addClickViewLog(Context context, int accessId, int eventId, String gameId, String saveId, String playGameId, String subjectId) {
		try {
			// Uses the two-argument AdEvent constructor; the overload below also passes a viewId.
			AdEvent event = new AdEvent(accessId, eventId);
			event.gameId(gameId).detailId(saveId).playGameId(playGameId).subjectId(subjectId);
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加点击数据统计
	 */
	public static void addClickViewLog(Context context, int accessId, int eventId, int viewId, String gameId, String saveId, String playGameid,
			String subjectId) {
		try {
			AdEvent event = new AdEvent(accessId, eventId, viewId);
			event.gameId(gameId).detailId(saveId).playGameId(playGameid).subjectId(subjectId);
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加广告曝光统计
	 */
	public static void addAdShownViewLog(Context context, int accessId, int eventId, int viewId, String gameId, String saveId, String playGameId,
			String subjectId, String adId) {
		try {
			AdEvent event = new AdEvent(accessId, eventId, viewId);
			// Same as the viewId click record except that adId is written into the event's
			// position field.
			event.gameId(gameId).detailId(saveId).playGameId(playGameId).subjectId(subjectId).position(adId);
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK Crash上报统计
	 *
	 * @param code
	 *            错误码
	 * @param message
	 *            错误原因
	 */
	public static void addCrashLog(Context context, int accessId, int center, int typ, String gameId, String saveId, String playGameid,
								   String subjectId, int code, String message) {
		// Unlike the AdEvent builders, this method has no try/catch, so an exception from building
		// or posting, such as a null context, propagates to the caller.
		ErrorEvent event = new ErrorEvent(accessId, center, typ);
		// build records the error code and message before the shared id fields are chained on.
		event.build(code, message);
		event.gameId(gameId).detailId(saveId).playGameId(playGameid).subjectId(subjectId);
		StatisticsLib.postEvent(context.getApplicationContext(), event);
	}

	public static void addVideoLog(Context context, int accessId, int center, int typ, String gameId, String saveId, String playGameId,
			String subjectId) {
		try {
			// The ids go into different fields than in the AdEvent builders: saveId goes to
			// subjectId, playGameId to position, and subjectId to childId.
			ClickEvent play = new ClickEvent(accessId, center, typ);
			play.gameId(gameId);
			play.subjectId(saveId);
			play.position(playGameId);
			play.childId(subjectId);
			StatisticsLib.postEvent(context.getApplicationContext(), play);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addAppOpenLog(Context context, int accessId, String gameId, int position, String subjectId) {

	}

	/**
	 * 添加下载开始的记录
	 */
	public static void addDownloadStartLog(Context context, int eventId, IDownloadLogListener listener) {
		try {
			// Every value comes from the listener, so a null listener throws inside the try and
			// the record is dropped after the stack trace is printed.
			DownloadEvent event = new DownloadEvent(eventId, listener.getDownPageId(), listener.getDownFromId());
			event.build(listener.getDownPackageName(), listener.getDownVersionCode(), listener.getDownCrc32(), listener.getMd5());
			event.playGameId(listener.getDownGameId());
			event.detailId(listener.getDownsId());
			event.subjectId(listener.getDownSubjectId());
			// isupdate is computed at posting time from AppUpdateContent for this package and
			// version code; it is not taken from the listener.
			event.isupdate(AppUpdateContent.isUpdate(context, listener.getDownPackageName(), listener.getDownVersionCode()));
			event.recommendId(listener.getRecommendId());
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加下载完成的记录
	 *
	 * @param filecrc32
	 *            下载文件的crc32
	 * @param fileMd5
	 *            下载文件的md5
	 */
	public static void addDownloadFinishLog(Context context, int eventId, IDownloadLogListener listener, String filecrc32, String fileMd5) {
		try {
			DownloadEvent event = new DownloadEvent(eventId, listener.getDownPageId(), listener.getDownFromId());
			event.build(listener.getDownPackageName(), listener.getDownVersionCode(), listener.getDownCrc32(), listener.getMd5());
			event.playGameId(listener.getDownGameId());
			event.detailId(listener.getDownsId());
			event.subjectId(listener.getDownSubjectId());
			// These two file checksums come from the caller and are the only difference from the
			// start record; they sit beside the listener's own crc32 and md5 values.
			event.fcrc32(filecrc32);
			event.fmd5(fileMd5);
			event.isupdate(AppUpdateContent.isUpdate(context, listener.getDownPackageName(), listener.getDownVersionCode()));
			event.recommendId(listener.getRecommendId());
			StatisticsLib.postEvent(context.getApplicationContext(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装后的记录，仅在SDK日志开启且 ledlog 为 true 时上报
	 *
	 * @param filecrc32
	 *            文件的crc32
	 * @param fileMd5
	 *            文件的md5
	 */
	public static void addAppInstalledLog(Context context, int eventId, IDownloadLogListener listener, String filecrc32, String fileMd5,
			final int channel, final int versionCode, boolean ledlog) {
		try {
			DownloadEvent event = new DownloadEvent(eventId, listener.getDownPageId(), listener.getDownFromId());
			event.build(listener.getDownPackageName(), listener.getDownVersionCode(), listener.getDownCrc32(), listener.getMd5());
			event.playGameId(listener.getDownGameId());
			event.detailId(listener.getDownsId());
			event.subjectId(listener.getDownSubjectId());
			event.fcrc32(filecrc32);
			event.fmd5(fileMd5);
			event.isupdate(AppUpdateContent.isUpdate(context, listener.getDownPackageName(), listener.getDownVersionCode()));
			event.recommendId(listener.getRecommendId());
			// The event is fully built first, but it is posted only when PlayLib reports SDK
			// logging enabled for this page and source id and ledlog is true; otherwise it is
			// discarded.
			if (PlayLib.getInstance().isSdkLog(context, listener.getDownPageId(), listener.getDownFromId())) {
				if (ledlog) {
					StatisticsLib.postEvent(context.getApplicationContext(), event);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addUninstallApp(Context context, int event, String packageName) {

	}

	public static void addPushReceiveLog(Context context, long pushid, int pushchannel, boolean offline) {
		// The four push-state methods differ only in the fixed action code given to PushEvent
		// (1000, 1001, 1003, 1002). The offline flag is sent as 1 or 0. These methods have no
		// try/catch.
		PushEvent event = new PushEvent(1000, pushchannel);
		event.pushid(pushid).offline(offline ? 1 : 0);
		StatisticsLib.postEvent(context.getApplicationContext(), event);

	}

	public static void addPushClickLog(Context context, long pushid, int pushchannel, boolean offline) {
		PushEvent event = new PushEvent(1001, pushchannel);
		event.pushid(pushid).offline(offline ? 1 : 0);
		StatisticsLib.postEvent(context.getApplicationContext(), event);

	}

	public static void addPushShownLog(Context context, long pushid, int pushchannel, boolean offline) {
		PushEvent event = new PushEvent(1003, pushchannel);
		event.pushid(pushid).offline(offline ? 1 : 0);
		StatisticsLib.postEvent(context.getApplicationContext(), event);

	}

	public static void addPushDeleteLog(Context context, long pushid, int pushchannel, boolean offline) {
		PushEvent event = new PushEvent(1002, pushchannel);
		event.pushid(pushid).offline(offline ? 1 : 0);
		StatisticsLib.postEvent(context.getApplicationContext(), event);
	}

	public static void addPushTokenLog(Context context, String token, int pushchannel) {
		// Uses code 1004 and sets the token instead of a push id and offline flag.
		PushEvent event = new PushEvent(1004, pushchannel);
		event.token(token);
		StatisticsLib.postEvent(context.getApplicationContext(), event);
	}

	/**
	 * 获取服务端下发的日志开关，动态控制日志的上报，请求间隔为6小时
	 *
	 * @param ctx
	 */
	public static void getLogSwitcher(Context ctx) {
		// The application context is kept in a final local so the anonymous listener below can use
		// it when the response arrives.
		final Context context = ctx.getApplicationContext();
		// An offline call returns before the timestamp is touched, so the next online call can
		// still make the request.
		if (!NetworkMonitor.getInstance(context).isNetworkConnected())
			return;
		final long time = System.currentTimeMillis();
		long _time = getLogSwitcherTime(context);
		// The interval is 1000*3600*6 = 21,600,000 ms. With no saved time the stored value reads
		// as 0, so the first call passes. A saved time later than the current clock gives a
		// negative gap, and the call also returns.
		if ((time - _time) < (1000 * 3600 * 6))
			return;
		// The timestamp is saved before the request is sent, so a failed or rejected request still
		// blocks new attempts for six hours.
		saveLogSwitcherTime(context, time);
		FileLogger.error(LogEvents.class, "请求网络日志开关");
		RemoteDataModel remoteModel = new RemoteDataModel();
		remoteModel.loadDataSwitcher(context, RequestCodeHelper.getRequestActionLogSwitcher(), new OnDataResponseListener() {
			@Override
			public void onResponse(int code, int resultCode, Object bean) {
				handleSwitcherResponse(code, resultCode, (AbsBean) bean);
			}

			public void handleSwitcherResponse(int code, int resultCode, AbsBean response) {
				// Only code 1 is handled; any other code leaves the stored switches unchanged.
				switch (code) {
				case 1:
					if (response instanceof EntityParser) {
						EntityParser parser = (EntityParser) response;
						// Switches are stored only when the response is an EntityParser and
						// LoginStatusChecker accepts its status and message.
						if (LoginStatusChecker.checkStatus(context, parser.getStatus(), parser.getMsg())) {
							int listAd = parser.getLogListAd();
							int detailAd = parser.getLogDetailAd();
							int exitAd = parser.getLogPageShown();
							FileLogger.error(LogEvents.class, "请求网络日志开关" + listAd + detailAd + exitAd);
							// Five values are persisted in one call: the list-ad, detail-ad and
							// page-shown log flags, the H5 tab flag and the crash log flag.
							PlayLib.getInstance().setLogSwitcher(context, parser.getLogListAd(), parser.getLogDetailAd(), parser.getLogPageShown(),parser.getShowH5Tab(),parser.getLogCrashShown());
						}

					}
					break;
				default:
					break;
				}
			}

			@Override
			public RequestParams getParam() {
				RequestParams param = new RequestParams().fillHeaders(context);
				// Page index 0 with page size 1 asks the server for a single record.
				param.putExtra(RequestParams.PARAMS_PAGEINDEX, 0);
				param.putExtra(RequestParams.PARAMS_PAGESIZE, 1);
				return param;
			}
		});
	}

	private static void saveLogSwitcherTime(Context context, long time) {
		// This key is shared with getLogSwitcherTime; changing it in only one of the two places
		// breaks the six-hour throttle.
		SPUtil.getInstance(context).save("lastGetSwitcherTime", time);
	}

	public static long getLogSwitcherTime(Context context) {
		return SPUtil.getInstance(context).getLong("lastGetSwitcherTime", 0l);
	}

}
