/*
 * Shows a static explanation of VIP benefits, taken from a string resource.
 */
package com.android.app.ui.fragment;

import android.text.Html;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.ui.BaseFragment;

public class VipExplainFragment extends BaseFragment {
    @Override
    protected int getLayout() {
        return R.layout.fragment_vip_explain;
    }

    @Override
    protected void getParams() {

    }

    @Override
    protected void initView() {
        ((TextView) getView().findViewById(R.id.content))
                .setText(Html.fromHtml(getString(R.string.vip_welfare_explain)));
    }

    @Override
    public void handleConnectionStateChanged(int state, boolean isConnected) {

    }
}
