/*
 * Sends normal log events to a log server on one background handler thread and falls back to
 * NormalLogStore whenever a batch cannot go out. enqueueLog wraps an event in a task; the task
 * formats it, merges up to MAX_LIMIT_COUNT stored entries into it and calls sendLogs, or with a
 * null event just resends stored entries. sendLogs stores the batch when there is no network, no
 * URL or the batch-mode interval has not passed; after an accepted post it keeps pulling and
 * sending stored chunks until none are left, then records the upload time.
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
import app.log.storage.NormalLogStore;
import app.net.request.NetworkRequester;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class NormalLogUploader {

    private static NormalLogUploader instance;
    private Context context;
    private static Handler handler;
    private static final String threadName = "a";

    static {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private NormalLogUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the application context of the first caller.
     */
    public static synchronized NormalLogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new NormalLogUploader(context.getApplicationContext());
        }
        return instance;
    }

    public String getHost(int type) {
        // Both branches return the app.log.host system property or the same default, so the type
        // argument does not change the result.
        if (type != 1) {
            return System.getProperty("app.log.host", "log.upload.example/v1/");
        }
        return System.getProperty("app.log.host", "log.upload.example/v1/");
    }

    public String getUploadUrl(int type) {
        String url = "http://";
        url += getHost(type);
        url = url + "com.isw.swad.sdk";
        String appKey = DeviceInfoUtils.getFPSdkAppKey(context);
        url += "?appkey=" + appKey + "&encrypt=2";
        return url;
    }

    /**
     * Returns at once; a null log queues a resend of stored entries only.
     */
    public synchronized void enqueueLog(BaseLogBean log) {
        NormalUploadTask task = new NormalUploadTask(log);
        handler.post(task);
    }

    private class NormalUploadTask implements Runnable {

        private BaseLogBean log;

        public NormalUploadTask(BaseLogBean log) {
            this.log = log;
        }

        @Override
        public void run() {
            try {
                if (log != null) {
                    // getLogsLimited removes what it returns from the store, so if this send fails
                    // those entries return to it only through saveLog in sendLogs.
                    LogBatch batch = LogEventFormatter.format(context, LogFormatUtil.formatLog(context, log));
                    // 合并未上传的日志进行上传，日志为空时，则进行补报操作
                    LogBatch localBatch = NormalLogStore.getLogsLimited(context, NormalLogStore.MAX_LIMIT_COUNT);
                    if (localBatch != null) {
                        NormalLogStore.mergeLogs(context, batch, localBatch);
                    }
                    sendLogs(getUploadUrl(0), batch);

                } else {
                    LogBatch localBatch = NormalLogStore.getLogsLimited(context, NormalLogStore.MAX_LIMIT_COUNT);
                    if (localBatch != null) {
                        sendLogs(getUploadUrl(1), localBatch);
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and dropped, and the thread moves on to the next task.
                e.printStackTrace();
            }

        }
    }

    private void sendLogs(String url, LogBatch logBatch) {
        // A null batch ends the drain loop below once the store is empty, or arrives when
        // formatting produced nothing; only then is the last upload time stamped, restarting the
        // batch-mode interval.
        if (logBatch == null) {
            AdLogHelper.setUploadLogCurrentTime(context,System.currentTimeMillis());
            return;
        }

        if(!NetworkManager.getInstance(context).isNetworkAvailable()){
            //网络不可用直接保存
            NormalLogStore.saveLog(context,logBatch);
            return;
        }

        if(TextUtils.isEmpty(url)){
            NormalLogStore.saveLog(context,logBatch);
            return;
        }

        // In upload type 2, sending waits until the interval, in hours, since the last stamped
        // upload has passed, e.g. interval 6 with the last upload 2 hours ago gives 2 h < 6 h, so
        // the batch is stored.
        long nowTime = System.currentTimeMillis();
        long uploadCurrentTime = AdLogHelper.getUploadLogCurrentTime(context);
        long intervalTime = AdLogHelper.getUploadLogIntervalTime(context);
        if (AdLogHelper.getUploadLogType(context) == 2 && nowTime - uploadCurrentTime < intervalTime * 60 * 60 * 1000){
            //启用批量上传直接保存
            NormalLogStore.saveLog(context,logBatch);
            return;
        }

        HttpResponse response = null;
        RequestParams requestParams = new RequestParams();

        // Status 1 means a response arrived; ResponseChecker then judges the server's own status
        // and message.
        response = NetworkRequester.getInstance(context).post(ADLogParser.class, url, buildRequestBody(logBatch), requestParams);
        if (response != null && response.getStatus() == 1) {
            Object o = response.getResult();
            if (o != null && o instanceof ADLogParser) {
                ADLogParser parser = (ADLogParser) o;
                if (ResponseChecker.checkStatus(context,parser.getStatus(),parser.getMsg())){
                    // Accepted: take the next chunk of up to 10 stored entries and send it
                    // recursively, e.g. 25 stored go out as 10, 10 and 5, then a null batch stamps
                    // the time; each chunk adds a stack frame.
                    sendLogs(url,NormalLogStore.getLogsLimited(context,NormalLogStore.MAX_LIMIT_COUNT));
                }else{
                    // A rejection or an unparsed response puts the whole batch, merged stored
                    // entries included, back into the store.
                    NormalLogStore.saveLog(context,logBatch);
                }

            } else {
                NormalLogStore.saveLog(context,logBatch);
            }
        } else {
            NormalLogStore.saveLog(context, logBatch);
        }
    }

    private InputStream buildRequestBody(LogBatch logBatch) {
        // Entries become a JSON array string, which is logged in full through FileLogger.debug
        // before it is encoded.
        String datas = ADJsonUtils.listToArray(logBatch.getDatas());
        FileLogger.debug(NormalLogUploader.class, "count: " + logBatch.getDatas().size() + ", send log: " + datas);
        // One timestamp goes both to TripleDES.encryptWithBase64, together with
        // ADHttpHelper.getTrepes(), and to buildParams, so both parts of the body carry the same
        // time value.
        long time = System.currentTimeMillis();
        String params = ADJsonUtils.buildParams(TripleDES.encryptWithBase64(ADHttpHelper.getTrepes(), time, datas), time);
        // getBytes() uses the platform default charset.
        return new ByteArrayInputStream(params.getBytes());
    }
}
