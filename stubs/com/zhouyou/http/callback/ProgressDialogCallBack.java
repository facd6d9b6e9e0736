// Stand-in for RxEasyHttp's ProgressDialogCallBack: shows the given dialog while the request runs; a cancelable
// dialog's cancel disposes the request.
package com.zhouyou.http.callback;

import android.app.Dialog;
import android.content.DialogInterface;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final IProgressDialog mProgressDialog;
    private final boolean mShowProgress;
    private final boolean mCancelable;
    private Dialog mDialog;
    private Disposable mDisposable;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        mProgressDialog = progressDialog;
        mShowProgress = isShowProgress;
        mCancelable = isCancel;
    }

    public void setDisposable(Disposable disposable) {
        mDisposable = disposable;
    }

    @Override
    public void onStart() {
        if (!mShowProgress || mProgressDialog == null) {
            return;
        }
        mDialog = mProgressDialog.getDialog();
        if (mDialog == null) {
            return;
        }
        mDialog.setCancelable(mCancelable);
        if (mCancelable) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }
}
