package com.sdk.lib.download.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * ContentRecord
 */
public abstract class ContentRecord {

	/**
	 * Marks a record that has not been inserted yet; isSaved() compares against it.
	 */
	private static final int NO_ID = -1;

	public static final String AUTHORITY = DbProvider.DATABASE_AUTHORITY;

	public static final String RECORD_ID = BaseColumns._ID;

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Set by getContent from column 0 and by insert2 from the returned Uri.
	 */
	public long recordId = NO_ID;

	/**
	 * Get a ContentValues from this object.
	 * @param update
	 */
	 public abstract ContentValues toValues(boolean update);


	/**
	 * Get the projection of this content.
	 *
	 * @return a String array which contains the projection of this {@link ContentRecord}
	 */
	 public abstract String[] getProjection();

	/**
	 * Get a object from cursor. The object should extend from ContentRecord.
	 * @param cursor
	 */
	 public abstract <T extends ContentRecord> T fromCursor(Cursor cursor);

	 /**
	  * Builds a T from the current cursor row. Column 0 is read as the row id, so every projection
	  * must list RECORD_ID first. T needs an accessible no-argument constructor; otherwise the
	  * error is printed and null is returned.
	  */
	 public static <T extends ContentRecord> T getContent(Cursor cursor,Class<T> classObject) {
		try {
			 ContentRecord record = classObject.newInstance();
			record.recordId = cursor.getLong(0);
			return (T) record.fromCursor(cursor);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	 }
	/**
	 * Save this interface into database.
	 *
	 * @param context
	 * @return Uri of this interface which has been saved
	 */
	public Uri insert2(Context context) {
		// A record is inserted at most once; a second call throws. Values come from
		// toValues(false) and always go to the base CONTENT_URI. The new id is taken from the last
		// segment of the returned Uri.
		if (isSaved()) {
			throw new UnsupportedOperationException();
		}
		Uri uri = context.getContentResolver().insert(CONTENT_URI, this.toValues(false));
		recordId = ContentUris.parseId(uri);
		return uri;
	}

	public boolean isSaved()
	{
		return recordId != NO_ID;
	}

	/**
	 * close the cursor.
	 *
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.close();
		}
	}

	/**
	 * <p>
	 * Performs a query.
	 * </p>
	 *
	 * @param context
	 *			the global information about an application environment.
	 * @param projection
	 *			A list of which columns to return
	 * @param selection
	 *			A filter declaring which columns to return
	 * @param selectionArgs
	 *			You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection.
	 * @param sortOrder
	 *			How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself)
	 * @return a Cursor object, which is positioned before the first entry, or returns null.
	 */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{

		return  context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * <p>
	 * Updates an existing row.
	 * </p>
	 *
	 * @param context
	 *			the global information about an application environment.
	 * @param rowsId
	 *			the id of the row to update, appended to the uri
	 * @param newValues
	 *			A set of column_name/value pairs to update in the database.This must not be {@code null}.
	 * @return the number of rows updated.
	 */
	public static int update(Context context, Uri uri, long rowsId, ContentValues newValues)
	{
		// The id becomes the last path segment, so uri U with rowsId 5 updates U/5. No extra
		// selection is applied.
		Uri result = ContentUris.withAppendedId(uri, rowsId);
		return context.getContentResolver().update(result, newValues, null, null);
	}

	/**
	 * <p>
	 * Updates one or more rows.
	 * </p>
	 *
	 * @param context
	 *			the global information about an application environment.
	 * @param newValues
	 *			A set of column_name/value pairs to update in the database.This must not be {@code null}.
	 * @param selection
	 *			An optional filter to match rows to update.
	 * @return the number of rows updated.
	 */
	public static int update(Context context, Uri uri, ContentValues newValues, String selection, String[] selectionArgs)
	{

		return context.getContentResolver().update(uri, newValues, selection, selectionArgs);
	}


	/**
	 * Deletes one or more rows.
	 *
	 * @param context
	 *			the global information about an application environment
	 * @return The number of deleted rows
	 */
	public static int delete(Context context, Uri uri, String selection, String[] selectionArgs)
	{
		return context.getContentResolver().delete(uri, selection, selectionArgs);
	}

	/**
	 * get total record count.
	 *
	 * @param context
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return get total record count
	 */
	public static int count(Context context, final Uri uri, String selection, String[] selectionArgs)
	{
		int result = 0;
		Cursor cs = null;
		// The single column holds the row count, which is read back as column 0.
		String[] columns = {"count(*)"};
		cs = query(context, uri, columns, selection, selectionArgs, null);

		try {
			// An empty cursor counts as 0. If the query returns null, the exception from
			// moveToFirst is caught and 0 is returned as well. The cursor is closed in every case.
			if(!cs.moveToFirst()) {
				return 0;
			}
			result = cs.getInt(0);
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cs);
		}
		return result;

	}

}
