/*
 * Takes the last path segment of a url after dropping its query, and forwards the storage check to
 * KeyboardUtil.
 */
package com.adsdk.support.util;

/**
 * File name of a url; storage state.
 */
public class FileUtil {

    public static String getFileNameFromUri(String url) {
        if (url == null) return null;
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        // For example "a/b/c.mp4?x=1" gives "c.mp4", a url with no slash is returned whole, and
        // one ending in "/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isSDCardAvailable() {
        return KeyboardUtil.isSDCardAvailable();
    }
}
