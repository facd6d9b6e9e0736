/*
 * Log rows of the statistics table, each holding an action code, a creation time in milliseconds,
 * a data string and a type, mapped to and from columns in CONTENT_PROJECTION order. The static
 * helpers go through the ContentResolver against CONTENT_URI: addLog builds a record from a
 * positional parameter list and either inserts it or overwrites matching rows, getLogs joins
 * recent rows of one type into a single string, and clearLogs and clearOldLogs remove rows by id
 * or by age. isCanUpadteLogDb checks whether the newest row with the same action and data is less
 * than two seconds older than a given time.
 */
package com.sdk.lib.log.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.log.statistics.LogDispatcher;
import com.sdk.lib.util.SPUtil;

import java.util.List;

public class StatisticsRecord extends DatabaseRecord {


    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_TYPE = "type";

    /**
     * The provider's directory URI for the statistics table; appending an id reaches its item
     * branch.
     */
    public static final Uri CONTENT_URI = Uri.parse(DatabaseRecord.CONTENT_URI + "/" + StatisticsProvider.DATABASE_TABLE_STATISTICS);
    /**
     * Order matters: readFromCursor reads columns by position 0 to 4, so any cursor it parses must
     * use this projection.
     */
    public static final String[] CONTENT_PROJECTION = {
            RECORD_ID,
            COLUMN_ACTION,
            COLUMN_TIME,
            COLUMN_DATA,
            COLUMN_TYPE
    };

    public int action;
    public long time;
    public String data;
    public int type;

    @Override
    @SuppressWarnings("unchecked")
    public StatisticsRecord parseCursor(Cursor c) {
        return readFromCursor(c);
    }

    @Override
    public ContentValues toContentValues(boolean simple) {
        // recordId is left out, so the database assigns _id on insert and updates never change it.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTION, action);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_DATA, data);
        values.put(COLUMN_TYPE, type);
        return values;
    }

    public StatisticsRecord readFromCursor(Cursor c) {
        recordId = c.getLong(0);
        action = c.getInt(1);
        time = c.getLong(2);
        data = c.getString(3);
        type = c.getInt(4);
        return this;
    }

    @Override
    public String[] getProjection() {
        return CONTENT_PROJECTION;
    }

