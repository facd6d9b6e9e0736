/*
 * Content provider over one SQLite table, statistics, kept in statistics.db and reached through a
 * single lazily opened static SQLiteDatabase. Each operation maps the URI through URI_MATCHER to a
 * directory code or an item code, shifts the code right by RESERVED_FLAG to index TABLE_NAMES, and
 * for item URIs prefixes the selection with an _id clause. Writes notify observers, and cursors
 * from query are registered for notifications on the root URI. onCreate must run first because it
 * sets the package-specific authority and registers the URI patterns.
 */
package com.sdk.lib.log.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class StatisticsProvider extends ContentProvider {
    public static final int DATEBASE_VERSION = 1;
    /**
     * Match codes carry the table index above the low 8 bits: 0x0 and 0x1 both shift to 0, the
     * statistics table, whereas a code of 0x100 would shift to index 1.
     */
    private static final int RESERVED_FLAG = 8;
    public static final String DATABASE_TABLE_STATISTICS = "statistics";
    /**
     * Not final: onCreate overwrites it with the package name followed by .database.sdk.log.
     */
    public static String DATABASE_AUTHORITY = "com.sdk.lib.log.database.sdk.log";
    private static final String[] TABLE_NAMES = {
            DATABASE_TABLE_STATISTICS
    };
    private static final int STATISTICS_DIR_CODE = 0x00000000;
    private static final int STATISTICS_ITEM_CODE = 0x00000001;

    private static SQLiteDatabase sDatabase;
    /**
     * -1 is the code for URIs that match no pattern; every operation sends it to its default
     * branch and rejects it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    public void initUriMatcher() {

        URI_MATCHER.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_STATISTICS, STATISTICS_DIR_CODE);
        URI_MATCHER.addURI(DATABASE_AUTHORITY, DATABASE_TABLE_STATISTICS + "/#", STATISTICS_ITEM_CODE);
    }

    /**
     * One database instance serves the whole process; synchronized so that concurrent first calls
     * create only one helper. getWritableDatabase runs the helper's onCreate when the file is new.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (sDatabase != null)
            return sDatabase;
        else {
            sDatabase = new DatabaseHelper(context).getWritableDatabase();
            return sDatabase;
        }
    }

    @Override
    public boolean onCreate() {
        // The authority must be set before initUriMatcher, since the patterns are registered under
        // whatever value it holds at that moment.
        DATABASE_AUTHORITY = getContext().getPackageName() + ".database.sdk.log";
        initUriMatcher();
        return false;
    }

    protected void notifyUriChanged(Uri uri, ContentObserver observer) {
        getContext().getContentResolver().notifyChange(uri, observer);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase(getContext());
        ContentProviderResult[] results;
        // The base applyBatch calls this provider's insert, update and delete, which all use the
        // same static database, so every operation joins this transaction; if one throws,
        // endTransaction runs without the success flag and the whole batch rolls back. A single
        // root-URI notification covers the batch, which is why delete stays silent while a
        // transaction is open.
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            notifyUriChanged(DatabaseRecord.CONTENT_URI, null);
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case STATISTICS_DIR_CODE:
                return "vnd.android.cursor.dir/statistics";

            case STATISTICS_ITEM_CODE:
                return "vnd.android.cursor.item/statistics";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        // Examples: match 1, an item URI, gives table 0; no match gives -1, which the default
        // branch rejects before it is used as an index.
        int table = match >> RESERVED_FLAG;
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        final Uri notificationUri = DatabaseRecord.CONTENT_URI;

        Cursor c = null;
        switch (match) {

            case STATISTICS_DIR_CODE:
                c = db.query(TABLE_NAMES[table], projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case STATISTICS_ITEM_CODE:
                // parseId takes the last path segment, so statistics/5 becomes id 5 and the query
                // selects _id=5 plus any caller selection.
                long id = ContentUris.parseId(uri);
                c = db.query(TABLE_NAMES[table], projection, buildIdSelection(id, selection), selectionArgs, null,
                        null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are attached to every returned cursor.
        if (c != null) {
            // Registering the root URI lets a notification on it, such as the one applyBatch
            // sends, reach this cursor.
            c.setNotificationUri(context.getContentResolver(), notificationUri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int table = match >> RESERVED_FLAG;
        SQLiteDatabase db = getDatabase(getContext());

        int updateNumber = 0;
        switch (match) {
            case STATISTICS_DIR_CODE:
                updateNumber = db.update(TABLE_NAMES[table], values, selection, selectionArgs);
                break;

            case STATISTICS_ITEM_CODE:
                long id = ContentUris.parseId(uri);
                updateNumber = db.update(TABLE_NAMES[table], values, buildIdSelection(id, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers hear about an update only when at least one row changed, and on the exact URI
        // the caller passed.
        if (updateNumber > 0) {
            notifyUriChanged(uri, null);
        }

        return updateNumber;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int table = match >> RESERVED_FLAG;

        SQLiteDatabase db = getDatabase(getContext());
        int deleteNumber = 0;
        switch (match) {
            case STATISTICS_DIR_CODE:
                deleteNumber = db.delete(TABLE_NAMES[table], selection, selectionArgs);
                break;

            case STATISTICS_ITEM_CODE:
                long id = ContentUris.parseId(uri);
                deleteNumber = db.delete(TABLE_NAMES[table], buildIdSelection(id, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Inside a transaction this is left to applyBatch; otherwise the root URI plus the first
        // path segment is notified, so a delete on statistics/5 notifies the statistics table URI.
        if (deleteNumber > 0 && !db.inTransaction()) {
            String tableName = uri.getPathSegments().get(0);
            Uri notifyUri = Uri.parse(DatabaseRecord.CONTENT_URI + "/" + tableName);
            notifyUriChanged(notifyUri, null);
        }

        return deleteNumber;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        int table = match >> RESERVED_FLAG;

        SQLiteDatabase db = getDatabase(getContext());

        switch (match) {

            case STATISTICS_DIR_CODE: {
                // Only the table URI accepts inserts; an item URI falls to default and throws.
                // db.insert returns -1 on failure, and that -1 is still appended to the returned
                // URI.
                long id = db.insert(TABLE_NAMES[table], null, values);
                Uri idUri = ContentUris.withAppendedId(uri, id);
                notifyUriChanged(uri, null);
                return idUri;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    /**
     * Runs raw SQL on the shared database instead of the URI methods, so no observers are
     * notified. Resetting the table's sqlite_sequence entry makes the next autoincrement _id start
     * again at 1.
     */
    public static void clearTable(String table, Context context) {
        SQLiteDatabase db = getDatabase(context);
        db.execSQL("delete from " + table);
        db.execSQL("update sqlite_sequence set seq=0 where name='" + table + "'");
    }

    /**
     * Example: id 5 with selection type = ? gives _id=5 AND (type = ?); the caller's selectionArgs
     * still fill the placeholders in its clause, and the parentheses keep an OR inside it from
     * escaping the id restriction.
     */
    private String buildIdSelection(long id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(DatabaseRecord.RECORD_ID);
        sb.append('=');
        sb.append(id);

        if (!TextUtils.isEmpty(selection))
            sb.append(" AND (").append(selection).append(')');

        return sb.toString();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "statistics.db", null, DATEBASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a downgrade to version 1 is handled: the table is dropped and rebuilt, losing
            // its rows.
            if (newVersion == DATEBASE_VERSION) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STATISTICS);
                createTables(db);
            }
        }

        private void createTables(SQLiteDatabase db) {
            createStatisticsTable(db);
        }

        /**
         * With TEXT affinity SQLite stores the millisecond long written by records as text;
         * readers take it back with getLong or Long.parseLong.
         */
        private void createStatisticsTable(SQLiteDatabase db) {
            //statistics
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_STATISTICS + "("
                    + "_id INTEGER PRIMARY KEY autoincrement, "
                    + "action INTEGER default 0, "
                    + "time TEXT, "
                    + "data TEXT, "
                    + "type INTEGER default 0)");
        }
    }
}
