/*
 * Parses the server's plain-text reply: lines separated by "\r\n", the first containing
 * "[common]", the second "result=<int>" and the third "time=<long>". For
 * "[common]\r\nresult=1\r\ntime=42" it returns result 1 and time 42. An empty reply, a wrong first
 * line or a missing prefix gives null. Fewer than three lines give a default object with result 0,
 * which the uploader's result-equals-1 check still treats as failure.
 */
package com.cm.base.infoc.single.upload;

import android.text.TextUtils;

import com.cm.base.infoc.single.util.Logger;

public final class ServerResponse {
    public int result;
    public long time;

    public ServerResponse() {
        this.time = 0L;
        this.result = 0;
    }

    public static ServerResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // split drops trailing empty strings, so the "\r\n" that postBytes appends after the last
        // line does not add an extra element.
        String[] responseLines = response.split("\r\n");
        ServerResponse responseBean = new ServerResponse();
        if (responseLines != null && responseLines.length >= 3) {
            if (responseLines[0].contains("[common]")) {
                if (!responseLines[1].startsWith("result=")) {
                    return null;
                } else {
                    String result = responseLines[1].substring("result=".length()).trim();

                    try {
                        // A number that does not parse is only logged, leaving the default 0,
                        // which callers treat as failure.
                        responseBean.result = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        Logger.exception(e);
                    }

                    if (!responseLines[2].startsWith("time=")) {
                        return null;
                    } else {
                        String timeText = responseLines[2].substring("time=".length()).trim();

                        try {
                            // An unparsable time is logged and left at 0; the object is still
                            // returned with its result.
                            responseBean.time = Long.parseLong(timeText);
                        } catch (NumberFormatException e) {
                            Logger.exception(e);
                        }

                        return responseBean;
                    }
                }
            } else {
                return null;
            }
        } else {
            // Fewer than three lines is not rejected: the caller gets a non-null object with
            // result 0 and time 0.
            return responseBean;
        }
    }
}
