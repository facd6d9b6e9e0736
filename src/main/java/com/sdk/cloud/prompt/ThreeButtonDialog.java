/*
 * Builds a dialog with button labels taken from string resources and reports clicks to an
 * OnDialogListener, an OnMidDialogListener, or both. The two-button constructors set only listener
 * and the three-button one sets only midListener, while setMidListener can add the mid listener
 * later. onClick therefore tries each listener in turn and skips a null one. Positive and neutral
 * clicks dismiss the dialog, but a click with value 0 and any unlisted value leave it open.
 */
package com.sdk.cloud.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.delegate.OnMidDialogListener;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

public class ThreeButtonDialog extends BaseDialogBuilder 
implements DialogInterface.OnClickListener {

	private OnDialogListener listener;
	private OnMidDialogListener midListener;
	
	public ThreeButtonDialog(Context context, String title, String message, int okString, int cancleString, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		// TextUtils.isEmpty treats null and "" alike, so either leaves the builder's title unset;
		// the message check works the same way.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			setMessage(message);
		}
    	setNegativeButton(cancleString, this);
    	setPositiveButton(okString, this);
	}
	
	public ThreeButtonDialog(Context context, String title, CharSequence message, int okString, int cancleString, OnDialogListener listener) {
		super(context);
		this.listener = listener;
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			// This CharSequence overload uses setMessageSupportLink; a String argument selects the
			// first constructor instead, because String is the more specific match.
			setMessageSupportLink(message);
		}
    	setNegativeButton(cancleString, this);
    	setPositiveButton(okString, this);
	}
	
	public ThreeButtonDialog(Context context, String title, String message, int okString, int cancleString, int midString, OnMidDialogListener midListener) {
		super(context);
		this.midListener = midListener;
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			setMessage(message);
		}
    	setNegativeButton(cancleString, this);
    	setPositiveButton(okString, this);
    	setMidButton(midString, this);
	}
	
	public void setMidListener(OnMidDialogListener midListener) {
		this.midListener = midListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (listener != null) {
				listener.onSure();
			}
			if (midListener != null) {
				midListener.onSure();
			}
			dialog.dismiss();
			break;
		// A which value of 0 calls only onMidClick and, unlike the other two cases, does not
		// dismiss the dialog.
		case 0:
			if (midListener != null) {
				midListener.onMidClick();
			}
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (listener != null) {
				listener.onCancel();
			}
			if (midListener != null) {
				midListener.onCancel();
			}
			dialog.dismiss();
			break;
		}
	}

}
