/*
 * Fixes the event name "playsdkv2" for PlayStatsInfo payloads.
 */
package com.sdk.lib.log.bean;

public class PlaySdkInfo extends EventInfo<PlayStatsInfo> {
    public PlaySdkInfo() {
        super("playsdkv2");
    }
}
