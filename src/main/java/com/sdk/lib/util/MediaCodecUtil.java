/*
 * Lists the device's video decoders and turns codec descriptions into JSON. allVideoDecoders walks
 * MediaCodecList and drops encoders and codecs with an audio MIME type. toJSONObject and
 * toJsonArray turn a codec into {"name":..., "types":[...]}, with safeString replacing null names
 * and types by empty strings.
 */
package com.sdk.lib.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 硬解码信息的获取
 * </pre>
 */
public final class MediaCodecUtil {

    private static final String TAG = "MediaCodecUtil";

    /**
     * Get information about all video decoders in the system.
     *
     * @return information about all video decoders in the system.
     */
    public static List<MediaCodecInfo> allVideoDecoders() {
        List<MediaCodecInfo> mediaCodecInfoList = new ArrayList<MediaCodecInfo>();
        int mediaCodecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < mediaCodecCount; i++) {
            MediaCodecInfo mediaCodecInfo =
                    MediaCodecList.getCodecInfoAt(i);
            // Skip encoders and audio codecs
            if (!mediaCodecInfo.isEncoder() && !isAudioCodec(mediaCodecInfo)) mediaCodecInfoList.add
                    (mediaCodecInfo);
        }
        return mediaCodecInfoList;
    }

    private static boolean isAudioCodec(MediaCodecInfo mediaCodecInfo) {
        String[] types = mediaCodecInfo.getSupportedTypes();
        if (types == null) {
            return false;
        }
        for (String type : types) {
            // One audio type is enough to class the whole codec as audio, e.g. a codec listing
            // "audio/mp4a-latm".
            if (type != null && type.startsWith("audio")) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject toJSONObject(MediaCodecInfo mediaCodecInfo) throws JSONException {
        // A null codec gives an empty object rather than an exception.
        if (null == mediaCodecInfo) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", safeString(mediaCodecInfo.getName()));
        jsonObject.put("types", toJsonArray(mediaCodecInfo.getSupportedTypes()));
        return jsonObject;
    }

    public static JSONArray toJsonArray(String[] supportTypes) {
        // Null and empty arrays both give an empty JSONArray; null elements become empty strings.
        if (null == supportTypes || 0 == supportTypes.length) {
            return new JSONArray();
        }
        JSONArray jsonArray = new JSONArray();
        for (String supportType : supportTypes) {
            jsonArray.put(safeString(supportType));
        }
        return jsonArray;
    }

    private static String safeString(String str) {
        if (null == str) {
            return "";
        }
        return str;
    }
}
