/*
 * Shared constants: the external storage root and its DCIM folder, time spans in milliseconds, and
 * integer page states.
 */
package com.adsdk.support.util;

import android.os.Environment;

public interface ADBConst {
    /**
     * Read once when the interface is initialized, so later storage changes are not seen.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().toString();
    public static final String DIR_DCIM = SDCARD + "/DCIM";

    public static final long TIME_SECOND = 1000;
    public static final long TIME_MINUTE = 60 * TIME_SECOND;
    public static final long TIME_HOUR = 60 * TIME_MINUTE;
    public static final long TIME_DAY = 24 * TIME_HOUR;
    public static final long TIME_WEEK = 7 * TIME_DAY;
    /**
     * A fixed 30 days, 30 × 86,400,000 = 2,592,000,000 ms, not a calendar month.
     */
    public static final long TIME_MONTH = 30 * TIME_DAY;

    /**
     * These are implicitly static and final, like every interface field.
     */
    public int STATE_NORMAL = 0;        // 正常
    public int STATE_LOADING = 1;       // 加载状态
    public int STATE_NODATA = 2;        // 没有数据
    public int STATE_NOLOGIN = 3;        // 没有登录
    public int STATE_NONET = 4;        // 无网状态
}
