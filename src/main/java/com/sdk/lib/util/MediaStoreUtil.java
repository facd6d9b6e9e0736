/*
 * Queries the external MediaStore files table for files whose path ends with any of the given
 * suffixes, leaving out files under the download helper's APK directory. Each matching path is
 * mapped to its size in bytes, and a failed query gives an empty map.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sdk.lib.download.util.DownloadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : externalpublic media 下的聚合查询类
 * </pre>
 */
public class MediaStoreUtil {
    public static Map<String, Long> getFilePathByType(Context context, String[] TYPES) {
        Map<String, Long> folderInfo = new HashMap<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
        };

        String selection = "";
        // One slot per suffix, plus a last slot for the exclusion pattern.
        String[] selectionArgs = new String[TYPES.length + 1];
        for (int i = 0; i < TYPES.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            // The leading % makes each pattern a suffix match, e.g. TYPES {".apk", ".zip"} gives
            // "_data LIKE ? OR _data LIKE ?" with %.apk and %.zip. SQLite LIKE ignores ASCII case.
            selectionArgs[i] = "%" + TYPES[i];
        }
        // 排除下载目录下的文件，对所有类型生效
        selection = "(" + selection + ") AND _data NOT LIKE ?";
        // The trailing % excludes every path under the APK directory.
        selectionArgs[TYPES.length] = DownloadUtil.getInstance(context).getApkDir() + "%";
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (null == cursor) {
            return folderInfo;
        }
        // Rows come sorted by modification time ascending, so walking back from the last row
        // visits the newest first. Rows with an empty path are skipped.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                long size = cursor.getLong(1);
                if (!TextUtils.isEmpty(path)) {
                    folderInfo.put(path, size);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return folderInfo;
    }

}
