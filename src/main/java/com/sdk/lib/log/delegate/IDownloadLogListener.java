/*
 * Read-only contract through which a download object supplies the values a log record needs: state
 * and position, several identifiers, package, search context, title and image, file size, URL,
 * CRC32, MD5, version and folder.
 */
package com.sdk.lib.log.delegate;

public interface IDownloadLogListener {
    int getDownState();

    int getDownPosition();

    String getDownsId();

    long getDownFromId();

    String getDownSubjectId();

    long getDownPageId();

    String getRecommendId();

    String getDownPackageName();

    int getDownType();

    int getDownSearchSrcType();

    String getDownSearchWord();

    String getDownGameId();

    int getDownMimeType();

    String getDownTitle();

    String getDownImageUrl();

    long getDownSize();

    String getDownApkUrl();

    String getDownCrc32();

    int getDownVersionCode();

    String getDownVersionName();

    String getMd5();

    int getDownFolderId();
}
