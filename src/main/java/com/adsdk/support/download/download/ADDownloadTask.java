/*
 * A download task record stored as a row in a content-provider table, sent between components as a
 * Parcelable, and exposed to download logging through getter overrides. Static synchronized
 * methods build selections on that table and hold the class lock, so they run one at a time within
 * the process. updateState locks only its own instance. Rows are written by toContentValues and
 * read back by loadFromCursor, which depends on the column order of PROJECTION. writeToParcel and
 * the Parcel constructor must read and write fields in the same sequence. A task is usually
 * identified by package, version code and download URL together.
 */
package com.adsdk.support.download.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.frame.log.AdLogger;
import com.adsdk.support.download.database.DownloadDatabase;
import com.adsdk.support.download.helper.IADDownParseHelper;
import com.adsdk.support.log.delegate.IADDownloadLogListener;

import java.util.ArrayList;

public class ADDownloadTask extends DownloadDatabase implements Parcelable, IADDownloadLogListener {

    private static String LOG_TAG = ADDownloadTask.class.getSimpleName();

    /**
     * Table URI built from the AUTHORITY inherited from DownloadDatabase; every query, update and
     * delete in this class targets it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_addt");

    public static final String COLUMN_RECORD_ID = "_id";
    public static final String COLUMN_ID = "id"; // ID
    public static final String COLUMN_DETAIL_ID = "detailId"; // ID
    public static final String COLUMN_TASK_NAME = "tn";
    public static final String COLUMN_TASK_VERSION = "tv";
    public static final String COLUMN_TASK_VERSION_CODE = "tvc";
    public static final String COLUMN_TASK_SIZE = "ts";
    public static final String COLUMN_DOWNLOAD_URL = "du";
    public static final String COLUMN_DOWNLOAD_TIME = "dt";
    public static final String COLUMN_IMAGE_URL = "iu";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_CRC32 = "c32";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_MIME_TYPE = "mimeType";
    public static final String COLUMN_PAGE_ID = "pageId";
    public static final String COLUMN_FROM_ID = "fromId";
    public static final String COLUMN_SUBJECTID = "subjectId";
    public static final String COLUMN_DOWN_TYPE = "downType";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_ISUPDATE = "isupdate";
    public static final String COLUMN_ISWAITWIFI = "isWaitWifi";
    public static final String COLUMN_ADTYPE = "adType";

    /**
     * States below STATE_PAUSE (0 to 4, STATE_FAIL included) are what getAllDownloadingTasks,
     * getDownloaddingCount, loadOneDownloaddingTask and pauseAllDownloadingTasks treat as active,
     * so the numeric order of these values matters.
     */
    public static final int STATE_DOWNLOAD = 0; // 下载中
    public static final int STATE_WAIT = 1;
    public static final int STATE_RETRY = 2;
    public static final int STATE_ONGOING = 3;
    public static final int STATE_FAIL = 4; // 失败
    public static final int STATE_PAUSE = 5; // 暂停
    public static final int STATE_FINISH = 6; // 下载完成
    public static final int STATE_INSTALLING = 7; // 正在安装
    public static final int STATE_INSTALLED = 8; // 已安装
    public static final int STATE_ADD = 9;
    /**
     * These two values are above STATE_FINISH, so the "state < STATE_FINISH" test in
     * getNoSelfUnFinishCount never counts them as unfinished.
     */
    public static final int STATE_INSTALL_SUCCESS = 101; // 安装成功
    public static final int STATE_INSTALL_DIALOG_CANCEL = 102; // 安装对话框取消
    public static final int MIME_TYPE_APK = 0; // APK
    public static final int MIME_TYPE_ZIP = 1; // zip
    public static final int MIME_TYPE_OTHER = 2; // 其他

