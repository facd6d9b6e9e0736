/*
 * Splash ad entry: each constructor adds a full-size SWSplashADView to the given container and
 * starts loading at once. Duration defaults to 0 and the extra splash view to null.
 */
package com.adsdk.advertises;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.frame.delegate.SplashADListener;

public class SWSplashAD {

    public SWSplashAD(Context context, ViewGroup container, String position, SplashADListener listener) {
        initAD(context, container, position, listener, 0, null);
    }

	public SWSplashAD(Context context, ViewGroup container, String position, SplashADListener listener, long duration) {
		initAD(context, container, position, listener, duration, null);
	}

    public SWSplashAD(Context context, ViewGroup container, String position, SplashADListener listener, long duration, View gdtSplashView) {
        initAD(context, container, position, listener, duration, gdtSplashView);
    }

    private void initAD(Context context, ViewGroup container, String position, SplashADListener listener, long duration, View gdtSplashView) {
        SWSplashADView adView = new SWSplashADView(context);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(adView);
		// Loads with page id -15000; the container must be non-null, since the view is added to it
		// before loading.
		adView.loadAD(context, -15000, position, listener, duration, gdtSplashView);
	}
}
