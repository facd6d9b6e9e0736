/*
 * Binds one game entry in a list: icon, numbered or plain title, short description, labels, up to
 * three category tags, a size and play-count line, a play button and a download button. Several
 * parts depend on the adapter type. Type -6003 numbers the title and hides the description, -48008
 * also hides the description, and -6002/-6004 draw consecutive items of the same type as one
 * rounded card. Binding returns early without an adapter. The row, the play button and the
 * download button share the listener passed in, and each is tagged with the bean. Download button
 * state is delegated to DownloadHelper through refreshDownloadState.
 */
package com.android.app.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.helper.ViewHelper;
import com.android.app.ui.widgets.ClassifyTextView;
import com.android.app.ui.widgets.LabelsPositionView;
import com.android.app.util.InitConfigUtil;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.helper.DownloadHelper;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class SJ_GameDefaultHolder extends AbsViewHolder {
  private View mItemView;
  private ImageView mIconImage;
  private TextView mTitleText;
  private TextView mAppInfoText;
  private TextView mDescribeText;
  private TextView mPlayText;
  private View mDivideView;
  private DownloadView mDownloadText;
  private LinearLayout mClassifyLayout;
  /**
   * One params object is shared by every category tag: wrap width, match height and a 5 dp right
   * margin.
   */
  private LinearLayout.LayoutParams mClassifyLayoutParams;
  private int mClassifyPaddingH;
  /**
   * 16 dp in pixels, computed in the constructor. It is the top or bottom icon margin at card
   * edges, and a quarter of it is the top margin between middle items.
   */
  private int margin;
  private LabelsPositionView mLabelsView;

  public SJ_GameDefaultHolder(View itemView, int type, ListRecyclerAdapter adapter) {
    super(itemView, type, adapter);
    margin = UiUtil.dip2px(itemView.getContext(), 16);
  }

  @Override
  protected void initViewHolder(View itemView, Object... args) {
    mItemView = itemView;
    mIconImage = (ImageView) mItemView.findViewById(R.id.icon);
    mTitleText = (TextView) mItemView.findViewById(R.id.title);
    mAppInfoText = (TextView) mItemView.findViewById(R.id.app_info);
    mClassifyLayout = (LinearLayout) mItemView.findViewById(R.id.classify);
    mDescribeText = (TextView) mItemView.findViewById(R.id.describe);
    mPlayText = (TextView) mItemView.findViewById(R.id.play);
    mDivideView = mItemView.findViewById(R.id.divide);
    mDownloadText = (DownloadView) mItemView.findViewById(R.id.download);
    mLabelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);

    mClassifyPaddingH = UiUtil.dip2px(itemView.getContext(), 5);
    mClassifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mClassifyLayoutParams.setMargins(0, 0, mClassifyPaddingH, 0);
  }

  @SuppressLint("StringFormatInvalid")
  @Override
  public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
    if (mAdapter == null) {
      return;
    }

    mItemView.setTag(data);
    mItemView.setOnClickListener(listener);
    // For type -6003 the title is prefixed with its one-based adapter position, so position 0
    // shows "1." before the title.
    mTitleText.setText((mAdapter.getType() == -6003 ? (getAdapterPosition() + 1) + "." : "") + data.getTitle());
    mDescribeText.setText(data.getSDesc());
    setItemPadding(data);

    if (data instanceof AppBean) {
      AppBean appInfo = (AppBean) data;
      // An empty icon URL skips loading; onHolderRecycled clears the icon when the holder is
      // recycled.
      if (!TextUtils.isEmpty(appInfo.getIcon())) {
        ImageLoadUtil.getInstance(context).loadImageRound(appInfo.getIcon(), mIconImage, UiUtil.getIconRoundRadius(context.getApplicationContext()));
      }

      // Labels are replaced when present; otherwise the labels view is emptied so a reused row
      // does not keep the previous game's labels.
      if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
        mLabelsView.setLabelBeans(appInfo.getLabels(), 0, null);
      } else {
        mLabelsView.removeAllLayoutViews();
      }

      refreshDownloadState(appInfo);

      String downSize = FormatUtil.formatFileSize(appInfo.getDownSize());
      // formatPlayButton is given the play button and returns a string resource id, which is used
      // below as the format pattern for the play count.
      int text = ViewHelper.formatPlayButton(context, appInfo, mPlayText);
      String playCount = null;
      // With no play info, a status other than 3 hides the divider and play button. Status 3
      // shows them. With play info, the count uses the string resource
      // returned by formatPlayButton, and the divider and button show only when play time is above
      // 0.
      if (appInfo.getPlayInfo() == null) {
        if (appInfo.getPlayStatus() != 3) {
          mDivideView.setVisibility(View.GONE);
          mPlayText.setVisibility(View.GONE);
        } else {
          playCount = null;
          mDivideView.setVisibility(View.VISIBLE);
          mPlayText.setVisibility(View.VISIBLE);
        }
      } else {
        PlayGameBean playInfo = (PlayGameBean) appInfo.getPlayInfo();
        playCount = context.getString(text, FormatUtil.formatCount(playInfo.getPlayCount()));
        mDivideView.setVisibility(playInfo.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
        mPlayText.setVisibility(playInfo.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
      }

      mPlayText.setTag(data);
      mPlayText.setOnClickListener(listener);
      // Without a count only the size is shown. With a count the line reads size, separator,
      // count, and only the count part takes the colorCardClassifyRed color. Example: for size "12
      // MB" the span starts at 10, the length of "12 MB" plus the five-character separator.
      if (playCount == null) {
        mAppInfoText.setText(downSize);
      } else {
        String c = "  ·  ";
        SpannableString spannable = new SpannableString(downSize + c + playCount);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorCardClassifyRed)), (downSize + c).length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAppInfoText.setText(spannable);
      }

      // Old tags are removed first, because holders are reused and tags would otherwise pile up
      // across binds.
      mClassifyLayout.removeAllViews();
      String classify = appInfo.getClassifyName();
      if (!TextUtils.isEmpty(classify)) {
        // Categories come comma-separated and at most the first three are shown; for example
        // "A,B,C,D" shows A, B and C.
        String[] classifies = classify.split(",");
        int length = Math.min(3, classifies.length);
        for (int i = 0; i < length; i++) {
          ClassifyTextView classifyText = new ClassifyTextView(context);
          mClassifyLayout.addView(classifyText.setClassifyGrayText(classifies[i]), mClassifyLayoutParams);
        }
      }
    }

    // The download button is tagged and wired for every bean type, not only AppBean.
    mDownloadText.setTag(data);
    mDownloadText.setOnClickListener(listener);

    // Hiding downloads also hides the divider, overriding the visibility set from the play info
    // above.
    if (InitConfigUtil.getInstance(context).isShowDownload()) {
      mDownloadText.setVisibility(View.VISIBLE);
    } else {
      mDownloadText.setVisibility(View.GONE);
      mDivideView.setVisibility(View.GONE);
    }


  }

  /**
   * Sets description visibility by adapter type. For -6002/-6004 it also picks the background and
   * icon margins from the item's place in its run of same-type items. The first-item check runs
   * before the last-item check, so an item that is both gets the rounded-top style.
   */
  private void setItemPadding(AbsBean cardBean) {
    mDescribeText.setVisibility(mAdapter.getType() != -6003 && mAdapter.getType() != -48008 ? View.VISIBLE : View.GONE);
    if (mAdapter.getType() == -6002 || mAdapter.getType() == -6004) {
      RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) mIconImage.getLayoutParams();
      if (isFirstSameTypeItem(cardBean)) {
        imageLayoutParams.topMargin = margin;
        imageLayoutParams.bottomMargin = 0;
        mItemView.setBackgroundResource(R.drawable.bg_roundtop_rectangle);
      } else if (isLastSameTypeItem(cardBean)) {
        mItemView.setBackgroundResource(R.drawable.bg_roundbottom_rectangle);
        imageLayoutParams.topMargin = 0;
        // The last item gets a bottom margin only when it has no short description, since the
        // description text otherwise sits below the icon.
        if (TextUtils.isEmpty(cardBean.getSDesc())) {
          imageLayoutParams.bottomMargin = margin;
        } else {
          imageLayoutParams.bottomMargin = 0;
        }
      } else {
        mItemView.setBackgroundResource(R.drawable.bg_rectangle_white);
        imageLayoutParams.bottomMargin = 0;
        imageLayoutParams.topMargin = margin / 4;
      }
    }
  }

  @Override
  public void onHolderRecycled() {
    // Clears the icon so a reused row does not show the previous game's icon before the new one
    // loads.
    mIconImage.setImageDrawable(null);
  }

  @Override
  public void refreshDownloadState(AbsBean info) {
    // Null data or a missing adapter is ignored; the context comes from the adapter's view rather
    // than from the bound row.
    if (info == null || mAdapter == null) return;
    DownloadHelper.formatDownloadBtnState(mAdapter.getView().getContext(), info, mDownloadText, mAdapter, false);
  }

}
