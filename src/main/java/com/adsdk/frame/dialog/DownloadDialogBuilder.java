/*
 * Builds the download prompt: a fixed title, a message made of the app's title and formatted size,
 * and two buttons that dismiss the dialog before calling the optional listener; build returns the
 * inherited dialog.
 */
package com.adsdk.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.frame.delegate.OnADDialogListener;
import com.adsdk.support.ui.abs.ui.ADBaseDialogBuilder;
import com.adsdk.support.util.FormatUtil2;

/**
 * Asks whether to download the advertised app.
 */
public class DownloadDialogBuilder extends ADBaseDialogBuilder {

    public DownloadDialogBuilder(Context context, ADAppBean bean, final OnADDialogListener listener) {
        super(context);
        setTitle(R.string.string_adsdk_download_dialog_title);
        // A null bean gives an empty message; otherwise a title "Game" gives "Game", two spaces,
        // then whatever formatFileSize returns for the bean's size.
        setMessage(bean == null ? "" : bean.getTitle() + "  " + FormatUtil2.formatFileSize(bean.getSize()));
        setPositiveButton(R.string.string_adsdk_confirm_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing first means the prompt is closed before the listener reacts.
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
     * Returns the inherited dialog field as it is; no new dialog is made per call.
     */
    public Dialog build() {
        return dialog;
    }
}
