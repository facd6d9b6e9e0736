// Stand-in for the mini-game SDK (com.cmcm.cmgame, not served by any registry): the SDK's entry object, under the
// names its callers use. It knows no games and keeps the callbacks it is given.
package com.cmcm.cmgame;

public final class a_2 {
    public static final a_2 INSTANCE = new a_2();

    private IAppCallback mAppCallback;
    private IGamePlayTimeCallback mPlayTimeCallback;

    private a_2() {
    }

    /** Initialises the game list (none in this stand-in). */
    public void c() {
    }

    public void a(IAppCallback callback) {
        mAppCallback = callback;
    }

    public void a(IGamePlayTimeCallback callback) {
        mPlayTimeCallback = callback;
    }

    /** Drops the game click callback. */
    public void d() {
        mAppCallback = null;
    }

    /** Drops the play-time callback. */
    public void e() {
        mPlayTimeCallback = null;
    }

    /** Whether a game with this id exists: the stand-in has none. */
    public boolean a(String gameId) {
        return false;
    }

    /** Starts the game with this id (none exists). */
    public void b(String gameId) {
    }

    public static void onPageDestroy() {
    }
}
