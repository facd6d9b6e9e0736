/*
 * Reads the field definition file line by line into a map from record name to ReportInfo, which
 * InfocClient hands to DataParser as its field definitions. A stream supplied by the caller is
 * used if present; otherwise the asset kfmt.dat is opened.
 */
package com.cm.base.infoc.single.base;

import android.content.Context;
import android.text.TextUtils;

import com.cm.base.infoc.single.model.ReportInfo;
import com.cm.base.infoc.single.util.CacheMap;
import com.cm.base.infoc.single.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DatLoader {
    CacheMap<String, ReportInfo> datMap;

    public DatLoader(Context context, InputStream inputStream) {
        BufferedReader bufferedReader = null;
        try {
            if (inputStream != null) {
                Logger.info("加载传入的dat文件流");
            } else {
                inputStream = context.getAssets().open("kfmt.dat");
                Logger.info("加载getAssets文件流");
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            parseDat(bufferedReader);
        } catch (IOException e) {
            // Any read failure leaves datMap null, even after some lines were parsed, so callers
            // must check for null.
            this.datMap = null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                // The stream is closed here whether it came from the caller or from the assets.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    private void parseDat(BufferedReader bufferedReader) throws IOException {
        this.datMap = new CacheMap<>();
        while (true) {
            String line = bufferedReader.readLine();
            if (line != null) {
                if (!TextUtils.isEmpty(line) && line.contains(":")) {
                    // The name is the text before the first colon. For "abc:x:y" the name is
                    // "abc", and the whole line is kept as the key.
                    String name = line.substring(0, line.indexOf(":"));
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.name = name;
                    reportInfo.key = line;
                    this.datMap.put(name, reportInfo);
                } else {
                    Logger.warn("kfmt.dat 文件可能被篡改，请检查");
                }
            } else {
                return;
            }
        }
    }
}
