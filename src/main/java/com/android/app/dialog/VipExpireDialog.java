/*
 * Shows a single-button expired-VIP prompt; confirm closes it and opens the pay screen, and the
 * opening is logged in onCreate. One constructor takes an avatar and a level, so the title carries
 * the avatar, layered under the level's mask when one exists. The other takes a game bean, whose
 * ids go into the log instead. Each constructor sets only its own fields, so the two paths never
 * mix.
 */
package com.android.app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.activity.PayActivity;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.UiUtil;

/**
 * "VIP expired" prompt: the user's avatar under the expired level mask, and a button to renew in
 * PayActivity. type is this dialog's page id, from the page it opens on.
 */
public class VipExpireDialog extends VipSingleButtonDialog {
    private final int mFrom;
    private final int mType;
    private Drawable mAvatar;
    /**
     * -1 means no level. A negative level from the avatar constructor shows the bare avatar.
     */
    private int mVipLevel = -1;
    private AppBean mAppBean;

    public VipExpireDialog(Context context, int from, int type, Drawable avatar, int vipLevel) {
        super(context);
        mFrom = from;
        mType = type;
        mAvatar = avatar;
        mVipLevel = vipLevel;
    }

    public VipExpireDialog(Context context, int from, int type, AppBean appBean) {
        super(context);
        mFrom = from;
        mType = type;
        mAppBean = appBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_vip_expire_title);
        setText(R.string.string_vip_expire_text);
        if (mAvatar != null) {
            Drawable icon = mAvatar;
            if (mVipLevel >= 0) {
                // The level mask of an expired VIP; a level past the end uses the last one.
                TypedArray images = getContext().getResources().obtainTypedArray(R.array.vip_level_invalid);
                // Math.min keeps the index in range: for example, level 9 with 5 masks uses index
                // 4. A negative level never reaches this line.
                int mask = images.getResourceId(Math.min(mVipLevel, images.length() - 1), 0);
                images.recycle();
                // A resource id of 0 keeps the plain avatar instead of adding an empty layer.
                if (mask != 0) {
                    icon = new LayerDrawable(new Drawable[]{mAvatar, ContextCompat.getDrawable(getContext(), mask)});
                }
            }
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds must be set
            // first; 56dp is converted to pixels before that.
            int size = UiUtil.dip2px(getContext(), 56);
            icon.setBounds(0, 0, size, size);
            ((TextView) findViewById(R.id.title)).setCompoundDrawables(null, icon, null, null);
        }
        setConfirmButton(R.string.string_vip_expire_renew, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PayActivity.action(getContext(), mType, -90001);
            }
        });
        if (mAppBean != null) {
            AppLogUtil.addOpenViewLog(getContext(), mType, mFrom, mAppBean.getId(), mAppBean.getSId());
        } else {
            AppLogUtil.addOpenViewLog(getContext(), mType, mFrom);
        }
    }
}
