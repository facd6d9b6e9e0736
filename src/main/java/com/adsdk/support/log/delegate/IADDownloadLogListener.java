/*
 * Getters that supply the ids, version, package, checksums, page, source, subject, position,
 * update flag and ad type for a download log record.
 */
package com.adsdk.support.log.delegate;

/**
 * What a download log record is made from.
 */
public interface IADDownloadLogListener {

    String getADDownId();

    String getADDownDetailId();

    int getADDownVersionCode();

    String getADDownPackageName();

    String getADDownCrc32();

    String getADDownMD5();

    long getADDownPageId();

    long getADDownFromId();

    String getADDownSubjectId();

    String getADDownPosition();

    int getADIsUpdate();

    int getADDownAdType();
}
