/*
 * Keeps download-task records in a content-provider table and converts them to and from a cursor
 * row, ContentValues, a Parcel and an IADDownParseHelper. Rows are matched by package name alone
 * or by package, id and detailId together. addDownloadTask updates a row matching all three, and
 * otherwise deletes every row for the package before inserting, so a new task replaces older ones
 * for that package. Reads pass columnNames to the query and then loadFromCursor, and both depend
 * on the same column order. writeToParcel and the Parcel constructor must likewise handle the
 * twelve fields in the same order.
 */
package com.adsdk.support.download.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.adsdk.support.download.database.DownloadDatabase;
import com.adsdk.support.download.helper.IADDownParseHelper;

import java.util.ArrayList;

/**
 * 下载表
 *
 */
public class ADDownloadTaskRecord extends DownloadDatabase implements Parcelable {

	public String downId; // app id
	public String downDetailId; // 子项 id
	public String downPackageName; // 包名
	public String downCrc32; // crc32
	public String downMd5; // MD5校验
	public int downPageId;
	public int downFromId;
	public String downSubjectId; // 专题id

	public String downPosition; // 位置
	public String downApkUrl; // 下载地址

	public String downTitle; // 下载页Title
	public String downImageUrl; // 下载页图片地址
	
	/**
	 * Returns true when at least one row has this package name. Any exception from the query or
	 * the cursor makes it return false.
	 */
	public static boolean isExist(Context context, String packageName) {
		
		Cursor cursor = null;
		
		try {
			String selection = COLUMN_PKG + " = ? ";
			String[] selectionArgs = new String[] { packageName };
			cursor = DownloadDatabase.query(context, CONTENT_URI, columnNames, selection, selectionArgs, null);
			// moveToFirst is true only when the cursor holds a row. The cursor is closed before
			// returning, and the finally block also runs.
			if (cursor.moveToFirst()) {
				closeCursor(cursor);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * This is the stricter three-key match that addDownloadTask's fallback uses so it does not
	 * insert a duplicate row.
	 */
	public static boolean isExist(Context context, String packageName,
			String id, String detailId) {

		Cursor cursor = null;

		try {
			String selection = COLUMN_PKG + " = ? and " + COLUMN_ID
					+ " = ? and " + COLUMN_DETAIL_ID + " = ? ";
			String[] selectionArgs = new String[] { packageName, id, detailId };
			cursor = DownloadDatabase.query(context, CONTENT_URI, columnNames, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				closeCursor(cursor);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}
	
	/**
	 * Copies twelve fields from the helper in order. If a getter throws, that field and every
	 * later one keep their defaults, and the partly filled record is still returned. For example,
	 * if getDownCrc32 throws, downMd5 through downImageUrl stay null and both ids stay 0.
	 */
	public static ADDownloadTaskRecord convert(IADDownParseHelper downHelper) {

		ADDownloadTaskRecord downloadRecord = new ADDownloadTaskRecord();

		try {
			downloadRecord.downId = downHelper.getDownId();
			downloadRecord.downDetailId = downHelper.getDownDetailId();
			downloadRecord.downPackageName = downHelper.getDownPackageName();
			downloadRecord.downCrc32 = downHelper.getDownCrc32();
			downloadRecord.downMd5 = downHelper.getDownMD5();
			downloadRecord.downPageId = downHelper.getDownPageId();
			downloadRecord.downFromId = downHelper.getDownFromId();
			downloadRecord.downSubjectId = downHelper.getDownSubjectId();

			downloadRecord.downPosition = downHelper.getDownPosition();
			downloadRecord.downApkUrl = downHelper.getDownApkUrl();
			downloadRecord.downTitle = downHelper.getDownTitle();
			downloadRecord.downImageUrl = downHelper.getDownImageUrl();
		} catch (Exception e) {
		}
		return downloadRecord;
	}
	
	/**
	 * Returns null for a null or empty package. It returns an empty list when nothing matches or
	 * the query throws, and a partial list if an exception interrupts the loop. Each row is turned
	 * into a record by getContent.
	 */
	public static synchronized ArrayList<ADDownloadTaskRecord> getDownloadTask(
			Context context, String packageName) {

		if (TextUtils.isEmpty(packageName)) {
			return null;
		}

		Cursor cursor = null;
		String selection = COLUMN_PKG + " = ? ";
		String[] selectionArgs = new String[] { packageName };
		ArrayList<ADDownloadTaskRecord> list = new ArrayList<ADDownloadTaskRecord>();

		try {
			cursor = context.getContentResolver().query(CONTENT_URI,
					columnNames, selection, selectionArgs, null);
			// The cursor starts before the first row, so moveToNext visits every row, including
			// the first.
			while (cursor.moveToNext()) {
				list.add(getContent(cursor, ADDownloadTaskRecord.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Stores downId. Note that COLUMN_DOWNURL holds downApkUrl and COLUMN_ICONURL holds
	 * downImageUrl.
	 */
	public static final String COLUMN_ID = "id";

	public static final String COLUMN_DOWNURL = "downurl";

	public static final String COLUMN_ICONURL = "iconUrl";

	public static final String COLUMN_PKG = "pkg";

	public static final String COLUMN_PAGE_ID = "pageId";

	public static final String COLUMN_FROM_ID = "fromId";

	public static final String COLUMN_SUBJECTID = "subjectId";

	public static final String COLUMN_POSITION = "position";

	public static final String COLUMN_TITLE = "title";

	public static final String COLUMN_DETAIL_ID = "detailId";

	public static final String COLUMN_CRC32 = "c32";

	public static final String COLUMN_MD5 = "md5";

	/**
	 * Selected as index 0 in columnNames but never written by toContentValues.
	 */
	public static final String COLUMN_RECORD_ID = "_id";

	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_addt_record");

	/**
	 * Reads by position, so the cursor must come from a query that used columnNames. Index 0 (_id)
	 * goes into no field. Returns this so the call can be chained.
	 */
	@Override
	public ADDownloadTaskRecord loadFromCursor(Cursor c) {
		c.getLong(0);
		downId = c.getString(1);
		downDetailId = c.getString(2);
		downPackageName = c.getString(3);
		downCrc32 = c.getString(4);
		downMd5 = c.getString(5);
		downPageId = c.getInt(6);
		downFromId = c.getInt(7);
		downSubjectId = c.getString(8);

		downPosition = c.getString(9);
		downApkUrl = c.getString(10);
		downTitle = c.getString(11);
		downImageUrl = c.getString(12);
		return this;
	}

	/**
	 * ContentValues is keyed by column name, so the order of the puts here does not matter, unlike
	 * columnNames. It writes the same twelve columns whether isUpdate is true or false.
	 */
	public ContentValues toContentValues(boolean isUpdate) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_ID, downId);
		cv.put(COLUMN_DETAIL_ID, downDetailId);
		cv.put(COLUMN_PKG, downPackageName);
		cv.put(COLUMN_PAGE_ID, downPageId);
		cv.put(COLUMN_FROM_ID, downFromId);
		cv.put(COLUMN_POSITION, downPosition);

		cv.put(COLUMN_CRC32, downCrc32);
		cv.put(COLUMN_MD5, downMd5);
		cv.put(COLUMN_SUBJECTID, this.downSubjectId);

		cv.put(COLUMN_DOWNURL, downApkUrl);
		cv.put(COLUMN_TITLE, downTitle);
		cv.put(COLUMN_ICONURL, downImageUrl);

		return cv;
	}

	/**
	 * Column order is positional. loadFromCursor reads index 0 as _id and indexes 1 to 12 in
	 * exactly this order, so reordering here shifts every field it fills.
	 */
	private static final String[] columnNames = new String[] { COLUMN_RECORD_ID, COLUMN_ID, COLUMN_DETAIL_ID, COLUMN_PKG,
			COLUMN_CRC32, COLUMN_MD5, COLUMN_PAGE_ID, COLUMN_FROM_ID, COLUMN_SUBJECTID, COLUMN_POSITION,
			COLUMN_DOWNURL, COLUMN_TITLE, COLUMN_ICONURL };

	/**
	 * Synchronized on the class together with getDownloadTask and deleteDownloadTask, so these
	 * never interleave. Example: if row (a, 1, x) exists, adding (a, 1, x) updates it, while
	 * adding (a, 2, x) deletes every row for a and inserts one.
	 */
	public static synchronized void addDownloadTask(Context context, ADDownloadTaskRecord r) {

		String[] selectionArgs = new String[] { r.downPackageName, r.downId, r.downDetailId };
		Cursor cursor = null;

		try {
			cursor = DownloadDatabase.query(context,
					CONTENT_URI, columnNames,
					COLUMN_PKG + " = ? and " + COLUMN_ID + " = ? and " + COLUMN_DETAIL_ID + " = ? ", selectionArgs,
					null);
			// The read cursor is closed before the write in both branches.
			if (cursor.moveToFirst()) {// 更新
				DownloadDatabase.closeCursor(cursor);
				DownloadDatabase.update(context, CONTENT_URI,
						r.toContentValues(true),
						COLUMN_PKG + " = ? and " + COLUMN_ID + " = ? and " + COLUMN_DETAIL_ID + " = ? ",
						selectionArgs);
			} else {// 插入
				DownloadDatabase.closeCursor(cursor);
				// Clears all rows for the package, whatever their id or detailId, before the
				// insert.
				DownloadDatabase.delete(context, CONTENT_URI, COLUMN_PKG + " = ?",
						new String[] { r.downPackageName });
				context.getContentResolver().insert(CONTENT_URI,
						r.toContentValues(false));
			}
		} catch (Exception e) {
			// On any exception the record is still inserted, without the per-package delete,
			// unless a row matching package, id and detailId already exists.
			e.printStackTrace();
			DownloadDatabase.closeCursor(cursor);
			try {
				if (!isExist(context, r.downPackageName, r.downId, r.downDetailId)) {
					context.getContentResolver().insert(CONTENT_URI,
							r.toContentValues(false));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			DownloadDatabase.closeCursor(cursor);
		}
	}

	/**
	 * Removes every row for the task's package name. Its id and detailId are ignored.
	 */
	public static synchronized void deleteDownloadTask(Context context, ADDownloadTaskRecord task) {
		DownloadDatabase.delete(context, CONTENT_URI,
				COLUMN_PKG + " = ? ", new String[] { task.downPackageName });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of the writes must match the reads in ADDownloadTaskRecord(Parcel): seven strings
	 * around two ints, with the ints in the sixth and seventh slots.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(downId);
		dest.writeString(downDetailId);
		dest.writeString(downPackageName);
		dest.writeString(downCrc32);
		dest.writeString(downMd5);
		dest.writeInt(downPageId);
		dest.writeInt(downFromId);
		dest.writeString(downSubjectId);

		dest.writeString(downPosition);
		dest.writeString(downApkUrl);
		dest.writeString(downTitle);
		dest.writeString(downImageUrl);
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A mismatch would shift every later field.
	 */
	private ADDownloadTaskRecord(Parcel in) {
		downId = in.readString();
		downDetailId = in.readString();
		downPackageName = in.readString();
		downCrc32 = in.readString();
		downMd5 = in.readString();
		downPageId = in.readInt();
		downFromId = in.readInt();
		downSubjectId = in.readString();
		downPosition = in.readString();

		downApkUrl = in.readString();
		downTitle = in.readString();
		downImageUrl = in.readString();
	}

	public ADDownloadTaskRecord() {
	}

	/**
	 * Android's Parcelable mechanism requires this CREATOR field to rebuild records, for example
	 * from a Bundle.
	 */
	public static final Creator<ADDownloadTaskRecord> CREATOR = new Creator<ADDownloadTaskRecord>() {

		@Override
		public ADDownloadTaskRecord createFromParcel(Parcel source) {
			return new ADDownloadTaskRecord(source);
		}

		@Override
		public ADDownloadTaskRecord[] newArray(int size) {
			return new ADDownloadTaskRecord[size];
		}
	};

	@Override
	public int hashCode() {
		// Combines downPageId and the package name. For pageId 2, this gives (17*31+2)*31 = 16399
		// plus the package's hash.
		int hashCode = 17;
		hashCode = hashCode * 31 + downPageId;
		hashCode = hashCode * 31 + downPackageName.hashCode();
		return hashCode;
	}

}
