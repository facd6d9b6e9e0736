package com.adsdk.support.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with 3DES (DESede/ECB/PKCS5Padding), keyed by the key and the request
 * time, as Base64.
 */
public class ADEncryptUtils {

    private static byte[] keyBytes(String key, long time) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + time).getBytes("UTF-8"));
        byte[] bytes = new byte[24];
        System.arraycopy(digest, 0, bytes, 0, 24);
        return bytes;
    }

    public static String encryptWithBase64(String key, long time, String data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key, time), "DESede"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
