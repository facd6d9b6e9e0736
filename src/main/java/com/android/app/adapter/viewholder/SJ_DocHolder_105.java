/*
 * Shows a keyword card: an optional title above a flex layout that holds one small inflated chip
 * per child bean. Each bind clears the previous chips and rebuilds them from the bean's info list.
 * A chip may also carry one tag, taken from the first label of a SubjectBean or AppBean child.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.google.android.flexbox.FlexboxLayout;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.LabelBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字卡片
 */
public class SJ_DocHolder_105 extends AbsViewHolder {

    private TextView mTitleView;

    private FlexboxLayout mKeywordLayout;

    public SJ_DocHolder_105(View itemView, int listType, ListRecyclerAdapter adapter) {
        super(itemView, listType, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        mKeywordLayout = (FlexboxLayout) itemView.findViewById(R.id.keywords);
        mTitleView = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean bean, View.OnClickListener listener) {
        // A null bean returns before clearing, so the previous content stays on screen.
        if(bean == null){return;}
        // The holder is reused, so old chips must be removed or they would pile up with the new
        // ones.
        mKeywordLayout.removeAllViews();
        mTitleView.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE:View.VISIBLE);
        mTitleView.setText(bean.getTitle());

        List<AbsBean> infos = bean.getInfos();
        if (infos != null && !infos.isEmpty()) {
            for (AbsBean keywordBean : infos) {
                View keywordView = createKeywordView(context, keywordBean);
                // Chips that failed to build come back as null and are skipped, so one bad child
                // does not stop the rest.
                if (keywordView != null) {
                    keywordView.setOnClickListener(listener);
                    keywordView.setTag(keywordBean);
                    mKeywordLayout.addView(keywordView);
                }
            }
        }
    }

    private View createKeywordView(Context context, AbsBean bean) {
        try {
            // The chip is inflated with no parent, and the flex layout's own layout params are
            // applied when addView runs.
            View keywordView = LayoutInflater.from(context).inflate(R.layout.layout_game_1005, null);
            TextView tvKeyName = keywordView.findViewById(R.id.keyword);

            // Children other than SubjectBean or AppBean keep this empty list, so their chips show
            // only the title.
            List<AbsBean> labels = new ArrayList<AbsBean>();
            if(bean instanceof SubjectBean){
                labels = ((SubjectBean)bean).getLabels();
            }else if(bean instanceof AppBean){
                labels = ((AppBean)bean).getLabels();
            }
            tvKeyName.setText(bean.getTitle());
            if (labels != null && !labels.isEmpty()) {
                // Only the first label is read; the cast throws if that label is not a LabelBean,
                // and the catch below then drops the whole chip.
                LabelBean labelBean = (LabelBean) labels.get(0);
                // A local-game-play label shows a fixed string in its own view; any other label
                // shows its title in the general tag view, and only when that title is non-empty.
                if (labelBean.getLabelType() == IEnumeValue.LabelType.LABEL_TYPE_LOCAL_GAME_PLAY) {
                    TextView tvKeyTag = keywordView.findViewById(R.id.label_play);
                    tvKeyTag.setText(R.string.string_fpsdk_title_download_play);
                    tvKeyTag.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(labelBean.getTitle())) {
                        TextView tvKeyTag = keywordView.findViewById(R.id.label);
                        tvKeyTag.setText(labelBean.getTitle());
                        tvKeyTag.setVisibility(View.VISIBLE);
                    }
                }
            }
            return keywordView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void refreshDownloadState(AbsBean item){
        super.refreshDownloadState(item);
    }

    @Override
    public void onHolderRecycled() {

    }
}
