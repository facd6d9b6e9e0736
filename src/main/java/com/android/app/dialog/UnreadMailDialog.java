/*
 * Shows a single-button prompt with a title and a count of new mails. The button closes the prompt
 * and opens the mail list through CommActivity with the fixed codes -48018 and -6000. onCreate
 * sets no text; the text comes only from setNewMailCount.
 */
package com.android.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.app.R;
import com.android.app.ui.activity.CommActivity;

/**
 * Tells the user how many new mails wait, with a button to the mail list (-48018).
 */
public class UnreadMailDialog extends VipSingleButtonDialog {

    public UnreadMailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_unread_mail_title);
        setConfirmButton(R.string.string_unread_mail_look, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommActivity.action(getContext(), CommActivity.class, -48018, -6000);
            }
        });
    }

    /**
     * Call after show().
     */
    public void setNewMailCount(int count) {
        // Formats the count into string_unread_mail_count, so a count of 0 is shown as it is. No
        // check here hides the prompt.
        setText(getContext().getString(R.string.string_unread_mail_count, count));
    }
}
