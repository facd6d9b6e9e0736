/*
 * Converts dp to pixels and reads the screen size, fixed corner radii and the status bar height
 * from the display and the system resources.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UiUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return getWidth(context, false);
    }

    /**
     * Screen width; with real the full display, else the app's window area.
     */
    public static int getWidth(Context context, boolean real) {
        return getMetrics(context, real).widthPixels;
    }

    public static int getHeight(Context context) {
        return getHeight(context, false);
    }

    public static int getHeight(Context context, boolean real) {
        return getMetrics(context, real).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context, boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            // getRealMetrics counts the whole display including system bars, while getMetrics
            // gives the area the app can use, which can be smaller.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * Corner radius of app icons, in px.
     */
    public static int getIconRoundRadius(Context context) {
        return dip2px(context, 12);
    }

    /**
     * Corner radius of banners and cards, in px.
     */
    public static int getRoundRadius(Context context) {
        return dip2px(context, 6);
    }

    public static int getStatusHeight() {
        Resources res = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension. If the resource is absent the
        // result is 0, so callers offset nothing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
