package com.sdk.cloud.delegate;

/**
 * Button callbacks of the prompt dialogs.
 */
public interface OnDialogListener {

    public void onSure();

    public void onCancel();
}
