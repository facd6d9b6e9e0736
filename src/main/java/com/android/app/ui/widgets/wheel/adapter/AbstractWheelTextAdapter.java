/*
 * Builds the rows of a text wheel: a subclass supplies the item count and the text for each index,
 * and getItem inflates a row or reuses convertView, fills its TextView and styles it by comparing
 * the index with mCurrentItem. The style is fixed when the row is built, so the wheel must update
 * the selection through setCurrentItem before it asks for rows. Each distinct TextView handed out
 * is remembered, and getTestViews returns that list.
 */
package com.android.app.ui.widgets.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器: 每项从itemLayout中itemTextViewId的TextView显示文字, 选中项用大字号和选中色.
 */
public abstract class AbstractWheelTextAdapter {
    private final LayoutInflater mInflater;
    private final int mItemLayout;
    private final int mItemTextViewId;
    private final int mMaxTextSize;
    private final int mMinTextSize;
    private final int mSelectColor;
    private final int mNormalColor;
    private int mCurrentItem;
    /**
     * Grows by one entry per distinct TextView and is never cleared here, so it keeps one entry
     * for every row view ever inflated.
     */
    private final ArrayList<View> mTextViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemLayout, int itemTextViewId, int currentItem,
                                       int maxTextSize, int minTextSize, int selectColor, int normalColor) {
        mInflater = LayoutInflater.from(context);
        mItemLayout = itemLayout;
        mItemTextViewId = itemTextViewId;
        mCurrentItem = currentItem;
        mMaxTextSize = maxTextSize;
        mMinTextSize = minTextSize;
        mSelectColor = selectColor;
        mNormalColor = normalColor;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Set by the wheel, so a newly made item is styled by the current selection.
     */
    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    /**
     * The TextViews of the items made so far.
     */
    public ArrayList<View> getTestViews() {
        return mTextViews;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView must have been inflated from mItemLayout, or findViewById finds no text view
        // for the cast and setText below.
        View view = convertView != null ? convertView : mInflater.inflate(mItemLayout, parent, false);
        TextView textView = (TextView) view.findViewById(mItemTextViewId);
        // contains is a linear scan that keeps the list free of duplicates when the same recycled
        // view comes back for another index.
        if (!mTextViews.contains(textView)) {
            mTextViews.add(textView);
        }
        textView.setText(getItemText(index));
        // Example: with mCurrentItem 3, index 3 gets mMaxTextSize in dip and mSelectColor, while
        // indexes 2 and 4 get mMinTextSize and mNormalColor.
        boolean selected = index == mCurrentItem;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? mMaxTextSize : mMinTextSize);
        textView.setTextColor(selected ? mSelectColor : mNormalColor);
        return view;
    }
}
