/*
 * Wraps Android error and info logging so messages are written only while FeatureSwitch reports
 * enabled; otherwise each call returns 0.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static int logError(String tag, String message) {
        if (FeatureSwitch.getEnabled()) {
            return Log.e(tag, message);
        }
        return 0;
    }

    public static int logInfo(String tag, String message) {
        if (FeatureSwitch.getEnabled()) {
            return Log.i(tag, message);
        }
        return 0;
    }
}