    /**
     * Carried only through the Parcel; it has no column, so it is lost after a database round
     * trip.
     */
    public String extra;
    /**
     * Defaults to 1 (STATE_WAIT); addDownloadTask also forces this value before writing.
     */
    public int state = 1;
    public String id;
    public String detailId;
    public String taskName;
    public String versionName;
    public int versionCode;
    public long size;
    public String downloadUrl;
    public long downloadTime;
    public String imageUrl;
    public String pkg;
    public String crc32;
    public String md5;
    public int mimeType;
    public int pageId;
    public int fromId;
    public String subjectId;
    public int downType;
    public String position;
    /**
     * Only parcelled, never stored, so tasks loaded from the table always start at 0.
     */
    public long currentBytes;
    /**
     * Private, but set by convert, loadFromCursor and the Parcel constructor, and read through
     * getADIsUpdate.
     */
    private int isUpdate;
    public int isWaitWifi;
    public int adType;
    /**
     * The array position of each column is the index loadFromCursor reads, 0 to 22; inserting or
     * reordering a column here requires shifting every index there.
     */
    private static final String[] PROJECTION =
            new String[] { /* _id,0 */COLUMN_RECORD_ID, COLUMN_ID, COLUMN_DETAIL_ID, COLUMN_TASK_NAME,
                    /* tv 4 */
                    COLUMN_TASK_VERSION, COLUMN_TASK_VERSION_CODE, COLUMN_TASK_SIZE, COLUMN_DOWNLOAD_URL,
                    /* dt 8 */
                    COLUMN_DOWNLOAD_TIME, COLUMN_IMAGE_URL, COLUMN_STATE, COLUMN_PKG,
                    /* c32 12 */
                    COLUMN_CRC32, COLUMN_MD5, COLUMN_MIME_TYPE, COLUMN_PAGE_ID, COLUMN_FROM_ID, COLUMN_SUBJECTID,
                    COLUMN_DOWN_TYPE, COLUMN_POSITION, COLUMN_ISUPDATE, COLUMN_ISWAITWIFI, COLUMN_ADTYPE};

    public ADDownloadTask() {
    }

    @Override
    public String getADDownId() {

        return id;
    }

    @Override
    public String getADDownDetailId() {

        return detailId;
    }

    @Override
    public String getADDownSubjectId() {

        // Concatenation turns a null subjectId into the text "null" instead of returning null.
        return subjectId + "";
    }

    @Override
    public int getADDownVersionCode() {

        return versionCode;
    }

    @Override
    public String getADDownPackageName() {
        return pkg;
    }

    @Override
    public String getADDownCrc32() {
        return crc32;
    }

    @Override
    public String getADDownMD5() {
        return md5;
    }

    /**
     * The int field is widened to long to fit the interface's return type.
     */
    @Override
    public long getADDownPageId() {
        return pageId;
    }

    @Override
    public long getADDownFromId() {
        return fromId;
    }

    @Override
    public String getADDownPosition() {

        return position;
    }

    @Override
    public int getADIsUpdate() {

        return isUpdate;
    }

    @Override
    public int getADDownAdType() {

        return adType;
    }

    public static final int DIOTYPE_NORMAL = 0; // 普通默认值
    public static final int DIOTYPE_WIFI_DOWNLOADED_INSTALL = 1; // wifi推送下载并安装
    public static final int DIOTYPE_WIFI_DOWNLOADED_NOT_INSTALL = 2;
    public static final int DIOTYPE_WIFI_DOWNLOADED_AND_INSTALL_SELF = 3;
    public static final int DIOTYPE_UPDATE = 5; // 升级
    public static final int DIOTYPE_WIFI_UPDATE_AND_INSTALL = 4;
    public static final int FORCE_UPDATE = 6; // 强制升级

