/*
 * Shows a simple dialog with a title, a message, one confirm button and a close icon. onCreate
 * finds the views that every setter writes to, so the setters must be called after the dialog is
 * created, for example after show(). The close icon dismisses the dialog and then forwards the
 * click to the optional close listener. The confirm listener is the caller's own; the dialog does
 * not dismiss itself on confirm.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;

public class VipSingleButtonDialog extends Dialog {

    private TextView mTitleTv;
    private TextView mTextTv;
    private TextView mConfirmBtn;
    /**
     * Read when the close icon is clicked, so it may be set before or after the dialog is created.
     */
    private View.OnClickListener mCloseListener;

    public VipSingleButtonDialog(Context context) {
        super(context, R.style.MWidgetDialogTransparent);
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        mCloseListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.dialog_vip_single_button, null);
        setContentView(contentView);

        Window mWindow = getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // Spans the full screen width, and the height wraps the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
        }

        setCancelable(true);

        mTitleTv = (TextView) contentView.findViewById(R.id.title);
        mTextTv = (TextView) contentView.findViewById(R.id.text);
        mConfirmBtn = (TextView) contentView.findViewById(R.id.confirm);

        View closeImage = contentView.findViewById(R.id.exit_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying the listener, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (mCloseListener != null) {
                    mCloseListener.onClick(view);
                }
            }
        });

    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view instead of the
     * window title. Like the other setters, it needs onCreate to have run.
     */
    @Override
    public void setTitle(@StringRes int stringId) {
        mTitleTv.setText(stringId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setText(@StringRes int stringId) {
        mTextTv.setText(stringId);
    }

    public void setText(CharSequence text) {
        mTextTv.setText(text);
    }

    /**
     * The listener replaces any earlier one and is not wrapped, so dismissing on confirm is up to
     * the caller.
     */
    public void setConfirmButton(@StringRes int stringId, View.OnClickListener l){
        mConfirmBtn.setText(stringId);
        mConfirmBtn.setOnClickListener(l);
    }

    public void setConfirmButton(String title, View.OnClickListener l) {
        mConfirmBtn.setText(title);
        mConfirmBtn.setOnClickListener(l);
    }

}
