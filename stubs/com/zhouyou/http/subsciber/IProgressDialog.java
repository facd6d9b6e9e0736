// Stand-in for RxEasyHttp's IProgressDialog: hands ProgressDialogCallBack the dialog to show while a request runs.
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
