/*
 * Collects stored logs and hands them to LogSender off the main thread as a one-shot AsyncTask.
 * doInBackground delegates to runUpload and onPostExecute to handleResult, leaving those two as
 * override points.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sdk.lib.log.common.LogFormatter2;
import com.sdk.lib.log.database.StatisticsRecord;
import com.sdk.lib.log.sender.LogSender;

public class LogUploadTask extends AsyncTask<String, Void, String>{//<Params(传递进来的参数类型),Progress(执行进度类型),Result(返回值类型)>

    private Context context;

    public LogUploadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        return runUpload(params);
    }

    //run in main thread
    @Override
    protected void onPostExecute(String o) {
        handleResult(o);
    }

    protected String runUpload(String... params) {
        buildAndSendLogs();
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
    }

    private void buildAndSendLogs() {
        try {
            String logHead = LogFormatter2.getLogCommHeader(context);

            StringBuffer logBuffer = new StringBuffer();

            logBuffer.append(logHead);

            // With nothing stored, the task returns before logging or sending and also skips the
            // 3-second pause.
            String result = StatisticsRecord.getLogs(context, 0);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            logBuffer.append(result);
            logBuffer.append("|");
            // The payload is the header, the stored logs, a pipe, then the fail count from
            // LogFormatter2 for type 0.
            logBuffer.append(LogFormatter2.getUploadFailCountByTyp(context, 0));

            String resultLog = logBuffer.toString();

            // Also copies the payload to Logcat and the log file when FileLogger is enabled.
            FileLogger.error(getClass(), resultLog);
            LogSender.getInstance(context).onResult(0, resultLog);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Holds the worker thread for 3 seconds after sending, which delays onPostExecute.
            Thread.sleep(3000);
        } catch (Exception e) {

        }
    }
}
