/*
 * Asks about the network with two buttons: a click reported as BUTTON_NEUTRAL calls onSure,
 * BUTTON_POSITIVE calls onCancel, and every click dismisses the dialog, with a null listener
 * simply skipping the callback.
 */
package com.sdk.cloud.prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.android.app.R;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class NetDialog extends BaseDialogBuilder 
implements DialogInterface.OnClickListener {

	OnDialogListener listener;
	
	public NetDialog(Context context, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		setTitle(R.string.string_fpsdk_title_dialog_net_title);
    	setMessage(R.string.string_fpsdk_title_dialog_net_message);
    	// The OK text sits on the negative slot and Cancel on the positive slot, as in
    	// ConfirmDialog.
    	setNegativeButton(R.string.string_fpsdk_button_net_ok, this);
    	setPositiveButton(R.string.string_fpsdk_button_net_cancel, this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			if(listener != null)
				listener.onSure();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if(listener != null)
				listener.onCancel();
			break;
		}
		dialog.dismiss();
	}

	
}
