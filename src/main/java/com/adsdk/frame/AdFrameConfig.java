package com.adsdk.frame;

/**
 * Build switches of the ad SDK.
 */
public class AdFrameConfig {

    /** Try-play uses the debug play config passed to the screen instead of the server's. */
    public static boolean DEBUG_PLAY = false;
}
