package com.sdk.lib.play;

import com.ishunwan.player.core.SWPlayEngine;

/**
 * The play engine's callbacks, as PlayManager hands them to SWPlayEngine.
 */
public interface OnPlayListener extends SWPlayEngine.OnPlayListener {
}
