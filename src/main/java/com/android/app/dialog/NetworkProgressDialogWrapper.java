/*
 * Adapts a platform ProgressDialog to the HTTP library's IProgressDialog interface, holding a
 * context and a message for getDialog.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * NetworkDialog包装类
 */
public class NetworkProgressDialogWrapper implements IProgressDialog {

    private Context mContext;
    private String mMessage;

    public NetworkProgressDialogWrapper(Context context) {
        this.mContext = context;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * Builds a new ProgressDialog on every call, so setMessage must come first for the message to
     * appear.
     */
    @Override
    public Dialog getDialog() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mMessage);
        return progressDialog;
    }
}
