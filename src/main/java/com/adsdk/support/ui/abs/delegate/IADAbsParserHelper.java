/*
 * Declares the values a parser reads from one raw ad response: splash screen settings, scaling
 * ratios for a splash GIF, paging counters and the fields of a single ad. It also declares methods
 * that build one bean or a list of beans from arguments given as Object varargs. Implementations
 * are passed to IADParser.parseDefault.
 */
package com.adsdk.support.ui.abs.delegate;

import com.adsdk.support.ui.abs.bean.ADAbsBean;

import java.util.List;

public interface IADAbsParserHelper {
    /**
     * 跳转位置
     */
    public String getPosition();

    public int splashTime();

    /**
     * 是否有声音
     */
    public int splashIsSound();

    /**
     * 开机的背景图片
     */
    public String splashImg();
    /**
     * 开机的背景视频
     */
    public String splashVideo();

    /**
     * 开机的背景加载的GIF
     */
    public String splashGif();

    /**
     * 开机背景图片不同位置的缩放比例
     */
    public double gifX();
    /**
     * Like gifX, each returns a ratio used to place the GIF over the splash background image.
     */
    public double gifY();
    public double gifWidth();
    public double gifHeight();

    <T extends IADAbsParserHelper> T getParserHelper(Object objects);

    ADAbsBean getInfo(Object... objects);

    public int getItemViewType();

    /**
     * Page size and page index sit next to getAllCount, which gives the total item count.
     */
    public int getPageSize();

    public int getPageIndex();
    //获取所有内容
    public int getAllCount();

    public long getTimestamp();
    /**
     * 广告的ID
     */
    public String getId();

    /**
     * 广告的推广标题
     */
    public String getTitle();

    /**
     * 广告app图片
     */
    public String getImageUrl();

    /**
     * 广告大图
     */
    public String getBannerUrl();

    /**
     * @return 广告的短描述
     */
    public String getSDesc();

    /**
     * @return 广告的长描述
     */
    public String getLDesc();

    public int getHoverOperationType();

    public int isShowHoverButton();

    public int getBaseResType();

    public int getTargetPageTab();

    public int getTargetPageId();

    List<ADAbsBean> getSpareList(Object... objects);

    List<ADAbsBean> getInfos(Object... objects);
}
