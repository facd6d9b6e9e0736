/*
 * Shows the queue notice with a "don't show again" box and a confirm button. Confirm saves the
 * opt-out when the box is ticked, closes the dialog, and then calls the listener with the clicked
 * view.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.app.R;
import com.sdk.lib.util.SPUtil;

/**
 * What queueing means, shown before the first queue. Ticking "don't show again" stops it; confirm
 * closes it and runs the given listener.
 */
public class QueueNoticeDialog extends Dialog {
    private View.OnClickListener mListener;

    public QueueNoticeDialog(Context context) {
        super(context, R.style.MWidgetDialogTransparent);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_queue_notice);
        final CheckBox never = (CheckBox) findViewById(R.id.notice_cb);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a ticked box writes the flag. An unticked box leaves any earlier setting as
                // it was and never turns the notice back on.
                if (never.isChecked()) {
                    SPUtil.setShowPlayQueueNotice(getContext(), false);
                }
                dismiss();
                // The listener is optional and runs after the dismiss.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }
}
