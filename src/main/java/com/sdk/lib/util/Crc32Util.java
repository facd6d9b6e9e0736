/*
 * Computes a file's CRC32 checksum by streaming it through java.util.zip.CRC32.
 */
package com.sdk.lib.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

public class Crc32Util {

    /**
     * CRC32 of the whole file, in hex; "" when the file cannot be read.
     */
    public static String getApkFileSFCrc32(String apkPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(apkPath);
            CRC32 crc32 = new CRC32();
            byte[] buffer = new byte[8192];
            int len;
            // Only the len bytes actually read are added, so a short last chunk is counted
            // correctly.
            while ((len = in.read(buffer)) != -1) {
                crc32.update(buffer, 0, len);
            }
            // Hex without leading zeros, so a checksum below 0x10000000 gives fewer than eight
            // digits.
            return Long.toHexString(crc32.getValue());
        } catch (Exception e) {
            // Any failure, a missing file included, yields an empty string rather than an
            // exception.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
