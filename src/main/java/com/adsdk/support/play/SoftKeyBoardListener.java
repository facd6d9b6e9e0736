/*
 * Detects the soft keyboard showing and hiding by reading the visible height of an activity's
 * window on every global layout pass of its decor view. The first pass only records a baseline.
 * Later passes compare against the baseline, report a change larger than 200 pixels, and then take
 * the new height as the baseline. The layout listener is never removed, so it lives as long as the
 * decor view.
 */
package com.adsdk.support.play;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the activity's window.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Zero means no baseline has been taken yet.
     */
    private int rootViewVisibleHeight;

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (state.rootViewVisibleHeight == 0) {
                    state.rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = state.rootViewVisibleHeight - visibleHeight;
                // Example: baseline 1920 and now 1100 gives diff 820, so keyBoardShow(820) is
                // called and 1100 becomes the baseline. Going back to 1920 gives -820, so
                // keyBoardHide(820) is called. A change of 200 or less keeps the old baseline, so
                // small shifts add up until one pass crosses the threshold.
                if (diff > 200) {
                    state.rootViewVisibleHeight = visibleHeight;
                    if (listener != null) listener.keyBoardShow(diff);
                } else if (diff < -200) {
                    state.rootViewVisibleHeight = visibleHeight;
                    if (listener != null) listener.keyBoardHide(-diff);
                }
            }
        });
    }
}
