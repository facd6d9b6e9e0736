/*
 * Declares accessors for paging values, item fields, links and target-page ids, builds AbsBean
 * results from varargs input, and decodes JSON by Class or by reflective Type; getParserHelper
 * returns a helper typed to whatever subtype the caller assigns it to.
 */
package com.sdk.lib.ui.abs.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

import java.lang.reflect.Type;
import java.util.List;

public interface IAbsParserHelper {

    <T extends IAbsParserHelper> T getParserHelper(Object resb);

    int getPosition();

    int getPageIndex();

    int getPageSize();

    int getPageCount();

    int getAllCount();

    long getTimestamp();

    String getId();

    String getTitle();

    String getLDesc();

    String getSDesc();

    String getImageUrl();

    String getVideoUrl();

    String getItemOprationValue();

    int getItemOprationType();

    int getItemViewType();

    /**
     * Single-item and list forms take varargs, so implementations decide what each argument means.
     */
    AbsBean getInfo(Object... object);

    List<AbsBean> getInfos(Object... res);

    String getBannerUrl();

    int getTargetPageTab();

    int getTargetPageId();

    <T> T fromJson(String content, Class<T> classOfT);

    <T> T fromJson(String content, Type typeOfT);

}
