package com.sdk.lib.log.sender;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.bean.StatisticsBean;
import com.sdk.lib.log.common.LogFormatter2;
import com.sdk.lib.log.database.LogFileStore;
import com.sdk.lib.log.database.StatisticsRecord;
import com.sdk.lib.log.parser.LogParser;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.request.HttpDispatcher;
import com.sdk.lib.util.SPUtil;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the logs to the log servers: the self server ("logurlserver") and, when the log type asks
 * for it, the customer's ("logCustomerurlserver"); each is kept as "key,host/path/" and posted to
 * http://host/path/key. Events go out one by one with the ones kept from failed sends; the
 * statistics table goes out as one record text, and its rows are cleared once a server took it.
 */
public class LogSender {

    private static LogSender instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LogSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogSender getInstance(Context context) {
        if (instance == null) {
            instance = new LogSender(context);
        }
        return instance;
    }

    public void logEvent(final AbsEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> datas = new ArrayList<>();
                datas.add(LogFormatter2.formatLog(context, event).toString());
                StatisticsBean batch = new StatisticsBean();
                batch.setDatas(datas);
                LogFileStore.mergeLogs(context, batch, LogFileStore.getLogsLimited(context, LogFileStore.MAX_LIMIT_COUNT));
                String payload = new JSONArray(batch.getDatas()).toString();
                boolean sent = send(StatisticsLib.isLog2Self(context), StatisticsLib.isLog2Customer(context), payload);
                if (!sent) {
                    LogFileStore.saveLog(context, batch);
                }
            }
        });
    }

    /**
     * Sends the record text of the statistics table of the type; on success clears the rows read
     * for it (up to logLastUploadId) and notes the upload time, else counts a failure.
     */
    public void onResult(int type, String payload) {
        if (send(StatisticsLib.isTLog2Self(context), StatisticsLib.isTLog2Customer(context), payload)) {
            StatisticsRecord.clearLogs(context, type, SPUtil.getInstance(context).getLong("logLastUploadId", 0));
            SPUtil.getInstance(context).save("logLastUploadTime", System.currentTimeMillis());
            LogFormatter2.resetUploadFailCountByTyp(context, type);
        } else {
            LogFormatter2.setUploadFailCountByTyp(context, type);
        }
    }

    private boolean send(boolean toSelf, boolean toCustomer, String payload) {
        boolean sent = false;
        if (toSelf) {
            if (TextUtils.isEmpty(SPUtil.getInstance(context).getString("logurlserver", ""))) {
                StatisticsLib.resetSelfLogServerUrl(context, null);
            }
            sent = post(SPUtil.getInstance(context).getString("logurlserver", ""), payload);
        }
        if (toCustomer) {
            sent = post(SPUtil.getInstance(context).getString("logCustomerurlserver", ""), payload) || sent;
        }
        return sent;
    }

    private boolean post(String server, String payload) {
        int comma = server.indexOf(',');
        if (comma < 0 || TextUtils.isEmpty(payload)) {
            return false;
        }
        String url = "http://" + server.substring(comma + 1) + server.substring(0, comma);
        try {
            Response response = HttpDispatcher.getInstance(context).post(LogParser.class, url,
                    new ByteArrayInputStream(payload.getBytes("UTF-8")), new RequestParams());
            return response.getStatus() == Response.STATUS_OK && ((LogParser) response.getResult()).getStatus() == 0;
        } catch (Exception e) {
            FileLogger.error(LogSender.class, "log upload failed: " + e.getMessage());
            return false;
        }
    }
}
