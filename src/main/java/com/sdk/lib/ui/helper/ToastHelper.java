/*
 * Drives a LoadToastView through a timed cycle on the caller's Handler. The view is shown at once,
 * switched to the complete state with the message about 100 ms later, and reset to an empty idle
 * view after the chosen delay. The overloads only resolve a string resource or fill in SHORT_TOAST
 * before reaching the last show.
 */
package com.sdk.lib.ui.helper;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.ui.widgets.toastview.LoadToastView;

public class ToastHelper {

    public static final int TOAST_HEIGHT = 44;
    public static final int SHORT_TOAST = 3000;
    public static final int LONG_TOAST = 5000;

    public static void show(final Context context, final Handler handler, final LoadToastView view, final int msgid) {
        show(context, handler, view, context.getResources().getString(msgid));
    }

    public static void show(final Context context, final Handler handler, final LoadToastView view, final int msgid, final long delayMills) {
        show(context, handler, view, context.getResources().getString(msgid), delayMills);
    }

    public static void show(final Context context, final Handler handler, final LoadToastView view, final String msg) {
        show(context, handler, view, msg, SHORT_TOAST);
    }

    /**
     * With the default 3000 ms the view completes at 100 ms and goes idle at about 3100 ms;
     * without a handler it is shown but never completed or reset. The try covers only the
     * synchronous steps, not the posted runnables.
     */
    public static void show(final Context context, final Handler handler, final LoadToastView view, final String msg, final long delayMills) {
        try {
            view.show();

            if (handler == null) {
                return;
            }

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (handler == null) {
                        return;
                    }

                    view.setMsg(msg);
                    view.setState(LoadToastView.State.COMPLETE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetToast(context, view);
                        }
                    }, delayMills);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void resetToast(Context context, LoadToastView view) {
        view.setMsg("");
        view.setState(LoadToastView.State.IDLE);
    }

    private static void hideToast(Context context, LoadToastView view, String msg, long delayMills) {
        view.setMsg("");
        view.show();
    }

}
