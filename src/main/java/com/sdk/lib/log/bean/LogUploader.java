/*
 * Sends log data through UploadTask, either as a JSON array built from a list of events or as a
 * string the caller has already prepared.
 */
package com.sdk.lib.log.bean;

import android.content.Context;

import app.log.upload.UploadTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LogUploader {
    public static void uploadVideoLog(Context context, List<EventInfo> eventInfoList){
        JSONArray jsonArray = new JSONArray();

        // An event whose serialization throws JSONException is printed and left out, while the
        // rest are still sent; an empty list uploads an empty JSON array.
        for(EventInfo eventInfo : eventInfoList){
            try {
                jsonArray.put(eventInfo.toEventJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new UploadTask(jsonArray.toString(), false).start(context);
    }

    public static void uploadVideoHistoryLog(Context context, String log){
        new UploadTask(log, true).start(context);
    }
}
