/*
 * Upload callback: onData receives the bytes being reported and onComplete signals the end.
 */
package com.cm.base.infoc.single.callback;

public interface UploadListener {
    /**
     * 上报完成
     */
    void onComplete();

    /**
     * 获取到上报的数据
     */
    void onData(byte[] data);
}
