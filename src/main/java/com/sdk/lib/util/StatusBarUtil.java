/*
 * Styles an activity's status bar on Lollipop and later and tells whether the system notification
 * theme is dark. The bar is either see-through, with content drawn beneath it, or a solid colour
 * with content below it. The see-through mode can move one chosen view down by
 * UiUtil.getStatusHeight so the bar does not cover it. Older systems are left unchanged.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import android.view.ViewGroup;

public class StatusBarUtil {

    /**
     * Content under a transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        // An alpha of 0 gives Color.argb(0, 0, 0, 0), a fully transparent bar, and a null view
        // means nothing is moved down.
        setTranslucentForImageViewInFragment(activity, 0, null);
    }

    /**
     * Content under the status bar, coloured with the given alpha (0 = transparent); the view, if
     * any, is moved down by the bar's height.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View viewNeedOffset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent-status flag has to be cleared, or the window's own colour from
        // setStatusBarColor does not show. The draws-backgrounds flag lets the window paint the
        // bar itself.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets the content extend under the bar, and LAYOUT_STABLE keeps the
        // layout insets fixed. OR-ing them into the current value keeps any flags set elsewhere.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (viewNeedOffset != null) {
            // The cast needs margin layout params; any other kind throws ClassCastException. Each
            // call adds the bar height again, so calling twice on the same view moves it down
            // twice.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewNeedOffset.getLayoutParams();
            lp.topMargin += UiUtil.getStatusHeight();
            viewNeedOffset.setLayoutParams(lp);
        }
    }

    /**
     * A solid status bar of the colour, content below it.
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Whether the system notification theme is dark: its default title text is light.
     */
    public static boolean isDarkNotificationTheme(Context context) {
        try {
            Notification notification = new Notification.Builder(context).setContentTitle("title").build();
            RemoteViews remoteViews = notification.contentView;
            // With no content view the theme cannot be measured, so a light theme is assumed.
            if (remoteViews == null) {
                return false;
            }
            ViewGroup root = (ViewGroup) remoteViews.apply(context, null);
            TextView title = (TextView) root.findViewById(android.R.id.title);
            int color = title == null ? Color.BLACK : title.getCurrentTextColor();
            // This is perceived brightness with 299/587/114 weights. White title text gives 255 >
            // 128, so the theme is dark; black text gives 0, so it is light. A missing title
            // counts as black.
            return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 128;
        } catch (Exception e) {
            return false;
        }
    }
}
