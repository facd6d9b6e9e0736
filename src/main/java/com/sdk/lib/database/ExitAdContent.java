/*
 * Stores exit-ad payloads in the t_exitad provider table, one row per server id, each holding a
 * JSON text payload, a state and a creation time. addItem and updateItem both first purge rows
 * that are older than ten days or have state 1, then upsert or update by server id. getItem
 * returns the newest state 0 row whose payload is a non-empty JSON array, parsed from its first
 * element into a SubjectBean. Rows are read by column index, so columnNames and readCursor must
 * stay aligned, as must the Parcel write and read order.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.download.database.ContentRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.JsonParseUtil;

import org.json.JSONArray;

public class ExitAdContent extends ContentRecord implements Parcelable {
	private static String logTag = "ExitAdContent";

	public static final Uri CONTENT_URI = Uri.parse("content://" + ContentRecord.AUTHORITY + "/t_exitad");

	public static final String COLUMN_RECORD_ID = "_id";
	
	public static final String COLUMN_SERVER_ID = "c_sId";
	public static final String COLUMN_DATA = "c_data";
	public static final String COLUMN_STATE = "c_state";
	public static final String COLUMN_TIME = "c_time";

    /**
     * readCursor reads these by index 0 to 4, so this order must match it.
     */
    private static final String[] columnNames = new String[]{
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_DATA,
            COLUMN_STATE,
            COLUMN_TIME,
    };

    public String serverId;
    public String data;
    /**
     * convert(String, String) sets 0, getItem reads only rows with 0, updateItem writes 1, and
     * deleteItems removes rows with 1.
     */
    public int state;
    /**
     * Milliseconds from System.currentTimeMillis at creation. deleteItems compares it with a
     * ten-day cutoff, and getItem sorts by it.
     */
    public long time;

    public long recordId;

    @Override
    public ContentRecord fromCursor(Cursor cursor) {
        return readCursor(cursor);
    }

    public ExitAdContent() {
    }
    
    /**
     * Ignores for_update and always puts all four columns, so an update overwrites each of them
     * with this object's values.
     */
    @Override
    public ContentValues toValues(boolean for_update) {
        ContentValues values = new ContentValues();
		values.put(ExitAdContent.COLUMN_SERVER_ID, serverId);
		values.put(ExitAdContent.COLUMN_DATA, data);
		values.put(ExitAdContent.COLUMN_STATE, state);
		values.put(ExitAdContent.COLUMN_TIME, time);

        return values;
    }

    @Override
    public String[] getProjection() {
        return columnNames;
    }

    /**
     * Purges expired and state 1 rows before the lookup. A remaining row with the same server id
     * is overwritten with the new data, state 0 and the current time; otherwise a row is inserted.
     * If anything throws, the catch path inserts.
     */
    public static synchronized void addItem(Context context, String sId, String data) {
        ExitAdContent content = ExitAdContent.convert(sId, data);
        Cursor cursor = null;
        try {
            deleteItems(context);
            String[] selectionArgs = new String[]{sId};
            cursor = ExitAdContent.query(context, ExitAdContent.CONTENT_URI,
                    ExitAdContent.columnNames,
                    ExitAdContent.COLUMN_SERVER_ID + " = ? ",
                    selectionArgs, null);
            if (cursor.moveToFirst()) {
                closeCursor(cursor);
                ExitAdContent.update(context, ExitAdContent.CONTENT_URI,
                        content.toValues(true),
                        ExitAdContent.COLUMN_SERVER_ID + " = ? ",
                        selectionArgs);
            } else {
                closeCursor(cursor);
                context.getContentResolver().insert(CONTENT_URI, content.toValues(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeCursor(cursor);
            context.getContentResolver().insert(CONTENT_URI, content.toValues(false));
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Rewrites the row for sId with the values of convert(1), whose state is 1, so the next
     * deleteItems call removes it. toValues also writes that object's unset server id, data and
     * time. Nothing happens when no row matches, and unlike addItem this method does not insert on
     * failure.
     */
    public static synchronized void updateItem(Context context, String sId) {
        Cursor cursor = null;
        ExitAdContent content = ExitAdContent.convert(1);
        try {
            deleteItems(context);
            String[] selectionArgs = new String[]{sId};
            cursor = ExitAdContent.query(context, ExitAdContent.CONTENT_URI,
                    ExitAdContent.columnNames,
                    ExitAdContent.COLUMN_SERVER_ID + " = ? ",
                    selectionArgs, null);
            if (cursor.moveToFirst()) {
                closeCursor(cursor);
                ExitAdContent.update(context, ExitAdContent.CONTENT_URI,
                        content.toValues(true),
                        ExitAdContent.COLUMN_SERVER_ID + " = ? ",
                        selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public static synchronized void deleteItem(Context context, String sId) {
        String[] selectionArgs = new String[]{sId};
        ExitAdContent.delete(context, ExitAdContent.CONTENT_URI, ExitAdContent.COLUMN_SERVER_ID + " = ? ", selectionArgs);
    }

    public static synchronized void deleteItems(Context context) {
        // removes entries older than ten days and those already marked with state 1
        String[] selectionArgs = new String[]{String.valueOf((System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 10)), "1"};
        ExitAdContent.delete(context, ExitAdContent.CONTENT_URI, ExitAdContent.COLUMN_TIME + " < ? or " + ExitAdContent.COLUMN_STATE + " = ? ", selectionArgs);
    }

    /**
     * Walks state 0 rows newest first and returns a SubjectBean parsed from the first element of
     * the first payload that yields a non-empty JSON array. Rows with empty data, or with a
     * payload that gives no elements, are skipped. Returns null when no row qualifies or an
     * exception is thrown.
     */
    public static synchronized AbsBean getItem(Context context) {
        AbsBean bean = null;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{"0"};
            cursor = context.getContentResolver().query(
                    ExitAdContent.CONTENT_URI, ExitAdContent.columnNames, ExitAdContent.COLUMN_STATE + " = ? ", selectionArgs, ExitAdContent.COLUMN_TIME + " DESC");
            while(cursor.moveToNext()) {
                ExitAdContent content = getContent(cursor, ExitAdContent.class);
                if (TextUtils.isEmpty(content.data)) continue;
                JSONArray jArr = JsonParseUtil.parseJSONArray(content.data);
                if (jArr != null && jArr.length() > 0) {
                    bean = new SubjectBean().parse(jArr.getString(0));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return bean;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor. recordId is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverId);
		dest.writeString(this.data);
		dest.writeInt(this.state);
		dest.writeLong(this.time);
	}

	public static final Creator<ExitAdContent> CREATOR = new Creator<ExitAdContent>() {

		@Override
		public ExitAdContent createFromParcel(Parcel source) {
			return new ExitAdContent(source);
		}

		@Override
		public ExitAdContent[] newArray(int size) {
			return new ExitAdContent[size];
		}
	};

	private ExitAdContent(Parcel source) {
		this.serverId = source.readString();
		this.data = source.readString();
		this.state = source.readInt();
		this.time = source.readLong();
	}

    /**
     * New entries start at state 0, which makes them visible to getItem. They are stamped with the
     * current time, which starts the ten-day expiry.
     */
    public static ExitAdContent convert(String sId, String data) {
        ExitAdContent content = new ExitAdContent();
        content.serverId = sId;
        content.data = data;
        content.state = 0;
        content.time = System.currentTimeMillis();
        return content;
    }

    /**
     * Only state is set; serverId and data stay null and time stays 0.
     */
    public static ExitAdContent convert(int state) {
        ExitAdContent content = new ExitAdContent();
        content.state = state;
        return content;
    }

    /**
     * Index-based read that matches columnNames. Returns this.
     */
    public ExitAdContent readCursor(Cursor cursor) {
        recordId = cursor.getLong(0);
        serverId = cursor.getString(1);
        data = cursor.getString(2);
        state = cursor.getInt(3);
        time = cursor.getLong(4);
        return this;
    }
}
