/*
 * Downloads one URL on a background thread into a temporary file beside the target in the splash
 * directory, then renames it to the final name. The whole body is written before the rename, so
 * the target name only ever points at a complete copy. The result is true only when the copy
 * finishes and the rename succeeds.
 */
package com.adsdk.support.download.download;

import android.content.Context;
import android.os.AsyncTask;

import com.adsdk.support.util.ADResourceUtils;
import com.adsdk.support.util.KeyboardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a splash media file into the splash dir, named by the last 10 characters of name, so
 * the next splash can show it from disk.
 */
public class DownloadAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String url;
    private final String name;

    public DownloadAsyncTask(Context context, String url, String name) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.name = name;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File target = new File(ADResourceUtils.getSplashPath(context), KeyboardUtil.getLastNString(name, 10));
        // The ".tmp" sibling takes the bytes as they arrive, so a reader of the target name never
        // sees a half-written file.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The try-with-resources closes the stream and the file before the rename below, so
            // every written byte is in the temporary file first.
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            // Any connection, read or write error discards the partial temporary file and reports
            // false.
            tmp.delete();
            return false;
        } finally {
            // The connection is released in finally, on both the success and the failure path.
            if (conn != null) conn.disconnect();
        }
    }
}
