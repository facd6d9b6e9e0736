/*
 * Lets the user edit their nick name. action starts the screen for a result with the current name,
 * getParams_2 reads that name back and initView prefills the input with it. The toolbar's option
 * button runs saveNickName, which trims the input and rejects an empty name. An unchanged name
 * just finishes; any other name is posted to the user-info endpoint behind a progress dialog. On
 * success the name is written into UserManager and RESULT_OK is set before finishing; on failure a
 * toast appears and the screen stays open.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.constant.HttpConstant;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * Edits the nick name. A saved name goes into the user store and the caller gets RESULT_OK.
 */
public class ModifyNickNameActivity extends BaseActivity implements ToolbarView.OnBackClickListener {

    /**
     * Extra key shared by action, which writes it, and getParams_2, which reads it.
     */
    private static final String EXTRA_NICK_NAME = "nickName";

    private EditText mNickNameEt;

    /**
     * The name passed in by the caller. It may be null, and then the input starts empty and any
     * non-empty entry counts as a change.
     */
    private String mCurrentName;

    public static void action(Activity activity, int requestCode, int from, int type, String currentName) {
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra(EXTRA_NICK_NAME, currentName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        if (getIntent() != null) {
            mCurrentName = getIntent().getStringExtra(EXTRA_NICK_NAME);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_modify_nick_name;
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        toolbarView.setTitle(R.string.string_title_modify_nick_name);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);
        // The option shown here is what the toolbar routes to onOptClick, which saves.
        toolbarView.setOpt(false, R.string.string_save, -1);

        mNickNameEt = findViewById(R.id.nick_name_input);
        if (!TextUtils.isEmpty(mCurrentName)) {
            mNickNameEt.setText(mCurrentName);
            // Puts the cursor after the prefilled text so typing appends to it.
            mNickNameEt.setSelection(mCurrentName.length());
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Supplies the dialog that ProgressDialogCallBack shows while the modify request runs.
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(ModifyNickNameActivity.this);
            dialog.setMessage("正在修改，请稍后");
            return dialog;
        }
    };

    private void saveNickName() {
        // Surrounding whitespace is dropped, so "   " counts as empty and " abc " is saved as
        // "abc".
        final String nickName = mNickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastCompat.makeText(this, R.string.string_nick_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // An unchanged name needs no request.
        if (nickName.equals(mCurrentName)) {
            finish();
            return;
        }
        // The request goes through addCompositeDisposable so its subscription is tracked by the
        // activity.
        addCompositeDisposable(
                EasyHttpEx.post(HttpConstant.API_MODIFY_USER_INFO)
                        .params(HttpConstant.PARAMS_NICK_NAME, nickName)
                        .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                            @Override
                            public void onError(ApiException e) {
                                // The callback's own error handling runs before the failure toast;
                                // the activity stays open so the user can retry.
                                super.onError(e);
                                ToastCompat.makeText(ModifyNickNameActivity.this, R.string.string_nick_name_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String str) {
                                ToastCompat.makeText(ModifyNickNameActivity.this, R.string.string_nick_name_success, Toast.LENGTH_SHORT).show();
                                // Only the nick name is set on a fresh LoginInfo; how that is
                                // merged with the stored login is up to
                                // UserManager.updateLoginInfo.
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setNickName(nickName);
                                UserManager.get().updateLoginInfo(loginInfo);
                                // RESULT_OK is set only after a real change. The unchanged-name
                                // finish leaves the default canceled result, so callers refresh
                                // only when something was saved.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onCompleted() {
                                // The callback's own completion handling runs only while the
                                // activity is not yet destroyed.
                                if (!isDestroy()) {
                                    super.onCompleted();
                                }
                            }
                        })
        );
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
        saveNickName();
    }
}
