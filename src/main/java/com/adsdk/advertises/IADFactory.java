package com.adsdk.advertises;

import android.content.Context;

/**
 * Makes the ad view of an ad style (item view type); null for an unknown style.
 */
public interface IADFactory {

    IAD createAD(Context context, int itemViewType);
}
