// Stand-in for the mini-game SDK (com.cmcm.cmgame, not served by any registry): game click callback.
package com.cmcm.cmgame;

public interface IAppCallback {
    void gameClickCallback(String gameId, String gameName);
}
