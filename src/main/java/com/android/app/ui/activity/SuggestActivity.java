/*
 * Collects a feedback message plus a QQ or phone contact, checks them, and posts them to the
 * server through HttpDispatcher. Tapping submit runs submit(), which uses getQQ and getPhone to
 * sort each contact field into blank (null), malformed (empty string) or well-formed. It then
 * shows a blocking progress dialog and dispatches the request with this activity as listener, so
 * getParam supplies the body and onResponse reports the result. The isSubmitting flag, set in
 * submit and cleared in onResponse, refuses a second submission until a response arrives.
 */
package com.android.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.LoginStatusChecker;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.request.HttpDispatcher;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SuggestActivity extends SwipeBackActivity implements View.OnClickListener, ToolbarView.OnBackClickListener, OnDataResponseListener<AbsBean> {

    protected int mType;
    protected int mFrom;
    private EditText mSuggestEt;
    private EditText mQQEt;
    private EditText mPhoneEt;
    private boolean isSubmitting;
    private ProgressDialog mProgressDialog;

    /**
     * The flags are added unchanged; a caller starting this from a non-Activity context must pass
     * FLAG_ACTIVITY_NEW_TASK, as Android requires.
     */
    public static void action(Context context, int type, int from, int addFlags) {
        Intent intent = new Intent(context, SuggestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.addFlags(addFlags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        // Runs before addOpenViewLog so the log gets the intent's type and source; if there is no
        // intent both stay 0.
        getParams_2();
        initStatus();
        initToolbar();
        initView();
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    protected void getParams_2() {
        if (getIntent() == null) return;
        mType = getIntent().getIntExtra("type", 0);
        mFrom = getIntent().getIntExtra("from", 0);
    }

    private void initStatus() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    private void initToolbar() {
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar);
        toolbar.build(2, this);
        toolbar.setTitle(R.string.string_title_suggest);
        toolbar.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back,
                R.color.color_fpsdk_title);
    }

    private void initView() {
        mSuggestEt = (EditText) findViewById(R.id.input);
        mQQEt = (EditText) findViewById(R.id.qq_input);
        mPhoneEt = (EditText) findViewById(R.id.phone_input);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }

    /**
     * Every check shows a toast and returns early, so no request is sent and isSubmitting stays
     * false.
     */
    private void submit() {
        String suggestStr = getEditTextStr(mSuggestEt);
        if (TextUtils.isEmpty(suggestStr)) {
            ToastCompat.makeText(this, R.string.string_app_suggest_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String qq = getQQ();
        String phone = getPhone();
        // Both fields left blank.
        if (null == qq && null == phone) {
            ToastCompat.makeText(this, R.string.string_app_suggest_contact_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        } else if (null != qq && null != phone) {
            if (qq.length() == 0 && phone.length() == 0) {
                ToastCompat.makeText(this, R.string.string_app_suggest_input_valid_qq_or_phone, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (null != qq) {
            if (qq.length() == 0) {
                ToastCompat.makeText(this, R.string.string_app_suggest_input_valid_qq, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (phone.length() == 0) {
            ToastCompat.makeText(this, R.string.string_app_suggest_input_valid_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after validation, so an invalid form shows its own hint even while a request is
        // pending.
        if (isSubmitting) {
            ToastCompat.makeText(this, R.string.string_app_suggest_submit_wait, Toast.LENGTH_SHORT).show();
            return;
        }
        isSubmitting = true;
        mProgressDialog = new ProgressDialog(SuggestActivity.this);
        mProgressDialog.setMessage(getString(R.string.string_app_suggest_submit_wait));
        // The dialog cannot be cancelled, so only onResponse dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        int requestCode = RequestCodeHelper.getRequestActionGetMineSuggest();
        HttpDispatcher.getInstance(getApplication()).post(EntityParser.class,
                requestCode, RequestCodeHelper.getActionNameByAction(requestCode), this);
    }

    /**
     * Returns null for a missing view or text, which TextUtils.isEmpty treats the same as "".
     */
    private String getEditTextStr(EditText editText) {
        if (null == editText) return null;
        Editable text = editText.getText();
        return null == text ? null : text.toString();
    }

    /**
     * Returns null when blank, "" when the text is not 5 to 13 digits starting with 1 to 9, and
     * the text itself otherwise; "10001" passes, "01234" becomes "".
     */
    private String getQQ() {
        String result = getEditTextStr(mQQEt);
        if (!TextUtils.isEmpty(result)) {
            if (!result.matches("[1-9][0-9]{4,12}")) {//不符合QQ编号
                result = "";
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Same three-way result as getQQ: null for blank, "" for a malformed number, and the text for
     * a valid one.
     */
    private String getPhone() {
        String result = getEditTextStr(mPhoneEt);
        if (!TextUtils.isEmpty(result)) {
            if (!result.matches("[1]\\d{10}")) {//不符合手机号，采用正则【1】表示第一位为1【\d{10}】表示后面为0~9之间的10位数字
                result = "";
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Reads the fields again and sends their raw text, not the values filtered by getQQ and
     * getPhone, so a malformed contact that passed validation beside a valid one is still sent as
     * typed.
     */
    @Override
    public RequestParams getParam() {
        RequestParams params = new RequestParams().fillHeaders(this);
        params.putExtra("msg", (Object) getEditTextStr(mSuggestEt));
        params.putExtra("qq", (Object) getEditTextStr(mQQEt));
        params.putExtra("phone", (Object) getEditTextStr(mPhoneEt));
        return params;
    }

    /**
     * Success needs an actionId of 1, a non-null EntityParser result, and a status accepted by
     * LoginStatusChecker. Every other case shows the same error toast.
     */
    @Override
    public void onResponse(int actionId, int httpResponseCode, AbsBean result) {
        if (actionId == 1 && result != null) {
            if (result instanceof EntityParser) {
                EntityParser entityParser = (EntityParser) result;
                if (LoginStatusChecker.checkStatus(this, entityParser.getStatus(),
                        entityParser.getMsg())) {
                    ToastCompat.makeText(this, R.string.string_app_suggest_submit_success,
                            Toast.LENGTH_SHORT).show();
                    // Only the message is cleared. The contact fields keep their text, so the user
                    // can send another message without typing them again.
                    mSuggestEt.setText("");
                } else {
                    ToastCompat.makeText(this, R.string.string_app_suggest_submit_error,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastCompat.makeText(this, R.string.string_app_suggest_submit_error,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeText(this, R.string.string_app_suggest_submit_error,
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on every response path, so the form unlocks and the dialog closes whether the
        // submit worked or failed.
        isSubmitting = false;
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }
}
