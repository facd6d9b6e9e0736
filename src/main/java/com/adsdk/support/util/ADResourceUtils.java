/*
 * Keeps splash media in a folder under the app's internal files dir, and checks for the unzipped
 * guide image folder next to it. getSplashPath, fileIsExist and deleteSplashFile all resolve the
 * folder through initCacheDir, so it exists after any of them runs.
 */
package com.adsdk.support.util;

import android.content.Context;

import com.adsdk.support.log.util.ADConstant;

import java.io.File;

/**
 * Files of the ad SDK: splash media and the unzipped guide image pack.
 */
public class ADResourceUtils {

    public static String initCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), ADConstant.SPLASH_FILE_PATH);
        // Created on every call, so callers never see a missing folder.
        makeDir(dir);
        return dir.getAbsolutePath();
    }

    public static String getSplashPath(Context context) {
        return initCacheDir(context);
    }

    public static boolean fileIsExist(Context context, String name) {
        File file = new File(getSplashPath(context), name);
        // A zero-length file counts as absent, so an empty file is treated as not yet downloaded.
        return file.exists() && file.length() > 0;
    }

    public static void deleteSplashFile(Context context) {
        File[] files = new File(getSplashPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only entries directly in the folder are deleted and the folder itself stays;
                // delete on a non-empty subfolder fails and its result is ignored.
                file.delete();
            }
        }
    }

    /**
     * True when the guide image pack is unzipped into filesDir.
     */
    public static boolean resImageIsExist(Context context) {
        File dir = new File(context.getFilesDir(), ADConstant.RES_VERSION);
        String[] names = dir.list();
        // list returns null when the folder is missing, so both a missing folder and an empty one
        // count as not unzipped.
        return names != null && names.length > 0;
    }

    public static void makeDir(File dir) {
        if (dir != null && !dir.exists()) {
            // The mkdirs result is ignored, so a failure only shows later when files are written.
            dir.mkdirs();
        }
    }
}
