/*
 * Parser helper exposing a play reply's message text and status, for parseDefault.
 */
package com.sdk.lib.play.delegate;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public interface IPlayParserHelper extends IAbsParserHelper {
    public String getMsg();

    public int getStatus();
}
