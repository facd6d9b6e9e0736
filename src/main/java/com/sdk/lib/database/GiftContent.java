/*
 * Stores gift records (server id, title, icon, content, code and time) in a content-provider table
 * and converts them to and from GiftBean objects and Parcels. addItem turns a GiftBean into a
 * record, then updates the row with the same server id or inserts a new one. getItems turns every
 * row back into GiftBean list entries, and getCode fetches one stored code. Both addItem and
 * getItems first purge rows whose time is more than ten days old. All static methods are
 * synchronized on the class, so within one process they run one at a time.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.sdk.cloud.bean.GiftBean;
import com.sdk.lib.download.database.ContentRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包数据表
 */

public class GiftContent extends ContentRecord implements Parcelable {

	// 数据库访问地址
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "t_gift");
	// 表字段：主键ID
	public static final String COLUMN_RECORD_ID = BaseColumns._ID;
	// 表字段：服务端ID
	public static final String COLUMN_SERVER_ID = "c_sId";
	// 表字段：标题
	public static final String COLUMN_TITLE = "c_title";
	// 表字段：图标
	public static final String COLUMN_ICON = "c_icon";
	// 表字段：礼包内容
	public static final String COLUMN_CONTENT = "c_content";
	// 表字段：礼包码
	public static final String COLUMN_CODE = "c_code";
	// 表字段：礼包时间
	public static final String COLUMN_TIME = "c_time";
	// 查询数据表中的所有字段值
	private static final String[] QUERY_COLUMNS = { COLUMN_RECORD_ID, COLUMN_SERVER_ID, COLUMN_TITLE, COLUMN_ICON, COLUMN_CONTENT, COLUMN_CODE, COLUMN_TIME };

	private static String TAG = "GiftContent";

	/**
	 * Row id read back from the _ID column. toValues never writes it and Parcels do not carry it,
	 * so records built by convert or from a Parcel keep 0.
	 */
	public long recordId;

	public String serverId;
	public String title;
	public String iconUrl;
	public String content;
	public String code;
	/**
	 * Copied from GiftBean.getGiftDate rather than from the insertion time, and compared against
	 * the ten-day cutoff in deleteItems.
	 */
	public long time;

	@Override
	public ContentRecord fromCursor(Cursor cursor) {
		return fillFromCursor(cursor);
	}

	@Override
	public ContentValues toValues(boolean update) {
		// The update flag is ignored and _ID is never put, so inserts and updates write the same
		// six columns and the row id is left to the provider.
		ContentValues values = new ContentValues();
		values.put(COLUMN_SERVER_ID, serverId);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_ICON, iconUrl);
		values.put(COLUMN_CONTENT, content);
		values.put(COLUMN_CODE, code);
		values.put(COLUMN_TIME, time);
		return values;
	}

	@Override
	public String[] getProjection() {
		return QUERY_COLUMNS;
	}

	/**
	 * 添加礼包页面记录条目
	 */
	public synchronized static void addItem(Context context, GiftBean item) {
		GiftContent record = convert(item);
		Cursor cursor = null;
		try {
			// The purge runs before the insert, so a gift whose time is already more than ten days
			// old is still inserted here but is removed by the next purge, for example on the next
			// getItems call.
			deleteItems(context);
			String selectString = COLUMN_SERVER_ID + " = ? ";
			String[] selectArgs = new String[] { item.getId() };
			cursor = query(context, CONTENT_URI, QUERY_COLUMNS, selectString, selectArgs, null);
			// Only whether a matching row exists is needed, so the cursor is closed straight away;
			// the finally block closes it again.
			boolean exists = cursor.moveToFirst();
			closeCursor(cursor);
			if (exists) {
				update(context, CONTENT_URI, record.toValues(true), selectString, selectArgs);
			} else {
				context.getContentResolver().insert(CONTENT_URI, record.toValues(false));
			}
		} catch (Exception e) {
			// Any failure in the purge, the lookup or the update falls back to a plain insert; an
			// exception thrown by that insert is not caught and leaves the method.
			e.printStackTrace();
			closeCursor(cursor);
			context.getContentResolver().insert(CONTENT_URI, record.toValues(false));
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 删除礼包页面的单条记录条目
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
	 * 删除礼包页面的记录条目（以记录时间为条件）
	 */
	public synchronized static void deleteItems(Context context) {
		String selectString = COLUMN_TIME + " < ? ";
		// The cutoff is now minus 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, passed as a decimal
		// string. With now = 1,000,000,000,000, a row is deleted when its time is below
		// 999,136,000,000.
		String[] selectArgs = new String[] { (System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L) + "" };
		delete(context, CONTENT_URI, selectString, selectArgs);
	}

	/**
	 * 获取全部礼包页面记录条目
	 * 
	 * @param viewType
	 *            设置条目实体类型
	 */
	public synchronized static List<AbsBean> getItems(Context context, int viewType) {
		// Expired rows are dropped before reading, so the list holds no row older than the ten-day
		// cutoff at the moment of the call.
		deleteItems(context);
		List<AbsBean> items = new ArrayList<AbsBean>();
		Cursor cursor = null;
		try {
			// No selection or sort order is given, so every row comes back in the provider's
			// default order. A null cursor or a failing row sends control to the catch, which
			// returns whatever was collected so far.
			cursor = context.getContentResolver().query(CONTENT_URI, QUERY_COLUMNS, null, null, null);
			while (cursor.moveToNext()) {
				GiftBean bean = new GiftBean();
				bean = bean.convert(getContent(cursor, GiftContent.class));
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

	/**
	 * 获取单个礼包记录的礼包码
	 * 
	 * @param id
	 *            以记录的Id为条件
	 */
	public synchronized static String getCode(Context context, String id) {
		// A null or empty id returns an empty string without querying.
		if (TextUtils.isEmpty(id)) {
			return "";
		}
		Cursor cursor = null;
		try {
			String selectString = COLUMN_SERVER_ID + " = ? ";
			String[] selectArgs = new String[] { id };
			cursor = query(context, CONTENT_URI, QUERY_COLUMNS, selectString, selectArgs, null);
			// Returns the code of the first matching row only. No match, or any exception, yields
			// an empty string.
			while (cursor.moveToNext()) {
				GiftBean bean = new GiftBean();
				return bean.convert(getContent(cursor, GiftContent.class)).getGiftCode();
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return "";
	}

	public GiftContent() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the same order that the Parcel constructor reads them, and
		// recordId is left out; any change must be made on both sides.
		dest.writeString(serverId);
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeString(content);
		dest.writeString(code);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<GiftContent> CREATOR = new Parcelable.Creator<GiftContent>() {
		public GiftContent createFromParcel(Parcel in) {
			return new GiftContent(in);
		}

		public GiftContent[] newArray(int size) {
			return new GiftContent[size];
		}
	};

	private GiftContent(Parcel in) {
		serverId = in.readString();
		title = in.readString();
		iconUrl = in.readString();
		content = in.readString();
		code = in.readString();
		time = in.readLong();
	}

	public static GiftContent convert(GiftBean data) {
		GiftContent result = new GiftContent();
		result.serverId = data.getId();
		result.title = data.getTitle();
		result.iconUrl = data.getImageUrl();
		result.content = data.getGiftContent();
		result.code = data.getGiftCode();
		result.time = data.getGiftDate();
		return result;
	}

	// 用游标当前行的数据填充本对象
	public GiftContent fillFromCursor(Cursor cursor) {
		// Indexes follow the QUERY_COLUMNS order, so the cursor must have been queried with that
		// projection.
		recordId = cursor.getLong(0);
		serverId = cursor.getString(1);
		title = cursor.getString(2);
		iconUrl = cursor.getString(3);
		content = cursor.getString(4);
		code = cursor.getString(5);
		time = cursor.getLong(6);
		return this;
	}

}
