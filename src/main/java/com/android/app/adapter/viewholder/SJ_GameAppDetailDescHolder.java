/*
 * Shows the description block of an app detail page together with developer, language, size and
 * version, and lets the user fold and unfold a long description. Binding fills the fields from an
 * AppBean and then posts a task that runs once the description's line count is known. If the text
 * runs past five lines, the task clips it to five and shows a "more" toggle. Clicks on the
 * description or the toggle switch between the measured full height and five lines, swapping the
 * label and arrow icon. The expanded flag and the measured line count are shared by the posted
 * task and the click handler.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;

public class SJ_GameAppDetailDescHolder extends AbsViewHolder implements View.OnClickListener {

    /**
     * True while the full description is shown; reset to false each time a long description is
     * measured.
     */
    private boolean expanded = false;
    private int mType;
    private int padding;
    private RelativeLayout mMoreLikeLayout;
    private TextView mDescriptionTv;
    private TextView mAppDeveloper;
    private TextView mAppInfoSize;
    private TextView mAppInfoLanguage;
    private TextView mAppInfoVersion;
    private TextView mShowMore;
    /**
     * Full line count measured by the posted task; onClick uses it as the expanded height.
     */
    private int mDescriptionTvLines;
    private final int mDescriptionMinLines = 5;

    public SJ_GameAppDetailDescHolder(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        // The type comes from the first extra argument when one is passed, otherwise -1001.
        mType = args != null && args.length > 0 ? (Integer) args[0] : -1001;
        mDescriptionTv = (TextView) itemView.findViewById(R.id.description_content);
        mAppDeveloper = (TextView) itemView.findViewById(R.id.appinfo_developer);
        mAppInfoLanguage = (TextView) itemView.findViewById(R.id.appinfo_language);
        mAppInfoSize = (TextView) itemView.findViewById(R.id.appinfo_size);
        mAppInfoVersion = (TextView) itemView.findViewById(R.id.appinfo_version);
        mShowMore = (TextView) itemView.findViewById(R.id.description_more);
        mMoreLikeLayout = (RelativeLayout) itemView.findViewById(R.id.v_more_game_title_rl);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        int type = mAdapter.getType();
        bindViewHolderFromType(context, data, type);
        // The holder itself handles these clicks instead of the adapter's listener, so taps on the
        // description only toggle expansion.
        mDescriptionTv.setOnClickListener(this);
        mShowMore.setOnClickListener(this);
    }

    private void bindViewHolderFromType(Context mContext, AbsBean data, int type) {
        // Data that is not an AppBean binds nothing.
        if (!(data instanceof AppBean))
            return;
        AppBean detailInfo = (AppBean) data;
        // With no related apps the "more" header is INVISIBLE rather than GONE, so it still takes
        // up its space.
        if (detailInfo.getRelativeInfos() != null && detailInfo.getRelativeInfos().size() > 0) {
            mMoreLikeLayout.setVisibility(View.VISIBLE);
        } else {
            mMoreLikeLayout.setVisibility(View.INVISIBLE);
        }
        mDescriptionTv.setText(detailInfo.getLDesc());
        mAppDeveloper.setText(TextUtils.isEmpty(detailInfo.getAppCreator()) ? mContext.getResources().getString(R.string.string_fpsdk_none) : detailInfo.getAppCreator());
        // Any non-empty language other than "zh" shows the _en string, while "zh", empty or null
        // show the _zh string; for example "en" gives _en and "" gives _zh.
        mAppInfoLanguage.setText(!TextUtils.isEmpty(detailInfo.getLanguage()) && !detailInfo.getLanguage().equals("zh") ? R.string.string_fpsdk_title_language_en : R.string.string_fpsdk_title_language_zh);
        mAppInfoSize.setText(FormatUtil.formatFileSize(detailInfo.getSize()));
        mAppInfoVersion.setText(detailInfo.getVersionName());

        // getLineCount is only meaningful after the TextView has laid out the new text, so the
        // measuring runs posted to the view's queue instead of right after setText.
        mDescriptionTv.post(new Runnable() {
            @Override
            public void run() {
                mDescriptionTvLines = mDescriptionTv.getLineCount();
                // Example: a description of five lines or fewer hides the toggle. One of 8 lines
                // is clipped to 5 and shows the down-arrow toggle, and expanding it later restores
                // all 8.
                if (mDescriptionTvLines <= mDescriptionMinLines) {
                    mShowMore.setVisibility(View.GONE);
                } else {
                    mDescriptionTv.setLines(mDescriptionMinLines);
                    expanded = false;
                    mShowMore.setText(mShowMore.getResources().getString(R.string.string_title_detail_desc_down));
                    Drawable drawable = mShowMore.getResources().getDrawable(R.drawable.ic_game_detail_down);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mShowMore.setCompoundDrawables(null, null, drawable, null);
                    mShowMore.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Text longer than 140 characters is cut to its first 130. For example, 150 characters give
     * 130, while exactly 140 stays unchanged.
     */
    private String formatShortDescript(String text) {
        String mText = formatDescript(text);
        if (mText.length() > 140) {
            return mText.substring(0, 130);
        }
        return mText;
    }

    /**
     * Every "<br>" becomes a newline, then the first newline anywhere in the result is removed.
     * Example: "<br>Hi<br>There" becomes "\nHi\nThere" and then "Hi\nThere". Null or empty text is
     * returned as given.
     */
    private String formatDescript(String text) {
        if (!TextUtils.isEmpty(text)) {
            String target = text.replaceAll("<br>", "\n");
            return target.replaceFirst("\n", "");
        }
        return text;
    }

    @Override
    public void onHolderRecycled() {

    }

    @Override
    public void onClick(View v) {
        // Both ids are accepted so tapping the text itself toggles, not just the "more" label.
        if (v.getId() == R.id.description_more || v.getId() == R.id.description_content) {
            // Expanding restores the measured line count and shows the up arrow; collapsing goes
            // back to five lines and the down arrow.
            if (!expanded) {
                mShowMore.setText(v.getResources().getString(R.string.string_title_detail_desc_up));
                Drawable drawable = v.getResources().getDrawable(R.drawable.ic_game_detail_up);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mShowMore.setCompoundDrawables(null, null, drawable, null);
                mDescriptionTv.setLines(mDescriptionTvLines);
                expanded = true;
            } else {
                mShowMore.setText(v.getResources().getString(R.string.string_title_detail_desc_down));
                Drawable drawable = v.getResources().getDrawable(R.drawable.ic_game_detail_down);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mShowMore.setCompoundDrawables(null, null, drawable, null);
                mDescriptionTv.setLines(mDescriptionMinLines);
                expanded = false;
            }
        }
    }


}
