// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: the shared reward
// video ad. It accepts the calls and shows nothing.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(Object listener) {
    }

    public void show(Activity activity, WindVideoAdRequest request) {
    }
}
