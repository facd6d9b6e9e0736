/*
 * Keeps pending play log entries as one Java-serialized LogBatch, in a file of its own so they
 * stay apart from NormalLogStore's entries. getLogs reads and then deletes the file, so callers
 * keeping only part of a batch must save the rest again, which getLogsLimited and saveLog do.
 * saveLog folds any stored entries into the incoming batch and overwrites the file with the
 * result. Methods touching the file are synchronized on the class, and their calls into each other
 * reenter that lock.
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

public class PlayLogStore {

    /**
     * Most entries that one getLogsLimited call returns.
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
                // Removed only once a read succeeds; an exception yields null and leaves the file
                // in place.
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
            // Larger requests are lowered to MAX_LIMIT_COUNT; anything smaller is kept as is.
            limitCount = clampLimit(limitCount);
            LogBatch src = getLogs(context);
            if (src==null || src.getDatas()==null || src.getDatas().size()==0) return null;
            List dList = src.getDatas();
            // E.g. 12 stored entries with limit 10: the last 2 are saved back and the first 10
            // returned; below the limit all entries are returned and nothing is rewritten.
            if (dList.size()>=limitCount) {
                // A separate list, not a subList view, is saved; since getLogs has deleted the
                // file, saveLog finds nothing to merge and stores this tail alone.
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
        // Adds src's entries into dest in place; the file path is resolved but the file is left
        // untouched.
        dest.addDatas(src.getDatas());
    }

    public static synchronized boolean saveLog(Context context, LogBatch batch) {
        if (batch == null) return false;
        initLogFile(context);
        // Pulling the stored batch deletes it, and its entries are added to the caller's batch
        // before that batch replaces the file.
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
            // Reports success only after the write finishes; any merge has already changed the
            // caller's batch.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void initLogFile(Context context) {
        // The path is fixed by the first context's files directory and reused afterwards.
        if (logFile == null) {
            String filePath = context.getFilesDir().getAbsolutePath() + File.separator;
            String fileName = "logs_adsdk_play";
            logFile = new File(filePath + fileName);
        }
    }
}
