/*
 * Sends play log events to the log server on its own handler thread and saves to PlayLogStore
 * whenever a batch cannot go out. enqueueLog posts a task that formats the event, adds up to
 * MAX_LIMIT_COUNT stored entries and calls sendLogs, or with a null event resends stored entries
 * only. sendLogs keeps the batch locally when there is no network, no URL or the batch-mode
 * interval is still running; after an accepted post it sends further stored chunks until the store
 * is empty and then records the upload time.
 */
package app.log.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.adsdk.support.log.bean.BaseLogBean;
import com.adsdk.support.log.bean.LogBatch;
import com.adsdk.support.log.parser.ADLogParser;
import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.log.util.LogEventFormatter;
import com.adsdk.support.log.util.LogFormatUtil;
import com.adsdk.support.net.ADHttpHelper;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.response.HttpResponse;
import com.adsdk.support.net.response.ResponseChecker;
import com.adsdk.support.util.ADJsonUtils;
import com.adsdk.support.util.DeviceInfoUtils;
import com.sdk.lib.util.TripleDES;

import com.sdk.lib.log.statistics.FileLogger;
import app.log.storage.PlayLogStore;
import app.net.request.NetworkRequester;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PlayLogUploader {

    private static PlayLogUploader instance;
    private Context context;
    private static Handler handler;
    private static final String threadName = "b";

    static {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private PlayLogUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's application context is kept for all later calls.
     */
    public static synchronized PlayLogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new PlayLogUploader(context.getApplicationContext());
        }
        return instance;
    }

    public String getHost(int type) {
        // Either branch yields the app.log.host system property or the same default, so type makes
        // no difference to the host.
        if (type != 1) {
            return System.getProperty("app.log.host", "log.upload.example/v1/");
        }
        return System.getProperty("app.log.host", "log.upload.example/v1/");
    }

    public String getUploadUrl(int type) {
        String url = "http://";
        url += getHost(type);
        url = url + "com.isw.swad.sdk.play";
        String appKey = DeviceInfoUtils.getFPSdkAppKey(context);
        url += "?appkey=" + appKey + "&encrypt=2";
        return url;
    }

    /**
     * Non-blocking; passing null queues a resend of stored play entries.
     */
    public synchronized void enqueueLog(BaseLogBean log) {
        PlayUploadTask task = new PlayUploadTask(log);
        handler.post(task);
    }

    private class PlayUploadTask implements Runnable {

        private BaseLogBean log;

        public PlayUploadTask(BaseLogBean log) {
            this.log = log;
        }

        @Override
        public void run() {
            try {
                if (log != null) {
                    // Entries taken by getLogsLimited are gone from the store, so a failed send
                    // restores them only via saveLog in sendLogs.
                    LogBatch batch = LogEventFormatter.format(context, LogFormatUtil.formatLog(context, log));
                    // 合并未上传的日志进行上传，日志为空时，则进行补报操作
                    LogBatch localBatch = PlayLogStore.getLogsLimited(context, PlayLogStore.MAX_LIMIT_COUNT);
                    if (localBatch != null) {
                        PlayLogStore.mergeLogs(context, batch, localBatch);
                    }
                    sendLogs(getUploadUrl(0), batch);

                } else {
                    LogBatch localBatch = PlayLogStore.getLogsLimited(context, PlayLogStore.MAX_LIMIT_COUNT);
                    if (localBatch != null) {
                        sendLogs(getUploadUrl(1), localBatch);
                    }
                }
            } catch (Exception e) {
                // Errors are printed and swallowed so the handler thread keeps processing later
                // tasks.
                e.printStackTrace();
            }

        }
    }

    private void sendLogs(String url, LogBatch logBatch) {
        // Reached when the drain loop finds no more stored entries, or when formatting gave
        // nothing; this is the only place the last upload time is stamped, which restarts the
        // batch-mode interval.
        if (logBatch == null) {
            AdLogHelper.setUploadLogCurrentTime(context,System.currentTimeMillis());
            return;
        }

        if(!NetworkManager.getInstance(context).isNetworkAvailable()){
            //网络不可用直接保存
            PlayLogStore.saveLog(context,logBatch);
            return;
        }

        if(TextUtils.isEmpty(url)){
            PlayLogStore.saveLog(context,logBatch);
            return;
        }

        // With upload type 2 the batch is held back until the interval in hours has elapsed since
        // the stamped time, e.g. interval 3 and 1 hour since the last stamp gives 1 h < 3 h, so it
        // is stored.
        long nowTime = System.currentTimeMillis();
        long uploadCurrentTime = AdLogHelper.getUploadLogCurrentTime(context);
        long intervalTime = AdLogHelper.getUploadLogIntervalTime(context);
        if (AdLogHelper.getUploadLogType(context) == 2 && nowTime - uploadCurrentTime < intervalTime * 60 * 60 * 1000){
            //启用批量上传直接保存
            PlayLogStore.saveLog(context,logBatch);
            return;
        }

        HttpResponse response = null;
        RequestParams requestParams = new RequestParams();

        // Status 1 means a response came back; ResponseChecker then evaluates the server's status
        // and message.
        response = NetworkRequester.getInstance(context).post(ADLogParser.class, url, buildRequestBody(logBatch), requestParams);
        if (response != null && response.getStatus() == 1) {
            Object o = response.getResult();
            if (o != null && o instanceof ADLogParser) {
                ADLogParser parser = (ADLogParser) o;
                if (ResponseChecker.checkStatus(context,parser.getStatus(),parser.getMsg())){
                    // On acceptance, fetch up to 10 more stored entries and recurse, e.g. 14
                    // stored go out as 10 then 4, and the following null batch stamps the time;
                    // each round deepens the stack.
                    sendLogs(url,PlayLogStore.getLogsLimited(context,PlayLogStore.MAX_LIMIT_COUNT));
                }else{
                    // A rejection or unexpected result type stores the entire batch again,
                    // including any merged stored entries.
                    PlayLogStore.saveLog(context,logBatch);
                }

            } else {
                PlayLogStore.saveLog(context,logBatch);
            }
        } else {
            PlayLogStore.saveLog(context, logBatch);
        }
    }

    private InputStream buildRequestBody(LogBatch logBatch) {
        // The entries are turned into a JSON array string and logged in full via FileLogger.debug
        // before encoding.
        String datas = ADJsonUtils.listToArray(logBatch.getDatas());
        FileLogger.debug(PlayLogUploader.class, "count: " + logBatch.getDatas().size() + ", send log: " + datas);
        // The same timestamp feeds TripleDES.encryptWithBase64, along with
        // ADHttpHelper.getTrepes(), and buildParams, so the body carries one consistent time.
        long time = System.currentTimeMillis();
        String params = ADJsonUtils.buildParams(TripleDES.encryptWithBase64(ADHttpHelper.getTrepes(), time, datas), time);
        // Converted with the platform default charset by getBytes().
        return new ByteArrayInputStream(params.getBytes());
    }
}
