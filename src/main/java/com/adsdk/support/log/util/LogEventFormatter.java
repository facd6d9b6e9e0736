/*
 * Wraps one JSON event as its serialized string in a one-element list set on a new LogBatch; a
 * null event throws IllegalArgumentException instead.
 */
package com.adsdk.support.log.util;

import android.content.Context;

import com.adsdk.support.log.bean.LogBatch;

import java.util.ArrayList;

import org.json.JSONObject;

public class LogEventFormatter {

    public static LogBatch format(Context context, JSONObject event) {
        if (event == null) {
            throw new IllegalArgumentException("event must not be null");
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(event.toString());

        LogBatch logBatch = new LogBatch();
        logBatch.setDatas(list);

        return logBatch;
    }
}
