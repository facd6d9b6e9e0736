package com.adsdk.support;

import android.util.Base64;

import com.adsdk.support.net.ADHttpHelper;
import com.android.app.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the ad log records the stand-in log server received: each upload is {"msg": 3DES(Base64) of the JSON
 * array of records, "createTime": the time the key was made with}.
 */
public final class LogUploads {

    private LogUploads() {
    }

    /** The first record with this event name and position, or null. */
    public static JSONObject find(StandInServer server, String eventName, String position) throws Exception {
        for (String body : server.getLogUploads()) {
            JSONObject wrapper = new JSONObject(body);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest((ADHttpHelper.getTrepes() + wrapper.getLong("createTime")).getBytes("UTF-8")), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            JSONArray records = new JSONArray(new String(cipher.doFinal(Base64.decode(wrapper.getString("msg"), Base64.NO_WRAP)), "UTF-8"));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (eventName.equals(record.getString("eventName"))
                        && position.equals(record.getJSONObject("eventData").optString("position"))) {
                    return record;
                }
            }
        }
        return null;
    }
}
