/*
 * Singleton that turns queued CachedRecords into serialized report data and sends it for immediate
 * upload, to an on-disk cache, or both. report puts records on a queue whose consumer loads field
 * definitions once a context exists, stamps the session id, and chooses a path from the record's
 * count. Data cached in the urgent, encrypt and batch directories is uploaded later by
 * reportCacheData, which the activity tracker, a broadcast receiver and a delayed task call. The
 * state field decides whether anything is sent, only saved, or dropped.
 */
package com.cm.base.infoc.single.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cm.base.infoc.single.InfocManager;
import com.cm.base.infoc.single.callback.DoneListener;
import com.cm.base.infoc.single.callback.UploadListener;
import com.cm.base.infoc.single.crypto.CryptoHolder;
import com.cm.base.infoc.single.crypto.SessionKey;
import com.cm.base.infoc.single.crypto.SessionKeyProvider;
import com.cm.base.infoc.single.model.CachedRecord;
import com.cm.base.infoc.single.model.ReportInfo;
import com.cm.base.infoc.single.model.ReportMode;
import com.cm.base.infoc.single.upload.InfocUploader;
import com.cm.base.infoc.single.upload.UploadTask;
import com.cm.base.infoc.single.util.CacheMap;
import com.cm.base.infoc.single.util.Codec;
import com.cm.base.infoc.single.util.ContextInitializer;
import com.cm.base.infoc.single.util.FileUtils;
import com.cm.base.infoc.single.util.Logger;
import com.cm.base.infoc.single.util.NetworkChecker;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class InfocClient {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile InfocClient sInstance = null;

    /**
     * Volatile because the queue consumer polls it until another caller sets it. Several paths
     * below use it without a null check.
     */
    public volatile Context context;
    /**
     * Optional definition stream. When it is null the asset file is read; after loading, the
     * stream is closed and cleared.
     */
    public InputStream datStream;
    public boolean reportEnabled;
    /**
     * When true, every record gets uptime2 in seconds. When false, only count 2 and count 3
     * records get it.
     */
    public boolean sendUptime2;
    public String sessionId;
    public ReportMode state;
    public Handler handler;
    private Runnable autoReportTask;
    public BroadcastReceiver networkReceiver;
    /**
     * Guards against overlapping automatic uploads. It is set before reportCacheData starts and
     * cleared in its done callback.
     */
    private boolean autoReporting;
    private long lastUrgentCheck;
    private CacheMap<String, ReportInfo> datCache;
    private final MessageQueue<CachedRecord> reportQueue;
    private boolean datLoaded;
    private long lastBatchTime;
    /**
     * Records stored since the last batch flush. lastBatchTime starts at zero, so the first batch
     * record triggers a flush.
     */
    private int batchCount;
    public String clientTable;
    public String activeTable;
    private long lastActiveCheck;
    /**
     * Written by ActivityLifecycleTracker. The gap between pause and the next resume decides when
     * a new session starts.
     */
    long resumeTime;
    long pauseTime;

    private InfocClient() {
        this.reportEnabled = true;
        this.sendUptime2 = false;
        this.autoReportTask = new Runnable() {
            @Override
            public void run() {
                // Skips the run while a previous cache upload has not reported done, because the
                // receiver may post this task several times before it runs.
                if (!InfocClient.this.autoReporting) {
                    long t = System.currentTimeMillis();
                    Logger.info("自动线程缓存上报检查:" + t);
                    InfocClient.this.autoReporting = true;
                    InfocClient.this.reportCacheData(new DoneListener() {
                        @Override
                        public final void onDone() {
                            Logger.info("完成自动上报");
                            InfocClient.this.autoReporting = false;
                        }
                    });
                    Logger.info("自动线程缓存上报检查所用时间:" + (System.currentTimeMillis() - t));
                }
            }
        };
        this.autoReporting = false;
        this.sessionId = Codec.newSessionId();
        this.datLoaded = false;
        this.networkReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                Logger.info("广播监听：" + String.valueOf(action));
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // A connectivity change schedules an upload attempt 20 seconds later, and the
                // custom timer action schedules one 60 seconds later. Neither is posted without a
                // handler or while an upload is running.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (InfocClient.this.handler != null) {
                        Logger.info("网络状态发生变化");
                        if (!InfocClient.this.autoReporting) {
                            Logger.info("20秒后触发网络事件");
                            InfocClient.this.handler.postDelayed(InfocClient.this.autoReportTask, 20000);
                        }
                    }
                } else if (action.equals("com.cm.base.infoc.single.kinfoc.ActivityTimer")) {
                    if (InfocClient.this.handler != null && !InfocClient.this.autoReporting) {
                        Logger.info(" 60秒后执行定时触发：" + System.currentTimeMillis());
                        InfocClient.this.handler.postDelayed(InfocClient.this.autoReportTask, 60000);
                    }
                } else if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                    Logger.info("本地环境发生变化");
                    // A locale change only refreshes the parser's extra fields.
                    DataParser.getInstance().flushExtras();
                }
            }
        };
        this.state = ReportMode.OPEN;
        MessageQueue.Builder<CachedRecord> builder = new MessageQueue.Builder<>();
        builder.consumer = new MessageQueue.Consumer2() {
            @Override
            public final void accept(Object obj) {
                CachedRecord cachedRecord = (CachedRecord) obj;
                if (cachedRecord != null) {
                    // Definitions load lazily on the first consumed record. datLoaded stays false
                    // when no context appeared, so the next record tries again.
                    if (!InfocClient.this.datLoaded) {
                        if (InfocClient.this.context == null) {
                            // waits for the context; the pass that brings the counter to zero is the last one
                            int retries = 20;
                            // Trace: retries goes 20, 19, ... 0 with a 200 ms sleep on each pass,
                            // so there are up to 21 sleeps, about 4.2 seconds. An interrupt ends
                            // the wait right after that pass.
                            while (InfocClient.this.context == null) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    Logger.logException(e);
                                    retries = 0;
                                }
                                int next = retries - 1;
                                if (retries <= 0) {
                                    break;
                                }
                                retries = next;
                            }
                        }
                        if (InfocClient.this.context != null) {
                            // datMap may be null after a read error, so cases 2 and 3 check
                            // datCache before using the client and active tables.
                            InfocClient.this.datCache = new DatLoader(InfocClient.this.context, InfocClient.this.datStream).datMap;
                            Logger.info("加载.dat文件");
                            if (InfocClient.this.datStream != null) {
                                try {
                                    InfocClient.this.datStream.close();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                InfocClient.this.datStream = null;
                            }
                            DataParser parser = DataParser.getInstance();
                            // Hands the definitions to the shared parser and refreshes its extras
                            // before the record below is serialized.
                            parser.fieldDefs = InfocClient.this.datCache;
                            parser.flushExtras();
                            InfocClient.this.datLoaded = true;
                        } else {
                            Logger.error("KInfocClient loadDat error, context is null");
                        }
                    }
                    Logger.info("消费了：" + cachedRecord.tag);
                    String tableName = cachedRecord.tag;
                    ContentValues contentValues = cachedRecord.values;
                    // Records without values, such as the count 3 records made by reportCacheData,
                    // get an empty set so the session id can still be added.
                    if (contentValues == null) {
                        contentValues = new ContentValues();
                    }
                    contentValues.put("sessionid", InfocClient.this.sessionId);
                    if (InfocClient.this.sendUptime2) {
                        contentValues.put("uptime2", Long.valueOf(System.currentTimeMillis() / 1000));
                    }
                    DataParser recordParser = DataParser.getInstance();
                    byte[] encrypted = null;
                    // The count picks the route. 1, 6 and 7 go to the batch cache; 4 and 8 upload
                    // at once; 2 and 3 send a table record plus a fixed event; 5 is encrypted; 0
                    // and any other value are dropped.
                    switch (cachedRecord.count) {
                        case 0:
                            Logger.warn("数据类型错误");
                            return;
                        case 1:
                            InfocClient.this.reportBatch(tableName, recordParser.serializeTable(tableName, contentValues));
                            return;
                        case 2:
                            // Count 2 and count 3 records always carry uptime2 in seconds, added
                            // here unless sendUptime2 already added it.
                            if (!InfocClient.this.sendUptime2) {
                                contentValues.put("uptime2", Long.valueOf(System.currentTimeMillis() / 1000));
                            }
                            if (!TextUtils.isEmpty(InfocClient.this.clientTable) && InfocClient.this.datCache != null) {
                                InfocClient.this.reportUrgent(InfocClient.this.clientTable, DataParser.getInstance().serializeTable(InfocClient.this.clientTable, contentValues));
                            }
                            // The fixed event 84 is sent even when no client table is set or the
                            // definitions are missing.
                            contentValues.put("extra", "0");
                            InfocClient.this.reportUrgent("84", DataParser.getInstance().serializeEvent(84, contentValues));
                            return;
                        case 3:
                            if (!InfocClient.this.sendUptime2) {
                                contentValues.put("uptime2", Long.valueOf(System.currentTimeMillis() / 1000));
                            }
                            // With sessions disabled, the whole active record is dropped,
                            // including event 83.
                            if (!InfocManager.isSessionEnabled()) {
                                Logger.info("分析功能被关闭，不自动上报服务活跃");
                                return;
                            } else if (!TextUtils.isEmpty(InfocClient.this.activeTable) && InfocClient.this.datCache != null) {
                                InfocClient.this.reportUrgent(InfocClient.this.activeTable, DataParser.getInstance().serializeTable(InfocClient.this.activeTable, contentValues));
                            }
                            contentValues.put("extra", "0");
                            InfocClient.this.reportUrgent("83", DataParser.getInstance().serializeEvent(83, contentValues));
                            return;
                        case 4:
                            InfocClient.this.reportUrgent(tableName, recordParser.serializeTable(tableName, contentValues));
                            return;
                        case 5:
                            byte[] plain = recordParser.serializeTable(tableName, contentValues);
                            // Serialization happens before this check, so with reporting closed
                            // the bytes are simply discarded.
                            if (InfocClient.this.state == ReportMode.CLOSED) {
                                Logger.info("上报被关闭");
                                return;
                            }
                            try {
                                CryptoHolder cryptoHolder = CryptoHolder.SingletonHolder.get();
                                Exception exc = cryptoHolder.initError;
                                // A crypto setup failure is rethrown so the catch below logs it
                                // and encrypted stays null.
                                if (exc != null) {
                                    throw exc;
                                }
                                SessionKey sessionKey = cryptoHolder.sessionKeys.nextSessionKey();
                                SecretKey key = sessionKey.key;
                                byte[] encryptedKey = sessionKey.encryptedKey;
                                Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                                byte[] iv;
                                byte[] cipherText;
                                // On API 21 and up, a random 12-byte IV is passed with a 128-bit
                                // tag length. Older versions let the cipher choose the IV and read
                                // it back afterwards. Mode 1 is ENCRYPT_MODE.
                                if (Build.VERSION.SDK_INT > 20) {
                                    iv = new byte[12];
                                    cryptoHolder.random.nextBytes(iv);
                                    instance.init(1, key, new GCMParameterSpec(128, iv));
                                    cipherText = instance.doFinal(plain);
                                } else {
                                    instance.init(1, key);
                                    cipherText = instance.doFinal(plain);
                                    iv = instance.getIV();
                                }
                                // 8-byte header, then the encrypted key, the IV and the cipher text
                                int length = sessionKey.encryptedKey.length + iv.length + cipherText.length;
                                encrypted = new byte[(length + 8)];
                                encrypted[0] = 1;
                                SessionKeyProvider.version();
                                encrypted[1] = 1;
                                // Lengths are stored low byte first. Example: a 256-byte key, a
                                // 12-byte IV and 100 bytes of cipher text give length 368, so
                                // bytes 2 and 3 are 0 and 1, and bytes 6 and 7 are 112 and 1.
                                encrypted[2] = (byte) (encryptedKey.length & 255);
                                encrypted[3] = (byte) ((encryptedKey.length >> 8) & 255);
                                encrypted[4] = (byte) iv.length;
                                encrypted[5] = 16;
                                encrypted[6] = (byte) (length & 255);
                                encrypted[7] = (byte) ((length >> 8) & 255);
                                System.arraycopy(encryptedKey, 0, encrypted, 8, encryptedKey.length);
                                System.arraycopy(iv, 0, encrypted, encryptedKey.length + 8, iv.length);
                                System.arraycopy(cipherText, 0, encrypted, encryptedKey.length + 8 + iv.length, cipherText.length);
                            } catch (Exception e) {
                                Logger.error("reportEncryptData:加密数据失败，tableName：" + tableName + "errorMsg:" + e.getMessage());
                                Logger.logException(e);
                            }
                            if (encrypted != null) {
                                // Without network, or in SAVE_ONLY mode, the encrypted bytes go
                                // straight to the encrypt cache for reportCacheData to send later.
                                if (!NetworkChecker.isNetworkAvailable(InfocClient.this.context) || InfocClient.this.state == ReportMode.SAVE_ONLY) {
                                    FileUtils.saveData(InfocClient.this.context, "encrypt", tableName, encrypted);
                                    return;
                                }
                                // If the upload fails, EncryptReportCallback saves the returned
                                // bytes.
                                InfocUploader.getInstance().sendBytes(encrypted, new EncryptReportCallback(InfocClient.this, tableName));
                                return;
                            }
                            return;
                        case 6:
                            InfocClient.this.reportBatch(tableName, recordParser.serializeEvent(85, contentValues));
                            return;
                        case 7:
                            InfocClient.this.reportBatch(tableName, recordParser.serializeEvent(86, contentValues));
                            return;
                        case 8:
                            InfocClient.this.reportUrgent(tableName, recordParser.serializeEvent(87, contentValues));
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        this.reportQueue = new MessageQueue<>(builder, (byte) 0);
        this.batchCount = 0;
        this.resumeTime = System.currentTimeMillis();
        this.pauseTime = System.currentTimeMillis();
    }

    /**
     * Double-checked locking creates the single instance on the first call. The lock is skipped
     * once sInstance is set.
     */
    public static InfocClient getInstance() {
        if (sInstance == null) {
            synchronized (InfocClient.class) {
                if (sInstance == null) {
                    sInstance = new InfocClient();
                }
            }
        }
        return sInstance;
    }

    public final void report(CachedRecord cachedRecord) {
        // Only queues the record. All routing happens in the consumer built in the constructor.
        this.reportQueue.enqueue(cachedRecord);
    }

    /**
     * Sends one serialized record right away, or saves it in the urgent cache when offline or in
     * SAVE_ONLY mode. CLOSED drops it. Empty data is checked only on the upload path.
     */
    private void reportUrgent(String tableName, byte[] data) {
        if (this.state == ReportMode.CLOSED) {
            Logger.info("上报被关闭");
        } else if (!NetworkChecker.isNetworkAvailable(this.context) || this.state == ReportMode.SAVE_ONLY) {
            FileUtils.saveData(this.context, "urgent", tableName, data);
        } else if (data == null) {
            Logger.warn(tableName + " 埋点序列化为空，请检查传入数据和kfmt.dat中埋点对应字段是否一致");
        } else {
            InfocUploader uploader = InfocUploader.getInstance();
            UploadListener listener = new UploadListener() {
                @Override
                public final void onComplete() {
                    Logger.info("上报数据成功：" + tableName);
                }

                @Override
                public final void onData(byte[] failed) {
                    Logger.info("上报数失败：" + tableName);
                    // Bytes handed back on a failed upload are cached so that a later
                    // reportCacheData retries them.
                    FileUtils.saveData(InfocClient.this.context, "urgent", tableName, failed);
                }
            };
            // The upload runs on the uploader's executor, so this method returns before the result
            // is known.
            uploader.executor.execute(new UploadTask(uploader, data, listener));
        }
    }

    /**
     * Stores the record in the batch cache unless reporting is closed. Uploading is separate and
     * happens only in OPEN state with reportEnabled set.
     */
    private void reportBatch(String tableName, byte[] data) {
        if (this.state == ReportMode.CLOSED) {
            Logger.info("上报被关闭");
            return;
        }
        FileUtils.saveData(this.context, "batch", tableName, data);
        if (this.state == ReportMode.OPEN && this.reportEnabled) {
            long currentTimeMillis = System.currentTimeMillis();
            // Flushes once 50 records have been counted or more than 10 minutes (600000 ms) have
            // passed. Example: after a flush the count is 1, so the next flush comes on the 50th
            // later call, unless 10 minutes pass first.
            if (this.batchCount >= 50 || currentTimeMillis - this.lastBatchTime > 600000) {
                flushBatch(null);
                this.batchCount = 0;
                this.lastBatchTime = currentTimeMillis;
            }
            this.batchCount++;
        }
    }

    /**
     * If batch upload is not allowed now, the listener is still told it is done, so a chained
     * caller can finish.
     */
    private void flushBatch(DoneListener doneListener) {
        if (NetworkChecker.isBatchUploadAllowed(this.context)) {
            InfocUploader.getInstance().uploadDirectory(FileUtils.getCacheDir(this.context, "batch"), doneListener);
        } else if (doneListener != null) {
            doneListener.onDone();
        }
    }

    /**
     * Entry point for uploading cached data. doneListener must not be null, because every exit
     * either calls it directly or hands it to the upload chain.
     */
    public final void reportCacheData(final DoneListener doneListener) {
        if (this.context == null) {
            Logger.warn("reportCacheData error , context is null ");
            doneListener.onDone();
        } else if (!this.reportEnabled || this.state == ReportMode.CLOSED) {
            Logger.info("不符合缓存上报条件，不是服务进程，或者上报开关被关闭");
            doneListener.onDone();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // At most once every 6 hours (21600000 ms) per instance, the saved time is checked. A
            // count 3 active record is queued if the saved time is also more than 6 hours old.
            if (currentTimeMillis - this.lastActiveCheck > 21600000) {
                long lastActiveReport = ContextInitializer.getLong("sactive_report_time");
                // A stored value of -1 ends the call here without updating lastActiveCheck, so the
                // check repeats on the next call.
                if (lastActiveReport == -1) {
                    doneListener.onDone();
                    return;
                }
                if (currentTimeMillis - lastActiveReport > 21600000) {
                    ContextInitializer.putLong("sactive_report_time", currentTimeMillis);
                    CachedRecord cachedRecord = new CachedRecord();
                    cachedRecord.count = 3;
                    report(cachedRecord);
                    Logger.info("产生服务活跃数据");
                }
                this.lastActiveCheck = currentTimeMillis;
            }
            // Uploads run at most once every 10 minutes, only in OPEN state and with network. They
            // go in order: urgent, then encrypt, then batch, each starting from the previous one's
            // done callback.
            if (this.state == ReportMode.OPEN && currentTimeMillis - this.lastUrgentCheck > 600000 && NetworkChecker.isNetworkAvailable(this.context)) {
                Logger.info("符合缓存上报条件");
                this.lastUrgentCheck = currentTimeMillis;
                final InfocUploader instance = InfocUploader.getInstance();
                instance.uploadDirectory(FileUtils.getCacheDir(this.context, "urgent"), new DoneListener() {
                    @Override
                    public final void onDone() {
                        instance.uploadDirectory(FileUtils.getCacheDir(InfocClient.this.context, "encrypt"), new DoneListener() {
                            @Override
                            public final void onDone() {
                                InfocClient.this.flushBatch(doneListener);
                            }
                        });
                    }
                });
                return;
            }
            Logger.info("不符合缓存上报条件，网络状态不用或者距离上次检查不到10分钟");
            doneListener.onDone();
        }
    }

    /**
     * Needs a non-null context on API 24 and up. Any earlier job with id 345 is cancelled and
     * replaced. Network type 1 is NETWORK_TYPE_ANY, and the minimum latency and the deadline are
     * both one hour.
     */
    public final void scheduleJob() {
        if (Build.VERSION.SDK_INT >= 24) {
            JobScheduler jobScheduler = (JobScheduler) this.context.getSystemService("jobscheduler");
            if (jobScheduler != null) {
                jobScheduler.cancel(345);
            }
            JobInfo.Builder builder = new JobInfo.Builder(345, new ComponentName(this.context, MyJobService.class));
            builder.setRequiredNetworkType(1);
            builder.setRequiresCharging(true);
            builder.setRequiresDeviceIdle(true);
            builder.setMinimumLatency(3600000);
            builder.setOverrideDeadline(3600000);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
                Logger.info("=============执行JobScheduler==========jobId:345");
            }
        }
    }
}
