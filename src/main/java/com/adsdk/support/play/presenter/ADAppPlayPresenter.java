package com.adsdk.support.play.presenter;

import com.adsdk.support.ui.abs.delegate.IADAbsParserHelper;

import org.json.JSONObject;

/**
 * Parser helper of an app play response (status, msg and the app under "data").
 */
public class ADAppPlayPresenter extends ADPlayHelper {

    @SuppressWarnings("unchecked")
    public static <T extends IADAbsParserHelper> T newInstance(String json) {
        return (T) new ADAppPlayPresenter(toJson(json));
    }

    public ADAppPlayPresenter(JSONObject json) {
        super(json);
    }
}
