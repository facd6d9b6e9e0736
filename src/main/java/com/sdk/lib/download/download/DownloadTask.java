/*
 * Models one download record and moves it between three forms: an object filled from an
 * IDownParseHelper by convert, a Parcel for passing between components, and a row of the table at
 * CONTENT_URI, written through toValues and read back through fillFromCursor. The static methods
 * are the table's access layer. They build selection strings from the COLUMN_* names and query,
 * count, update or delete through the inherited ContentRecord helpers or the ContentResolver,
 * turning rows back into tasks. Most of them are synchronized static and share the class lock,
 * while updateState locks only its own instance. The status queries rely on the numeric order of
 * the STATE_* values.
 */
package com.sdk.lib.download.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.database.ContentRecord;
import com.sdk.lib.download.helper.IDownParseHelper;
import com.sdk.lib.log.delegate.IDownloadLogListener;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The getDown* getters near the end return the same values that convert reads from a helper, so a
 * task's fields can be handed on through that interface.
 */
public class DownloadTask extends ContentRecord implements Parcelable, IDownloadLogListener {
    private static String TAG = "DownloadTask";

    /**
     * Orders tasks by pin flag only. A pair in which either object is not a DownloadTask compares
     * as equal, so such elements never move relative to others on that account.
     */
    public static class DownloadTaskComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof DownloadTask && rhs instanceof DownloadTask) {
                return ((DownloadTask) lhs).comparePriority((DownloadTask) rhs);
            } else {
                return 0;
            }
        }

    }

    // 下载状态
    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_WAIT = 1; // 插入刚开始等待下载的状态
    public static final int STATE_RETRY = 2; // 预下载，准备下载的状态;
    public static final int STATE_ONGOING = 3; // 正在下载

    public static final int STATE_PAUSE = 5; // 下载失败的状态；（可能重新点击，会重新下载）下载暂停状态也包含

    /**
     * Holds the same value, 6, as STATE_FINISH; the queries below test only STATE_FINISH, so a row
     * at 6 matches both names.
     */
    public static final int FORCE_UPDATE = 6;
    /**
     * The range queries split on this value: state below 6 counts as unfinished, and 6 or above as
     * finished, installing or installed.
     */
    public static final int STATE_FINISH = 6; // 下载完成，但是未安装；用户手动安装
    public static final int STATE_INSTALLING = 7; // 预安装:安装中
    public static final int STATE_INSTALLED = 8; // 安装完成

    // 文件类型
    public static final int MIME_TYPE_APK = 0; // APK
    public static final int MIME_TYPE_ZIP = 1; // ZIP包
    public static final int MIME_TYPE_OTHER = 2; // 其他格式

    // 默认下载
    public static final int DIOTYPE_NORMAL = 0;
    public static final int DIOTYPE_WIFI_DOWNLOADED_INSTALL = 1;
    public static final int DIOTYPE_WIFI_DOWNLOADED_NOT_INSTALL = 2;
    public static final int DIOTYPE_WIFI_DOWNLOADED_AND_INSTALL_SELF = 3;
    public static final int DIOTYPE_WIFI_UPDATE_AND_INSTALL = 4;
    public static final int DIOTYPE_UPDATE = 5;

    /**
     * Column keys of the t_dt table. PROJECTION, toValues and fillFromCursor must use the same
     * names, so renaming one means changing all three.
     */
    public static final String COLUMN_RECORD_ID = "_id";
    public static final String COLUMN_SERVER_ID = "sId";
    public static final String COLUMN_TASK_NAME = "tn";
    public static final String COLUMN_TASK_VERSION = "tv";
    public static final String COLUMN_TASK_VERSION_CODE = "tvc";
    public static final String COLUMN_TASK_SIZE = "ts";
    public static final String COLUMN_DOWNLOAD_URL = "du";
    public static final String COLUMN_DOWNLOAD_TIME = "dt";
    public static final String COLUMN_IMAGE_URL = "iu";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_GAMEID = "gameid";
    public static final String COLUMN_PKG = "pkg";
    // 整个包文件的校验
    public static final String COLUMN_CRC32 = "c32";
    public static final String COLUMN_MIME_TYPE = "mimeType";
    public static final String COLUMN_DOWN_TYPE = "downType";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_FOLDERID = "folderId";

    /**
     * 是主分类Id
     */
    public static final String COLUMN_PAGE_ID = "pageId";
    /**
     * 列表所对应的专区id
     */
    public static final String COLUMN_FROM_ID = "fromId";
    public static final String COLUMN_SUBJECTID = "subjectId";
    public static final String COLUMN_SEARCHSRC = "searchSrc";
    public static final String COLUMN_SEARCHWORD = "searchWord";
    public static final String COLUMN_MD5 = "md5";

    public static final String COLUMN_RECOMMEND_ID = "recommendId";

    /**
     * Every query, insert, update and delete in this class targets this one URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_dt");

    /**
     * Columns read back by every query here. It includes _id, which toValues never writes, so
     * recordId7 is set only when a row is read.
     */
    private static final String[] PROJECTION = { COLUMN_RECORD_ID, COLUMN_SERVER_ID, COLUMN_TASK_NAME, COLUMN_TASK_VERSION,
            COLUMN_TASK_VERSION_CODE, COLUMN_TASK_SIZE, COLUMN_DOWNLOAD_URL, COLUMN_DOWNLOAD_TIME, COLUMN_IMAGE_URL, COLUMN_STATE,
            COLUMN_PKG, COLUMN_CRC32, COLUMN_MIME_TYPE, COLUMN_PAGE_ID, COLUMN_FROM_ID, COLUMN_SUBJECTID, COLUMN_DOWN_TYPE,
            COLUMN_POSITION, COLUMN_FOLDERID, COLUMN_SEARCHSRC, COLUMN_SEARCHWORD, COLUMN_GAMEID,
            COLUMN_RECOMMEND_ID, COLUMN_MD5
    };

    // 本地记录ID
    public long recordId7;
    // 服务器id
    public String serverId;
    // 任务名称
    public String taskName;
    // 版本名称
    public String versionName;
    // 版本号
    public int versionCode;
    // 应用大小
    public long size;

    // 游戏id
    public String gameId;

    // ** APK或者压缩包的下载地址
    public String apkUrl;
    // 下载时间
    public long downloadTime;
    // 应用图标地址
    public String imageUrl;
    // 下载状态
    public int state = STATE_WAIT;
    // 应用包名
    public String packageName;
    /**
     * Not parceled, not stored and not set by convert, so it exists only on the in-memory object.
     */
    public Drawable icon;

    // 文件校验
    public String crc32;
    // 整个压缩包的校验
    public String md5;

    // 文件类型
    public int mimeType;

    // 下载类型，见 DIOTYPE_* 常量
    public int downType;

    // 所在列表的pageId
    public int pageId;
    // 列表所对应的专区id
    public int fromId;
    public int position;

    // 主题id
    public String subjectId;

    // 二级分类,例如工具下属分类（默认为0）
    public int folderId;

    // 搜索的关键字
    public String searchWord;
    // 搜索来源
    public int searchSrcType;

    /**
     * Kept only in memory and in the Parcel, not in the table; comparePriority sorts pinned tasks
     * first.
     */
    public boolean pinned;

    // 排序时间
    public long sortTime;
    // 创建时间
    public long createdAt;

    // 推荐Id
    public String recommendId;

    /**
     * Copies each helper value into a new task, except downloadTime, which is taken from the
     * current clock. sortTime, pinned, createdAt, icon and recordId7 stay at their defaults.
     */
    public static DownloadTask convert(IDownParseHelper helper) {
        DownloadTask task = new DownloadTask();
        // Any exception from the helper is logged and null is returned instead of a partly filled
        // task.
        try {
            task.serverId = helper.getDownsId();
            task.taskName = helper.getDownTitle();
            task.versionName = helper.getDownVersionName();
            task.versionCode = helper.getDownVersionCode();
            task.size = helper.getDownSize();
            task.apkUrl = helper.getDownApkUrl();
            task.downloadTime = System.currentTimeMillis();
            task.imageUrl = helper.getDownImageUrl();
            task.state = helper.getDownState();
            task.packageName = helper.getDownPackageName();
            task.downType = helper.getDownType();
            task.crc32 = helper.getDownCrc32();
            task.mimeType = helper.getDownMimeType();
            task.pageId = helper.getDownPageId();
            task.fromId = helper.getDownFromId();
            task.subjectId = helper.getDownSubjectId();
            task.position = helper.getDownPosition();
            task.folderId = helper.getDownFolderId();
            task.searchSrcType = helper.getDownSearchSrcType();
            task.searchWord = helper.getDownSearchWord();
            task.gameId = helper.getDownGameId();
            task.recommendId = helper.getRecommendId();
            task.md5 = helper.getMd5();

        } catch (Exception ex) {
            Log.e(TAG, "convert", ex);
            return null;
        }
        return task;
    }

    /**
     * Fills this instance in place and returns it, so the cursor must already sit on a row.
     */
    @Override
    public ContentRecord fromCursor(Cursor cursor) {
        return fillFromCursor(cursor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order of the Parcel constructor exactly. Adding,
     * removing or reordering a field on one side only shifts every later value. recordId7 and icon
     * are not written, so a task rebuilt from a Parcel has record id 0 and no icon.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(taskName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(size);
        dest.writeString(apkUrl);
        dest.writeLong(downloadTime);
        dest.writeString(imageUrl);
        dest.writeInt(state);
        dest.writeString(packageName);
        dest.writeString(crc32);
        dest.writeInt(mimeType);
        dest.writeInt(pageId);
        dest.writeInt(fromId);
        dest.writeString(subjectId);
        dest.writeInt(downType);
        dest.writeInt(position);
        dest.writeInt(folderId);
        dest.writeInt(searchSrcType);
        dest.writeString(searchWord);
        dest.writeLong(sortTime);
        // Parcel has no boolean write here, so pinned goes out as 1 or 0 and comes back as true
        // for any nonzero int.
        dest.writeInt(pinned ? 1 : 0);
        dest.writeLong(createdAt);
        dest.writeString(gameId);
        dest.writeString(recommendId);
        dest.writeString(md5);
    }

    /**
     * Parcelable needs this to rebuild tasks; it delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {

        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }

    };

    /**
     * state starts at STATE_WAIT from its field initializer; every other field keeps its Java
     * default.
     */
    public DownloadTask() {
    }

    private DownloadTask(Parcel in) {
        this.serverId = in.readString();
        this.taskName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.size = in.readLong();
        this.apkUrl = in.readString();
        this.downloadTime = in.readLong();
        this.imageUrl = in.readString();
        this.state = in.readInt();
        this.packageName = in.readString();
        this.crc32 = in.readString();
        this.mimeType = in.readInt();
        this.pageId = in.readInt();
        this.fromId = in.readInt();
        this.subjectId = in.readString();
        this.downType = in.readInt();
        this.position = in.readInt();
        this.folderId = in.readInt();
        this.searchSrcType = in.readInt();
        this.searchWord = in.readString();
        this.sortTime = in.readLong();
        this.pinned = in.readInt() == 0 ? false : true;
        this.createdAt = in.readLong();
        this.gameId = in.readString();
        this.recommendId = in.readString();
        this.md5 = in.readString();
    }

    /**
     * Builds the column values for an insert or update. _id, sortTime, pinned, createdAt and icon
     * are never included, so they are not persisted. With isExcludeDownType true the down type
     * column is left out, so an update keeps the stored value. addDownloadTask passes true when
     * the row already exists.
     */
    @Override
    public ContentValues toValues(boolean isExcludeDownType) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_TASK_NAME, taskName);
        values.put(COLUMN_TASK_VERSION, versionName);
        values.put(COLUMN_TASK_VERSION_CODE, versionCode);
        values.put(COLUMN_TASK_SIZE, size);
        values.put(COLUMN_DOWNLOAD_URL, apkUrl);
        values.put(COLUMN_DOWNLOAD_TIME, downloadTime);
        values.put(COLUMN_IMAGE_URL, imageUrl);
        values.put(COLUMN_STATE, state);
        values.put(COLUMN_PKG, packageName);
        if (!isExcludeDownType) {
            values.put(COLUMN_DOWN_TYPE, downType);
        }
        values.put(COLUMN_CRC32, crc32);
        values.put(COLUMN_MIME_TYPE, mimeType);
        values.put(COLUMN_PAGE_ID, pageId);
        values.put(COLUMN_FROM_ID, fromId);
        values.put(COLUMN_SUBJECTID, subjectId);
        values.put(COLUMN_POSITION, position);
        values.put(COLUMN_FOLDERID, folderId);
        values.put(COLUMN_SEARCHSRC, searchSrcType);
        values.put(COLUMN_SEARCHWORD, searchWord);
        values.put(COLUMN_GAMEID, gameId);
        values.put(COLUMN_RECOMMEND_ID, recommendId);
        values.put(COLUMN_MD5, md5);

        return values;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    /**
     * Reads each column by name through getColumnIndex, so the column order in the cursor does not
     * matter, but every column read here must be present; PROJECTION supplies them all. It
     * overwrites fields on this instance and leaves sortTime, pinned and createdAt untouched.
     */
    public DownloadTask fillFromCursor(Cursor cursor) {
        recordId7 = cursor.getLong(cursor.getColumnIndex(COLUMN_RECORD_ID));
        this.serverId = cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_ID));
        this.taskName = cursor.getString(cursor.getColumnIndex(COLUMN_TASK_NAME));
        this.versionName = cursor.getString(cursor.getColumnIndex(COLUMN_TASK_VERSION));
        this.versionCode = cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_VERSION_CODE));
        this.size = cursor.getLong(cursor.getColumnIndex(COLUMN_TASK_SIZE));
        this.apkUrl = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL));
        this.downloadTime = cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_TIME));
        this.imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL));
        this.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
        this.packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
        this.crc32 = cursor.getString(cursor.getColumnIndex(COLUMN_CRC32));
        this.mimeType = cursor.getInt(cursor.getColumnIndex(COLUMN_MIME_TYPE));
        this.pageId = cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_ID));
        this.fromId = cursor.getInt(cursor.getColumnIndex(COLUMN_FROM_ID));
        this.subjectId = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECTID));
        this.downType = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWN_TYPE));
        this.position = cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION));
        this.folderId = cursor.getInt(cursor.getColumnIndex(COLUMN_FOLDERID));
        this.searchSrcType = cursor.getInt(cursor.getColumnIndex(COLUMN_SEARCHSRC));
        this.searchWord = cursor.getString(cursor.getColumnIndex(COLUMN_SEARCHWORD));
        this.gameId = cursor.getString(cursor.getColumnIndex(COLUMN_GAMEID));
        this.recommendId = cursor.getString(cursor.getColumnIndex(COLUMN_RECOMMEND_ID));
        this.md5 = cursor.getString(cursor.getColumnIndex(COLUMN_MD5));
        return this;
    }

    /**
     * Upserts a task keyed by package name, version code and download URL. If a matching row
     * exists it is updated in place, keeping its down type. Otherwise every row for the same
     * package, of any version or URL, is deleted before the insert, and the start of a download is
     * logged. Exceptions are printed and swallowed, so the caller is not told about a failed
     * write.
     */
    public synchronized static void addDownloadTask(Context context, DownloadTask downloadTask) {
        Cursor cursor = null;
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? and " + COLUMN_DOWNLOAD_URL + " = ? ";
        // String.valueOf turns a null package name into the text null, which is then matched
        // literally.
        String[] args = { String.valueOf(downloadTask.packageName), String.valueOf(downloadTask.versionCode), downloadTask.apkUrl };
        try {
            cursor = query(context, CONTENT_URI, PROJECTION, SELECT, args, null);
            // Set before either write, so both the stored row and the caller's own object end up
            // waiting.
            downloadTask.state = STATE_WAIT;
            if (cursor.moveToFirst()) { // exist
                // The lookup cursor is closed before writing and cleared, so the finally block
                // does not close it a second time.
                closeCursor(cursor);
                cursor = null;
                update(context, CONTENT_URI, downloadTask.toValues(true), SELECT, args);

            } else {
                // 删除同包名的旧记录后插入新记录
                closeCursor(cursor);
                cursor = null;
                String[] where = { downloadTask.packageName };
                delete(context, CONTENT_URI, COLUMN_PKG + " = ?", where);
                context.getContentResolver().insert(CONTENT_URI, downloadTask.toValues(false));
                // Logged only on the insert path, so re-adding a task whose row already exists
                // logs no new start.
                PlayLib.getInstance().addDownloadStartLog(context, downloadTask);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
    }

    // 更新任务状态并写入数据库
    public synchronized void updateState(Context context, int downloadState) {
        // Sets the in-memory state first, then writes only state, server id and size to the row
        // with the same URL, package and version key that addDownloadTask uses. The lock is on
        // this instance, not the class, so it does not keep the static methods from running at the
        // same time.
        this.state = downloadState;
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, downloadState);
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_TASK_SIZE, size);
        final String SELECT = COLUMN_DOWNLOAD_URL + " = ? and " + COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? ";
        String[] args = { apkUrl, packageName, String.valueOf(versionCode) };

        update(context, CONTENT_URI, values, SELECT, args);
    }

    /**
     * Removes only the row matching the exact package, version code and URL; other versions of the
     * package remain.
     */
    public synchronized static void deleteDownloadTask(Context context, DownloadTask downloadTask) {
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? and " + COLUMN_DOWNLOAD_URL + " = ? ";
        String[] args = { String.valueOf(downloadTask.packageName), String.valueOf(downloadTask.versionCode), downloadTask.apkUrl };
        delete(context, CONTENT_URI, SELECT, args);
    }

    /**
     * Removes every row of the package whose version code is at or below the given one.
     */
    public synchronized static void deleteLowVersion(Context context, String pkg, String pkgVersioncode) {
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " <= ?";
        String[] args = { String.valueOf(pkg), String.valueOf(pkgVersioncode) };
        delete(context, CONTENT_URI, SELECT, args);
    }

    // 获取正在下载的数量
    public static synchronized int getDownloaddingCount(Context context) {
        // STATE_FINISH - 1 is 5, the value of STATE_PAUSE, so this counts rows in states 0 to 4:
        // downloading, waiting, retrying and ongoing, but not paused or later. An exception is
        // logged and reported as 0, the same as an empty table.
        try {
            final String SELECT = COLUMN_STATE + " < ? ";
            String[] args = { String.valueOf(STATE_FINISH - 1) };
            return count(context.getApplicationContext(), CONTENT_URI, SELECT, args);
        } catch (Exception ex) {
            Log.e(TAG, "getDownloaddingCount", ex);
        }
        return 0;
    }

    /**
     * Counts rows below STATE_FINISH (6), so paused tasks are included. Rows whose package is the
     * host app's own package name are left out.
     */
    public static synchronized int getNoSelfUnFinishCount(Context context) {

        try {
            final String SELECT = COLUMN_STATE + " < ? AND " + COLUMN_PKG + " != ?";
            String[] args = { String.valueOf(STATE_FINISH), context.getPackageName() };
            return count(context.getApplicationContext(), CONTENT_URI, SELECT, args);
        } catch (Exception ex) {
            Log.e(TAG, "getNoSelfUnFinishCount", ex);
        }
        return 0;
    }

    /**
     * Uses <= STATE_FINISH, so finished but not installed tasks join the previous count;
     * installing and installed rows are still left out.
     */
    public static synchronized int getNoSelfUnInstallCount(Context context) {

        try {
            final String SELECT = COLUMN_STATE + " <= ? AND " + COLUMN_PKG + " != ?";
            String[] args = { String.valueOf(STATE_FINISH), context.getPackageName() };
            return count(context.getApplicationContext(), CONTENT_URI, SELECT, args);
        } catch (Exception ex) {
            Log.e(TAG, "getNoSelfUnInstallCount", ex);
        }
        return 0;
    }

    // 加载最优先下载的任务
    public synchronized static DownloadTask loadOneDownloaddingTask(Context context, int downloaddingCount) {
        // Takes rows below state 5, sorted by state ascending so that STATE_DOWNLOAD rows come
        // before waiting and retrying ones, and skips the first downloaddingCount of them. A fresh
        // cursor sits before the first row, so move(n + 1) lands on index n. With
        // downloaddingCount 2 it moves 3 and returns the third row. With fewer rows the move fails
        // and null is returned. The order among rows with equal state is not fixed by this query.
        final String SELECT = COLUMN_STATE + " < ?";
        String[] args = { String.valueOf(STATE_FINISH - 1) };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, SELECT, args, COLUMN_STATE + " asc ");
            if (cursor.move(downloaddingCount + 1)) {
                return getContent(cursor, DownloadTask.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return null;
    }

    // 获取 APP 所属的任务
    public synchronized static ArrayList<DownloadTask> getDownloadTask(Context context, String packageName, int versionCode) {
        // Returns null for an empty package name but an empty list when nothing matches or the
        // query throws, so callers must handle both.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? ";
        String[] args = { packageName, String.valueOf(versionCode) };

        Cursor cursor = null;
        ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, SELECT, args, null);
            while (cursor.moveToNext()) {
                downloadTasks.add(getContent(cursor, DownloadTask.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return downloadTasks;
    }

    // 获取 APP 所属的任务(所有版本)
    public static synchronized ArrayList<DownloadTask> getDownloadTask(Context context, String packageName) {
        // Same as the versioned lookup, but it spans every version and URL of the package, with
        // the same null and empty-list results.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final String SELECT = COLUMN_PKG + " = ? ";
        String[] args = { packageName };

        Cursor cursor = null;
        ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, SELECT, args, null);
            while (cursor.moveToNext()) {
                downloadTasks.add(getContent(cursor, DownloadTask.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return downloadTasks;
    }

    // 下载地址 获取
    public synchronized static DownloadTask getDownloadTaskWithUrl(Context context, String apkUrl) {
        // Returns the first row with this exact URL. If several rows share it, the query does not
        // decide which one comes first.
        if (TextUtils.isEmpty(apkUrl)) {
            return null;
        }
        final String SELECT = COLUMN_DOWNLOAD_URL + " = ? ";
        String[] args = { apkUrl };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, SELECT, args, null);
            if (cursor.moveToNext()) {
                return getContent(cursor, DownloadTask.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return null;
    }

    // 获取 APP 指定下载类型的任务
    public synchronized static DownloadTask getDownloadTask(Context context, int downType, String packageName) {
        // Goes through queryOne, so only the first matching row is returned, and a failure gives
        // null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_DOWN_TYPE + " = ? ";
        String[] args = { packageName, String.valueOf(downType) };
        return queryOne(context, SELECT, args);
    }

    // 获取 APP 所属的任务 并且状态为downState的任务
    public synchronized static DownloadTask getDownloadTaskByState(Context context, int downState, String packageName) {
        // Matches an exact state value, not a range, and like the other single lookups returns
        // only the first match.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final String SELECT = COLUMN_PKG + " = ? and " + COLUMN_STATE + " = ? ";
        String[] args = { packageName, String.valueOf(downState) };
        return queryOne(context, SELECT, args);
    }

    /**
     * Not synchronized itself; it runs under the class lock only because its callers hold it.
     * Returns the first row, or null when there are no rows or an exception is thrown.
     */
    private static DownloadTask queryOne(Context context, String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, where, args, null);
            if (cursor.moveToFirst()) {
                return getContent(cursor, DownloadTask.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return null;
    }

    /**
     * A null selection and null arguments return every row in the table.
     */
    public synchronized static ArrayList<DownloadTask> getAllDownloadTasks(Context context) {
        return queryList(context, null, null);
    }

    /**
     * Leaves out rows whose package name equals the running app's package name.
     */
    public synchronized static ArrayList<DownloadTask> getNoSelfAllDownloadTasks(Context context) {
        final String SELECT = COLUMN_PKG + " != ? ";
        String[] args = { context.getPackageName() };

        return queryList(context, SELECT, args);
    }

    /**
     * Unfinished tasks of one down type: state below 6, so paused tasks are included.
     */
    public synchronized static ArrayList<DownloadTask> getAllAutoUpdateTasks(Context context, int downType) {
        final String SELECT = COLUMN_STATE + " < ? and " + COLUMN_DOWN_TYPE + " = ? ";
        String[] args = { String.valueOf(STATE_FINISH), String.valueOf(downType) };
        return queryList(context, SELECT, args);
    }

    /**
     * Takes rows at STATE_FINISH or above, so finished, installing and installed rows of the down
     * type all match.
     */
    public synchronized static ArrayList<DownloadTask> getAllAutoUpdateFinishedTasks(Context context, int downType) {
        final String SELECT = COLUMN_STATE + " >= ? and " + COLUMN_DOWN_TYPE + " = ? ";
        String[] args = { String.valueOf(STATE_FINISH), String.valueOf(downType) };
        return queryList(context, SELECT, args);
    }

    // 获取所有下载失败的任务
    public synchronized static ArrayList<DownloadTask> getAllFailedTasks(Context context) {
        // Failure and pause share STATE_PAUSE, so the rows returned cannot tell the two apart.
        final String SELECT = COLUMN_STATE + " = ? ";
        String[] args = { String.valueOf(STATE_PAUSE) };
        return queryList(context, SELECT, args);
    }

    // 获取正在下载的任务
    public static synchronized ArrayList<DownloadTask> getAllDownloadingTasks(Context context) {
        // Below STATE_PAUSE gives the same set of states, 0 to 4, that getDownloaddingCount
        // counts.
        final String SELECT = COLUMN_STATE + " < ? ";
        String[] args = { String.valueOf(STATE_PAUSE) };
        return queryList(context, SELECT, args);
    }

    /**
     * Only rows exactly at STATE_FINISH, so installing and installed rows are left out, and so is
     * the host app's own package.
     */
    public static synchronized ArrayList<DownloadTask> getAllFinishedTasks(Context context) {
        final String SELECT = COLUMN_STATE + " = ? and " + COLUMN_PKG + " != ?";
        String[] args = { String.valueOf(STATE_FINISH), context.getPackageName() };
        return queryList(context, SELECT, args);
    }

    /**
     * Uses the application context's resolver and returns an empty list, never null, when there
     * are no rows or any exception occurs. Tasks read before a failure stay in the returned list.
     */
    private static ArrayList<DownloadTask> queryList(Context context, String where, String[] args) {
        ArrayList<DownloadTask> arrayList = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            cursor = context.getApplicationContext().getContentResolver().query(CONTENT_URI, PROJECTION, where, args, null);
            while (cursor.moveToNext()) {
                arrayList.add(getContent(cursor, DownloadTask.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return arrayList;
    }

    // 暂停所有下载
    public synchronized static void pauseAllDownloadingTasks(Context context) {
        // Moves every row below STATE_PAUSE to STATE_PAUSE in one update; rows already paused,
        // finished, installing or installed are unchanged. Task objects already in memory keep
        // their old state. Unlike the queries, this method does not catch exceptions from the
        // resolver.
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_PAUSE);
        final String SELECT = COLUMN_STATE + " < ? ";
        context.getApplicationContext().getContentResolver().update(CONTENT_URI, values, SELECT, new String[] { String.valueOf(STATE_PAUSE) });
    }

    /**
     * Combines only downType and packageName with the 17/31 scheme, so tasks for different
     * versions or URLs of the same package and down type hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + downType;
        result = prime * result + (packageName == null ? 0 : packageName.hashCode());
        return result;
    }

    /**
     * Concatenation with an empty string gives the text null when serverId is null, never a null
     * reference.
     */
    @Override
    public String getDownsId() {
        return serverId + "";
    }

    @Override
    public String getDownGameId() {
        return gameId;
    }

    @Override
    public String getDownTitle() {
        return taskName;
    }

    @Override
    public int getDownVersionCode() {
        return versionCode;
    }

    @Override
    public String getDownVersionName() {
        return versionName;
    }

    @Override
    public long getDownSize() {
        return size;
    }

    @Override
    public String getDownApkUrl() {
        return apkUrl;
    }

    @Override
    public String getDownImageUrl() {
        return imageUrl;
    }

    @Override
    public String getDownPackageName() {
        return packageName;
    }

    @Override
    public String getDownCrc32() {
        return crc32;
    }

    @Override
    public int getDownType() {
        return downType;
    }

    @Override
    public int getDownMimeType() {
        return mimeType;
    }

    /**
     * pageId is stored as an int and widened to long here; getDownFromId does the same with
     * fromId.
     */
    @Override
    public long getDownPageId() {
        return pageId;
    }

    @Override
    public long getDownFromId() {
        return fromId;
    }

    /**
     * As with getDownsId, a null subjectId comes back as the text null.
     */
    @Override
    public String getDownSubjectId() {
        return subjectId + "";
    }

    @Override
    public int getDownPosition() {
        return position;
    }

    @Override
    public int getDownFolderId() {
        return folderId;
    }

    @Override
    public int getDownSearchSrcType() {
        return searchSrcType;
    }

    @Override
    public String getDownSearchWord() {
        return searchWord;
    }

    @Override
    public int getDownState() {
        return state;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getRecommendId() {
        return recommendId;
    }

    /**
     * Pinned tasks come first. It returns 0 when both tasks have the same pinned flag, -1 when
     * only this task is pinned and 1 when only the other task is pinned.
     */
    public int comparePriority(DownloadTask downloadTask) {
        // Equal flags return 0, so a sort keeps pinned and unpinned groups together without
        // ordering within them.
        if (pinned == downloadTask.pinned) {
            return 0;
        }
        return pinned ? -1 : 1;
    }
}
