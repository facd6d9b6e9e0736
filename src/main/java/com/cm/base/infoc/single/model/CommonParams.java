/*
 * Collects the device and app fields that go with each report and packs them into one
 * ContentValues map. Most getters read live from DeviceUtils, InfocManager or the platform. Others
 * return fixed values or the uid and channel fields. toContentValues builds the map on first use
 * and keeps it, so the values are read only once until reset is called. getTimestamp and getAppKey
 * are not part of that map and are read fresh on every call.
 */
package com.cm.base.infoc.single.model;

import android.content.ContentValues;
import android.content.Context;

import com.cm.base.infoc.single.InfocManager;
import com.cm.base.infoc.single.base.InfocClient;
import com.cm.base.infoc.single.util.DeviceUtils;

import java.util.TimeZone;

public class CommonParams {
    private String uid;
    private String channel;
    private Context context;
    private ContentValues values;

    public CommonParams(Context context) {
        this.context = context;
    }

    public String getXaid() {
        return DeviceUtils.getXaid(context);
    }

    /**
     * Returns a fixed 0 rather than reading a value from DeviceUtils, unlike getMnc below.
     */
    public short getMcc() {
        return 0;
    }

    public short getMnc() {
        return DeviceUtils.getMnc(context);
    }

    public String getVersionSdk() {
        return InfocManager.getSdkVersion();
    }

    public int getAppVersion() {
        return DeviceUtils.getAppVersionCode(context);
    }

    public String getChannel() {
        return channel;
    }

    public String getLanguage() {
        return DeviceUtils.getLanguage(context);
    }

    public String getBrand() {
        return DeviceUtils.getBrand();
    }

    public String getModel() {
        return DeviceUtils.getModel();
    }

    public String getTimezone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getOsVersion() {
        return DeviceUtils.getOsVersion();
    }

    public byte getOs() {
        return 1;
    }

    public short getApiLevel() {
        return (short) DeviceUtils.getApiLevel();
    }

    public String getUid() {
        return uid;
    }

    public String getCmid() {
        return "";
    }

    /**
     * Seconds since the epoch, truncated to int by dividing the millisecond clock by 1000.
     */
    public int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Reads the current sessionId from the InfocClient singleton each time, so it follows session
     * changes even while the map is cached.
     */
    public String getAppKey() {
        return InfocClient.getInstance().sessionId;
    }

    /**
     * Drops the cached map so the next toContentValues call reads every field again.
     */
    public void reset() {
        values = null;
    }

    /**
     * Returns the same cached object on every call until reset, so callers that modify it change
     * what later callers see. Device values such as language and timezone stay as they were when
     * the map was first built.
     */
    public ContentValues toContentValues() {
        if (values == null) {
            values = new ContentValues();
            values.put("_cmid", getCmid());
            values.put("_xaid", getXaid());
            values.put("_mcc", getMcc());
            values.put("_mnc", getMnc());
            values.put("_version_sdk", getVersionSdk());
            values.put("_version_app", getAppVersion());
            values.put("_channel", getChannel());
            values.put("_language", getLanguage());
            values.put("_brand", getBrand());
            values.put("_model", getModel());
            values.put("_timezone", getTimezone());
            values.put("_package", getPackageName());
            values.put("_osver", getOsVersion());
            values.put("_os", getOs());
            values.put("_api_level", getApiLevel());
            values.put("_uid", getUid());
        }
        return values;
    }
}
