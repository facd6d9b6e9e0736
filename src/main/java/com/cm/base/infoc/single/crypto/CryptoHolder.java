/*
 * Lazily built, process-wide holder of a SecureRandom and a SessionKeyProvider, created through
 * class initialization on the first SingletonHolder.get call. If building the provider fails, the
 * exception is kept in initError and sessionKeys stays null, so callers must check initError
 * first.
 */
package com.cm.base.infoc.single.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * for all threads
 */
public final class CryptoHolder {
    public SessionKeyProvider sessionKeys;
    public SecureRandom random;
    public GeneralSecurityException initError;

    private CryptoHolder() {
        this.initError = null;
        this.random = new SecureRandom();
        try {
            this.sessionKeys = SessionKeyProvider.create();
        } catch (final GeneralSecurityException ex) {
            this.initError = ex;
        }
    }

    public static final class SingletonHolder {
        private static final CryptoHolder INSTANCE = new CryptoHolder();

        public static CryptoHolder get() {
            return INSTANCE;
        }
    }
}
