/*
 * Downloads a resource zip from a fixed address into the app files directory on a background
 * thread, unpacks it there and records the outcome in shared preferences. The previous extracted
 * folder and any old zip are removed first. The key_load_gif_exception flag is set false only when
 * the bytes written equal the reported content length, and true on a mismatch or any caught
 * exception. unzip places each entry through resolveEntryFile, keeps it inside the target via
 * isWithinDir and skips existing files, then stores key_res_url and deletes the zip.
 */
package com.adsdk.support.download.download;

import android.content.Context;
import android.os.AsyncTask;

import com.adsdk.support.util.ADSharedPrefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceDownloadTask extends AsyncTask {
    private String filesDir;
    private String zipFileName = "imagesRes.zip";
    private Context context;

    public ResourceDownloadTask(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
        this.context = context;
    }

    /**
     * 下载图片资源文件
     */
    protected Boolean downloadResources(Void... params) {
        File folder = new File(filesDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The earlier extracted folder is wiped because unzip never overwrites an existing file,
        // so stale files would otherwise survive.
        File folderAndroidRes1 = new File(context.getFilesDir().getAbsolutePath() + File.separator + "Android_Res_SDK1.0.5");
        if (folderAndroidRes1.exists()) {
            deleteRecursively(folderAndroidRes1);
        }
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            String resUrl = "https://cdn.example/files/sdk/v1.0.5/Android_Res_SDK1.0.5_v3.zip";
            URL url = new URL(resUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds; a timeout surfaces as an IOException
            // and sets the failure flag.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            inputStream = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length, and such a download
            // always counts as a mismatch below.
            int contentLength = conn.getContentLength();
            File zipFile = new File(filesDir + File.separator + zipFileName);
            // An existing zip is deleted rather than truncated, and the FileOutputStream below
            // recreates it.
            if (zipFile.exists()) {
                deleteRecursively(zipFile);
            } else {
                zipFile.createNewFile();
            }
            zipFile.setReadable(true);
            zipFile.setWritable(true);
            zipFile.setExecutable(true);
            outputStream = new FileOutputStream(zipFile);
            int count;
            byte[] buffer = new byte[256];
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            conn.disconnect();
            long curFileLength = zipFile.length();
            // Example: a reported length of 204800 and a 204800-byte file lead to unzipping and a
            // false flag; a connection cut after 100000 bytes sets the flag true instead.
            if (contentLength == curFileLength) {
                //文件下载成功,进行解压
                unzip(zipFile, folder.getAbsolutePath());
                ADSharedPrefs.getInstance(context).put("key_load_gif_exception", false);
            } else {
                ADSharedPrefs.getInstance(context).put("key_load_gif_exception", true);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ADSharedPrefs.getInstance(context).put("key_load_gif_exception", true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ADSharedPrefs.getInstance(context).put("key_load_gif_exception", true);
        } catch (IOException e) {
            e.printStackTrace();
            ADSharedPrefs.getInstance(context).put("key_load_gif_exception", true);
        } catch (Exception e) {
            e.printStackTrace();
            ADSharedPrefs.getInstance(context).put("key_load_gif_exception", true);

        } finally {
            // On success the streams were already closed; closing a Closeable twice has no effect,
            // and this block also covers exits by exception.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The result is always null; success or failure is reported only through the preference
        // flag.
        return null;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadResources((Void[]) params);
    }


    /**
     * Deletes children before the directory itself. An empty directory, or one whose listing
     * returns null, is deleted directly, and failed deletions are ignored.
     */
    public void deleteRecursively(File start) {
        if (!start.exists()) {
            return;
        }
        if (start.isDirectory()) {
            File[] files = start.listFiles();
            if (files == null || files.length == 0) {
                start.delete();
                return;
            }
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        start.delete();
    }


    /**
     * Any throwable is rethrown unchecked. An IOException here therefore reaches the catch blocks
     * in downloadResources and sets the failure flag, while the key_res_url record and the zip
     * deletion are skipped.
     */
    public void unzip(File zipFile, String targetDir) {
        int BUFFER = 1024;
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        ZipEntry entry;
        ZipFile zipfile = null;
        try {
            File folder = new File(targetDir);
            if (!folder.exists()) {
                folder.mkdir();
            }
            zipfile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> e = zipfile.entries();
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) { // 是否是文件夹
                    String es = new String(
                            (targetDir + entry.getName()).getBytes("8859_1"),
                            "GB2312");
                    new File(es);
                } else {
                    File entryFile = resolveEntryFile(targetDir, entry.getName());
                    // Entries whose canonical path leaves the target directory, such as names
                    // starting with ../, are skipped.
                    if (!isWithinDir(targetDir, entryFile)) {
                        continue;
                    }
                    // 是否是同名文件
                    if (entryFile.exists()) {
                        // An existing file keeps its contents and the entry is skipped, which is
                        // why downloadResources clears the old folder first.
                        continue;
                    }
                    dest =
                            new BufferedOutputStream(
                                    new FileOutputStream(entryFile));
                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    int count;
                    byte data[] = new byte[BUFFER];
                    while ((count = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    is.close();
                    dest.close();
                }
            }
            zipfile.close();
            //记录资源url
            ADSharedPrefs.getInstance(context).put("key_res_url", "https://cdn.example/files/sdk/v1.0.5/Android_Res_SDK1.0.5_v3.zip");
            // The zip is deleted only after a full extraction; after a failure it stays in the
            // files directory.
            deleteRecursively(zipFile);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        } finally {
            closeQuietly(is);
            closeQuietly(dest);
            // Closing the zip a second time after success has no effect, and any IOException from
            // it is swallowed so it cannot replace the original error.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A trailing separator is added to the prefix so a sibling such as files2 does not pass for
     * base files. The base directory itself also fails, and paths that cannot be resolved count as
     * outside.
     */
    private static boolean isWithinDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets the
        // original throwable, checked or not, be thrown unchanged. The return type only lets
        // callers write throw.
        throw (T) thrown;
    }

    /**
     * 目录创建
     */
    public File resolveEntryFile(String targetDir, String name) {
        // Each section is re-decoded by taking its ISO-8859-1 bytes and reading them as GB2312.
        // Example: img/a/b.gif splits into three sections; targetDir/img/a is created when it lies
        // inside the target, and the result is targetDir/img/a/b.gif.
        String[] pathSections = name.split("/");
        File finalFile = new File(targetDir);
        if (0 < pathSections.length - 1) {
            for (int i = 0; i < pathSections.length - 1; i++) {
                String s = pathSections[i];
                try {
                    s =
                            new String(s.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                finalFile = new File(finalFile, s);
            }
            if (!finalFile.exists() && isWithinDir(targetDir, finalFile)) {
                finalFile.mkdirs();
            }
            // The final section is the file name
            String s = pathSections[pathSections.length - 1];
            try {
                s = new String(s.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            finalFile = new File(finalFile, s);
            return finalFile;
        }
        // A name without a slash is used unchanged, without the re-decoding applied to nested
        // names.
        return new File(finalFile, name);
    }
}
