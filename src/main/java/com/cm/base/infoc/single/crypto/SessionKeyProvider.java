/*
 * Hands out AES-128 session keys paired with an RSA-OAEP-encrypted copy made under an embedded
 * public key. One key is cached and reused until it has served 1000 calls or 1200 seconds have
 * passed since it was made. The cached state is read and replaced only under the lock, while key
 * generation and encryption run outside it. The public key comes from a hex string parsed into an
 * X.509 key spec.
 */
package com.cm.base.infoc.single.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * RSA加密的会话key缓存，可多线程使用
 */
public final class SessionKeyProvider {
    /**
     * Static, so one lock is shared by every instance, while the fields it guards belong to each
     * instance.
     */
    private static final Object lock = new Object();
    private final KeyGenerator keyGenerator;
    private final PublicKey publicKey;
    private long lastRefresh;                // guarded by(lock);
    private int useCount;                    // guarded by(lock);
    private SessionKey cachedKey;            // guarded by(lock);

    private SessionKeyProvider()
            throws GeneralSecurityException {
        final SecureRandom rand = new SecureRandom();
        final KeySpec keySpec = publicKeySpec();
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.publicKey = keyFactory.generatePublic(keySpec);
        this.keyGenerator = KeyGenerator.getInstance("AES");
        // AES keys of 128 bits, drawn from a dedicated SecureRandom.
        this.keyGenerator.init(128, rand);

        // A lastRefresh of 0 makes the first nextSessionKey call always generate a key.
        lastRefresh = 0;
        useCount = 0;
    }

    static SessionKeyProvider create()
            throws GeneralSecurityException {
        return new SessionKeyProvider();
    }

    public final SessionKey nextSessionKey() throws GeneralSecurityException {
        final long currentTime = System.currentTimeMillis() / 1000;
        synchronized (lock) {
            final long sd = currentTime - lastRefresh;
            // Reuses the key while it is under 1200 s (20 minutes) old and has been used fewer
            // than 1000 times. For example, refreshed at 1000 s with 999 uses, a call at 2100 s
            // reuses it and raises the count to 1000, and the next call generates a new key.
            if ((sd < 1200) && (useCount < 1000)) { // 20 minutes or 1000 calls
                useCount = useCount + 1;
                return cachedKey;
            }
        }
        // Generation and RSA encryption run outside the lock, so concurrent callers may each
        // create a key.
        final SecretKey secKey = this.keyGenerator.generateKey();
        final Cipher rsa = Cipher.getInstance(
                "RSA/ECB/OAEPwithSHA-256andMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        final byte[] encoded = rsa.doFinal(secKey.getEncoded());
        final SessionKey sessionKey = new SessionKey(secKey, encoded);

        synchronized (lock) {
            final long sd = (currentTime - lastRefresh);
            // Installs the new key only if the cache is still stale; if another thread installed a
            // fresh key meanwhile, this thread's key is dropped and the installed one is returned
            // and counted.
            if ((sd >= 1200) || (useCount >= 1000)) { // 20 minutes or 1000 calls
                cachedKey = sessionKey;
                lastRefresh = currentTime;
                useCount = 0;
            }
            useCount = useCount + 1;
            return cachedKey;
        }
    }

    private static KeySpec publicKeySpec() {
        final String hs =
                "30819f300d06092a864886f70d010101050003818d0030818902818100b646df99e52455" +
                        "4bcb6eb8ad331f94cd142a79546abae324cb52afe5551ad9db5ae41c2ea1fd62a2" +
                        "3c3ef137f581274fab30475b55a68142775f8b1d80bf4548e0d10d9d866b7d0af7" +
                        "a52f75cafda3a22fcdafc99740915960dcec35e893f3c202b580b1e8dd2e9b4339" +
                        "5d2bf36a1a9b51d5506be8fa56ccbed79d3558d356cf0203010001";
        // Each pair of hex digits becomes one byte, the first digit shifted left by 4 and added to
        // the second, so the byte array is half the string's length.
        final byte[] by = new byte[hs.length() / 2];

        for (int i = 0; i < hs.length(); i += 2) {
            by[i / 2] = (byte) (
                    (Character.digit(hs.charAt(i), 16) << 4) +
                            (Character.digit(hs.charAt(i + 1), 16)));
        }
        // The bytes are read as the X.509 encoding that KeyFactory turns into the RSA public key.
        return new X509EncodedKeySpec(by);
    }

    public static int version() {
        return 1;
    }

}
