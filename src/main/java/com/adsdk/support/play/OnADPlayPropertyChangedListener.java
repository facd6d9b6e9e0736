package com.adsdk.support.play;

import com.ishunwan.player.core.SWPlayEngine;

/**
 * The play engine's callbacks, as PlayDownloadManager hands them to SWPlayEngine.
 */
public interface OnADPlayPropertyChangedListener extends SWPlayEngine.OnPlayPropertyChangedListener {
}
