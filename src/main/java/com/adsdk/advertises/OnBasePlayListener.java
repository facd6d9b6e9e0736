package com.adsdk.advertises;

/**
 * Registry of the inline ad players, so one can stop the others.
 */
public interface OnBasePlayListener {

    /**
     * Told to stop playing (another player starts).
     */
    interface OnPlayListener {
        void onPlay();
    }

    void register(String tag, OnPlayListener listener);

    void unregister(String tag);

    void clear();
}
