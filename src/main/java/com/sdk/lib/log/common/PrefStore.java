/*
 * Wraps the private SharedPreferences file "SWPlawer" with one editor shared by all writes, each
 * of which commits synchronously before returning. putStringOrAppend treats the stored string as a
 * JSON array and appends new elements to it.
 */
package com.sdk.lib.log.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefStore(Context pContext) {
        prefs = pContext.getSharedPreferences("SWPlawer", Context.MODE_PRIVATE);
        // One editor is reused for every write, and commit writes to disk on the calling thread.
        editor = prefs.edit();
    }


    public void putLong(String key, long entry) {
        editor.putLong(key, entry);
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    // Appends the given JSON array to the stored one, or stores it as is if nothing is stored yet
    public void putStringOrAppend(String key, String jsonObjectString) {
        String tempJsonString = getString(key, "");
        // A stored empty string counts as nothing stored. For example, stored [1,2] and new [3]
        // become [1,2,3]. If either string is not a JSON array, the JSONException is printed and
        // nothing is written. The first write in the else branch is stored without any check.
        if (!tempJsonString.isEmpty()) {
            JSONArray obj;
            try {
                obj = new JSONArray(tempJsonString);
                JSONArray jsonArray = new JSONArray(jsonObjectString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj.put(jsonArray.get(i));
                }
                editor.putString(key, obj.toString());
                Log.i("SharedPrefUtil", obj.toString());
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            editor.putString(key, jsonObjectString);
            editor.commit();
        }
    }


    public void putBoolean(String key, Boolean entry) {
        editor.putBoolean(key, entry);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String DefaultResult) {
        return prefs.getString(key, DefaultResult);
    }

    public Boolean getBoolean(String key, Boolean DefaultResult) {
        return prefs.getBoolean(key, DefaultResult);
    }

}
