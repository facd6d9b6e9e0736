/*
 * Serves six SQLite tables from one database file through content URIs, decoding each URI into a
 * table plus a whole-table or single-row operation. Each match code keeps the table's index in
 * TABLE_NAMES above bit 8 and the row flag in bit 0, so query, update, delete and insert shift the
 * code right by TYPE_SHIFT to pick the table name. All operations share one static SQLiteDatabase
 * that getDatabase opens on first use through DatabaseHelper, which creates and migrates the
 * schema. onCreate registers the URIs before requests arrive, and change notifications go to the
 * request URI or to URIs built from ContentRecord.CONTENT_URI.
 */
package com.sdk.lib.download.database;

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
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DbProvider extends ContentProvider {

    /**
     * Match codes are the table index times 256 for the directory, plus 1 for one row: GAME_ITEM
     * is (5 << 8) + 1 = 1281, and 1281 >> 8 = 5 selects t_game.
     */
    private static final int DT_DIR = 0;
    private static final int DT_ITEM = 1;
    private static final int UPDATE_DIR = 1 << 8;
    private static final int UPDATE_ITEM = UPDATE_DIR + 1;
    private static final int MESSAGE_DIR = 2 << 8;
    private static final int MESSAGE_ITEM = MESSAGE_DIR + 1;
    private static final int GIFT_DIR = 3 << 8;
    private static final int GIFT_ITEM = GIFT_DIR + 1;
    private static final int EXITAD_DIR = 4 << 8;
    private static final int EXITAD_ITEM = EXITAD_DIR + 1;
    private static final int GAME_DIR = 5 << 8;
    private static final int GAME_ITEM = GAME_DIR + 1;

    /**
     * Must equal the shift used to build the match codes above.
     */
    private static final int TYPE_SHIFT = 8;

    public static final String DATABASE_TABLE_DOWNLOAD_TASK = "t_dt";
    public static final String DATABASE_TABLE_APP_UPDATE = "t_update";
    public static final String DATABASE_TABLE_MESSAGE = "t_message";
    public static final String DATABASE_TABLE_GIFT = "t_gift";
    public static final String DATABASE_TABLE_EXITAD = "t_exitad";
    public static final String DATABASE_TABLE_GAME = "t_game";

    public static final int DATEBASE_VERSION_10001 = 1;
    public static final int DATEBASE_VERSION_10002 = 2;
    public static final int DATEBASE_VERSION_10003 = 3;
    public static final int DATEBASE_VERSION_10004 = 4;
    public static final int DATEBASE_VERSION_10005 = 5;

    /**
     * Mutable: onCreate replaces it with an authority derived from the host package.
     */
    public static String DATABASE_AUTHORITY = "com.sdk.lib.download.database.sdk.download";

    /**
     * Opened once per process by getDatabase and shared by every provider call and by clearTable.
     */
    private static SQLiteDatabase database;

    private static final String[] TABLE_NAMES;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Positions must equal the table numbers in the match codes: index 0 is the download task
        // table for the DT codes, and index 5 is the game table for the GAME codes.
        TABLE_NAMES = new String[]{DATABASE_TABLE_DOWNLOAD_TASK, DATABASE_TABLE_APP_UPDATE, DATABASE_TABLE_MESSAGE, DATABASE_TABLE_GIFT, DATABASE_TABLE_EXITAD, DATABASE_TABLE_GAME};
    }

    /**
     * Maps the bare table path to its directory code and a numeric trailing segment (the #
     * wildcard) to its item code under the given authority; any other path matches as
     * UriMatcher.NO_MATCH.
     */
    public void registerUris(String authority) {
        URI_MATCHER.addURI(authority,  DATABASE_TABLE_DOWNLOAD_TASK, DT_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_DOWNLOAD_TASK + "/#", DT_ITEM);

        URI_MATCHER.addURI(authority, DATABASE_TABLE_APP_UPDATE, UPDATE_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_APP_UPDATE + "/#", UPDATE_ITEM);

        URI_MATCHER.addURI(authority, DATABASE_TABLE_MESSAGE, MESSAGE_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_MESSAGE + "/#", MESSAGE_ITEM);

        URI_MATCHER.addURI(authority, DATABASE_TABLE_GIFT, GIFT_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_GIFT + "/#", GIFT_ITEM);

        URI_MATCHER.addURI(authority, DATABASE_TABLE_EXITAD, EXITAD_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_EXITAD + "/#", EXITAD_ITEM);

        URI_MATCHER.addURI(authority, DATABASE_TABLE_GAME, GAME_DIR);
        URI_MATCHER.addURI(authority, DATABASE_TABLE_GAME + "/#", GAME_ITEM);
    }

    /**
     * Lazy open under the class lock: the first caller's context builds the helper, which creates
     * or upgrades the schema, and later callers get the same writable database whatever context
     * they pass.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (database != null) {
            return database;
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return database;
    }

    @Override
    public boolean onCreate() {
        // Derives a per-app authority, e.g. package com.example gives
        // com.example.database.sdk.download, so two apps embedding this provider use different
        // authorities.
        DATABASE_AUTHORITY = getContext().getPackageName() + ".database.sdk.download";
        registerUris(DATABASE_AUTHORITY);
        // Records whose class was loaded before this ran kept the default authority in their
        // URIs (the manifest declares it too), so those URIs are matched as well.
        registerUris(ContentRecord.AUTHORITY);
        return false;
    }

    protected void notifyUri(Uri uri, ContentObserver observer) {
        getContext().getContentResolver().notifyChange(uri, observer);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Wraps the whole batch in one transaction on the shared database. super.applyBatch runs
        // each operation through this provider's insert, update and delete; if any of them throws,
        // endTransaction runs without the success mark and all of them roll back.
        SQLiteDatabase db = getDatabase(getContext());

        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            // delete skips its own notification inside a transaction, so the batch sends one
            // notification on ContentRecord.CONTENT_URI after success.
            notifyUri(ContentRecord.CONTENT_URI, null);
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only URIs registered in onCreate resolve; anything else throws.
        switch (URI_MATCHER.match(uri)) {
            case DT_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_DOWNLOAD_TASK;
            case DT_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_DOWNLOAD_TASK;
            case UPDATE_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_APP_UPDATE;
            case UPDATE_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_APP_UPDATE;
            case MESSAGE_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_MESSAGE;
            case MESSAGE_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_MESSAGE;
            case GIFT_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_GIFT;
            case GIFT_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_GIFT;
            case EXITAD_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_EXITAD;
            case EXITAD_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_EXITAD;
            case GAME_DIR:
                return "vnd.android.cursor.dir/" + DATABASE_TABLE_GAME;
            case GAME_ITEM:
                return "vnd.android.cursor.item/" + DATABASE_TABLE_GAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // UriMatcher returns NO_MATCH (-1) for an unregistered URI; this switch has no default, so
        // such a query returns null instead of throwing the way the write methods do.
        int firstChar = URI_MATCHER.match(uri);
        int table = firstChar >> TYPE_SHIFT;
        Cursor c = null;
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        // Cursors from every table observe the same ContentRecord.CONTENT_URI, not the request
        // URI.
        Uri notifyUri = ContentRecord.CONTENT_URI;
        switch (firstChar) {
            case DT_DIR:
            case UPDATE_DIR:
            case MESSAGE_DIR:
            case GIFT_DIR:
            case EXITAD_DIR:
            case GAME_DIR:
                c = db.query(TABLE_NAMES[table], projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            case DT_ITEM:
            case UPDATE_ITEM:
            case MESSAGE_ITEM:
            case GIFT_ITEM:
            case EXITAD_ITEM:
            case GAME_ITEM:
                // parseId reads the last path segment, e.g. 42 from .../t_game/42, and
                // buildSelection restricts the caller's selection to that _id.
                long id = ContentUris.parseId(uri);
                selection = buildSelection(id, selection);
                c = db.query(TABLE_NAMES[table], projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
        }
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), notifyUri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Unlike query, an unmatched URI here throws IllegalArgumentException from the default
        // case.
        int firstChar = URI_MATCHER.match(uri);
        int table = firstChar >> TYPE_SHIFT;
        int count;
        SQLiteDatabase db = getDatabase(getContext());
        switch (firstChar) {
            case DT_DIR:
            case UPDATE_DIR:
            case MESSAGE_DIR:
            case GIFT_DIR:
            case EXITAD_DIR:
            case GAME_DIR:
                count = db.update(TABLE_NAMES[table], values, selection, selectionArgs);
                break;
            case DT_ITEM:
            case UPDATE_ITEM:
            case MESSAGE_ITEM:
            case GIFT_ITEM:
            case EXITAD_ITEM:
            case GAME_ITEM:
                long id = ContentUris.parseId(uri);
                selection = buildSelection(id, selection);
                count = db.update(TABLE_NAMES[table], values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the request URI are notified only when at least one row changed.
        if (count > 0) {
            notifyUri(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int firstChar = URI_MATCHER.match(uri);
        int table = firstChar >> TYPE_SHIFT;
        int count;
        SQLiteDatabase db = getDatabase(getContext());
        switch (firstChar) {
            case DT_DIR:
            case UPDATE_DIR:
            case MESSAGE_DIR:
            case GIFT_DIR:
            case EXITAD_DIR:
            case GAME_DIR:
                count = db.delete(TABLE_NAMES[table], selection, selectionArgs);
                break;
            case DT_ITEM:
            case UPDATE_ITEM:
            case MESSAGE_ITEM:
            case GIFT_ITEM:
            case EXITAD_ITEM:
            case GAME_ITEM:
                long id = ContentUris.parseId(uri);
                selection = buildSelection(id, selection);
                count = db.delete(TABLE_NAMES[table], selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Inside a transaction, such as the one applyBatch opens, notification is left to
        // applyBatch. Otherwise the notified URI is ContentRecord.CONTENT_URI plus the table
        // segment, e.g. deleting .../t_game/3 notifies CONTENT_URI/t_game.
        if (count > 0 && !db.inTransaction()) {
            String segment = uri.getPathSegments().get(0);
            Uri notifyUri = Uri.parse(ContentRecord.CONTENT_URI + "/" + segment);
            notifyUri(notifyUri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only directory URIs accept inserts; an item URI carrying an id falls to the default case
        // and throws.
        int firstChar = URI_MATCHER.match(uri);
        int table = firstChar >> TYPE_SHIFT;
        SQLiteDatabase db = getDatabase(getContext());
        long rowId;
        switch (firstChar) {
            case DT_DIR:
            case UPDATE_DIR:
            case MESSAGE_DIR:
            case GIFT_DIR:
            case EXITAD_DIR:
            case GAME_DIR:
                // SQLiteDatabase.insert returns -1 when the row cannot be inserted; that value is
                // appended to the returned URI unchanged, and observers are still notified.
                rowId = db.insert(TABLE_NAMES[table], null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Uri itemUri = ContentUris.withAppendedId(uri, rowId);
        notifyUri(uri, null);
        return itemUri;
    }

    /**
     * Deletes every row of the named table and resets its AUTOINCREMENT counter in
     * sqlite_sequence, so the next inserted _id is 1. The name is spliced into both statements as
     * text, so it must be one of the table constants.
     */
    public static void clearTable(String name, Context context) {
        SQLiteDatabase db = getDatabase(context);
        db.execSQL("delete from " + name);
        db.execSQL("update sqlite_sequence set seq=0 where name='" + name + "'");
    }

    /**
     * Builds an _id filter and ANDs the caller's selection in parentheses so an OR inside it
     * cannot widen the match: id 7 with "c_pkg = ?" gives "_id=7 AND (c_pkg = ?)", and a null or
     * empty selection gives "_id=7". selectionArgs need no change because the id is written as a
     * literal.
     */
    private String buildSelection(long id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(BaseColumns._ID);
        sb.append('=');
        sb.append(id);
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Names the file downloadsdk.db and declares schema version 5; the SQLiteOpenHelper base calls
     * onCreate for a new file and onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "downloadsdk.db", null, DATEBASE_VERSION_10005);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database gets all six tables in the current layout, which already includes the
            // columns onUpgrade adds.
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version below 5 takes the same step; an exception, e.g. from a column that
            // already exists, is swallowed so opening the database continues.
            if (oldVersion < DATEBASE_VERSION_10005) {
                try {
                    addV5Columns(db);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        /*为版本5之前的数据库添加新字段*/
        private void addV5Columns(SQLiteDatabase db) {
            // add recommendId to the download task table
            final String ALTER_DOWNLOAD_TASKS_TABLE_2 = "ALTER TABLE "
                    + DATABASE_TABLE_DOWNLOAD_TASK + " ADD COLUMN " + "recommendId" + " TEXT";
            // Adds recommendId, then md5, to t_dt; if this statement throws, the md5 statement is
            // skipped because the exception leaves the method.
            db.execSQL(ALTER_DOWNLOAD_TASKS_TABLE_2);
            // add md5 to the download task table
            final String ALTER_DOWNLOAD_TASKS_TABLE_3 = "ALTER TABLE "
                    + DATABASE_TABLE_DOWNLOAD_TASK + " ADD COLUMN " + "md5" + " TEXT";
            db.execSQL(ALTER_DOWNLOAD_TASKS_TABLE_3);
        }

        /**
         * Overridden empty because the SQLiteOpenHelper default throws on a downgrade; an older
         * build opening this file keeps the existing tables and columns as they are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Drops all six tables, skipping any that are missing.
         */
        private void dropTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_TASK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_APP_UPDATE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GIFT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_EXITAD);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GAME);
        }
        // 获取表结构字段
        public List<String> getColumnNames(SQLiteDatabase db, String tableName) {
            List<String> columnNames = new ArrayList<String>();
            Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");",
                    null);
            while (cursor.moveToNext()) {
                // 取出字段名
                String name = cursor.getString(cursor.getColumnIndex("name"));
                columnNames.add(name);
            }
            cursor.close();
            return columnNames;
        }

        /**
         * Creates the six tables in turn, each followed by its indexes. The tables use IF NOT
         * EXISTS but the indexes do not, so this must run only on a database without them, as in
         * onCreate.
         */
        private void createTables(SQLiteDatabase db) {
            createDownloadTable(db);
            createUpdateTable(db);
            createMessageTable(db);
            createGiftTable(db);
            createExitAdTable(db);
            createGameTable(db);
        }
        // 下载任务表
        private void createDownloadTable(SQLiteDatabase db) {
            // Defaults fill any column an insert leaves out, e.g. downType becomes 1 and searchSrc
            // -1.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_dt(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "sId TEXT, " +
                    "tn TEXT, " +
                    "tv TEXT, " +
                    "tvc INTEGER default 0, " +
                    "ts INTEGER default 0, " +
                    "du TEXT, " +
                    "dt INTEGER default 0, " +
                    "iu TEXT, " +
                    "state INTEGER default 0, " +
                    "pkg TEXT, " +
                    "c32 TEXT, " +
                    "mimeType INTEGER default 0, " +
                    "pageId INTEGER default 0, " +
                    "fromId INTEGER default 0, " +
                    "subjectId TEXT default 0, " +
                    "downType INTEGER default 1, " +
                    "position INTEGER default 0, " +
                    "folderId INTEGER default 0, " +
                    "searchSrc INTEGER default -1, " +
                    "searchWord TEXT default 0, " +
                    "gameid TEXT, " +
                    "recommendId TEXT, " +
                    "md5 TEXT" +
                    ")");
            createIndex(db, DATABASE_TABLE_DOWNLOAD_TASK, "downType");
            createIndex(db, DATABASE_TABLE_DOWNLOAD_TASK, "pkg");
        }
        // APK更新表
        private void createUpdateTable(SQLiteDatabase db) {
            // Uses the same c_ column names as t_game, without c_update_time and c_par_class_name
            // and with an extra c_ignore flag defaulting to 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_update(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "c_sId TEXT, " +
                    "c_dId TEXT, " +
                    "c_title TEXT, " +
                    "c_vname TEXT, " +
                    "c_vcode INTEGER default 0, " +
                    "c_size INTEGER default 0, " +
                    "c_apk TEXT, " +
                    "c_icon TEXT, " +
                    "c_pkg TEXT, " +
                    "c_c32 TEXT, " +
                    "c_md5 TEXT, " +
                    "c_short_desc TEXT, " +
                    "c_downType INTEGER default 1, " +
                    "c_position INTEGER default 0, " +
                    "c_ignore INTEGER default 0" +
                    ")");
            createIndex(db, DATABASE_TABLE_APP_UPDATE, "c_downType");
            createIndex(db, DATABASE_TABLE_APP_UPDATE, "c_pkg");
        }
        // 消息提醒表
        private void createMessageTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS t_message(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "c_sId TEXT, " +
                    "c_title TEXT, " +
                    "c_icon TEXT, " +
                    "c_content TEXT, " +
                    "c_data TEXT, " +
                    "c_type INTEGER default 0, " +
                    "c_time INTEGER default 0" +
                    ")");
            createIndex(db, DATABASE_TABLE_MESSAGE, "c_sId");
        }
        // 礼包表
        private void createGiftTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS t_gift(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "c_sId TEXT, " +
                    "c_title TEXT, " +
                    "c_icon TEXT, " +
                    "c_content TEXT, " +
                    "c_code TEXT, " +
                    "c_time INTEGER default 0" +
                    ")");
            createIndex(db, DATABASE_TABLE_GIFT, "c_sId");
        }
        // 游戏表
        private void createGameTable(SQLiteDatabase db) {
            // MineGameContent reads these columns through its own projection, so where
            // c_update_time sits in this declaration does not affect its cursor index; c_downType
            // defaults to 1 for rows inserted without it.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_game(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "c_sId TEXT, " +
                    "c_dId TEXT, " +
                    "c_title TEXT, " +
                    "c_vname TEXT, " +
                    "c_vcode INTEGER default 0, " +
                    "c_size INTEGER default 0, " +
                    "c_update_time INTEGER default 0, " +
                    "c_apk TEXT, " +
                    "c_icon TEXT, " +
                    "c_pkg TEXT, " +
                    "c_c32 TEXT, " +
                    "c_md5 TEXT, " +
                    "c_short_desc TEXT, " +
                    "c_downType INTEGER default 1, " +
                    "c_position INTEGER default 0, " +
                    "c_par_class_name TEXT" +
                    ")");
            // The c_pkg index serves the package lookup MineGameContent.addItem runs before each
            // write.
            createIndex(db, DATABASE_TABLE_GAME, "c_pkg");
        }

        // 退出广告表
        private void createExitAdTable(SQLiteDatabase db) {
            // Rows carry a c_state flag and a c_time number, both defaulting to 0, and are indexed
            // on c_sId.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_exitad(" +
                    "_id INTEGER PRIMARY KEY autoincrement, " +
                    "c_sId TEXT, " +
                    "c_data TEXT, " +
                    "c_state INTEGER default 0, " +
                    "c_time INTEGER default 0" +
                    ")");
            createIndex(db, DATABASE_TABLE_EXITAD, "c_sId");
        }

        private void createIndex(SQLiteDatabase db, String table, String column) {
            // Names the index table_column, e.g. t_game_c_pkg; without IF NOT EXISTS, creating a
            // name that already exists throws.
            db.execSQL("create index " + table + "_" + column + " on " + table + " (" + column + ");");
        }
    }
}
