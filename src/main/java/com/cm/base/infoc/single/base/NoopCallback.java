/*
 * DoneListener with an empty onDone, passed to reportCacheData when no follow-up is needed.
 */
package com.cm.base.infoc.single.base;

import com.cm.base.infoc.single.callback.DoneListener;

final class NoopCallback implements DoneListener {
    final InfocClient client;

    NoopCallback(InfocClient client) {
        this.client = client;
    }

    @Override
    public final void onDone() {
    }
}
