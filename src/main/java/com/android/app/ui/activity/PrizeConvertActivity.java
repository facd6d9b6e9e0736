/*
 * Redeems a code the user types for prizes, and offers a QQ-group link for help. initView wires
 * the toolbar, the convert button, a clickable span in the help answer and the input field.
 * initData loads the group number and key and logs the page open. convertPrize checks login and a
 * non-empty code, then posts convertPrize. On a non-empty result it shows the success dialog,
 * refreshes VIP info and the coupon list, and clears the input. mSuccessDialog holds the current
 * success dialog; it is replaced on each success and dismissed in onDestroy.
 */
package com.android.app.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.PrizeConvertInfo;
import com.android.app.dialog.PrizeConvertSuccessDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.Util;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换码兑换页面.
 */
public class PrizeConvertActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener
{

    /**
     * Group number and key, loaded in initData. joinQQGroup does nothing if either one is empty.
     */
    private String mQQGroup;
    private String mQQGroupKey;

    private EditText mEditText;
    private PrizeConvertSuccessDialog mSuccessDialog;

    /**
     * Supplies the progress dialog for the redeem request. Once the activity is destroyed it
     * returns null so no dialog is built.
     */
    protected IProgressDialog mProgressDialog = new IProgressDialog()
    {
        @Override
        public Dialog getDialog()
        {
            if (!isDestroy())
            {
                ProgressDialog progressDialog = new ProgressDialog(PrizeConvertActivity.this);
                progressDialog.setMessage(getString(R.string.prize_convert_progressing));
                return progressDialog;
            }
            return null;
        }
    };

    @Override
    public int getLayout()
    {
        return R.layout.activity_prize_convert;
    }

    @Override
    protected void setStatusBar()
    {
    }

    @Override
    public void initView()
    {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(2, this);
        toolbarView.setTitle(R.string.string_back);
        toolbarView.setRes(R.color.color_fpsdk_background_transparent, R.drawable.ic_back_white, R.color.color_fpsdk_title_white);
        toolbarView.setDividerVisibility(View.GONE);

        findViewById(R.id.convert_btn).setOnClickListener(this);

        TextView answer1 = findViewById(R.id.answer1);

        SpannableString spannableString = new SpannableString(getString(R.string.prize_convert_a1));
        // Characters 7 up to 13 of the answer text become the clickable link. Changing the string
        // resource means these indices must change with it.
        spannableString.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFF4572C"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget)
            {
                joinQQGroup();
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a coloured box from flashing over the link when it is
        // tapped.
        answer1.setHighlightColor(Color.TRANSPARENT);
        answer1.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the link does
        // nothing.
        answer1.setMovementMethod(LinkMovementMethod.getInstance());

        mEditText = findViewById(R.id.input);
    }

    @Override
    public void initData()
    {
        mQQGroup = SPUtil.getServiceQQGroup(this);
        mQQGroupKey = SPUtil.getServiceQQGroupKey(this);
        // Logs the page open with this page's type and from values.
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    public static void action(Context context, int from, int type)
    {
        Intent intent = new Intent(context, PrizeConvertActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        // NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackClick()
    {
        finish();
    }

    @Override
    public void onOptClick()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.convert_btn:
                convertPrize();
                break;
        }
    }

    private void convertPrize()
    {
        // A user who is not logged in gets a toast and the login screen, opened with -84001 as an
        // argument. No request is sent.
        if (!UserManager.get().isLogin())
        {
            ToastCompat.makeText(this, R.string.string_not_login_dialog_title, Toast.LENGTH_SHORT).show();
            LoginActivity.action(this, mType, -84001);
            return;
        }
        Editable editable = mEditText.getText();
        // A null or empty input shows the input hint. The text is not trimmed, so a code made only
        // of spaces is still sent.
        if (editable == null)
        {
            ToastCompat.makeText(PrizeConvertActivity.this, R.string.prize_convert_input_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String code = editable.toString();
        if (TextUtils.isEmpty(code))
        {
            ToastCompat.makeText(PrizeConvertActivity.this, R.string.prize_convert_input_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        addCompositeDisposable(((PostRequest) EasyHttpEx.post("convertPrize")
                .params("convertCode", code))
                .execute(new ProgressDialogCallBack<ArrayList<PrizeConvertInfo>>(mProgressDialog, true, false)
                {
                    @Override
                    public void onError(ApiException e)
                    {
                        // The base handler runs first. If the activity is already destroyed, no
                        // toast is shown.
                        super.onError(e);
                        if (isDestroy())
                        {
                            return;
                        }
                        // Code 499 with a non-empty message shows the server's text. Anything else
                        // shows the generic failure message.
                        if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage()))
                        {
                            ToastCompat.makeText(PrizeConvertActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            ToastCompat.makeText(PrizeConvertActivity.this, R.string.prize_convert_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<PrizeConvertInfo> prizeConvertInfos)
                    {
                        if (isDestroy())
                        {
                            return;
                        }

                        // A null or empty prize list counts as a failure even though the request
                        // itself succeeded.
                        if (prizeConvertInfos == null || prizeConvertInfos.size() == 0)
                        {
                            ToastCompat.makeText(PrizeConvertActivity.this, R.string.prize_convert_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // After the dialog is shown, diamonds and coupons are refetched because
                        // the redeemed prizes may change either.
                        showSuccessDialog(prizeConvertInfos);
                        // 更新VIP信息（钻石）
                        UserManager.get().requestVipInfo();
                        // 刷新游戏券列表
                        UserManager.get().requestMinePlayCouponList();
                        // Clearing the input means a second tap hits the empty check until a new
                        // code is typed.
                        mEditText.setText("");
                    }

                    @Override
                    public void onCompleted()
                    {
                        if (!isDestroy())
                        {
                            super.onCompleted();
                        }
                    }
                }));
    }

    private void showSuccessDialog(List<PrizeConvertInfo> dataList)
    {
        // Any dialog still showing is dismissed before the reference is replaced, so the older one
        // is not left on screen with nothing holding it.
        if (mSuccessDialog != null && mSuccessDialog.isShowing())
        {
            mSuccessDialog.dismiss();
        }
        mSuccessDialog = new PrizeConvertSuccessDialog(this, dataList);
        mSuccessDialog.show();
    }

    private void joinQQGroup()
    {
        if (TextUtils.isEmpty(mQQGroup) || TextUtils.isEmpty(mQQGroupKey))
        {
            return;
        }
        // If no app handles the link URI, startActivity throws. The catch then copies the group
        // number to the clipboard and shows a toast instead.
        try
        {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + mQQGroupKey));
            startActivity(intent);
        } catch (Exception e)
        {
            Util.copyContent(this, mQQGroup);
            MessageHelper.showToast(this, R.string.string_hint_service_qq_group_copy_success);
        }
        // The click is logged whether the link opened or the number was copied, but not when the
        // group data is missing.
        AppLogUtil.addClickViewLog(this, 2042, mType, mFrom, "-1", "-1", "-1", "-1");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A success dialog still showing when the activity is destroyed is dismissed here.
        if (mSuccessDialog != null && mSuccessDialog.isShowing())
        {
            mSuccessDialog.dismiss();
        }
    }
}
