/*
 * Builds a bean of type T either from a parser helper or from raw JSON.
 */
package com.adsdk.support.ui.abs.delegate;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

public interface IADParser<T extends ADAbsBean> {

    T parseDefault(IADAbsParserHelper helper);

    T parse(Object json);

}
