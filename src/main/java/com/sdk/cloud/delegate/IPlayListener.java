/*
 * One getter per field of a playable item: identity and display text, package and version, apk
 * url, size and checksums, orientation, page ids, download state and timing, play counts and video
 * quality.
 */
package com.sdk.cloud.delegate;

/**
 * Source of the play fields that AppBean.convert(IPlayListener) copies.
 */
public interface IPlayListener {

    String getPlayGameId();

    String getPlayName();

    String getPlayIcon();

    String getPlayPackageName();

    int getPlayVersionCode();

    String getPlayVersionName();

    String getPlayApkUrl();

    long getPlaySize();

    String getPlayClassifyName();

    String getPlayLanguage();

    int getPlayScreenOriention();

    int getPlayDownloadState();

    int getPlayCurrentPageId();

    int getPlayFromPageId();

    String getPlayCrc32();

    String getPlayMd5();

    String getPlaySdesc();

    int getPlayDownType();

    int getPlayPosition();

    String getPlaySubjectId();

    String getPlaySId();

    long getPlayShowDownloadTime();

    int getPlayIsSelectUser();

    long getPlayTime();

    int getPlayCount();

    int getVideoQuality();
}
