/*
 * Static helpers over the content resolver for the download tables, plus a per-row hook:
 * subclasses implement loadFromCursor, and getContent creates an instance of the class and lets it
 * read the cursor's current row. Cursors returned by query are the caller's to close; count closes
 * its own.
 */
package com.adsdk.support.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the rows of the ad download tables (ADDownloadProvider): the content resolver calls
 * and the row hook loadFromCursor.
 */
public abstract class DownloadDatabase {

    /**
     * Same authority as the provider, so URIs built from either constant reach it.
     */
    public static final String AUTHORITY = ADDownloadProvider.AUTHORITY;

    /**
     * Fills this row from the cursor's current position (columns in the row's projection order).
     */
    public abstract Object loadFromCursor(Cursor cursor);

    @SuppressWarnings("unchecked")
    public static <T> T getContent(Cursor cursor, Class<T> cls) {
        try {
            DownloadDatabase row = (DownloadDatabase) cls.newInstance();
            // The result is whatever loadFromCursor returns, cast to T, which need not be the new
            // instance.
            return (T) row.loadFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(uri, values, selection, selectionArgs);
    }

    public static int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(uri, selection, selectionArgs);
    }

    public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // The count(*) projection makes the provider return one row with one column; a null
            // cursor, an empty result or an exception yields 0.
            cursor = query(context, uri, new String[]{"count(*)"}, selection, selectionArgs, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Closed in finally so an exception does not leave the cursor open.
            closeCursor(cursor);
        }
    }

    /**
     * Accepts null and already closed cursors, so callers can close without checking.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
