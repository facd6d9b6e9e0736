/*
 * Builds the download, install and HTTP proxy objects handed to the ad SDK and resolves the
 * app-specific folders it writes into. createDownloadProxy passes the folder from getDownloadDir
 * into the SDK download factory, so the download location and the proxy stay tied together. The
 * three folder methods share one pattern: read the external storage state, prefer an app-specific
 * external directory when it is usable, and otherwise fall back to the internal cache directory
 * before appending a fixed subfolder name. None of them create anything on disk; callers get only
 * the File path.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kwad.sdk.export.proxy.AdDownloadProxy;
import com.kwad.sdk.export.proxy.AdHttpProxy;
import com.kwad.sdk.export.proxy.AdInstallProxy;

import java.io.File;

public class AdFileHelper {

    /**
     * 返回下载资源管理器
     * @param context 上下文
     * @return AdDownloadProxy
     */
    @Nullable
    public static AdDownloadProxy createDownloadProxy(Context context, AdInstallProxy installProxy, boolean installWithAutoOpen) {
        AdDownloadProxy downloadProxy;
        try {
            // Any Throwable from the factory, including linkage errors, is logged and turned into
            // a null return, which is why the method is marked @Nullable; callers must handle a
            // missing download proxy.
            downloadProxy = com.kwad.sdk.core.download.a.d.a(context, getDownloadDir(context), installProxy, installWithAutoOpen);
        } catch (Throwable throwable) {
            com.kwad.sdk.core.c.b.a(throwable);
            return null;
        }
        return downloadProxy;
    }

    @NonNull
    public static AdInstallProxy createInstallProxy() {
        // A new instance is made on every call; nothing is cached here.
        return new com.kwad.sdk.core.download.c.b();
    }

    /**
     * 返回HttpProxy
     *
     * @return AdHttpProxy
     */
    @NonNull
    public static AdHttpProxy createHttpProxy() {
        AdHttpProxy adHttpProxy;
        try {
            // A non-null result from this check selects the alternative implementation. Otherwise,
            // or if the check throws anything, the built-in one is used, so both paths construct
            // an object and the method never returns null.
            if (com.kwad.sdk.core.e.b.b.a() != null) {
                adHttpProxy = new com.kwad.sdk.core.e.c.b();
            } else {
                adHttpProxy = new com.kwad.sdk.core.e.c.a_2();
            }
        } catch (Throwable throwable) {
            //返回默认自带的httpProxy
            adHttpProxy = new com.kwad.sdk.core.e.c.a_2();
        }
        return adHttpProxy;
    }

    /**
     * 
     * @param context 上下文
     * @return 缓存的地址
     */
    public static File getCacheDir(Context context) {
        // Starts empty so that if reading the state throws, the MEDIA_MOUNTED comparison below
        // fails and storage counts as unmounted.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // 取不到存储状态时按未挂载处理
        }
        String cacheDirPath = null;
        // External cache is tried when storage is mounted, or when external storage is
        // non-removable, even if its state could not be read. getExternalCacheDir can still return
        // null, which leaves the path unset.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                cacheDirPath = cacheDir.getPath();
            }
        }

        // This fallback covers both unusable external storage and a null external directory, so
        // the result is always a "ksadsdk" folder under one of the two cache roots.
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = context.getCacheDir().getPath();
        }

        return new File(cacheDirPath + File.separator + "ksadsdk");
    }

    /**
     * 
     * @param context 上下文
     * @return 获取日志地址
     */
    public static File getLogDir(Context context) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // 取不到存储状态时按未挂载处理
        }
        String logFileDirPath = null;

        // MEDIA_MOUNTED
        // external storage is present and mounted at its mount point with read/write access
        File filesDir;
        // Unlike getCacheDir and getDownloadDir, only a mounted state counts here. Non-removable
        // storage whose state could not be read goes straight to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                logFileDirPath = filesDir.getPath();
            }
        }

        // The fallback is the internal cache, not internal files, so in that case logs land in a
        // "ksadlog" folder beside the cache contents.
        if (TextUtils.isEmpty(logFileDirPath)) {
            logFileDirPath = context.getCacheDir().getPath();
        }
        File logDir = new File(logFileDirPath + File.separator + "ksadlog");
        return logDir;
    }

    /**
     * 返回下载地址
     * @param context 上下文
     * @return File
     */
    public static File getDownloadDir(Context context) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // 取不到存储状态时按未挂载处理
        }
        String mDownloadDirPath = null;
        File filesDir;
        // Uses the same condition as getCacheDir but the external files directory, so downloads
        // are not placed in a cache folder when external storage is usable.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            // MEDIA_MOUNTED
            // external storage is present and mounted at its mount point with read/write access
            filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                mDownloadDirPath = filesDir.getPath();
            }
        }

        // With no usable external storage the result becomes a "Download" folder under the
        // internal cache; that path is what createDownloadProxy hands to the SDK.
        if (TextUtils.isEmpty(mDownloadDirPath)) {
            mDownloadDirPath = context.getCacheDir().getPath();
        }

        return new File(mDownloadDirPath + File.separator + "Download");
    }
}
