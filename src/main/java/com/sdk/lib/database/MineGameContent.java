/*
 * Maps one row of the t_game table to fields and back, and offers static helpers that record an
 * AppBean as a game and list the stored games. addItem converts the bean, stamps updateTime with
 * the current time, then updates the row holding the same package or inserts a new one. getItems
 * reads every row newest first and turns each into an AppBean. Writes go through toValues and
 * reads through the index-based readFromCursor, so the projection order and readFromCursor must
 * change together; the Parcel path is separate and omits recordId6 and updateTime.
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

public class MineGameContent extends ContentRecord implements Parcelable {
    private static String TAG = "MineGameContent";
    /**
     * Joins the inherited AUTHORITY with the t_game path, which DbProvider matches as the game
     * table directory.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/t_game");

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
    public static final String COLUMN_PAR_CLASS_NAME = "c_par_class_name";
    public static final String COLUMN_SHORT_DESC = "c_short_desc";
    public static final String COLUMN_UPDATE_TIME = "c_update_time";

    /**
     * Holds the _id column read by readFromCursor; toValues never writes it, so the database
     * assigns it on insert.
     */
    public long recordId6;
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
    public String parClassName;
    public String shortDesc;
    /**
     * Milliseconds from System.currentTimeMillis, set in addItem; getItems sorts on this column,
     * newest first.
     */
    public long updateTime;

    /**
     * readFromCursor reads columns by index, so this order fixes positions 0 to 16; reordering or
     * inserting entries here shifts every field it reads.
     */
    private static final String[] projection = {
            MineGameContent.COLUMN_RECORD_ID,
            MineGameContent.COLUMN_SERVER_ID,
            MineGameContent.COLUMN_DETAIL_ID,
            MineGameContent.COLUMN_TITLE,
            MineGameContent.COLUMN_VERSION,
            MineGameContent.COLUMN_VERSION_CODE,
            MineGameContent.COLUMN_SIZE,
            MineGameContent.COLUMN_DOWNLOAD_URL,
            MineGameContent.COLUMN_ICON_URL,
            MineGameContent.COLUMN_PKG,
            MineGameContent.COLUMN_CRC32,
            MineGameContent.COLUMN_MD5,
            MineGameContent.COLUMN_DOWN_TYPE,
            MineGameContent.COLUMN_POSITION,
            MineGameContent.COLUMN_PAR_CLASS_NAME,
            MineGameContent.COLUMN_SHORT_DESC,
            MineGameContent.COLUMN_UPDATE_TIME
    };

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    public ContentValues toValues(boolean clip) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_DETAIL_ID, detailId);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_VERSION, versionName);
        values.put(COLUMN_VERSION_CODE, versionCode);
        values.put(COLUMN_SIZE, size);
        values.put(COLUMN_DOWNLOAD_URL, downloadUrl);
        values.put(COLUMN_ICON_URL, iconUrl);
        values.put(COLUMN_PKG, packageName);
        if (!clip) {
            values.put(COLUMN_DOWN_TYPE, downType);
        }
        values.put(COLUMN_CRC32, crc32);
        values.put(COLUMN_MD5, md5);
        values.put(COLUMN_POSITION, position);
        values.put(COLUMN_PAR_CLASS_NAME, parClassName);
        values.put(COLUMN_SHORT_DESC, shortDesc);
        values.put(COLUMN_UPDATE_TIME, updateTime);
        return values;
    }

    /*
    * reads a record from the cursor
    * */
    @Override
    public ContentRecord fromCursor(Cursor cursor) {
        // Fills this instance from the current cursor row and returns it rather than a new object,
        // so the cursor must have been queried with this class's projection.
        return readFromCursor(cursor);
    }
    
    /**
     * save the app as a game record, updating the row if its package is already stored
     * @param context
     * @param appBean
     */
    @SuppressWarnings("unchecked")
    public synchronized static void addItem(Context context, AppBean appBean) {
        // String.valueOf turns a null package name into the text "null", so the lookup then
        // matches only rows storing that text.
        String[] selectArg = { String.valueOf(appBean.getPackageName()) };
        MineGameContent recentAdd = convert(appBean);
        // Stamped before either write, so both the update and the insert move this game to the top
        // of the getItems order.
        recentAdd.updateTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = query(context, CONTENT_URI, projection, MineGameContent.COLUMN_PKG + " = ? ", selectArg, null);
            // A row with this package already exists: the cursor is closed before writing, and the
            // row is updated with clipped values, which keep its stored downType.
            if (cursor.moveToFirst()) {
                closeCursor(cursor);
                update(context, CONTENT_URI, recentAdd.toValues(true), MineGameContent.COLUMN_PKG + " = ? ", selectArg);
            } else {
                // No row matched, so a new row is inserted with every column, downType included.
                closeCursor(cursor);
                context.getContentResolver().insert(CONTENT_URI, recentAdd.toValues(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs again after the explicit closes in both branches, so it also covers an
            // exception thrown before them.
            closeCursor(cursor);
        }
    }
    
    @SuppressWarnings("unchecked")
    public synchronized static List<AbsBean> getItems(Context context, int layoutType) {
        List<AbsBean> games = new ArrayList<AbsBean>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, projection,
                    null, null, MineGameContent.COLUMN_UPDATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                AppBean bean = new AppBean();
                MineGameContent content = getContent(cursor, MineGameContent.class);
                bean = bean.convert(content);
                bean.setItemViewType(layoutType);
                games.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return games;
    }

    @Override
    public int hashCode() {
        // Combines downType and packageName with the 17 and 31 multipliers: for downType 1 the
        // first step gives 31 * 17 + 1 = 528, and the result is 31 * 528 = 16368 plus the package
        // name's hash. A null packageName throws NullPointerException here.
        int result = 17;
        result = 31 * result + downType;
        result = 31 * result + packageName.hashCode();
        return result;
    }

    /***************************** Parcelable *****************************/

    private MineGameContent(Parcel in) {
        // Reads in exactly the order writeToParcel writes; recordId6 and updateTime are not
        // carried, so they stay 0 in the copy.
        serverId = in.readString();
        detailId = in.readString();
        title = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        size = in.readLong();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        packageName = in.readString();
        crc32 = in.readString();
        md5 = in.readString();
        downType = in.readInt();
        position = in.readInt();
        parClassName = in.readString();
        shortDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field; a new field has to
        // be added at the same position in both.
        dest.writeString(serverId);
        dest.writeString(detailId);
        dest.writeString(title);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(size);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeString(crc32);
        dest.writeString(md5);
        dest.writeInt(downType);
        dest.writeInt(position);
        dest.writeString(parClassName);
        dest.writeString(shortDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MineGameContent> CREATOR = new Parcelable.Creator<MineGameContent>() {

        @Override
        public MineGameContent createFromParcel(Parcel source) {
            return new MineGameContent(source);
        }

        @Override
        public MineGameContent[] newArray(int size) {
            return new MineGameContent[size];
        }
    };

    /***************************** Parcelable *****************************/
    public MineGameContent() {
    }

    /**
     * Copies fifteen fields from the bean; recordId6 and updateTime are left at 0 for the caller
     * to fill, as addItem does for updateTime.
     */
    public static MineGameContent convert(AppBean appBean) {
        MineGameContent content = new MineGameContent();
        content.serverId = appBean.getSId();
        content.detailId = appBean.getId();
        content.title = appBean.getTitle();
        content.versionName = appBean.getVersionName();
        content.versionCode = appBean.getVersionCode();
        content.size = appBean.getSize();
        content.downloadUrl = appBean.getApk();
        content.iconUrl = appBean.getImageUrl();
        content.packageName = appBean.getPackageName();
        content.crc32 = appBean.getCrc32();
        content.md5 = appBean.getMd5();
        content.downType = appBean.getDownType();
        content.position = appBean.getPosition();
        content.parClassName = appBean.getClassifyName();
        content.shortDesc = appBean.getSDesc();
        return content;
    }

    /**
     * Reads by column position, not name, so the cursor's columns must follow projection: index 16
     * is c_update_time even though the t_game table declares it as its eighth column.
     */
    public MineGameContent readFromCursor(Cursor c) {
        recordId6 = c.getLong(0);
        serverId = c.getString(1);
        detailId = c.getString(2);
        title = c.getString(3);
        versionName = c.getString(4);
        versionCode = c.getInt(5);
        size = c.getLong(6);
        downloadUrl = c.getString(7);
        iconUrl = c.getString(8);
        packageName = c.getString(9);
        crc32 = c.getString(10);
        md5 = c.getString(11);
        downType = c.getInt(12);
        position = c.getInt(13);
        parClassName = c.getString(14);
        shortDesc = c.getString(15);
        updateTime = c.getLong(16);
        return this;
    }
}
