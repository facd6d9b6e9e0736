/*
 * Keeps pending statistics as one serialized StatisticsBean in a file named logs_opt in the app's
 * files directory. Reads are destructive: getLogs deletes the file once it has deserialized it, so
 * saveLog first pulls any stored bean, merges its data into the new bean and writes the result
 * back as the only object. getLogsLimited hands out at most MAX_LIMIT_COUNT items and writes the
 * rest back for a later call. The file path is cached in a static field, so ensureLogFile has to
 * run before any file access, and the public read and write methods are synchronized on the class.
 */
package com.sdk.lib.log.database;

import android.content.Context;

import com.sdk.lib.log.bean.StatisticsBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 以序列化的方式存储日志统计数据，已有数据以追加的方式合并
 */
public class LogFileStore {
    private static final String LOG_FILE_NAME = "logs_opt";
    public static final int MAX_LIMIT_COUNT = 10;

    private static File logFile;

    /**
     * Saving replaces the file: any stored bean is read (which deletes the file), its data is
     * handed to logs.addDatas, and logs is then written. Returns false for a null bean or a write
     * error.
     */
    public static synchronized boolean saveLog(Context context, StatisticsBean logs) {
        if (logs == null) return false;
        ensureLogFile(context);
        StatisticsBean beans = getLogs(context);    // 读取已保存的数据，为了合并
        if (beans != null) {    // 如果数据不为空，则合并数据
            mergeLogs(context, logs, beans);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(logFile);
            ObjectOutputStream stream = new ObjectOutputStream(out);
            stream.writeObject(logs);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
        return true;
    }

    /**
     * After a successful read the file is deleted, so a second call returns null until something
     * is saved again; a missing or unreadable file also gives null.
     */
    public static synchronized StatisticsBean getLogs(Context context) {
        ensureLogFile(context);
        FileInputStream in = null;
        try {
            if (logFile.exists()) {
                in = new FileInputStream(logFile);
                ObjectInputStream stream = new ObjectInputStream(in);
                StatisticsBean beans = (StatisticsBean) stream.readObject();
                stream.close();
                logFile.delete();
                return beans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int clampLimit(int limit) {
        // For example, a request for 25 gives 10, while a request for 4 stays 4.
        return Math.min(MAX_LIMIT_COUNT, limit);
    }

    public static synchronized StatisticsBean getLogsLimited(Context context, int limit) {
        try {
            limit = clampLimit(limit);  // 控制一个上限的问题。反正不能超过这个
            StatisticsBean beans = getLogs(context);
            if (beans != null) {
                List data = beans.getDatas();
                if (data == null || data.size() == 0) return null;  // 如果没有数据，返回空

                // Example with 15 stored items and limit 10: items 10 to 14 go back to the file
                // and items 0 to 9 are returned. With exactly 10, an empty remainder is written
                // back; with fewer than the limit the whole bean is returned and the file stays
                // deleted.
                if (data.size() >= limit) {
                    beans.setDatas(new ArrayList<>(data.subList(limit, data.size())));  // 超过一定的数据，只发送一定的数量
                    // The getLogs call above already deleted the file, so this save finds nothing
                    // to merge and writes only the remainder.
                    saveLog(context, beans);    // 保存余下的数据
                    beans.setDatas(data.subList(0, limit));
                }
                return beans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void mergeLogs(Context context, StatisticsBean to, StatisticsBean from) {
        ensureLogFile(context);
        if (from != null) {
            to.addDatas(from.getDatas());
        }
    }

    private static void ensureLogFile(Context context) {
        // The path is resolved once and cached, so the first Context passed fixes the directory
        // for every later call.
        if (logFile == null) {
            String dirPath = context.getFilesDir().getAbsolutePath() + File.separator;
            logFile = new File(dirPath + LOG_FILE_NAME);
        }
    }
}
