/*
 * Answers package questions through PackageManager and ActivityManager, and starts activities for
 * launch and install. Both isInstalledApk overloads use getInstalledVersion, which turns a null
 * context, an empty name or an unknown package into -1, so -1 reads as not installed. installApk
 * goes through installApkNormal, which resolves the downloaded file's path and calls
 * installFromPath only when the file exists. installFromPath uses a content URI from FileProvider
 * on Android N and later, and a plain file URI before that.
 */
package com.sdk.lib.download.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.download.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * Installed state, launch and install of game packages.
 */
public class ApkHelper {

    /**
     * What an APK file says about itself.
     */
    public static class AppSnippet {
        public String packageName;
    }

    /**
     * Any installed version passes, because getInstalledVersion returns 0 or more only for a
     * package it found.
     */
    public static boolean isInstalledApk(Context context, String pkg) {
        return getInstalledVersion(context, pkg) >= 0;
    }

    /**
     * Installed at the given version or a newer one.
     */
    public static boolean isInstalledApk(Context context, String pkg, int versionCode) {
        int installed = getInstalledVersion(context, pkg);
        // With versionCode 5, an installed 7 passes and an installed 3 fails. The installed >= 0
        // test makes -1 (not installed) fail even when versionCode is negative.
        return installed >= 0 && installed >= versionCode;
    }

    /**
     * Version code of the installed package, -1 when it is not installed.
     */
    private static int getInstalledVersion(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return -1;
        }
        try {
            // Flags are 0 because only versionCode is read from the result.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Reads the archive at the URI's path, so the URI must point at a local file. Returns null
     * when PackageManager cannot parse it.
     */
    public static AppSnippet getAppSnippet(Context context, Uri uri) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(uri.getPath(), 0);
        if (info == null) {
            return null;
        }
        AppSnippet snippet = new AppSnippet();
        snippet.packageName = info.packageName;
        return snippet;
    }

    public static void startApp(Context context, String pkg) {
        // Null when the package has no launch intent, for example when it is not installed;
        // nothing is started in that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without FLAG_ACTIVITY_NEW_TASK fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches the game and logs the open for the page it was opened from.
     */
    public static void startApp(Context context, int from, String pkg, int pageId, String appId) {
        startApp(context, pkg);
        // The open is logged even when startApp found no launch intent and started nothing.
        AppLogUtil.addAppOpenLog(context, appId, pageId, String.valueOf(from));
    }

    /**
     * Whether an activity of this app is in the running task list.
     */
    public static boolean appIsRunning(Context context, Class<?> activity) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks and matches the activity's full class name against each
        // task's base and top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName base = task.baseActivity;
            ComponentName top = task.topActivity;
            if ((base != null && activity.getName().equals(base.getClassName()))
                    || (top != null && activity.getName().equals(top.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    public static String getTopRunningApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested; an empty string means no top package could be read.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getPackageName();
        }
        return "";
    }

    /**
     * The app's name, used to name its notification channels.
     */
    public static String getChannelId(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static void installApk(Context context, DownloadTask task) {
        installApkNormal(context, task);
    }

    /**
     * Hands the downloaded file to the system installer. The task stays finished until the package is added.
     */
    public static void installApkNormal(Context context, DownloadTask task) {
        // The path comes from DownloadUtil. When the file is missing, the call returns without
        // starting anything.
        File file = new File(DownloadUtil.getDownloadedFilePath(context, task));
        if (!file.exists()) {
            return;
        }
        installFromPath(context, file);
    }

    public static void installFromPath(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs may not be handed to other apps, so the file is shared
            // through a FileProvider. The manifest must declare that provider with the authority
            // packageName + ".fileprovider".
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The APK MIME type routes this view intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
