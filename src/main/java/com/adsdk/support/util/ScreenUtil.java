/*
 * Converts dp to pixels and reports screen sizes. The plain getters give the app window's area
 * from DisplayMetrics, and the "real" ones give the full display from the default Display.
 * Navigation bar sizes come from system dimens, and they are only read when the full display is
 * larger than the app area in that direction.
 */
package com.adsdk.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @param real true for the whole display, false for the app's window
     */
    public static int getWidth(Context context, boolean real) {
        return real ? getRealScreenWidth(context) : metrics(context).widthPixels;
    }

    public static int getWidth(Context context) {
        return getWidth(context, false);
    }

    public static int getHeight(Context context, boolean real) {
        return real ? getRealScreenHeight(context) : metrics(context).heightPixels;
    }

    public static int getHeight(Context context) {
        return getHeight(context, false);
    }

    private static Point realSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            // Without a WindowManager the app area is used, so the nav bar methods then see no
            // difference and return 0.
            point.set(metrics(context).widthPixels, metrics(context).heightPixels);
        }
        return point;
    }

    public static int getRealScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return realSize(context).y;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getBottomNavBarHeight(Context context) {
        // For example, a real height of 2340 and an app height of 2210 differ, so the system's
        // navigation_bar_height dimen is returned, not the 130 px difference.
        return getRealScreenHeight(context) - metrics(context).heightPixels > 0 ? navBarSize(context, "navigation_bar_height") : 0;
    }

    public static int getBottomNavBarWidth(Context context) {
        return getRealScreenWidth(context) - metrics(context).widthPixels > 0 ? navBarSize(context, "navigation_bar_width") : 0;
    }

    private static int navBarSize(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the platform has no such dimen, and that makes this method
        // return 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
