/*
 * Works like ConfirmDialog, but the Cancel button is registered before the OK button; only a
 * BUTTON_NEUTRAL click calls onSure, and every click dismisses the dialog.
 */
package com.sdk.cloud.prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.android.app.R;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class ReversedConfirmDialog extends BaseDialogBuilder 
implements DialogInterface.OnClickListener {

	OnDialogListener listener;
	
	public ReversedConfirmDialog(Context context, String updateInfo, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		setTitle(R.string.string_fpsdk_title_dialog_title);
    	setMessage(updateInfo);
    	// The positive slot gets Cancel and the negative slot gets OK, the same labels as
    	// ConfirmDialog in the opposite call order.
    	setPositiveButton(R.string.string_fpsdk_button_cancel, this);
    	setNegativeButton(R.string.string_fpsdk_button_ok, this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			if(listener != null)
				listener.onSure();
			break;
		}
		dialog.dismiss();
	}

}
