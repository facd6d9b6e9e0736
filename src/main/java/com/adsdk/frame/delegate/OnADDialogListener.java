package com.adsdk.frame.delegate;

/**
 * Answer of an ad dialog.
 */
public interface OnADDialogListener {

    void onSure();

    void onCancel();
}
