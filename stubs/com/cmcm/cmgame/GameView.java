// Stand-in for the mini-game SDK (com.cmcm.cmgame, not served by any registry): the game hall view. No game
// service is rebuilt: it is a plain view that lists no games.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GameView extends TextView {

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Binds the hall to its activity; the hall lists no games. */
    public void a(Activity activity) {
        setText("No games");
    }
}
