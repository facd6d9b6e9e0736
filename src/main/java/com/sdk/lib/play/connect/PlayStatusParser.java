/*
 * Base parser for server replies that carry status and message fields in the stored json;
 * PlayInfoJson extends it. getStatus maps a status of 200 to 0, the value that
 * LoginStatusChecker.checkStatus counts as success, and it also accepts the status as a string.
 */
package com.sdk.lib.play.connect;

import android.text.TextUtils;

import com.sdk.lib.play.delegate.IPlayParserHelper;
import com.sdk.lib.ui.helper.JsonParserHelper;
import com.sdk.lib.util.JsonParseUtil;

public class PlayStatusParser extends JsonParserHelper implements IPlayParserHelper {

    public static final String STATUS = "status";
    public static final String MSG = "message";
    public static final String RESULT = "resultInfo";

    public static PlayStatusParser newInstance(String json) {
        return new PlayStatusParser(json);
    }

    public PlayStatusParser(String json) {
        super(json);
    }

    /**
     * 返回状态码，200 视为成功并返回 0
     */
    @Override
    public int getStatus() {
        int status = 0;
        try {
            status = JsonParseUtil.getInt(json, STATUS);
            if (status == 200) {
                return 0;
            } else {
                return status;
            }
        } catch (Exception e) {
            // Reached only if the numeric read throws. The field is reread as text, so "200" gives
            // 0 and "-1" gives -1. An empty string, or text that fails to parse such as "ok",
            // leaves status at its initial 0.
            try {
                String statusStr = JsonParseUtil.getString(json, STATUS);
                if (!TextUtils.isEmpty(statusStr)) {
                    status = Integer.parseInt(statusStr);
                    if (status == 200) {
                        return 0;
                    } else {
                        return status;
                    }
                } else {
                    return status;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return status;
    }

    @Override
    public String getMsg() {
        // Returns whatever JsonParseUtil gives for the message key, with no conversion.
        return JsonParseUtil.getString(json, MSG);
    }
}
