/*
 * Stores push messages (server id, title, icon, content, data, type and time) in a
 * content-provider table and converts them to and from PushBean objects and Parcels. addItem
 * converts a PushBean, purges rows older than ten days, then updates the row with the same server
 * id or inserts a new one. getItems reads every row back as PushBean list entries. Each record's
 * time is the moment it was converted, so a message expires ten days after it was last added. The
 * static methods are synchronized on the class, so they run one at a time within a process.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.sdk.lib.download.database.ContentRecord;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表
 */

public class MessageContent extends ContentRecord implements Parcelable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_message");

	public static final String COLUMN_RECORD_ID = BaseColumns._ID;
	public static final String COLUMN_SERVER_ID = "c_sId";
	public static final String COLUMN_TITLE = "c_title";
	public static final String COLUMN_ICON = "c_icon";
	public static final String COLUMN_CONTENT = "c_content";
	public static final String COLUMN_DATA = "c_data";
	public static final String COLUMN_TYPE = "c_type";
	public static final String COLUMN_TIME = "c_time";

	private static final String[] QUERY_COLUMNS = { COLUMN_RECORD_ID, COLUMN_SERVER_ID, COLUMN_TITLE, COLUMN_ICON, COLUMN_CONTENT, COLUMN_DATA, COLUMN_TYPE, COLUMN_TIME };

	private static String TAG = "MessageContent";

	/**
	 * Row id from the _ID column. toValues and Parcels do not carry it, so converted or unparceled
	 * records keep 0.
	 */
	public long recordId;

	public String serverId;
	public String title;
	public String iconUrl;
	public String content;
	public String data;
	public int type;
	/**
	 * Set to the current time in convert, and measured against the ten-day cutoff in deleteItems.
	 */
	public long time;

	@Override
	public ContentRecord fromCursor(Cursor cursor) {
		return fillFromCursor(cursor);
	}

	@Override
	public ContentValues toValues(boolean update) {
		// The update flag is ignored and _ID is never put, so insert and update write the same
		// seven columns. The order of the puts has no effect on the stored row.
		ContentValues values = new ContentValues();
		values.put(COLUMN_SERVER_ID, serverId);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_ICON, iconUrl);
		values.put(COLUMN_CONTENT, content);
		values.put(COLUMN_TYPE, type);
		values.put(COLUMN_DATA, data);
		values.put(COLUMN_TIME, time);
		return values;
	}

	@Override
	public String[] getProjection() {
		return QUERY_COLUMNS;
	}

	/**
	 * 添加消息页面记录条目
	 */
	public synchronized static void addItem(Context context, PushBean item) {
		MessageContent record = convert(item);
		Cursor cursor = null;
		try {
			// The purge runs before the lookup, so an expired row with the same server id is
			// deleted and the message is inserted fresh rather than updated.
			deleteItems(context);
			String selectString = COLUMN_SERVER_ID + " = ? ";
			String[] selectArgs = new String[] { item.getId() };
			cursor = query(context, CONTENT_URI, QUERY_COLUMNS, selectString, selectArgs, null);
			// Only whether a row exists matters, so the cursor is closed at once; the finally
			// block closes it again.
			boolean exists = cursor.moveToFirst();
			closeCursor(cursor);
			if (exists) {
				update(context, CONTENT_URI, record.toValues(true), selectString, selectArgs);
			} else {
				context.getContentResolver().insert(CONTENT_URI, record.toValues(false));
			}
		} catch (Exception e) {
			// Any failure before or during the update falls back to a plain insert; an exception
			// from that insert leaves the method.
			e.printStackTrace();
			closeCursor(cursor);
			context.getContentResolver().insert(CONTENT_URI, record.toValues(false));
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 删除消息页面的单条记录条目
	 * 
	 * @param serverId
	 *            要删除的记录条目（以记录的ID为条件）
	 */
	public synchronized static void deleteItem(Context context, String serverId) {
		String selectString = COLUMN_SERVER_ID + " = ? ";
		String[] selectArgs = new String[] { serverId };
		delete(context, CONTENT_URI, selectString, selectArgs);
	}

	/**
	 * 删除消息页面的记录条目（以记录时间为条件）
	 */
	public synchronized static void deleteItems(Context context) {
		String selectString = COLUMN_TIME + " < ? ";
		// The cutoff is now minus 864,000,000 ms (ten days). A message added at time T and
		// re-added at T + 9 days has its time reset by the update, so it now survives until T + 19
		// days.
		String[] selectArgs = new String[] { (System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L) + "" };
		delete(context, CONTENT_URI, selectString, selectArgs);
	}

	/**
	 * 获取全部消息页面记录条目
	 * 
	 * @param viewType
	 *            设置条目实体类型
	 */
	public synchronized static List<AbsBean> getItems(Context context, int viewType) {
		// Unlike the gift table, no purge happens here, so expired rows stay visible until the
		// next addItem or deleteItems call.
		List<AbsBean> items = new ArrayList<AbsBean>();
		Cursor cursor = null;
		try {
			// Every row is read in the provider's default order. A null cursor or a failing row
			// ends the loop in the catch, and the rows collected so far are returned.
			cursor = context.getContentResolver().query(CONTENT_URI, QUERY_COLUMNS, null, null, null);
			while (cursor.moveToNext()) {
				PushBean bean = new PushBean();
				bean = bean.convert(getContent(cursor, MessageContent.class));
				bean.setItemViewType(viewType);
				items.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return items;
	}

	public MessageContent() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor; recordId is not
		// included.
		dest.writeString(serverId);
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeString(content);
		dest.writeString(data);
		dest.writeInt(type);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<MessageContent> CREATOR = new Parcelable.Creator<MessageContent>() {
		public MessageContent createFromParcel(Parcel in) {
			return new MessageContent(in);
		}

		public MessageContent[] newArray(int size) {
			return new MessageContent[size];
		}
	};

	private MessageContent(Parcel in) {
		serverId = in.readString();
		title = in.readString();
		iconUrl = in.readString();
		content = in.readString();
		data = in.readString();
		type = in.readInt();
		time = in.readLong();
	}

	public static MessageContent convert(PushBean bean) {
		MessageContent result = new MessageContent();
		result.serverId = bean.getId();
		result.title = bean.getTitle();
		result.iconUrl = bean.iconUrl;
		result.content = bean.content;
		result.type = bean.type;
		result.data = bean.data;
		// The time comes from the local clock at conversion, not from the bean, and the ten-day
		// purge measures against it.
		result.time = System.currentTimeMillis();
		return result;
	}

	// 用游标当前行的数据填充本对象
	public MessageContent fillFromCursor(Cursor cursor) {
		// Indexes follow the QUERY_COLUMNS order, with type at 6 and time at 7, so the cursor must
		// use that projection.
		recordId = cursor.getLong(0);
		serverId = cursor.getString(1);
		title = cursor.getString(2);
		iconUrl = cursor.getString(3);
		content = cursor.getString(4);
		data = cursor.getString(5);
		type = cursor.getInt(6);
		time = cursor.getLong(7);
		return this;
	}

}
