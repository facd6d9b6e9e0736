package com.cm.base.infoc.single.crypto;

import javax.crypto.SecretKey;

/**
 * Pairs an AES key with its RSA-wrapped bytes. Only this package can construct it.
 */
public final class SessionKey {

    /**
     * AES 128bit key
     */
    public SecretKey key;
    /**
     * RSA 1024bit encrypted AES key
     */
    public byte[] encryptedKey;

    SessionKey(SecretKey key, byte[] encryptedKey) {
        this.key = key;
        this.encryptedKey = encryptedKey;
    }
}
