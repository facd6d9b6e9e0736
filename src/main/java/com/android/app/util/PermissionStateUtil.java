/*
 * Holds shared int codes for a permission setting and a mode, each with -1 for an exception, 0 for
 * allowed and 1 for ignored.
 */
package com.android.app.util;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PermissionStateUtil {
    public static final int SETTING_EXCEPTION = -1;
    public static final int SETTING_ALLOWED = 0;
    public static final int SETTING_IGNORED = 1;

    public static final int MODE_EXCEPTION = -1;
    public static final int MODE_ALLOWED = 0;
    public static final int MODE_IGNORED = 1;
}
