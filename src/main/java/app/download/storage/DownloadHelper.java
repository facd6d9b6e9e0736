/*
 * Builds the storage paths for downloads and reports download progress from the bytes already on
 * disk. A lazily created shared instance picks the directory: an "adapk" folder under the app's
 * external cache when useSdCard is set and an SD card is reported, otherwise the internal files
 * directory. Each file is named from MD5Util.getMD5 of the download URL, with a .tmp suffix while
 * downloading and .apk or .zip afterwards. Nested callers share one partial wake lock and one
 * Wi-Fi lock through counters, so every acquire must be matched by a release.
 */
package app.download.storage;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.download.download.ADDownloadTask;
import com.sdk.lib.util.MD5Util;
import com.adsdk.support.util.KeyboardUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DownloadHelper {

    private static DownloadHelper instance;
    public static final String DOWNLOADING_FILE_EXT = ".tmp";
    public static final String DOWNLOADING_FILE_APK = ".apk";
    public static final String DOWNLOADING_FILE_ZIP = ".zip";
    private WifiManager.WifiLock wifiLock =null;
    private PowerManager.WakeLock wakeLock=null;
    private Context context=null;
    /**
     * Counts acquireWakeLock calls not yet matched by releaseWakeLock; only the step from 0 to 1
     * and back to 0 touches the system lock.
     */
    private int wakeLockCount=0;
    /**
     * Same nesting counter as wakeLockCount, for the Wi-Fi lock.
     */
    private int wifiLockCount=0;
    /**
     * Read by getDownloadDir on every call, so changing it moves all later temporary and final
     * paths to the other directory, and files already written in the old one are no longer found
     * there.
     */
    private boolean useSdCard = true;

    public DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily creates the shared instance; the first caller's context supplies the application
     * context and later contexts are ignored.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance==null)
            instance = new DownloadHelper(context);
        return instance;
    }

    /**
     * Whole-number percentage: the length of whichever file the task's state points at, over
     * task.size; a missing file counts as 0 bytes and gives 0.
     */
    public int getProgress(ADDownloadTask task) {
        long downloadedLength;
        downloadedLength = getDownloadedLength(task);
        return computeProgress(downloadedLength, task.size);
    }

    private long getDownloadedLength(ADDownloadTask task) {
        String path = "";
        Context context = this.context.getApplicationContext();
        // states below 6 still write to the temporary download file
        if (task.state < 6) {
            path = getDownloadingFilePath(context, task.downloadUrl);
        } else {
            // At state 6 or above the finished file is looked up, whose extension depends on
            // mimeType.
            path = getDownloadedFilePath(context, task);
        }
        File file = new File(path);
        if (file.exists())
            return file.length();
        return 0;
    }

    /**
     * Truncating integer percentage, e.g. 50 of 200 gives 5000 / 200 = 25; a total of 0 returns 0
     * instead of dividing by zero.
     */
    public static int computeProgress(int downloadedSize, int totalSize) {
        return totalSize==0?0:downloadedSize*100/totalSize;
    }

    /**
     * The product is formed in long before the cast, e.g. 1023 of 2048 bytes gives 102300 / 2048 =
     * 49, truncated rather than rounded.
     */
    public static int computeProgress(long downloadedSize, long totalSize) {
        return (int) (totalSize==0?0:downloadedSize*100/totalSize);
    }

    /**
     * getDownloadedLength and getRemainingSize read this temporary path while a download is still
     * in progress.
     */
    public static String getDownloadingFilePath(Context context, String url) {
        return getInstance(context).getDownloadDir() + File.separator + getFileNameFromUrl(url) + DOWNLOADING_FILE_EXT;
    }

    public static String getDownloadedFilePath(Context context, ADDownloadTask task) {
        StringBuilder sb = new StringBuilder(getInstance(context).getDownloadDir());
        sb.append(File.separator + getFileNameFromUrl(task.downloadUrl));
        // mimeType 0 adds .apk and 1 adds .zip; any other value leaves the hashed name with no
        // extension.
        if (task.mimeType == 0) {
            sb.append(DOWNLOADING_FILE_APK);
        } else if (task.mimeType == 1) {
            sb.append(DOWNLOADING_FILE_ZIP);
        }
        return sb.toString();
    }

    /**
     * The name depends only on the URL, so the temporary and finished files of one task share a
     * base name and differ only in suffix.
     */
    public static String getFileNameFromUrl(String url) {
        return MD5Util.getMD5(url);
    }

    /**
     * 从文件路径或url中获取文件名
     */
    public static String getFileNameFromUri(String url) {
        // Empty input or a bare "/" returns "/"; otherwise the text after the last slash, e.g.
        // "a/b/c.apk" gives "c.apk", a string without a slash comes back whole since lastIndexOf
        // gives -1, and a trailing slash gives an empty string.
        if (TextUtils.isEmpty(url) || url.equals("/")) return "/";
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public String getCachePath() {
        File cacheDir;
        cacheDir = context.getExternalCacheDir();
        // Falls back to the usual external app-cache location when no external cache dir is
        // reported or it does not exist; the path is returned whether or not mkdirs succeeds.
        if (cacheDir==null || !cacheDir.exists()) {
            cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/cache");
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public void setUseSdCard(boolean useSdCard) {
        this.useSdCard = useSdCard;
    }

    public String getDownloadDir() {
        String path;
        // Evaluated on every call, so each path reflects the current setting and SD card state.
        if (useSdCard && KeyboardUtil.isSDCardAvailable()) {
            File cacheDir = new File(getCachePath(), "adapk");
            // Created on every call so the folder exists before any file is opened in it.
            cacheDir.mkdirs();
            path = cacheDir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public void acquireWakeLock() {
        // Only the first of nested calls creates and acquires the lock; later ones just raise the
        // count.
        wakeLockCount++;
        if (wakeLockCount>1) return;
        if (wakeLock==null) {
            wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadHelper.class.getCanonicalName());
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        // Unmatched releases are ignored so the count cannot go below zero; the lock is released
        // and dropped only when the last holder releases.
        if (wakeLockCount<1)
            return;
        wakeLockCount--;
        if (wakeLockCount>0)
            return;
        if (wakeLock!=null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void acquireWifiLock() {
        wifiLockCount++;
        if (wifiLockCount>1) return;
        if (wifiLock==null) {
            wifiLock = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "kanbox");
        }
        if (!wifiLock.isHeld()) {
            // With reference counting off, the one acquire here is undone by the one release in
            // releaseWifiLock; nesting is tracked by wifiLockCount instead.
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }
    }

    public void releaseWifiLock() {
        if (wifiLockCount<1)
            return;
        wifiLockCount--;
        if (wifiLockCount>0)
            return;
        // The lock object is kept after release and reused by the next first acquire.
        if (wifiLock!=null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Thresholds are powers of 1024. Below 1024 the raw float is printed, e.g. 512 gives "512.0B";
     * above that the "####" pattern shows no fraction and rounds half-even, e.g. 1536 gives 1.5,
     * shown as "2KB"; 1024 GB and more returns the error text.
     */
    public static final String getDataSize(float size) {
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat df=new DecimalFormat("####",symbols);
        if (size < 1024){
            return size+"B";
        } else if (size < 1024*1024){
            return df.format(size/1024)+"KB";
        } else if (size < 1024*1024*1024){
            return df.format(size/1024/1024)+"MB";
        } else if (size < 1024L*1024*1024*1024){
            return df.format(size/1024/1024/1024)+"GB";
        } else {
            return "size: error";
        }
    }

    /**
     * @param task 可断点下载，需获取已下载文件大小
     */
    public float getRemainingSize(Context context, ADAppBean bean, ADDownloadTask task) {
        // A task wins over a bean: remaining bytes are task.size minus the .tmp file length, e.g.
        // 1000 − 400 = 600.0, and the temporary path is used whatever the task state. With only a
        // bean its full size is returned; with neither, 0.
        if (task!=null) {
            String path = getDownloadingFilePath(context, task.downloadUrl);
            long downloadFileLength = getDownloadFileLength(path);
            return (task.size-downloadFileLength)*1.0f;
        } else if (bean!=null) {
            return bean.getSize()*1.0f;
        }
        return 0.0f;
    }

    public static long getDownloadFileLength(String path) {
        // An empty path, a missing file or a directory all give 0.
        if (TextUtils.isEmpty(path)) return 0;
        File file = new File(path);
        if (file.exists() && file.isFile())
            return file.length();
        return 0;
    }

}
