/*
 * Pairs an event name with a payload that can turn itself into JSON, and wraps both into one
 * object for upload.
 */
package com.sdk.lib.log.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo<T extends EventInfo.JsonObjectable> {
    public interface JsonObjectable {
        JSONObject toJsonObject();
    }

    private final String eventName;
    private T data;

    public void setData(T data){
        this.data = data;
    }

    protected EventInfo(String eventName){
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * setData must be called first, because data is used here without a null check; the result has
     * exactly two keys, eventName and eventData.
     */
    public JSONObject toEventJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventName", eventName);
        jsonObject.put("eventData", data.toJsonObject());
        return jsonObject;
    }
}
