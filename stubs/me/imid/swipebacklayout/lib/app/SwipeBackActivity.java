// Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (not served by any registry):
// a drag that starts at the left edge moves the screen with the finger and, past a third of the width, closes the
// activity; setSwipeBackEnable turns it on and off. Only the members the app calls.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

public class SwipeBackActivity extends FragmentActivity {

    private static final int EDGE_DP = 20;

    private boolean swipeBackEnable = true;
    private boolean dragging;
    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        View content = getWindow().getDecorView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                dragging = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    content.setTranslationX(Math.max(0, ev.getRawX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && content.getTranslationX() > 0) {
                    dragging = false;
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getRawX() - downX > content.getWidth() / 3f;
                    content.setTranslationX(0);
                    if (close) {
                        finish();
                    }
                    return true;
                }
                dragging = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
