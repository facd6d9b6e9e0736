/*
 * Builds a two-button confirmation dialog titled from the ad bean or a default string, with a
 * fixed mobile-data message; each button dismisses the dialog before telling the optional
 * listener, and create hands back the dialog the base builder holds.
 */
package com.adsdk.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.adsdk.frame.R;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.support.ui.abs.bean.ADAbsBean;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;

/**
 * Asks before downloading an ad app on mobile data.
 */
public class ADConfirmDialog extends ADBaseDialogBuilder {

    public ADConfirmDialog(Context context, ADAbsBean bean, final OnADDialogListener listener) {
        super(context);
        // Falls back to the default download title when the bean is null or its title is null.
        setTitle(bean != null && bean.getTitle() != null ? bean.getTitle() : context.getString(R.string.string_adsdk_download_dialog_title));
        setMessage(context.getString(R.string.string_adsdk_confirm_mobile_download));
        setPositiveButton(R.string.string_adsdk_confirm_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the listener runs, so it is already gone when
                // onSure or onCancel starts.
                dialog.dismiss();
                if (listener != null) listener.onSure();
            }
        });
        setNegativeButton(R.string.string_adsdk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
    }

    /**
     * Returns the inherited dialog field without building anything, so repeated calls give the
     * same object.
     */
    public Dialog create() {
        return dialog;
    }
}
