/*
 * Upload listener for one encrypted record. Success is only logged, while the bytes handed back on
 * failure are saved in the encrypt cache for that table, so a later reportCacheData pass uploads
 * them again.
 */
package com.cm.base.infoc.single.base;

import com.cm.base.infoc.single.callback.UploadListener;
import com.cm.base.infoc.single.util.FileUtils;
import com.cm.base.infoc.single.util.Logger;

final class EncryptReportCallback implements UploadListener {
    final InfocClient client;
    final String tableName;

    EncryptReportCallback(InfocClient client, String tableName) {
        this.client = client;
        this.tableName = tableName;
    }

    @Override
    public final void onComplete() {
        Logger.info("上报加密数据成功：" + this.tableName);
    }

    @Override
    public final void onData(byte[] data) {
        FileUtils.saveData(this.client.context, "encrypt", this.tableName, data);
        Logger.info("上报加密数据失败：" + this.tableName);
    }
}
