/*
 * Facade over AdLogHelper for click, exposure, page-view, crash, download and re-placement logs.
 * Each overload fills the arguments its callers don't pass with fixed values: 0, empty strings,
 * ACTION_AD_SHOWN or the download-add action. addAdRePlaced takes its ids from an ADAppBean
 * instead of separate arguments.
 */
package com.adsdk.frame.log;

import android.content.Context;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.util.ADDownloadAction;
import com.adsdk.support.log.util.AdLogHelper;

/**
 * The ad views' log calls, each handed to AdLogHelper with the values it leaves out.
 */
public class AdLogger {

    /** Action of an ad shown (exposed) on screen. */
    public static final int ACTION_AD_SHOWN = 200;

    /**
     * Passes 0 and an empty string for the two AdLogHelper arguments between adType and isWifi
     * that this overload lacks.
     */
    public static void addClickLog(Context context, int action, int pageId, int fromId, String pos, String subjectId,
                                   String appId, String detailId, int source, int adType, int isWifi) {
        AdLogHelper.addClickLog(context, action, pageId, fromId, pos, subjectId, appId, detailId, source, adType, 0, "", isWifi);
    }

    /**
     * Forwards showTime where the other overloads in this group pass 0, followed by an empty
     * string.
     */
    public static void addClickLog(Context context, int action, int pageId, String pos, String subjectId,
                                   String appId, String detailId, int source, int adType, double showTime) {
        AdLogHelper.addClickLog(context, action, pageId, pos, subjectId, appId, detailId, source, adType, showTime, "");
    }

    /**
     * Same call as the showTime overload, but with 0 for the time and the message as the last
     * argument.
     */
    public static void addClickLog(Context context, int action, int pageId, String pos, String subjectId,
                                   String appId, String detailId, int source, int adType, String smallGameErrorMsg) {
        AdLogHelper.addClickLog(context, action, pageId, pos, subjectId, appId, detailId, source, adType, 0, smallGameErrorMsg);
    }

    /**
     * Both trailing AdLogHelper arguments get fixed values: 0 and an empty string.
     */
    public static void addClickLog(Context context, int action, int pageId, String pos, String subjectId,
                                   String appId, String detailId, int source, int adType) {
        AdLogHelper.addClickLog(context, action, pageId, pos, subjectId, appId, detailId, source, adType, 0, "");
    }

    /**
     * The action is always ACTION_AD_SHOWN, and the last argument is a fixed 0.
     */
    public static void addAdShownLog(Context context, int pageId, int fromId, String pos, String subjectId,
                                     String appId, String detailId, int source, int adType) {
        AdLogHelper.addAdShownViewLog(context, ACTION_AD_SHOWN, pageId, fromId, pos, subjectId, appId, detailId, source, adType, 0);
    }

    /**
     * Variant without fromId that forwards showTime as the last argument.
     */
    public static void addAdShownLog(Context context, int pageId, String pos, String subjectId,
                                     String appId, String detailId, int source, int adType, double showTime) {
        AdLogHelper.addAdShownViewLog(context, ACTION_AD_SHOWN, pageId, pos, subjectId, appId, detailId, source, adType, showTime);
    }

    /**
     * A page of the ad SDK was viewed: viewCode is the page's id, pageId the page it came from.
     */
    public static void addViewLog(Context context, int viewCode, int pageId, String pos, String subjectId,
                                  String appId, String detailId, int source, int adType) {
        // viewCode fills two arguments of addOpenViewLog with the same value.
        AdLogHelper.addOpenViewLog(context, viewCode, viewCode, pageId, pos, subjectId, appId, detailId, source, adType);
    }

    public static void addCrashLog(Context context, int pageId, String pos, int code, String msg) {
        // AdLogHelper takes code before pos and an extra 0 before msg, so the arguments are
        // reordered here.
        AdLogHelper.addCrashLog(context, pageId, code, pos, 0, msg);
    }

    public static void addDownloadLog(Context context, ADDownloadTask task) {
        // Every download log uses ACTION_APP_DOWNLOAD_ADD, whatever state the task is in.
        AdLogHelper.addDownloadLog(context, ADDownloadAction.ACTION_APP_DOWNLOAD_ADD, task);
    }

    /**
     * The bean's getters are called directly, so bean must not be null; page, source page,
     * position, subject, app, detail and source type all come from it.
     */
    public static void addAdRePlaced(Context context, ADAppBean bean, int action, int adType) {
        AdLogHelper.addAdRePlaced(context, action, bean.getCurrentPageId(), bean.getFromPageId(), bean.getPosition(),
                bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), adType);
    }
}
