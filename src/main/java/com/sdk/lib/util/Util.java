/*
 * Assorted helpers: storage state, time, thread factories, locale-fixed formatting, a XOR-to-hex
 * encoding, launcher badge broadcasts, clipboard, AsyncTask cancelling and a weekday index. It
 * also builds AppBean lists from downloaded APK files and from installed non-system apps. Both
 * loaders use toBean, so their beans carry the same title, package, version, icon and view type
 * and differ only in size and source path.
 */
package com.sdk.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadFactory;

public class Util {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                // Daemon threads do not keep the process alive once all non-daemon threads have
                // ended; every thread from one factory gets the same name.
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public static String format(String format, Object... args) {
        // Locale.US fixes the number format, so a German default locale still writes 1.5, not 1,5.
        return String.format(Locale.US, format, args);
    }

    /**
     * XORs the value with the key and returns it as hex; an empty key leaves the value as it is.
     */
    public static String encryptString(String value, String key) {
        if (value == null) return null;
        if (TextUtils.isEmpty(key)) return value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // Each char is XORed with the key char at the same index modulo the key length and
            // written as four hex digits. Value "A" (0x41) with key "B" (0x42) gives "0003", so
            // the output is four times the input length.
            sb.append(String.format("%04x", value.charAt(i) ^ key.charAt(i % key.length())));
        }
        return sb.toString();
    }

    /**
     * Sets the launcher badge count of the app's icon.
     */
    public static void sendLauncherCorner(Context context, String pkg, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // Without a launchable activity there is no class name to attach a badge to, so nothing is
        // sent.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        // Only launchers that listen for this action react to it. The package and launcher
        // activity class name tell them which icon to badge.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", pkg);
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void copyContent(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    public static void cancelTask(AsyncTask task, boolean mayInterruptIfRunning) {
        // Null or already-cancelled tasks are skipped, so repeated calls do nothing more.
        if (task != null && !task.isCancelled()) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Day of the week of the time: 1 Monday .. 7 Sunday.
     */
    public static int getWeekIndex(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar counts Sunday 1 through Saturday 7. Subtracting 1 gives Monday 1 to Saturday 6
        // and Sunday 0, which is mapped to 7. The default time zone is used.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /**
     * The APK files in the download folder, as beans of the given view type.
     */
    public static List<AbsBean> loadApkApps(Context context, int itemViewType) {
        List<AbsBean> list = new ArrayList<>();
        File[] files = new File(DownloadUtil.getInstance(context).getApkDir()).listFiles();
        if (files == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            // Only names ending with DownloadUtil.DOWNLOADING_FILE_APK are parsed. A file that
            // cannot be read as a package is skipped.
            if (!file.getName().endsWith(DownloadUtil.DOWNLOADING_FILE_APK)) {
                continue;
            }
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info == null || info.applicationInfo == null) {
                continue;
            }
            // Archive info has no source path of its own. Pointing sourceDir and publicSourceDir
            // at the file lets loadLabel and loadIcon in toBean read them from the APK.
            info.applicationInfo.sourceDir = file.getAbsolutePath();
            info.applicationInfo.publicSourceDir = file.getAbsolutePath();
            AppBean bean = toBean(pm, info, itemViewType);
            bean.setApkUrl(file.getAbsolutePath());
            bean.setSize(file.length());
            list.add(bean);
        }
        return list;
    }

    /**
     * The installed apps that are not system apps, as beans of the given view type.
     */
    public static List<AbsBean> loadInstalledApps(Context context, int itemViewType) {
        List<AbsBean> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Entries without applicationInfo are skipped because toBean needs it; system apps and
            // this app itself are also left out.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppBean bean = toBean(pm, info, itemViewType);
            // The size is that of the base APK file at sourceDir.
            bean.setSize(new File(info.applicationInfo.sourceDir).length());
            list.add(bean);
        }
        return list;
    }

    private static AppBean toBean(PackageManager pm, PackageInfo info, int itemViewType) {
        AppBean bean = new AppBean();
        bean.setTitle(String.valueOf(info.applicationInfo.loadLabel(pm)));
        bean.setPackageName(info.packageName);
        bean.setVersionName(info.versionName);
        bean.setVersionCode(info.versionCode);
        bean.setIconDrawable(info.applicationInfo.loadIcon(pm));
        bean.setItemViewType(itemViewType);
        return bean;
    }
}
