/*
 * JobScheduler service that uploads cached data in the background. onStartJob runs an AsyncTask
 * that asks InfocClient to report its cached data, then finishes the job and schedules the next
 * one; onStopJob cancels that task.
 */
package com.cm.base.infoc.single.base;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;

import com.cm.base.infoc.single.callback.DoneListener;
import com.cm.base.infoc.single.util.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends JobService {
    private UploadTask uploadTask;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.info("onStartJob");
        uploadTask = new UploadTask();
        uploadTask.execute(params);
        // Returning true tells the system the work goes on in the background until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info("onStopJob");
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        // Cancels the running upload and returns true to ask for the job to be rescheduled.
        return true;
    }

    final class UploadTask extends AsyncTask<JobParameters, Void, Void> {
        @Override
        protected final Void doInBackground(final JobParameters... jobParameters) {
            final InfocClient client = InfocClient.getInstance();
            if (client.context == null) {
                Logger.error("初始化失败，关闭jobschedule");
                // A null context means init never set it; the job finishes with rescheduling
                // requested.
                jobFinished(jobParameters[0], true);
            } else {
                Logger.info("jobschedule事件检查缓存数据");
                client.reportCacheData(new DoneListener() {
                    @Override
                    public void onDone() {
                        Logger.info("jobschedule执行上报完成");
                        jobFinished(jobParameters[0], true);
                        // After reporting, the job is finished and scheduled again, so uploads
                        // keep repeating.
                        client.scheduleJob();
                    }
                });
            }
            return null;
        }
    }
}
