/*
 * Parser contract exposing just a status code and its message.
 */
package com.adsdk.support.play.delegate;

import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

/**
 * 播放器解析及上报接口
 */
public interface IADPlayParserHelper extends IADAbsParserHelper {
    public String getMsg();

    public int getStatus();
}
