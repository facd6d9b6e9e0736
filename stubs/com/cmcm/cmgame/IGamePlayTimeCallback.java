// Stand-in for the mini-game SDK (com.cmcm.cmgame, not served by any registry): play-time callback.
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
