/*
 * Shows a titled message with OK and Cancel buttons; the listener's onSure runs only for a click
 * reported as BUTTON_NEUTRAL, and every click dismisses the dialog.
 */
package com.sdk.cloud.prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.android.app.R;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class ConfirmDialog extends BaseDialogBuilder 
implements DialogInterface.OnClickListener {

	OnDialogListener listener;
	
	public ConfirmDialog(Context context, String updateInfo, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		setTitle(R.string.string_fpsdk_title_dialog_title);
    	setMessage(updateInfo);
    	// The OK label goes on the negative slot and the Cancel label on the positive slot.
    	setNegativeButton(R.string.string_fpsdk_button_ok, this);
    	setPositiveButton(R.string.string_fpsdk_button_cancel, this);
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
