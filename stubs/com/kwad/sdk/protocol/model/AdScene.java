// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: the ad position asked for.
package com.kwad.sdk.protocol.model;

public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
