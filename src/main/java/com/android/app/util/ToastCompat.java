/*
 * Creates toasts whose internal handler is wrapped, on Android 7.0 and 7.1 only, so exceptions
 * raised while it dispatches messages are swallowed. Both makeText variants build a normal Toast
 * and pass it through hookToast. hookToast reaches the private mTN object and its mHandler field
 * by reflection and swaps in SafelyHandlerWrapper.
 */
package com.android.app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {
    private static final String TAG = "ToastUtil";
    private static final String FIELD_NAME_TN = "mTN";
    private static final String FIELD_NAME_HANDLER = "mHandler";
    private static Field sField_TN;
    private static Field sField_TN_Handler;
    /**
     * The reflected fields are looked up once and reused. The flag is set only after both lookups
     * succeed, so a failure makes the next call try again.
     */
    private static boolean sIsHookFieldInit = false;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookToast(toast);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        hookToast(toast);
        return toast;
    }

    private static void hookToast(Toast toast) {
        // Other API levels get the toast untouched.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            return;
        }
        try {
            if (!sIsHookFieldInit) {
                sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                sField_TN_Handler.setAccessible(true);
                sIsHookFieldInit = true;
            }
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
        } catch (Exception e) {
            Log.e(TAG, "Hook toast exception=" + e);
        }
    }

    /**
     * Created on the caller's thread, so it uses that thread's looper; the messages it dispatches
     * are forwarded to the original handler.
     */
    private static class SafelyHandlerWrapper extends Handler {

        private Handler originHandler;

        SafelyHandlerWrapper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Any exception from handling the message is dropped so it does not reach the looper.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Calls the original handler's handleMessage directly, so its behaviour runs inside
            // the guarded dispatch.
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }

    }
}
