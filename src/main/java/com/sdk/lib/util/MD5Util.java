/*
 * Computes MD5 digests as lowercase 32-character hex strings for strings, byte arrays, files and
 * the APK files of installed packages. The string and package entry points feed the byte-array and
 * file digesters. Failures produce an empty string, except the package lookup, which gives null
 * for an unknown package.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * <pre>
 *     desc   : md5计算工具类
 * </pre>
 */
public class MD5Util {

    public static final int NEGATIVE_ONE = -1;

    public static String getMD5(String s) {
        if (null != s) {
            // Encodes with the platform default charset, so the digest of non-ASCII text depends
            // on it; null input gives an empty string.
            return getMD5(s.getBytes());
        }
        return "";
    }

    public static String getMD5(byte[] source) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte buffer[] = messageDigest.digest(source);
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < buffer.length; i++) {
                // Masks to 0..255 and pads values below 16, so the byte 0x0A becomes "0a" and
                // every byte gives exactly two hex digits.
                int c = buffer[i] & 0xff;
                if (c < 16) {
                    strBuf.append("0");
                }
                strBuf.append(Integer.toHexString(c));
            }
            return strBuf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getApkFileMd5ByPkgName(Context context, String pkgName) {
        String pkMD5 = null;
        try {
            // sourceDir is the path of the package's base APK file.
            ApplicationInfo info = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo;
            pkMD5 = getFileMD5(info.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkMD5;
    }

    public static String getFileMD5(String filepath) {
        File file = new File(filepath);
        return getFileMD5(file);
    }

    public static String getFileMD5(File file) {
        FileInputStream is = null;
        String ret = "";
        try {
            if (!file.exists()) {
                // A missing file gives an empty string; the finally block still runs but has no
                // stream to close.
                return ret;
            }
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Streams the file in 8 KB blocks, so a large file is never held in memory at once.
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            // Signum 1 reads the digest as unsigned, and %032x restores the leading zeros that
            // BigInteger drops, keeping the result at 32 characters.
            BigInteger bi = new BigInteger(1, md.digest());
            ret = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Same as getFileMD5(String); only the case of the name differs.
     */
    public static String getFileMd5(String filePath) {
        File file = new File(filePath);
        return getFileMD5(file);
    }
}
