/*
 * Builds an exit prompt around an ad bean. The content shows the bean's title and an image, the
 * negative button finishes the main view, and the positive button only closes the prompt. Both
 * dialog buttons go to onClick(DialogInterface, int). A tap on the image goes to onClick(View),
 * which closes the prompt and hands the bean to PCHelper. The opening is logged in the
 * constructor, so it is logged when the prompt is built even if it is never shown.
 */
package com.android.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.contract.MainActivityContract;
import com.android.app.helper.PCHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.ImageLoadUtil;

/**
 * Exit prompt showing the stored exit ad. Exit finishes the main screen, cancel closes the prompt,
 * and a tap on the ad opens it (PCHelper.clickSubjectView with clickType). pageId is this prompt's
 * page id, fromPageId the page it opens on.
 */
public class ExitAdDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener, View.OnClickListener {
    private final MainActivityContract.MainView mMainView;
    private final int mPageId;
    private final int mFromPageId;
    private final AbsBean mInfo;
    private final int mClickType;

    public ExitAdDialog(Context context, MainActivityContract.MainView mainView, int pageId, int fromPageId, AbsBean exitInfo, int clickType) {
        super(context, STYPE_DIALOG);
        mMainView = mainView;
        mPageId = pageId;
        mFromPageId = fromPageId;
        mInfo = exitInfo;
        mClickType = clickType;
        // The content view is built only after mInfo is set, because createContentView reads the
        // bean's title and URLs.
        setView(createContentView());
        setNegativeButton(R.string.string_exit, this);
        setPositiveButton(R.string.string_cancel, this);
        AppLogUtil.addOpenViewLog(context, pageId, fromPageId);
    }

    private View createContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit_ad, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mInfo.getTitle());
        // Prefers the banner URL and falls back to the image URL only when the banner URL is null
        // or empty. For example, a banner of "" with an image URL set loads the image. If both are
        // empty, nothing is loaded and the ImageView keeps its layout default.
        String url = TextUtils.isEmpty(mInfo.getBannerUrl()) ? mInfo.getImageUrl() : mInfo.getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtil.getInstance(mContext).loadImage(url, image);
        }
        image.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Closes the prompt before opening the ad. The exit path is not taken here, so the main
        // view stays.
        mAlertDialog.dismiss();
        PCHelper.clickSubjectView(mContext, mInfo, mPageId, mClickType);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button closes the dialog. Only the exit button also finishes the main view, and
        // only if a main view was given.
        dialog.dismiss();
        // The negative (exit) button is reported as BUTTON_NEUTRAL.
        if (which == DialogInterface.BUTTON_NEUTRAL && mMainView != null) {
            mMainView.doFinish();
        }
    }
}
