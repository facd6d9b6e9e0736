/*
 * Shows a non-cancelable notification dialog whose buttons and confirm action depend on an integer
 * type. The constructor inflates and fills the views at once, so type 1113 sends its broadcast and
 * view log when the dialog is constructed, not when it is shown. Types 12 and 1113 through 1117
 * get cancel plus confirm, and each confirm opens a page, sends a broadcast or starts an activity.
 * Every other type gets one large button, which asks the listener to exit only for type 10. Every
 * click ends in dismiss.
 */
package com.android.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.manager.UserManager;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PlayCouponActivity;
import com.android.app.ui.activity.VipLevelExplainActivity;
import com.android.app.ui.activity.WebActivity;
import com.ishunwan.player.core.SWPlayEngine;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NotificationDialog extends Dialog implements View.OnClickListener {

    NotificationDialogListener mListener;
    private Context mContext;
    private int mType;
    private String mWebUrl;

    private String mTitle;
    private String mContent;

    private TextView mTitleTv;
    private TextView mContentTv;

    private Button mCancelBtn;
    private Button mConfirmBtn;
    private Button mConfirmBtnLarge;//一个按钮是大按钮

    public NotificationDialog(Context context, int type, String title, String content, String webUrl, NotificationDialogListener listener) {
        super(context, R.style.MWidgetDialogUpdate);
        this.mListener = listener;
        this.mContext = context;
        this.mType = type;
        this.mWebUrl = webUrl;
        this.mTitle = title;
        this.mContent = content;
        // Back presses and outside touches are disabled, so only the buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_notification_dialog);
        mTitleTv = findViewById(R.id.notification_dialog_title);
        mContentTv = findViewById(R.id.notification_dialog_content);
        mCancelBtn = findViewById(R.id.notification_dialog_btn_cancel);
        mConfirmBtn = findViewById(R.id.notification_dialog_btn_confirm);
        mConfirmBtnLarge = findViewById(R.id.notification_dialog_btn_confirm_large);
        // A null or empty title falls back to the default notification string.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(R.string.string_notification);
        } else {
            mTitleTv.setText(mTitle);
        }
        // The content is parsed as HTML.
        mContentTv.setText(Html.fromHtml(mContent));
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtnLarge.setOnClickListener(this);

        // All buttons start hidden so that only one layout variant is made visible below.
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);
        mConfirmBtnLarge.setVisibility(View.GONE);

        // 这些类型显示取消和确定两个按钮，其余只显示一个大按钮
        if (mType == 12
                || mType == 1113
                || mType == 1114
                || mType == 1115
                || mType == 1116
                || mType == 1117) {
            mCancelBtn.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            mConfirmBtnLarge.setVisibility(View.VISIBLE);
        }

        if (mType == 1113) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_CLOUD_GAME_SIGN"));
            AppLogUtil.addOpenViewLog(mContext, -24029, -6000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.notification_dialog_btn_confirm:
                // Type 12 opens the given web URL, using the dialog title as the page title.
                if (mType == 12) {
                    WebActivity.action(mContext, WebActivity.class, -60000, -24015, mWebUrl, mTitle);
                } else if (mType == 1113) {//去云游戏
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_ENTER_CLOUD_GAME"));
                    AppLogUtil.addClickViewLog(mContext, 2023, -24029, "-1", "-1", "-1", "-1");
                } else if (mType == 1114) {//带上公共参数打开网页
                    if (null != mWebUrl) {
                        // Builds the query as "&key=value" pairs with URL-encoded values. HashMap
                        // order is not fixed, so the parameter order can differ between calls.
                        Map<String, Object> params = getWebParams();
                        StringBuilder sb = new StringBuilder();

                        Set<Map.Entry<String, Object>> entries = params.entrySet();

                        for (Map.Entry<String, Object> entry : entries) {
                            sb.append("&");
                            sb.append(entry.getKey());
                            sb.append("=");
                            sb.append(Uri.encode(String.valueOf(entry.getValue())));
                        }

                        String tempUrl = mWebUrl;

                        // When the URL has no query yet, the leading "&" becomes "?". For base
                        // "page" and one pair ticks=5, "&ticks=5" turns into "page?ticks=5". A URL
                        // that already contains "?" keeps the "&" and appends the pairs.
                        if (!tempUrl.contains("?")) {
                            sb.replace(0, 1, "?");
                        }

                        sb.insert(0, tempUrl);
                        WebActivity.action(mContext, WebActivity.class, -60000, -24015, sb.toString(), mTitle);
                        AppLogUtil.addClickViewLog(mContext, 2026, -24015, "-1", "-1", "-1", "-1");
                    }
                } else if (mType == 1115) {
                    PlayCouponActivity.action(mContext, -24015);
                } else if (mType == 1116) {//去购买
                    // The pay and VIP pages need an Activity; with any other context the click
                    // only dismisses the dialog.
                    if (mContext instanceof Activity) {
                        PayActivity.action((Activity) mContext, -24015, -90001);
                    }
                } else if (mType == 1117) {
                    if (mContext instanceof Activity) {
                        VipLevelExplainActivity.action((Activity) mContext, -24015, -48023);
                    }
                }

                break;
            case R.id.notification_dialog_btn_confirm_large:
                if (mType == 10) {
                    if (mListener != null) {
                        mListener.needExit();
                    }
                }

                break;
            default:
                break;
        }
        // Every button reaches this line, so cancel simply closes the dialog.
        dismiss();
    }

    /**
     * Collects the login token (only when logged in), a timestamp, and app, SDK, OS and device
     * fields for the web page. Keys are added in order, and the catch returns whatever was
     * gathered before an exception, so a failure partway through drops the later keys.
     */
    private Map<String, Object> getWebParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            if (UserManager.get().isLogin()) {
                params.put("token", UserManager.get().getLoginInfo().getToken());
            }

            params.put("ticks", String.valueOf(System.currentTimeMillis()));
            params.put("appPackageName", SystemUtil.getFPSdkPackageName(mContext));
            params.put("appVersionCode", "" + SystemUtil.getAppVersionCode(mContext));
            params.put("appVersionName", SystemUtil.getAppVersion(mContext));
            params.put("appChannel", SystemUtil.getFPSdkChannel(mContext));
            params.put("playSdkVersion", PlayManager.getPlaySdkVersionName());
            params.put("playSdkVersionCode", String.valueOf(PlayManager.getPlaySdkVersionCode()));
            params.put("playCoreVersion", SWPlayEngine.versionName());
            params.put("playCoreVersionCode", "" + SWPlayEngine.versionCode());
            params.put("osVersionCode", "" + SystemUtil.getSdk());
            params.put("osVersionName", SystemUtil.getSdkVersion());
            params.put("deviceManufacturer", SystemUtil.getManufactruer());
            params.put("deviceBrand", SystemUtil.getBrandName());
            params.put("deviceModel", SystemUtil.getDeviceName(mContext));
            params.put("deviceResolution", SystemUtil.getResolution(mContext));
            params.put("deviceImei", SystemUtil.getIMEI(mContext));
            params.put("deviceNetType", SystemUtil.getNetWorkType(mContext));
            params.put("deviceOprator", "" + SystemUtil.getTMobileName(mContext));
        } catch (Exception e) {
            // 参数获取失败时返回已收集的部分
        }

        return params;
    }

    /**
     * Called when a type 10 notification's large button is clicked.
     */
    public interface NotificationDialogListener {
        void needExit();
    }
}
