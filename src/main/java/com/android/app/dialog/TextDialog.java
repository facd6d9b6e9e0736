/*
 * Shows a generic prompt with a title, body text, cancel and confirm buttons and an optional
 * notice checkbox. Title and text given to the constructor are applied in onCreate only when
 * non-empty; otherwise the layout's defaults stay. Every setter writes to views looked up in
 * onCreate, so callers use them once the dialog has been created. The caller supplies the button
 * listeners, and the dialog itself does nothing when its buttons are clicked.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

public class TextDialog extends Dialog {
    private Context mContext;
    private String mTitle;
    private String mText;

    private TextView mTitleTv;
    private TextView mTextTv;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private CheckBox mNoticeCb;

    /**
     * Leaves the title and body at the layout's defaults until the setters are used.
     */
    public TextDialog(Context context) {
        super(context, R.style.MWidgetDialogTransparent);

        mContext = context;
    }

    public TextDialog(Context context, String title, String text) {
        super(context, R.style.MWidgetDialogTransparent);

        mContext = context;

        mTitle = title;
        mText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(mContext, R.layout.dialog_text, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();

            int screenWidth =  UiUtil.getWidth(mContext, true);
            int screenHeight =  UiUtil.getHeight(mContext, true);

            // In landscape the dialog takes half the width, in portrait four fifths. For example,
            // 1920x1080 gives 960 px and 1080x1920 gives 864 px.
            if (screenWidth > screenHeight) {
                windowLayoutParams.width = screenWidth / 2;
            } else {
                windowLayoutParams.width = screenWidth * 4 / 5;
            }

            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(windowLayoutParams);
        }

        mTitleTv = (TextView) contentView.findViewById(R.id.title);
        mTextTv = (TextView) contentView.findViewById(R.id.text);
        mCancelBtn = (TextView) contentView.findViewById(R.id.cancel);
        mConfirmBtn = (TextView) contentView.findViewById(R.id.confirm);
        mNoticeCb = (CheckBox) contentView.findViewById(R.id.notice_cb);

        // Null or empty strings are skipped, so the layout text survives.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mText)) {
            mTextTv.setText(mText);
        }
    }

    /**
     * Writes into the layout's title view rather than the window title, and needs mTitleTv from
     * onCreate.
     */
    @Override
    public void setTitle(@StringRes int titleResId) {
        mTitleTv.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setText(@StringRes int textResId) {
        mTextTv.setText(textResId);
    }

    public void setText(CharSequence text) {
        mTextTv.setText(text);
    }

    /**
     * Replaces any earlier listener; if the dialog should close, the listener must call dismiss
     * itself.
     */
    public void setCancelButton(@StringRes int textResId, View.OnClickListener listener) {
        mCancelBtn.setText(textResId);
        mCancelBtn.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
    }

    public void setConfirmButton(@StringRes int textResId, View.OnClickListener listener) {
        mConfirmBtn.setText(textResId);
        mConfirmBtn.setOnClickListener(listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
    }

    /**
     * Behaves the same as setCheckBoxVisibility. GONE removes the checkbox's space from the layout
     * rather than just hiding it.
     */
    public void setCheckBoxVisibile(boolean visible) {
        if (visible) {
            mNoticeCb.setVisibility(View.VISIBLE);
        } else {
            mNoticeCb.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxVisibility(boolean visible) {
        if (visible) {
            mNoticeCb.setVisibility(View.VISIBLE);
        } else {
            mNoticeCb.setVisibility(View.GONE);
        }
    }

    public void setNoticeCheckBoxState(boolean state) {
        mNoticeCb.setChecked(state);
    }

    /**
     * Reads the live checked state, for example from within a button listener.
     */
    public boolean getNoticeCheckBoxState() {
        return mNoticeCb.isChecked();
    }
}
