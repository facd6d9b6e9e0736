/*
 * Shows a list of permission guide steps, each a title with an optional image. setList swaps in a
 * new list and refreshes every row, and getAdapterList returns the list in use. When more than one
 * step is present the titles are numbered from 1.
 */
package com.android.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.PermissionGuideInfo;

import java.util.List;

/**
 * PermissionGuideAdapter
 */
public class PermissionGuideAdapter extends RecyclerView.Adapter<PermissionGuideAdapter.PermissionGuideViewHolder> {

    private List<PermissionGuideInfo> mList;

    //列表数据
    public void setList(List<PermissionGuideInfo> dataList) {
        // Replaces the whole list and redraws every row, since which items changed is not known.
        mList = dataList;
        notifyDataSetChanged();
    }

    public PermissionGuideAdapter(Context context, List<PermissionGuideInfo> dataList) {
        this.mList = dataList;
    }

    //列表
    public List<PermissionGuideInfo> getAdapterList() {
        return mList;
    }

    @NonNull
    @Override
    public PermissionGuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_guide_layout, parent, false);
        return new PermissionGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionGuideViewHolder holder, int position) {
        PermissionGuideInfo info = mList.get(position);
        try {
            // Numbers the steps only when there are several: the second of three reads "2.Title",
            // while a single step shows its title alone.
            if (getItemCount() > 1) {
                holder.titleTv.setText(String.valueOf((position + 1) + "." + info.getGuideTitle()));
            } else {
                holder.titleTv.setText(info.getGuideTitle());
            }

            // A resource id of zero or less means no image, and the view is removed from the
            // layout.
            if (info.getGuideImageRes() > 0) {
                holder.imageView.setImageResource(info.getGuideImageRes());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Binding errors are printed, and the row may stay partly filled instead of the error
            // propagating.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class PermissionGuideViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView imageView;

        PermissionGuideViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.guide_title_tv);
            imageView = view.findViewById(R.id.guide_image);
        }
    }
}
