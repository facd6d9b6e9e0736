package com.sdk.cloud.helper;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * Parser view of the play fields read by PlayGameBean.parse.
 */
public interface IPlayGameHelper extends IAbsParserHelper {

    int getPlaySelectUser();

    int getPlayCount();

    long getPlayShowDownloadTime();

    long getPlayTime();

    String getPlayPackageName();

    int getPlayScore();

    int getPlayVideoQuality();
}
