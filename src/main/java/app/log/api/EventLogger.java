/*
 * Static entry point for event logging: init hands the application context to FileLogger, while
 * postEvent and postPlayEvent pass a log bean to the queue of one of two uploaders, normal or
 * play, each fetched per call through getInstance.
 */
package app.log.api;

import android.content.Context;

import com.sdk.lib.log.statistics.FileLogger;

import com.adsdk.support.log.bean.BaseLogBean;

import app.log.upload.NormalLogUploader;
import app.log.upload.PlayLogUploader;

public class EventLogger {
    public static void init(Context context, boolean enableDebugDetail) {
        FileLogger.init(context.getApplicationContext(), enableDebugDetail);
    }

    public static void postEvent(Context context, BaseLogBean baseLog) {
        NormalLogUploader uploader = NormalLogUploader.getInstance(context);
        uploader.enqueueLog(baseLog);
    }
    public static void postPlayEvent(Context context, BaseLogBean baseLog) {
        PlayLogUploader uploader = PlayLogUploader.getInstance(context);
        uploader.enqueueLog(baseLog);
    }
}
