/*
 * Shows the notification and float-window permission states as on/off labels, where a state of 0
 * counts as on. Tapping an off label opens GuideTransitionActivity with a per-permission code, and
 * tapping an on label does nothing. update() re-reads both states through the permission managers
 * and redraws them, so the labels and the tap checks use fresh values. Confirm and cancel each
 * close the dialog before calling the listener.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.activity.GuideTransitionActivity;
import com.android.app.util.FloatWindowPermissionManager;
import com.android.app.util.NotificationPermissionManager;

/**
 * Asks for the notification and float-window permissions a queue needs (0 = granted). Each missing
 * one opens its settings guide; update() reads them again when the user is back. Confirm starts the
 * queue, cancel gives up.
 */
public class QueuePermissionDialog extends Dialog implements View.OnClickListener {
    /**
     * Notification permission state. 0 means granted; any other value shows off and makes the
     * label open the guide.
     */
    private int mNotification;
    private int mFloatView;
    private final OnDialogClickListener mListener;
    private TextView mNotificationState;
    private TextView mFloatViewState;

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public QueuePermissionDialog(Context context, int notification, int floatView, OnDialogClickListener listener) {
        super(context, R.style.MWidgetDialogTransparent);
        mNotification = notification;
        mFloatView = floatView;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_queue_permission);
        mNotificationState = (TextView) findViewById(R.id.notification_state);
        mFloatViewState = (TextView) findViewById(R.id.float_view_state);
        mNotificationState.setOnClickListener(this);
        mFloatViewState.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        showStates();
    }

    /**
     * Reads both permissions again and shows them.
     */
    public void update() {
        mNotification = NotificationPermissionManager.checkPermission(getContext());
        mFloatView = FloatWindowPermissionManager.getInstance().checkPermission(getContext());
        showStates();
    }

    private void showStates() {
        // update() can be called before onCreate. In that case only the fields change, and
        // onCreate shows them later.
        if (mNotificationState == null) {
            return;
        }
        mNotificationState.setText(mNotification == 0 ? R.string.string_play_queue_permission_on : R.string.string_play_queue_permission_off);
        mFloatViewState.setText(mFloatView == 0 ? R.string.string_play_queue_permission_on : R.string.string_play_queue_permission_off);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on a granted permission falls through every branch, since its id matches neither
        // confirm nor cancel, so the tap is ignored.
        if (id == R.id.notification_state && mNotification != 0) {
            // Each permission passes its own code to the guide screen: -96001 here for
            // notifications, -96002 below for the float window.
            GuideTransitionActivity.action(getContext(), GuideTransitionActivity.class, -96001, -1);
        } else if (id == R.id.float_view_state && mFloatView != 0) {
            GuideTransitionActivity.action(getContext(), GuideTransitionActivity.class, -96002, -1);
        } else if (id == R.id.confirm) {
            // Both exits dismiss before calling the listener. With a null listener, the dialog
            // just closes.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        } else if (id == R.id.cancel) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }
}
