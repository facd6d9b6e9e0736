/*
 * Keeps pending normal log entries as one Java-serialized LogBatch in a file in internal storage.
 * Reading is destructive: getLogs deserializes and then deletes the file, so a caller that keeps
 * only part of a batch must write the rest back, as getLogsLimited and saveLog do. saveLog merges
 * whatever is stored into the new batch before overwriting the file. The methods that touch the
 * file are synchronized on the class, and their nested calls reenter the same lock.
 */
package app.log.storage;

import android.content.Context;

import com.adsdk.support.log.bean.LogBatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NormalLogStore {

    /**
     * Upper bound on entries handed out by one getLogsLimited call.
     */
    public static final int MAX_LIMIT_COUNT = 10;

    private static File logFile;

    public static synchronized LogBatch getLogs(Context context) {
        initLogFile(context);
        try {
            if (logFile.exists()) {
                FileInputStream fis = new FileInputStream(logFile);
                LogBatch batch;
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    batch = (LogBatch) ois.readObject();
                    ois.close();
                } finally {
                    fis.close();
                }
                // The file is deleted only after a successful read; on any exception null is
                // returned and the file stays.
                logFile.delete();
                return batch;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized LogBatch getLogsLimited(Context context, int limitCount) {
        try {
            // Caps the request at MAX_LIMIT_COUNT; smaller values pass through unchanged.
            limitCount = clampLimit(limitCount);
            LogBatch src = getLogs(context);
            if (src==null || src.getDatas()==null || src.getDatas().size()==0) return null;
            List dList = src.getDatas();
            // With 25 stored entries and a limit of 10, the last 15 are written back and the first
            // 10 returned; with fewer than the limit everything is returned and the store stays
            // empty.
            if (dList.size()>=limitCount) {
                // Copied into its own list so the saved batch holds no subList view of dList;
                // getLogs has already removed the file, so saveLog writes this remainder alone.
                List remainderList = new ArrayList(dList.subList(limitCount, dList.size()));
                src.setDatas(remainderList);
                saveLog(context, src);
                src.setDatas(dList.subList(0, limitCount));
            }
            return src;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int clampLimit(int limitCount) {
        return Math.min(MAX_LIMIT_COUNT, limitCount);
    }

    public static void mergeLogs(Context context, LogBatch dest, LogBatch src) {
        initLogFile(context);
        if (src==null) return;
        // Mutates dest by adding src's entries; the file is only resolved here, never read or
        // written.
        dest.addDatas(src.getDatas());
    }

    public static synchronized boolean saveLog(Context context, LogBatch batch) {
        if (batch == null) return false;
        initLogFile(context);
        // Reading the stored batch also deletes it; its entries join the caller's batch, which
        // then becomes the whole new file.
        LogBatch localBatch = getLogs(context);
        if(localBatch != null){
            mergeLogs(context,batch,localBatch);
        }

        try {
            FileOutputStream fos = new FileOutputStream(logFile);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(batch);
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            // True only when the write completes; the caller's batch has absorbed any stored
            // entries either way.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void initLogFile(Context context) {
        // The first context's files directory fixes the path for every later call.
        if (logFile == null) {
            String filePath = context.getFilesDir().getAbsolutePath() + File.separator;
            String fileName = "logs_adsdk_normal";
            logFile = new File(filePath + fileName);
        }
    }
}
