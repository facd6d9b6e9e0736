/*
 * Persists app update entries in the t_update table of a content provider and converts them to and
 * from AppBean objects and Parcels. Writes go through addItem, which upserts by package name, and
 * through narrower updates keyed on URL, package and version code, and a delete by package and
 * version. Reads go through getItems and the two isUpdate checks. Rows are read by column
 * position, so columnNames and readCursor must stay aligned, as must the Parcel write and read
 * order. Static methods synchronize on the class, while updateItemInfo synchronizes on the
 * instance, so it is not serialized with them.
 */
package com.sdk.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.database.ContentRecord;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateContent extends ContentRecord implements Parcelable {
	private static String logTag = "AppUpdateContent";

	public static final Uri CONTENT_URI = Uri.parse("content://" + ContentRecord.AUTHORITY + "/t_update");

	public static final String COLUMN_RECORD_ID = "_id";
	
	public static final String COLUMN_SERVER_ID = "c_sId";
	public static final String COLUMN_DETAIL_ID = "c_dId";
	public static final String COLUMN_TITLE = "c_title";
	public static final String COLUMN_VERSION = "c_vname";
	public static final String COLUMN_VERSION_CODE = "c_vcode";
	public static final String COLUMN_SIZE = "c_size";
	public static final String COLUMN_DOWNLOAD_URL = "c_apk";
	public static final String COLUMN_ICON_URL = "c_icon";
	public static final String COLUMN_PKG = "c_pkg";
	public static final String COLUMN_CRC32 = "c_c32";
	public static final String COLUMN_MD5 = "c_md5";
	public static final String COLUMN_DOWN_TYPE = "c_downType";
	public static final String COLUMN_POSITION = "c_position";
	public static final String COLUMN_IGNORE = "c_ignore";
	public static final String COLUMN_SHORT_DESC = "c_short_desc";

    /**
     * Column order matters: readCursor reads index 0 as _id, 1 as c_sId and so on up to 15 as
     * c_short_desc, so adding or reordering an entry here needs the same shift there.
     */
    private static final String[] columnNames = new String[]{
            COLUMN_RECORD_ID,
            COLUMN_SERVER_ID,
            COLUMN_DETAIL_ID,
            COLUMN_TITLE,
            COLUMN_VERSION,
            COLUMN_VERSION_CODE,
            COLUMN_SIZE,
            COLUMN_DOWNLOAD_URL,
            COLUMN_ICON_URL,
            COLUMN_PKG,
            COLUMN_CRC32,
            COLUMN_MD5,
            COLUMN_DOWN_TYPE,
            COLUMN_POSITION,
            COLUMN_IGNORE,
            COLUMN_SHORT_DESC,
    };

    public String serverId;
    public String detailId;
    public String title;
    public String versionName;
    public int versionCode;
    public long size;
    public String downloadUrl;
    public String iconUrl;
    public String packageName;
    public String crc32;
    public String md5;
    public int downType;
    public int position;
    public int ignoreUpdate;
    public String shortDesc;

    /**
     * Row key from the provider. Only readCursor fills it, and neither toValues nor the Parcel
     * methods carry it, so objects built by convert or unparceled keep 0.
     */
    public long recordId;

    @Override
    public ContentRecord fromCursor(Cursor cursor) {
        return readCursor(cursor);
    }

    public AppUpdateContent() {
    }
    
    /**
     * Builds the column map for an insert or an update. _id is never put, so the provider assigns
     * the key.
     */
    @Override
    public ContentValues toValues(boolean for_update) {
        ContentValues values = new ContentValues();
		values.put(AppUpdateContent.COLUMN_SERVER_ID, serverId);
		values.put(AppUpdateContent.COLUMN_DETAIL_ID, detailId);
		values.put(AppUpdateContent.COLUMN_TITLE, title);
		values.put(AppUpdateContent.COLUMN_VERSION, versionName);
		values.put(AppUpdateContent.COLUMN_VERSION_CODE, versionCode);
		values.put(AppUpdateContent.COLUMN_SIZE, size);
		values.put(AppUpdateContent.COLUMN_DOWNLOAD_URL, downloadUrl);
		values.put(AppUpdateContent.COLUMN_ICON_URL, iconUrl);
		values.put(AppUpdateContent.COLUMN_PKG, packageName);
		// Updates leave c_downType out, so an existing row keeps its stored download type while
		// every other column is overwritten from this object. Inserts include it.
		if (!for_update) {
			values.put(AppUpdateContent.COLUMN_DOWN_TYPE, downType);
		}
		values.put(AppUpdateContent.COLUMN_CRC32, crc32);
		values.put(AppUpdateContent.COLUMN_MD5, md5);
		values.put(AppUpdateContent.COLUMN_POSITION, position);
		values.put(AppUpdateContent.COLUMN_IGNORE, ignoreUpdate);
		values.put(AppUpdateContent.COLUMN_SHORT_DESC, shortDesc);

        return values;
    }

    @Override
    public String[] getProjection() {
        return columnNames;
    }

    /**
     * Upserts by package name. An existing row for the package is updated and keeps its download
     * type; otherwise a new row is inserted. If the query throws, including a null cursor failing
     * at moveToFirst, the catch path falls back to an insert with full values.
     */
    public static synchronized void addItem(Context context, AppBean bean) {
        // String.valueOf turns a null package name into the text "null", so the lookup then only
        // matches a row stored with that literal.
        String[] selectionArgs = new String[]{String.valueOf(bean.getPackageName())};
        AppUpdateContent content = AppUpdateContent.convert(bean);
        Cursor cursor = null;
        try {
            cursor = AppUpdateContent.query(context, AppUpdateContent.CONTENT_URI,
                    AppUpdateContent.columnNames,
                    AppUpdateContent.COLUMN_PKG + " = ? ",
                    selectionArgs, null);
            // The cursor is closed before the write so it is not held open during the update or
            // insert. The finally block closes it again.
            if (cursor.moveToFirst()) {
                closeCursor(cursor);
                AppUpdateContent.update(context, AppUpdateContent.CONTENT_URI,
                        content.toValues(true),
                        AppUpdateContent.COLUMN_PKG + " = ? ",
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
     * Writes this instance's server id, not the bean's, together with the bean's ignore flag. It
     * targets rows matching the bean's download URL, package and version code; all three must
     * match, so a row with the same package but another version code is untouched.
     */
    public synchronized void updateItemInfo(Context context, AppBean bean) {
    	ContentValues values = new ContentValues();
		values.put(AppUpdateContent.COLUMN_SERVER_ID, this.serverId);
		values.put(AppUpdateContent.COLUMN_IGNORE, bean.getIgneoreUpdate());
		String[] selectionArgs = new String[]{bean.getApk(), bean.getPackageName(), String.valueOf(bean.getVersionCode())};
		AppUpdateContent.update(context, AppUpdateContent.CONTENT_URI, values,
				AppUpdateContent.COLUMN_DOWNLOAD_URL + " = ? and " + 
                AppUpdateContent.COLUMN_PKG + " = ? and " +
						AppUpdateContent.COLUMN_VERSION_CODE + " = ? ", selectionArgs);
    }

    /**
     * Uses the same three-column match as updateItemInfo but changes only c_ignore.
     */
    public static synchronized void updateItemIgnore(Context context, AppBean bean) {
        ContentValues values = new ContentValues();
        values.put(AppUpdateContent.COLUMN_IGNORE, bean.getIgneoreUpdate());
        String[] selectionArgs = new String[]{bean.getApk(), bean.getPackageName(), String.valueOf(bean.getVersionCode())};
        AppUpdateContent.update(context, AppUpdateContent.CONTENT_URI, values,
                AppUpdateContent.COLUMN_DOWNLOAD_URL + " = ? and " +
                        AppUpdateContent.COLUMN_PKG + " = ? and " +
                        AppUpdateContent.COLUMN_VERSION_CODE + " = ? ", selectionArgs);
    }

    /**
     * Removes every row for pkg whose version code is at or below version. A null pkg or version
     * becomes the text "null" through String.valueOf.
     */
    public static synchronized void deleteItem(Context context, String pkg, String version) {
        String[] selectionArgs = new String[]{String.valueOf(pkg), String.valueOf(version)};
        AppUpdateContent.delete(context, AppUpdateContent.CONTENT_URI, AppUpdateContent.COLUMN_PKG + " = ? and " + AppUpdateContent.COLUMN_VERSION_CODE + " <= ? ", selectionArgs);
    }

    /**
     * Returns one AppBean per row, each tagged with itemViewType, in the provider's default order
     * because no sort is given. On any failure it returns the beans gathered so far, possibly an
     * empty list, and never null.
     */
    public static synchronized List<AbsBean> getItems(Context context, int itemViewType) {
    	List<AbsBean> list = new ArrayList<AbsBean>();
        Cursor cursor = null;
		try {
            cursor = context.getContentResolver().query(
            		AppUpdateContent.CONTENT_URI, AppUpdateContent.columnNames, null, null, null);
            while(cursor.moveToNext()) {
				AppBean bean = new AppBean();
				// getContent turns the current row into an AppUpdateContent and passes it to
				// bean.convert. The list receives convert's result, not the bean created just
				// above.
				bean = bean.convert(getContent(cursor, AppUpdateContent.class));
				bean.setItemViewType(itemViewType);
				list.add(bean);
            }
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
    
    /**
     * True when a row exists for the bean's package with exactly its version code. False when none
     * matches or the query throws.
     */
    public static synchronized boolean isUpdate(Context context, AppBean bean) {
        String[] selectionArgs = new String[]{String.valueOf(bean.getPackageName()), String.valueOf(bean.getVersionCode())};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppUpdateContent.CONTENT_URI, AppUpdateContent.columnNames,
                            AppUpdateContent.COLUMN_PKG + " = ? and " + AppUpdateContent.COLUMN_VERSION_CODE + " = ? ",
                            selectionArgs, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }
    
    /**
     * Like the bean overload, but it also skips rows whose c_downType is 1, so a match that has
     * download type 1 yields false.
     */
    public static synchronized boolean isUpdate(Context context, String pkg, int version) {
        String[] selectionArgs = new String[]{pkg, String.valueOf(1), String.valueOf(version)};
    	Cursor cursor = null;
    	try {
            cursor = context.getContentResolver().query(AppUpdateContent.CONTENT_URI, AppUpdateContent.columnNames,
					AppUpdateContent.COLUMN_PKG + " = ? and " +
                            AppUpdateContent.COLUMN_DOWN_TYPE + " != ? and " +
                            AppUpdateContent.COLUMN_VERSION_CODE + " = ? ",
					selectionArgs, null);
			return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
		return false;
	}

	/**
	 * Hashes only downType and packageName. Starting from 1, with downType 0 and a package hash h,
	 * the steps give 31 and then 961 + h. A null packageName throws NullPointerException here.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + downType;
		result = prime * result + packageName.hashCode();
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in a fixed order that the Parcel constructor reads back in the same
	 * sequence. recordId is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverId);
		dest.writeString(this.detailId);
		dest.writeString(this.title);
		dest.writeString(this.versionName);
		dest.writeInt(this.versionCode);
		dest.writeLong(this.size);
		dest.writeString(this.downloadUrl);
		dest.writeString(this.iconUrl);
		dest.writeString(this.packageName);
		dest.writeString(this.crc32);
		dest.writeString(this.md5);
		dest.writeInt(this.downType);
		dest.writeInt(this.position);
		dest.writeInt(this.ignoreUpdate);
		dest.writeString(this.shortDesc);
	}

	public static final Creator<AppUpdateContent> CREATOR = new Creator<AppUpdateContent>() {

		@Override
		public AppUpdateContent createFromParcel(Parcel source) {
			return new AppUpdateContent(source);
		}

		@Override
		public AppUpdateContent[] newArray(int size) {
			return new AppUpdateContent[size];
		}
		
	};

	/**
	 * Reads in exactly the order writeToParcel wrote. Changing one side without the other shifts
	 * every later field.
	 */
	private AppUpdateContent(Parcel source) {
		this.serverId = source.readString();
		this.detailId = source.readString();
		this.title = source.readString();
		this.versionName = source.readString();
		this.versionCode = source.readInt();
		this.size = source.readLong();
		this.downloadUrl = source.readString();
		this.iconUrl = source.readString();
		this.packageName = source.readString();
		this.crc32 = source.readString();
		this.md5 = source.readString();
		this.downType = source.readInt();
		this.position = source.readInt();
		this.ignoreUpdate = source.readInt();
		this.shortDesc = source.readString();
	}

    /**
     * Copies the bean into a new, unsaved record, with recordId left at 0. c_downType comes from
     * bean.getDownType and only reaches the table on insert.
     */
    public static AppUpdateContent convert(AppBean bean) {
        AppUpdateContent content = new AppUpdateContent();
        content.serverId = bean.getSId();
        content.detailId = bean.getId();
        content.title = bean.getTitle();
        content.versionName = bean.getVersionName();
        content.versionCode = bean.getVersionCode();
        content.size = bean.getSize();
        content.downloadUrl = bean.getApk();
        content.iconUrl = bean.getImageUrl();
        content.packageName = bean.getPackageName();
        content.crc32 = bean.getCrc32();
        content.md5 = bean.getMd5();
        content.downType = bean.getDownType();
        content.position = bean.getPosition();
        content.ignoreUpdate = bean.getIgneoreUpdate();
        content.shortDesc = bean.getSDesc();
        return content;
    }

    /**
     * Reads by column index, so the cursor must use the columnNames projection order. Overwrites
     * every field, including recordId, and returns this.
     */
    public AppUpdateContent readCursor(Cursor cursor) {
        recordId = cursor.getLong(0);
        serverId = cursor.getString(1);
        detailId = cursor.getString(2);
        title = cursor.getString(3);
        versionName = cursor.getString(4);
        versionCode = cursor.getInt(5);
        size = cursor.getLong(6);
        downloadUrl = cursor.getString(7);
        iconUrl = cursor.getString(8);
        packageName = cursor.getString(9);
        crc32 = cursor.getString(10);
        md5 = cursor.getString(11);
        downType = cursor.getInt(12);
        position = cursor.getInt(13);
        ignoreUpdate = cursor.getInt(14);
        shortDesc = cursor.getString(15);
        return this;
    }
}
