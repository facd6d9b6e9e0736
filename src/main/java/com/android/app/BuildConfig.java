package com.android.app;

/**
 * Build switches (Gradle's generated BuildConfig, with the custom fields the code reads).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.rennotix.app";
    public static final boolean DEBUG_PLAY = false;
    public static final boolean ENABLE_NETWORK_MOCK = false;
    public static final boolean IS_SHOW_DOWNLOAD = true;
    public static final boolean IS_SHOW_PLAY_DOWNLOAD = true;
}
