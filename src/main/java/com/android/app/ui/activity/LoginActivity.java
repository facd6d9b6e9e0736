/*
 * Drives a two-step phone flow. onClick checks the number, then either asks for an SMS code or
 * posts the number and code to the login or bind API, chosen by the type. A sent code starts a
 * TimerHelper whose onTimerStart and onTimerEnd show the resend countdown and re-enable the
 * button, and onDestroy cancels it. Both requests are registered through addCompositeDisposable.
 * onLoginSuccess stores the returned LoginInfo before finishing with RESULT_OK.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.constant.ActionConstant;
import com.android.app.constant.HttpConstant;
import com.android.app.delegate.ITimerListener;
import com.android.app.helper.TimerHelper;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * Phone number + SMS code login (type -84001), or binding a phone number to the logged-in user
 * (type -84002). On success the user store is updated and RESULT_OK is returned; a login also
 * sends the LOGIN local broadcast.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.OnBackClickListener, ITimerListener {

    /**
     * Compared with mType. Any other type, the login type included, takes the login path.
     */
    private static final int TYPE_BIND_PHONE = -84002;

    /**
     * The resend wait in milliseconds. onTimerStart divides by 1000, so 60000 shows as 60.
     */
    private static final long VERIFY_CODE_INTERVAL = 60 * 1000;

    private EditText mPhoneEt;

    private EditText mCodeEt;

    private TextView mGetCodeTv;

    private TimerHelper mTimerHelper;

    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one. No result comes
     * back on this path.
     */
    public static void action(Context context, int from, int type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK for requestCode after a successful login or bind.
     */
    public static void action(Activity activity, int requestCode, int from, int type) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    private boolean isBindPhone() {
        return mType == TYPE_BIND_PHONE;
    }

    @Override
    public void initView() {
        // The same string titles both the toolbar and the submit button.
        int title = isBindPhone() ? R.string.string_title_bind_phone : R.string.string_login_title;
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        toolbarView.setTitle(title);
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        mPhoneEt = findViewById(R.id.phone_input);
        mCodeEt = findViewById(R.id.code_input);
        mGetCodeTv = findViewById(R.id.get_code);
        mGetCodeTv.setOnClickListener(this);
        TextView loginTv = findViewById(R.id.login);
        loginTv.setText(title);
        loginTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Gives ProgressDialogCallBack the loading dialog; each getDialog call builds a new
     * ProgressDialog.
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage(getString(R.string.string_fpsdk_title_loading_loading));
            return dialog;
        }
    };

    private static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits starting with 1. "12345678901" passes; "1234567890" fails on
        // length and "22345678901" on the first digit.
        return phone.length() == 11 && phone.charAt(0) == '1' && TextUtils.isDigitsOnly(phone);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEt.getText().toString().trim();
        // The number is checked before the switch, so both buttons need a valid number. The code
        // field is checked only for login.
        if (!isPhoneNumber(phone)) {
            ToastCompat.makeText(this, R.string.string_login_phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.get_code:
                requestVerifyCode(phone);
                break;
            case R.id.login:
                String code = mCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastCompat.makeText(this, R.string.string_login_code_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone, code);
                break;
            default:
                break;
        }
    }

    /**
     * Too many code requests and server toast messages get their own text. Any other error, or a
     * toast status with an empty message, falls back to defaultRes.
     */
    private void showError(ApiException e, int defaultRes) {
        if (e.getCode() == HttpConstant.STATUS_SMS_VERIFY_CODE_MORE) {
            ToastCompat.makeText(this, R.string.string_login_code_more, Toast.LENGTH_SHORT).show();
        } else if (e.getCode() == HttpConstant.STATUS_TOAST_MESSAGE && !TextUtils.isEmpty(e.getMessage())) {
            ToastCompat.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            ToastCompat.makeText(this, defaultRes, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestVerifyCode(String phone) {
        // Disabled until the request fails or the resend countdown ends.
        mGetCodeTv.setEnabled(false);
        addCompositeDisposable(
                EasyHttpEx.post(HttpConstant.API_LOGIN_SMS_VERIFY_CODE)
                        .params(HttpConstant.PARAMS_PHONE_NUMBER, phone)
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                                // Re-enabled here because no countdown was started to re-enable it
                                // later.
                                mGetCodeTv.setEnabled(true);
                                showError(e, R.string.string_login_fail);
                            }

                            @Override
                            public void onSuccess(String s) {
                                ToastCompat.makeText(LoginActivity.this, R.string.string_login_code_sent, Toast.LENGTH_SHORT).show();
                                // A new TimerHelper is made for each sent code. Its onTimerEnd
                                // re-enables the button and restores the label.
                                mTimerHelper = new TimerHelper(LoginActivity.this, VERIFY_CODE_INTERVAL);
                                mTimerHelper.start();
                            }
                        })
        );
    }

    private void login(final String phone, String code) {
        // Chosen once, so the error text matches the request that was actually sent.
        final int failRes = isBindPhone() ? R.string.string_bind_phone_fail : R.string.string_login_fail;
        addCompositeDisposable(
                EasyHttpEx.post(isBindPhone() ? HttpConstant.API_BIND_PHONE : HttpConstant.API_PHONE_LOGIN)
                        .params(HttpConstant.PARAMS_PHONE_NUMBER, phone)
                        .params(HttpConstant.PARAMS_VERIFY_CODE, code)
                        .execute(new ProgressDialogCallBack<LoginInfo>(mProgressDialog, true, false) {
                            @Override
                            public void onError(ApiException e) {
                                // The base handling of the error runs before the toast.
                                super.onError(e);
                                showError(e, failRes);
                            }

                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                onLoginSuccess(loginInfo, phone);
                            }

                            @Override
                            public void onCompleted() {
                                // Base completion handling is skipped once the activity is
                                // destroyed, for example after onLoginSuccess has already finished
                                // it.
                                if (!isDestroy()) {
                                    super.onCompleted();
                                }
                            }
                        })
        );
    }

    private void onLoginSuccess(LoginInfo loginInfo, String phone) {
        // A null reply, or one without a number, is filled with the phone just entered, so the
        // stored info always carries it.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        if (TextUtils.isEmpty(loginInfo.getPhoneNumber())) {
            loginInfo.setPhoneNumber(phone);
        }
        // The store is updated before the broadcast, so LOGIN receivers can read the new user.
        UserManager.get().updateLoginInfo(loginInfo);
        // Binding only updates the stored info. Only a login refreshes the VIP info and sends the
        // broadcast.
        if (isBindPhone()) {
            ToastCompat.makeText(this, R.string.string_bind_phone_success, Toast.LENGTH_SHORT).show();
        } else {
            ToastCompat.makeText(this, R.string.string_login_success, Toast.LENGTH_SHORT).show();
            UserManager.get().requestVipInfo();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ActionConstant.LOCAL_BROADCAST_LOGIN));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onTimerStart(long time) {
        // time is in milliseconds; 45000 shows as 45 in the resend text.
        mGetCodeTv.setText(getString(R.string.string_login_code_resend, time / 1000));
    }

    @Override
    public void onTimerEnd() {
        mGetCodeTv.setEnabled(true);
        mGetCodeTv.setText(R.string.string_login_get_code);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops countdown callbacks from reaching a destroyed activity.
        if (mTimerHelper != null) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
        super.onDestroy();
    }
}