    /**
     * Upserts a task keyed by package, version code and URL. On a match it updates in place;
     * otherwise it replaces every row for that package with a fresh insert and logs the download.
     */
    public static synchronized void addDownloadTask(Context context, ADDownloadTask task) {
        String where = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? and " + COLUMN_DOWNLOAD_URL + " = ? ";
        // String.valueOf turns a null pkg into the text "null", so a null package matches only
        // rows literally holding that text.
        String[] whereArgs = {String.valueOf(task.pkg), String.valueOf(task.versionCode), task.downloadUrl};
        Cursor cursor = null;
        try {
            cursor = query(context, CONTENT_URI, PROJECTION, where, whereArgs, null);
            // Set before either branch so both the update and the insert store STATE_WAIT,
            // whatever state the caller passed in.
            task.state = 1;
            if (cursor.moveToFirst()) {
                closeCursor(cursor);
                // Passing true leaves out downType, isUpdate, pageId, fromId, position and adType,
                // so an existing row keeps its original values for those columns.
                update(context, CONTENT_URI, task.toContentValues(true), where, whereArgs);
            } else {
                /** 删除原来相同包名的任务信息 */
                closeCursor(cursor);
                String[] deleteArgs = {task.pkg};
                // Clearing all rows for the package first leaves only one row per package after a
                // fresh insert, e.g. an older version code of the same app is dropped.
                delete(context, CONTENT_URI, COLUMN_PKG + " = ?", deleteArgs);
                context.getContentResolver().insert(CONTENT_URI, task.toContentValues(false));
                /** 初次添加任务 记录下载Log */
                AdLogger.addDownloadLog(context, task);
            }
        } catch (Exception e) {
            // Any exception in the try block, from the lookup or from the update, lands here and
            // falls back to the same delete, insert and log steps as a first-time add.
            e.printStackTrace();
            closeCursor(cursor);
            delete(context, CONTENT_URI, COLUMN_PKG + " = ?", new String[] {String.valueOf(task.pkg)});
            context.getContentResolver().insert(CONTENT_URI, task.toContentValues(false));
            /** 初次添加任务 记录下载Log */
            AdLogger.addDownloadLog(context, task);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Copies the parser's values into a new task and stamps downloadTime with the current time. If
     * any getter throws, copying stops and the partly filled task is still returned, with the
     * remaining fields at their defaults.
     */
    public static ADDownloadTask convert(IADDownParseHelper task) {
        ADDownloadTask adDownloadTask = new ADDownloadTask();
        try {
            adDownloadTask.id = (task.getDownId());
            adDownloadTask.detailId = (task.getDownDetailId());
            adDownloadTask.taskName = (task.getDownTitle());
            adDownloadTask.versionName = (task.getDownVersionName());
            adDownloadTask.versionCode = (task.getDownVersionCode());
            adDownloadTask.size = (task.getDownSize());
            adDownloadTask.downloadUrl = (task.getDownApkUrl());
            adDownloadTask.downloadTime = (System.currentTimeMillis());
            adDownloadTask.imageUrl = (task.getDownImageUrl());
            // This parsed state is stored as given; it is overwritten with 1 only if the task
            // later passes through addDownloadTask.
            adDownloadTask.state = (task.getDownState());
            adDownloadTask.pkg = (task.getDownPackageName());
            adDownloadTask.downType = (task.getDownType());
            adDownloadTask.crc32 = (task.getDownCrc32());
            adDownloadTask.md5 = (task.getDownMD5());
            adDownloadTask.mimeType = (task.getDownMimeType());
            adDownloadTask.pageId = (task.getDownPageId());
            adDownloadTask.fromId = (task.getDownFromId());
            adDownloadTask.subjectId = (task.getDownSubjectId());
            adDownloadTask.position = (task.getDownPosition());
            adDownloadTask.isUpdate = (task.getDownIsUpdate());
            adDownloadTask.isWaitWifi = (task.getDownIsWaitWifi());
            adDownloadTask.adType = (task.getDownAdType());
        } catch (Exception e) {
        }
        return adDownloadTask;
    }

    public static synchronized ArrayList<ADDownloadTask> getAllDownloadingTasks(Context context) {
        // Returns rows with state 0 to 4; on a query error it returns an empty list rather than
        // null, through queryTasks.
        return queryTasks(context, COLUMN_STATE + " < ? ", new String[] {String.valueOf(STATE_PAUSE)});
    }

    // 获取下载中的数量
    public static synchronized int getDownloaddingCount(Context context) {
        try {
            String where = COLUMN_STATE + " < ? ";
            String[] whereArgs = {String.valueOf(STATE_PAUSE)};

            // Any exception is logged and turns into 0, so a failed count looks the same as none.
            return DownloadDatabase.count(context.getApplicationContext(), CONTENT_URI, where, whereArgs);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getDownloaddingCount", e);
        }

        return 0;
    }

    // 获取不包括自己的未完成的下载任务数量
    public static synchronized int getNoSelfUnFinishCount(Context context) {
        try {
            // Counts rows in states 0 to 5 (paused included) whose package differs from the
            // running app's own package. SQL's != is never true for a NULL pkg, so such rows are
            // not counted.
            String where = COLUMN_STATE + " < ? AND " + COLUMN_PKG + " != ?";
            String[] whereArgs = {String.valueOf(STATE_FINISH), context.getPackageName()};
            return DownloadDatabase.count(context.getApplicationContext(), CONTENT_URI, where, whereArgs);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getNoSelfUnFinishCount", e);
        }

        return 0;
    }

    /** 返回指定包名任务 */
    public synchronized static ArrayList<ADDownloadTask> getDownloadTask(Context context, String pkg) {
        // An empty or null package gives null, while a valid package with no rows or a query error
        // gives an empty list, so callers must handle both.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String where = COLUMN_PKG + " = ? ";
        String[] whereArgs = {pkg};
        ArrayList<ADDownloadTask> downloadTasks = new ArrayList<ADDownloadTask>();
        Cursor cursor = null;
        try {
            // Queries through the given context directly, unlike queryTasks, which switches to the
            // application context first.
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, where, whereArgs, null);
            while (cursor.moveToNext()) {
                downloadTasks.add(DownloadDatabase.getContent(cursor, ADDownloadTask.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloadTasks;
    }

    /** 获取指定包名和版本的下载任务 */
    public synchronized static ArrayList<ADDownloadTask> getDownloadTask(Context context, String pkg, int versioncode) {
        // Same null-versus-empty contract as the single-package overload, with an added
        // version-code match.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        String where = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? ";
        String[] whereArgs = {pkg, String.valueOf(versioncode)};
        ArrayList<ADDownloadTask> downloadTasks = new ArrayList<ADDownloadTask>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, where, whereArgs, null);
            while (cursor.moveToNext()) {
                downloadTasks.add(DownloadDatabase.getContent(cursor, ADDownloadTask.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloadTasks;
    }

    /**
     * Returns the active task at zero-based position index after sorting by ascending state; rows
     * with equal state have no defined order. A new cursor sits before the first row, so
     * move(index + 1) lands on row index: with three rows, index 2 gives the third row, while
     * index 3 makes move return false and the method returns null.
     */
    public static synchronized ADDownloadTask loadOneDownloaddingTask(Context context, int index) {

        String where = COLUMN_STATE + " < ?";
        String[] whereArgs = {String.valueOf(STATE_PAUSE)};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, where, whereArgs, COLUMN_STATE + " asc ");
            if (cursor.move(index + 1)) {
                return DownloadDatabase.getContent(cursor, ADDownloadTask.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Sets the field and writes state, id and size to rows matching URL, package and version code.
     * It locks this instance, not the class, so it does not wait for the static methods.
     */
    public synchronized void updateState(Context context, int state) {

        this.state = state;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, state);
        cv.put(COLUMN_ID, this.id);
        cv.put(COLUMN_TASK_SIZE, this.size);
        String where = COLUMN_DOWNLOAD_URL + " = ? and " + COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? ";
        String[] whereArgs = {this.downloadUrl, this.pkg, String.valueOf(this.versionCode)};
        update(context, CONTENT_URI, cv, where, whereArgs);
    }

    /**
     * 返回所有下载失败的任务
     */
    public static synchronized ArrayList<ADDownloadTask> getAllFailedTasks(Context context) {
        // Selects paused, waiting and retrying rows (states 5, 1 and 2); rows in STATE_FAIL (4)
        // are not part of this result.
        return queryTasks(context, COLUMN_STATE + " = ? or " + COLUMN_STATE + " = ? or " + COLUMN_STATE + " = ? ",
                new String[] {String.valueOf(STATE_PAUSE), String.valueOf(STATE_WAIT), String.valueOf(STATE_RETRY)});
    }

    /**
     * Shared query helper behind getAllDownloadingTasks and getAllFailedTasks. Errors are printed
     * and yield whatever rows were read so far, possibly none.
     */
    private static ArrayList<ADDownloadTask> queryTasks(Context context, String where, String[] whereArgs) {

        Context ct = context.getApplicationContext();
        ArrayList<ADDownloadTask> downloadTasks = new ArrayList<ADDownloadTask>();
        Cursor cursor = null;
        try {
            cursor = ct.getContentResolver().query(CONTENT_URI, PROJECTION, where, whereArgs, null);
            while (cursor.moveToNext())
                downloadTasks.add(DownloadDatabase.getContent(cursor, ADDownloadTask.class));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return downloadTasks;
    }

    /** 根据包名、版本号和下载地址删除任务信息 */
    public static synchronized void deleteDownloadTask(Context context, ADDownloadTask task) {
        String where = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " = ? and " + COLUMN_DOWNLOAD_URL + " = ? ";
        String[] whereArgs = {String.valueOf(task.pkg), String.valueOf(task.versionCode), task.downloadUrl};
        // Removes only the exact package, version code and URL match, the same key addDownloadTask
        // uses for its lookup.
        delete(context, CONTENT_URI, where, whereArgs);
    }

    public static synchronized void deleteLowVersion(Context context, String pkg, String versionCode) {
        // Deletes every row of the package whose version code is less than or equal to the given
        // one, e.g. versionCode "5" removes versions 3, 4 and 5.
        String where = COLUMN_PKG + " = ? and " + COLUMN_TASK_VERSION_CODE + " <= ?";
        String[] whereArgs = {String.valueOf(pkg), String.valueOf(versionCode)};
        delete(context, CONTENT_URI, where, whereArgs);
    }

    /**
     * Moves every row in states 0 to 4 to STATE_PAUSE. It calls the content resolver directly
     * without a try block, so exceptions reach the caller.
     */
    public static synchronized void pauseAllDownloadingTasks(Context context) {
        Context ct = context.getApplicationContext();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATE, STATE_PAUSE);
        String where = COLUMN_STATE + " < ? ";
        String[] whereArgs = {String.valueOf(STATE_PAUSE)};
        ct.getContentResolver().update(CONTENT_URI, cv, where, whereArgs);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Builds the column values for insert or update and never includes _id, so the provider
     * assigns it. A true flag leaves out the six columns that addDownloadTask keeps from an
     * existing row.
     */
    public ContentValues toContentValues(boolean fristExsit) {

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, id);
        cv.put(COLUMN_DETAIL_ID, detailId);
        cv.put(COLUMN_TASK_NAME, taskName);
        cv.put(COLUMN_TASK_VERSION, versionName);
        cv.put(COLUMN_TASK_VERSION_CODE, versionCode);
        cv.put(COLUMN_TASK_SIZE, size);
        cv.put(COLUMN_DOWNLOAD_URL, downloadUrl);
        cv.put(COLUMN_DOWNLOAD_TIME, downloadTime);
        cv.put(COLUMN_IMAGE_URL, imageUrl);
        cv.put(COLUMN_STATE, state);
        cv.put(COLUMN_PKG, pkg);
        if (!fristExsit) {
            cv.put(COLUMN_DOWN_TYPE, downType);
            cv.put(COLUMN_ISUPDATE, isUpdate);
            cv.put(COLUMN_PAGE_ID, pageId);
            cv.put(COLUMN_FROM_ID, fromId);
            cv.put(COLUMN_POSITION, position);
            cv.put(COLUMN_ADTYPE, adType);
        }
        cv.put(COLUMN_CRC32, crc32);
        cv.put(COLUMN_MD5, md5);
        cv.put(COLUMN_MIME_TYPE, mimeType);
        cv.put(COLUMN_SUBJECTID, subjectId);
        cv.put(COLUMN_ISWAITWIFI, isWaitWifi);
        return cv;
    }

    @Override
    public ADDownloadTask loadFromCursor(Cursor cursor) {
        // The record id is read and discarded, so it is never kept on the object.
        cursor.getLong(0/* RECORD_ID */);
        // Each index follows PROJECTION; extra and currentBytes have no column and keep their
        // defaults. The method fills this instance and returns it.
        id = cursor.getString(1);
        detailId = cursor.getString(2);
        taskName = cursor.getString(3);
        versionName = cursor.getString(4);
        versionCode = cursor.getInt(5);
        size = cursor.getLong(6);
        downloadUrl = cursor.getString(7);
        downloadTime = cursor.getLong(8);
        imageUrl = cursor.getString(9);
        state = cursor.getInt(10);
        pkg = cursor.getString(11);
        crc32 = cursor.getString(12);
        md5 = cursor.getString(13);
        mimeType = cursor.getInt(14);
        pageId = cursor.getInt(15);
        fromId = cursor.getInt(16);
        subjectId = cursor.getString(17);
        downType = cursor.getInt(18);
        position = cursor.getString(19);
        isUpdate = cursor.getInt(20);
        isWaitWifi = cursor.getInt(21);
        adType = cursor.getInt(22);
        return this;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch in order or type
     * would shift every later field.
     */
    private ADDownloadTask(Parcel in) {

        id = in.readString();
        detailId = in.readString();
        taskName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        size = in.readLong();
        downloadUrl = in.readString();
        downloadTime = in.readLong();
        imageUrl = in.readString();
        state = in.readInt();
        pkg = in.readString();
        crc32 = in.readString();
        md5 = in.readString();
        mimeType = in.readInt();
        pageId = in.readInt();
        fromId = in.readInt();
        subjectId = in.readString();
        downType = in.readInt();
        position = in.readString();
        currentBytes = in.readLong();
        isUpdate = in.readInt();
        isWaitWifi = in.readInt();
        // extra comes before adType here and in writeToParcel; both must keep that order.
        extra = in.readString();
        adType = in.readInt();
    }

    /**
     * Derived only from downType and pkg; a null pkg counts as 0. For downType 1 the result is
     * (17*31 + 1)*31 + pkg.hashCode(), which is 16368 + pkg.hashCode().
     */
    @Override
    public int hashCode() {

        int result = 17;
        result = 31 * result + (downType);
        result = 31 * result + (pkg == null ? 0 : pkg.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, 24 values ending in extra then adType, is the read order the Parcel
        // constructor expects.
        dest.writeString(id);
        dest.writeString(detailId);
        dest.writeString(taskName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(size);
        dest.writeString(downloadUrl);
        dest.writeLong(downloadTime);
        dest.writeString(imageUrl);
        dest.writeInt(state);
        dest.writeString(pkg);
        dest.writeString(crc32);
        dest.writeString(md5);
        dest.writeInt(mimeType);
        dest.writeInt(pageId);
        dest.writeInt(fromId);
        dest.writeString(subjectId);
        dest.writeInt(downType);
        dest.writeString(position);
        dest.writeLong(currentBytes);
        dest.writeInt(isUpdate);
        dest.writeInt(isWaitWifi);
        dest.writeString(extra);
        dest.writeInt(adType);
    }

    /**
     * The Parcelable framework uses this to rebuild tasks through the private Parcel constructor
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ADDownloadTask> CREATOR = new Parcelable.Creator<ADDownloadTask>(
    ) {
        @Override
        public ADDownloadTask createFromParcel(Parcel in) {
            return new ADDownloadTask(in);
        }

        @Override
        public ADDownloadTask[] newArray(int size) {
            return new ADDownloadTask[size];
        }
    };
}
