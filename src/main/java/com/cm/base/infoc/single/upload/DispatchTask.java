package com.cm.base.infoc.single.upload;

import com.cm.base.infoc.single.callback.UploadListener;

/**
 * A Runnable that posts a single record to the uploader's /c/v2/ endpoint.
 */
public final class DispatchTask implements Runnable {
    final InfocUploader uploader;
    final UploadListener listener;
    final byte[] bytes;

    public DispatchTask(InfocUploader uploader, byte[] data, UploadListener listener) {
        this.uploader = uploader;
        this.bytes = data;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Blocks the running thread for up to the 60 s timeouts. baseUrl is read on each run. Null
        // bytes return without calling the listener.
        InfocUploader.postBytes(uploader.baseUrl + "/c/v2/", bytes, listener);
    }
}
