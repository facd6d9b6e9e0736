/*
 * Static helpers that read an app's installed version from the package manager, launch an
 * installed app and log the open of an ad app, and pass a downloaded APK to the system installer.
 * A value of -1 means not installed. The install path takes the file location from DownloadHelper
 * and builds a view intent whose URI form depends on the Android version. No state is kept between
 * calls.
 */
package app.download.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.download.download.ADDownloadTask;
import com.adsdk.support.download.util.ADDownloadAction;
import com.adsdk.support.log.util.AdLogHelper;

import java.io.File;

/**
 * Installed state, launch and install of ad apps.
 */
public class ApkInstaller {

    public static boolean isInstalledApk(Context context, String pkg) {
        // True only when getInstalledVersion finds the package and its version code is 0 or more,
        // so a null context or an empty name also gives false.
        return getInstalledVersion(context, pkg) >= 0;
    }

    /**
     * Version code of the installed package, -1 when it is not installed.
     */
    public static int getInstalledVersion(Context context, String pkg) {
        if (context == null || pkg == null || pkg.length() == 0) return -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Launches the app and logs the open of an ad app (bean may be null).
     */
    public static void startApp(Context context, String pkg, ADAppBean bean, int adType) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // There is no launch intent when the package is absent or has no launcher activity;
        // nothing starts and no open log is written.
        if (intent == null) return;
        // NEW_TASK is needed to start an activity from a non-Activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (bean != null) {
            AdLogHelper.addAppOpenLog(context, ADDownloadAction.ACTION_APP_OPEN, bean.getCurrentPageId(), bean.getPosition(),
                    bean.getSubjectId(), bean.getAppId(), bean.getDetailId(), bean.getSourceType(), adType);
        }
    }

    /**
     * Hands the downloaded file to the system installer. The task stays finished until the package is added.
     */
    public static void installApk(Context context, ADDownloadTask task) {
        installApkNormal(context, task);
    }

    public static void installApkNormal(Context context, ADDownloadTask task) {
        File file = new File(DownloadHelper.getDownloadedFilePath(context, task));
        // A missing file returns silently, with no intent sent.
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority, package name plus ".fileprovider", must match a provider declared in
            // the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
