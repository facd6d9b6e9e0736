/*
 * Getters an ad item implements so a download task can be built from it: ids, title, version name
 * and code, size, APK and image URLs, package, checksums, and int codes for state, type, page,
 * source, update and wait-for-wifi.
 */
package com.adsdk.support.download.helper;

/**
 * What a download task is made from (ADDownloadTask.convert).
 */
public interface IADDownParseHelper {

    String getDownId();

    String getDownDetailId();

    String getDownTitle();

    String getDownVersionName();

    int getDownVersionCode();

    long getDownSize();

    String getDownApkUrl();

    String getDownImageUrl();

    String getDownPackageName();

    String getDownCrc32();

    String getDownMD5();

    String getDownSubjectId();

    String getDownPosition();

    int getDownState();

    int getDownType();

    int getDownMimeType();

    int getDownPageId();

    int getDownFromId();

    int getDownIsUpdate();

    int getDownIsWaitWifi();

    int getDownAdType();
}
