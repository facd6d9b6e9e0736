/*
 * Content provider over one SQLite database with two tables, one for download tasks and one for
 * download records. The first path segment of a URI picks the table, and any other name throws
 * IllegalArgumentException. Inserts, updates and deletes notify observers of the given URI after
 * writing.
 */
package com.adsdk.support.download.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store of the ad downloads: table t_addt (download tasks) and t_addt_record (download
 * records), addressed as content://AUTHORITY/&lt;table&gt;.
 */
public class ADDownloadProvider extends ContentProvider {

    /**
     * URIs only reach this provider if this matches the authority it is registered under.
     */
    public static final String AUTHORITY = "com.android.app.database.adsdk.download";

    /**
     * Only these names are accepted as the first path segment.
     */
    private static final String[] TABLES = {"t_addt", "t_addt_record"};

    private SQLiteOpenHelper helper;

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // Database version 1; raising it would call onUpgrade, which is empty and so leaves
            // existing tables as they are.
            super(context, "adsdk_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a new database file, so changes to these columns do not reach
            // databases that already exist.
            db.execSQL("CREATE TABLE t_addt (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, detailId TEXT, tn TEXT, tv TEXT,"
                    + " tvc INTEGER, ts INTEGER, du TEXT, dt INTEGER, iu TEXT, state INTEGER, pkg TEXT, c32 TEXT, md5 TEXT,"
                    + " mimeType INTEGER, pageId INTEGER, fromId INTEGER, subjectId TEXT, downType INTEGER, position TEXT,"
                    + " isupdate INTEGER, isWaitWifi INTEGER, adType INTEGER)");
            db.execSQL("CREATE TABLE t_addt_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, detailId TEXT, pkg TEXT,"
                    + " c32 TEXT, md5 TEXT, pageId INTEGER, fromId INTEGER, subjectId TEXT, position TEXT, downurl TEXT,"
                    + " title TEXT, iconUrl TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        for (String table : TABLES) {
            if (table.equals(name)) return table;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database only on the first get*Database call, so creating the
        // provider does no disk work.
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping is used; rows are filtered only by selection and its arguments.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is then
        // appended to the returned URI.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * getContext is checked because it can be null when the provider is not attached.
     */
    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
