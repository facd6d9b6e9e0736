package com.sdk.cloud.helper;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * Parser view of a response envelope: status, message, data and the log switches.
 */
public interface IEntityParserHelper extends IAbsParserHelper {

    int getStatus();

    String getMsg();

    String getData();

    int getLogListAd();

    int getLogDetailAd();

    int getLogPageShown();

    int getShowH5Tab();

    int getLogCrashShown();
}
