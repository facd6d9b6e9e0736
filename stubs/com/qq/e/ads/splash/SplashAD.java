// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry). No ad service is rebuilt: the load answers
// at once with a plain placeholder ad in the container, which reports present/exposure, one tick, then dismissed.
// The skip view closes it early.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * This stub requests nothing: appId, posId and fetchDelay are ignored, the ad is a fixed
 * placeholder, and onADTick fires once, unlike the GDT SDK, which fetches an ad from its service;
 * a null activity or container gives onNoAD with code 4001.
 */
public class SplashAD {
    private static final long SHOW_TIME = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SplashADListener mListener;
    private boolean mDismissed;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        mListener = listener;
        if (activity == null || adContainer == null) {
            listener.onNoAD(new AdError(4001, "no container"));
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.parseColor("#3F51B5"));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
        adContainer.removeAllViews();
        adContainer.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(SHOW_TIME);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_TIME);
    }

    private void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mHandler.removeCallbacksAndMessages(null);
        mListener.onADDismissed();
    }
}
