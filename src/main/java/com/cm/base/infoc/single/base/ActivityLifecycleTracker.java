/*
 * Tracks activity resume and pause to manage sessions and reporting on the shared InfocClient
 * singleton. On resume it stamps resumeTime and starts a new session id when the app was paused
 * for longer than 30 seconds. On pause it stamps pauseTime, queues a visit record when sessions
 * are enabled, and then asks the client to upload cached data. The other lifecycle callbacks are
 * empty.
 */
package com.cm.base.infoc.single.base;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.cm.base.infoc.single.InfocManager;
import com.cm.base.infoc.single.model.CachedRecord;
import com.cm.base.infoc.single.util.Codec;
import com.cm.base.infoc.single.util.Logger;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private long pausedAt;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Logger.info(" onActivityResumed name:" + activity.getLocalClassName());
        InfocClient instance = InfocClient.getInstance();
        String localClassName = activity.getLocalClassName();
        Logger.info("======== onResume name:" + String.valueOf(localClassName));
        instance.resumeTime = System.currentTimeMillis();
        // Example: paused at 100000 ms and resumed at 135000 ms is a 35000 ms gap, so a new
        // session id is made, while a 20000 ms gap keeps the current one. Both times start at the
        // client's construction time, so a first resume soon after that keeps the constructor's
        // id.
        if (instance.resumeTime - instance.pauseTime > 30000) {
            instance.sessionId = Codec.newSessionId();
            Logger.info("setSessionid:" + instance.sessionId);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Logger.info(" onActivityPaused name:" + activity.getLocalClassName());
        this.pausedAt = System.currentTimeMillis();
        InfocClient instance = InfocClient.getInstance();
        String localClassName = activity.getLocalClassName();
        Logger.info("======== onPause name:" + String.valueOf(localClassName));
        instance.pauseTime = System.currentTimeMillis();
        if (InfocManager.isSessionEnabled()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("resume_time", Long.valueOf(instance.resumeTime));
            contentValues.put("pause_time", Long.valueOf(instance.pauseTime));
            contentValues.put("activity_name", localClassName);
            CachedRecord cachedRecord = new CachedRecord();
            // Count 7 makes the queue consumer serialize these values as event 86 and store them
            // through reportBatch.
            cachedRecord.count = 7;
            cachedRecord.values = contentValues;
            cachedRecord.tag = "86";
            InfocClient.getInstance().report(cachedRecord);
        }
        Logger.info("onPause 事件尝试检查缓存数据:" + String.valueOf(localClassName));
        instance.reportCacheData(new NoopCallback(instance));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
