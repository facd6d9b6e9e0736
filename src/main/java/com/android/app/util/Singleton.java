/*
 * Calls create on the first get and returns that instance afterward; the lock on this makes
 * concurrent first calls create it once.
 */
package com.android.app.util;

/**
 * A lazily created single instance.
 */
public abstract class Singleton<T> {
    private T mInstance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create();
            }
            return mInstance;
        }
    }
}
