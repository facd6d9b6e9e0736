package com.android.app.socket;

import android.content.Context;

/**
 * A one-shot queue connection of its own (not the running queue), used to read the queue state once.
 */
public class PlayQueueQuerySocket extends PlayQueueSocket {

    public PlayQueueQuerySocket(Context context) {
        super(context);
    }

    public void closeNormal() {
        close();
    }
}
