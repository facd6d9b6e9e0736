/*
 * Binds a list row that shows up to two activity banners side by side, taken from the bean's info
 * list. bindViewHolder picks which halves to show from the list size. The static bindItem fills
 * one half with a title, a short description, a rounded banner image and a rounded filled
 * background behind the title. It also wires the image to the shared click listener and tags the
 * image with its bean.
 */
package com.android.app.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class SJ_DocHolder_ActivityGroup extends AbsViewHolder {

    /**
     * Each half is found once in initViewHolder. bindItem then searches inside it for title,
     * sub_title and image_view, so both halves must contain views with those ids.
     */
    private View leftPart;
    private View rightPart;

    public SJ_DocHolder_ActivityGroup(View itemView, int type, ListRecyclerAdapter adapter) {
        super(itemView, type, adapter);
    }

    @Override
    protected void initViewHolder(View itemView, Object... args) {
        leftPart = itemView.findViewById(R.id.left_part);
        rightPart = itemView.findViewById(R.id.right_part);
    }

    @Override
    public void bindViewHolder(Context context, AbsBean data, View.OnClickListener listener) {
        List<? extends AbsBean> activityInfos = data.getInfos();
        // One info fills the left half and makes the right half INVISIBLE, so the left keeps its
        // place and width. Two infos fill both halves. Any other size, including zero or three or
        // more, hides both halves with GONE, and nothing past the second info is ever shown.
        if (activityInfos.size() == 1) {
            leftPart.setVisibility(View.VISIBLE);
            bindItem(leftPart, activityInfos.get(0), listener);
            rightPart.setVisibility(View.INVISIBLE);
        } else if (activityInfos.size() == 2) {
            leftPart.setVisibility(View.VISIBLE);
            bindItem(leftPart, activityInfos.get(0), listener);
            rightPart.setVisibility(View.VISIBLE);
            bindItem(rightPart, activityInfos.get(1), listener);
        } else {
            leftPart.setVisibility(View.GONE);
            rightPart.setVisibility(View.GONE);
        }

    }

    private static void bindItem(View partView, @NonNull AbsBean activityInfo, View.OnClickListener listener) {
        Context context = partView.getContext();
        TextView title = (TextView) partView.findViewById(R.id.title);
        TextView subTitle = (TextView) partView.findViewById(R.id.sub_title);
        ImageView activity = (ImageView) partView.findViewById(R.id.image_view);
        title.setText(activityInfo.getTitle());
        subTitle.setText(activityInfo.getSDesc());
        // 6 dp corner radius for the banner image, converted to pixels for the image loader.
        int roundPx = UiUtil.dip2px(context, 6);
        ImageLoadUtil.getInstance(context)
                .loadImageRound(activityInfo.getBannerUrl(), activity, roundPx);
        int infoPx = UiUtil.dip2px(context, 3);
        // RoundRectShape takes eight values, an x/y radius pair for each corner, so eight equal
        // values give four uniform 3 dp corners; the null inset rectangle makes it a solid shape
        // with no hole.
        float[] innRadii = new float[] {
                infoPx, infoPx, infoPx, infoPx,
                infoPx, infoPx, infoPx, infoPx};
        RoundRectShape rr = new RoundRectShape(innRadii, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(rr);
        bgDrawable.getPaint().setColor(activityInfo.getTitleBackgroundColor());
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        bgDrawable.getPaint().setStrokeWidth(2);
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            title.setBackground(bgDrawable);
        } else {
            title.setBackgroundDrawable(bgDrawable);
        }
        activity.setOnClickListener(listener);
        // The bean travels as the view's tag, so the one listener shared by every row can tell
        // which banner was tapped.
        activity.setTag(activityInfo);
    }

    @Override
    public void onHolderRecycled() {

    }
}
