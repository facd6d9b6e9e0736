/*
 * Base type for rows stored through the statistics content provider: subclasses supply a
 * projection, a cursor parser and a ContentValues mapping, while the static helpers wrap
 * ContentResolver calls for query, update, delete and count. A record starts with recordId at
 * NO_ID and counts as saved once insertRecord stores the id parsed from the URI the provider
 * returns. getContent builds a record reflectively from the current cursor row, so the cursor must
 * already be positioned on a row whose first column is the id.
 */
package com.sdk.lib.log.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class DatabaseRecord {

    public static final String RECORD_ID = "_id";
    private static final int NO_ID = -1;

    public static final String AUTHORITY = StatisticsProvider.DATABASE_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    public long recordId = NO_ID;

    abstract public String[] getProjection();

    abstract public <T extends DatabaseRecord> T parseCursor(Cursor c);

    abstract public ContentValues toContentValues(boolean simple);

    @SuppressWarnings("unchecked")
    public static <T extends DatabaseRecord> T getContent(Cursor c, Class<T> classObject) {
        try {
            DatabaseRecord temp = classObject.newInstance();
            temp.recordId = c.getLong(0);
            return (T) temp.parseCursor(c);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Uri insertRecord(Context context) {
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        Uri newUri = context.getContentResolver().insert(CONTENT_URI, toContentValues(false));
        // When the provider's insert fails, db.insert yields -1, the returned URI ends in -1, and
        // parseId reads back -1, which equals NO_ID, so the record still reports unsaved.
        recordId = ContentUris.parseId(newUri);

        return newUri;
    }

    public boolean isSaved() {
        return recordId != NO_ID;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver()
                .query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static int update(Context context, Uri tableUri, long id, ContentValues contentValues) {
        // Appending the id sends the call to the provider's single-item branch, which narrows the
        // update to rows whose _id equals id.
        Uri uri = ContentUris.withAppendedId(tableUri, id);
        return context.getContentResolver().update(uri, contentValues, null, null);
    }

    public static int update(Context context, final Uri uri, ContentValues contentValues, String selection,
                             String[] selectionArgs) {
        return context.getContentResolver().update(uri, contentValues, selection, selectionArgs);
    }

    public static int delete(Context context, final Uri uri, String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(uri, selection, selectionArgs);
    }

    public static int count(Context context, final Uri uri, String selection, String[] selectionArgs) {
        final String[] countProjection = new String[]{"count(*)"};
        Cursor cursor = context.getContentResolver().query(uri, countProjection, selection, selectionArgs, null);
        try {
            // count(*) yields one row whose first column is the count; a null cursor makes
            // moveToFirst throw, which is caught, so every failure path returns 0.
            if (!cursor.moveToFirst())
                return 0;
            int count = cursor.getInt(0);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }
}
