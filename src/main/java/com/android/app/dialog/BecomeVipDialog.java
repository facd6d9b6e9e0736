/*
 * Shows a single-button VIP prompt and logs its opening when onCreate runs. Confirm closes the
 * prompt and opens the pay screen. The title, the text and the button are all set in onCreate,
 * after the parent's onCreate.
 */
package com.android.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.app.R;
import com.android.app.ui.activity.PayActivity;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;

/**
 * "Become a VIP to play" prompt with a button to PayActivity. type is this dialog's page id, from
 * the page it opens on.
 */
public class BecomeVipDialog extends VipSingleButtonDialog {
    private final int mFrom;
    /**
     * Page id of this dialog. It is used both as the log's page and as the first argument to
     * PayActivity.action.
     */
    private final int mType;
    private final AppBean mAppBean;

    public BecomeVipDialog(Context context, int from, int type, AppBean appBean) {
        super(context);
        mFrom = from;
        mType = type;
        mAppBean = appBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_become_vip_title);
        setText(R.string.string_become_vip_text);
        setConfirmButton(R.string.string_become_vip_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PayActivity.action(getContext(), mType, -90001);
            }
        });
        // The open log carries the game's id and SId only when a game bean was given. A null bean
        // logs just the two page ids.
        if (mAppBean != null) {
            AppLogUtil.addOpenViewLog(getContext(), mType, mFrom, mAppBean.getId(), mAppBean.getSId());
        } else {
            AppLogUtil.addOpenViewLog(getContext(), mType, mFrom);
        }
    }
}
