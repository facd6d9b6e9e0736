package com.sdk.lib.ui.abs.delegate;

/**
 * A bean that fills itself from a response (a JSON string or a parser helper).
 */
public interface IParser<T> {

    T parseDefault(IAbsParserHelper helper);

    T parse(Object object);
}
