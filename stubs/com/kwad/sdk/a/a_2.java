// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves, under the name the
// app's code calls it by: the entry point handing out the ad loader.
package com.kwad.sdk.a;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;

public class a_2 {
    private static final IAdRequestManager MANAGER = new IAdRequestManager() {
        @Override
        public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener) {
            listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
        }

        @Override
        public void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener) {
            listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
        }
    };

    public static IAdRequestManager getAdManager() {
        return MANAGER;
    }
}
