// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: a reward video request.
package com.sigmob.windad.rewardedVideo;

public class WindVideoAdRequest {
}
