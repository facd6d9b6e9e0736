/*
 * Callback for menu clicks: one method receives an integer key, and the constants define keys 0 to
 * 8.
 */
package com.adsdk.support.play.delegate;

public interface IADMenuClickListener {
    /**
     * The key is a plain int, so nothing here limits callers to the KEY_ values below.
     */
    public void onMenuClick(int key);

    public static final int KEY_OTHER = 0;
    public static final int KEY_QUALITY = 1;
    public static final int KEY_PHONE = 2;
    public static final int KEY_QUALITY_HD = 3;
    public static final int KEY_QUALITY_ORDNARY = 4;
    public static final int KEY_QUALITY_HS = 5;
    public static final int KEY_QUALITY_LS = 6;
    public static final int KEY_QUALITY_AUTO = 7;
    public static final int KEY_QDOWNLOAD = 8;
}