    /**
     * params is positional: 0 is the type and 1 the action as Integer, 2 is updateSql and 3
     * isUpdateData as Boolean, and any further entries become the data text. A short list or a
     * wrong element type throws inside the try, and then nothing is written.
     */
    public static void addLog(Context context, List<Object> params){
        try {
            StatisticsRecord log = new StatisticsRecord();
            log.type = (int) params.get(0);
            log.action = (int) params.get(1);
            log.time = System.currentTimeMillis();
            boolean updateSql = (boolean) params.get(2);
            boolean isUpdateData = (boolean) params.get(3);

            StringBuffer buffer = new StringBuffer();
            // Each extra value is turned into a string, passed through LogDispatcher.format and
            // followed by an underscore, so extras x and y give formatted x, an underscore,
            // formatted y and a trailing underscore.
            for(int i = 4; i < params.size(); ++i){
                buffer.append(LogDispatcher.format(params.get(i)+""));
                buffer.append("_");
            }
            log.data = buffer.toString();
            FileLogger.error(StatisticsRecord.class, log.data);

            // The flags choose the key for an update-or-insert: action and data together, action
            // alone, or data alone. The update rewrites all four columns, time included, on every
            // matching row, and a new row is inserted only when none matched; with both flags
            // false the record is always inserted.
            if(updateSql && isUpdateData){
                int affectCount = context.getContentResolver().update(StatisticsRecord.CONTENT_URI,
                        log.toContentValues(false),
                        StatisticsRecord.COLUMN_ACTION+" = ? and "+ StatisticsRecord.COLUMN_DATA+" = ? ",
                        new String[]{String.valueOf(log.action), log.data});
                if(affectCount <= 0){
                    context.getContentResolver().insert(StatisticsRecord.CONTENT_URI, log.toContentValues(false));
                }
            }else if(updateSql){
                int affectCount = context.getContentResolver().update(StatisticsRecord.CONTENT_URI,
                        log.toContentValues(false),
                        StatisticsRecord.COLUMN_ACTION+" = ? ",
                        new String[]{String.valueOf(log.action)});
                if(affectCount <= 0){
                    context.getContentResolver().insert(StatisticsRecord.CONTENT_URI, log.toContentValues(false));
                }
            }else if(isUpdateData){
                int affectCount = context.getContentResolver().update(StatisticsRecord.CONTENT_URI,
                        log.toContentValues(false),
                        StatisticsRecord.COLUMN_DATA+" = ? ",
                        new String[]{log.data});
                if(affectCount <= 0){
                    context.getContentResolver().insert(StatisticsRecord.CONTENT_URI, log.toContentValues(false));
                }
            }else{
                context.getContentResolver().insert(StatisticsRecord.CONTENT_URI, log.toContentValues(false));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized static boolean isCanUpadteLogDb(Context context, long action, long time, String data){
        boolean canUpdate = false;
        // Finds rows with the same action and data, newest time first; only the first row is
        // compared.
        Cursor cursor = context.getContentResolver().query(StatisticsRecord.CONTENT_URI,
                new String[]{StatisticsRecord.COLUMN_ACTION, StatisticsRecord.COLUMN_TIME},
                StatisticsRecord.COLUMN_ACTION + " = ? and "+ StatisticsRecord.COLUMN_DATA+" = ? ",
                new String[]{action+"", data},
                StatisticsRecord.COLUMN_TIME + " DESC");
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int columIndex_action = cursor.getColumnIndex(StatisticsRecord.COLUMN_ACTION);
            int columIndex_time = cursor.getColumnIndex(StatisticsRecord.COLUMN_TIME);
            int logAction = cursor.getInt(columIndex_action);
            String dbTime = cursor.getString(columIndex_time);
            // True when the given time is less than 2000 ms after the stored one: stored 10000
            // with time 11500 differs by 1500 and passes, 12500 does not. A time earlier than the
            // stored one also passes because the difference is negative.
            if (logAction == action && !TextUtils.isEmpty(dbTime) && (time - Long.parseLong(dbTime) < 2000)) {
                canUpdate = true;
            }
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return canUpdate;
    }

    public static String getLogs(Context context, int type){
        // Five days in milliseconds, 1000*60*60*24*5 = 432000000, which is computed in int
        // arithmetic and fits its range before widening to long.
        long ex = 1000 * 60 * 60 * 24 * 5;
        long time = System.currentTimeMillis() - ex;
        Cursor cursor = context.getContentResolver().query(StatisticsRecord.CONTENT_URI,
                CONTENT_PROJECTION,
                StatisticsRecord.COLUMN_TYPE + " = ? and "+ StatisticsRecord.COLUMN_TIME + " > ? ",
                new String[]{String.valueOf(type), String.valueOf(time)},
                null);
        // No matching rows give an empty string; a null cursor makes moveToNext throw, which is
        // caught and gives null.
        try {
            StringBuffer buffer = new StringBuffer();
            while (cursor.moveToNext()) {
                StatisticsRecord log = new StatisticsRecord();
                log.readFromCursor(cursor);
                // Each row adds action, time and data joined by underscores and ends with a
                // semicolon; since data already ends with an underscore, a row reads like
                // 7_123_a_b_;.
                buffer.append(log.action);
                buffer.append("_");
                buffer.append(log.time);
                buffer.append("_");
                buffer.append(log.data);
                buffer.append(";");

                // Saved on every row, so the stored value ends as the id of whichever row the
                // cursor returns last.
                SPUtil.getInstance(context).save("logLastUploadId", log.recordId);
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseRecord.closeCursor(cursor);
        }
        return null;
    }

    public static void clearLogs(Context context, int type, long recordId){
        try {
            // A strict less-than against recordId + 1 makes the bound inclusive: recordId 42 gives
            // _id < 43, deleting rows of this type with _id up to 42.
            context.getContentResolver().delete(CONTENT_URI,
                    StatisticsRecord.COLUMN_TYPE + " = ? and "+ RECORD_ID + " < ? ",
                    new String[]{String.valueOf(type), String.valueOf(recordId+1)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearOldLogs(Context context, int type){
        try {
            // Same five-day cutoff as getLogs, so this removes rows of this type whose time is
            // strictly before the cutoff, which getLogs no longer returns.
            long ex = 1000 * 60 * 60 * 24 * 5;
            long time = System.currentTimeMillis() - ex;
            context.getContentResolver().delete(CONTENT_URI,
                    StatisticsRecord.COLUMN_TYPE + " = ? and "+ StatisticsRecord.COLUMN_TIME + " < ? ",
                    new String[]{String.valueOf(type), String.valueOf(time)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
