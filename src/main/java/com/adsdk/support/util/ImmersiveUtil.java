/*
 * Makes the status bar transparent with the content drawn under it on Android 5.0 and later, pads
 * a view down by the status bar height, reads bar sizes from the theme and guesses whether the
 * notification theme is dark. with returns a wrapper whose init and apply both call the static
 * setTransparent.
 */
package com.adsdk.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar and the bar sizes.
 */
public class ImmersiveUtil {

    private final Activity activity;

    private ImmersiveUtil(Activity activity) {
        this.activity = activity;
    }

    public static ImmersiveUtil with(Activity activity) {
        return new ImmersiveUtil(activity);
    }

    public void init() {
        setTransparent(activity);
    }

    public void apply() {
        setTransparent(activity);
    }

    public static void setTransparent(Activity activity) {
        // Below Lollipop nothing is changed, because setStatusBarColor needs API 21.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // The translucent-status flag is cleared because, while it is set, the colour set below
        // does not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is required for the window to paint the status bar with setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lays the content out under the status bar, and LAYOUT_STABLE keeps the
        // insets steady while bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Transparent status bar over an image; the view (if any) is moved below the status bar.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        setTransparent(activity);
        if (needOffsetView != null) {
            // The top padding is replaced by the status bar height, not added to it, so calling
            // this twice does not push the view down twice.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; 0 when it cannot be found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        // Resolves actionBarSize from the current theme; 0 when the theme does not define it.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return height;
    }

    /**
     * True when the notification text colour is light (so the background is dark).
     */
    public static boolean isDarkNotificationTheme(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        // Black is the fallback, so an unresolved colour gives false.
        int color = array.getColor(0, Color.BLACK);
        array.recycle();
        // An average of the RGB channels above 128 counts as light text: white (255) gives true,
        // and mid grey (128) gives false.
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 > 128;
    }
}
