/*
 * Maps an ad type code to a new ad view built with the given context. Each listed case creates a
 * fresh instance, and an unlisted code such as 203 returns null.
 */
package com.adsdk.advertises;

import android.content.Context;

/**
 * 用于广告类型创建
 */
public class ADViewFactory implements IADFactory{

    @Override
    public IAD createAD(Context context, int type) {
        IAD adView = null;
        switch (type) {
            case 201: //视频功能和文本
                adView = new VideoAdView(context);
                break;
            case 202: //视频功能
                adView = new Ad4VideoView(context);
                break;
            case 204: //画中画功能
                adView = new PipVideoAdView(context);
                break;
            case 205: //小游戏
                adView = new SmallGameAdView(context);
                break;
        }
        return adView;
    }

}
