/*
 * Computes the CRC32 of a whole file by streaming it in 8 KB blocks and returns it as lowercase
 * hex.
 */
package com.adsdk.support.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of an installed APK file.
 */
public class ApkUtil {

    public static String getApkFileSFCrc32(String apkPath) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(apkPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                crc.update(buffer, 0, len);
            }
            // toHexString drops leading zeros, so 0x0000abcd gives "abcd", not eight digits.
            return Long.toHexString(crc.getValue());
        } catch (Exception e) {
            // A missing or unreadable path gives "" instead of an exception.
            return "";
        }
    }
}
