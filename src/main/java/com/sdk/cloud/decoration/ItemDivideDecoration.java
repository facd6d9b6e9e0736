/*
 * Computes per-item RecyclerView offsets from two inputs: the adapter's page type and each
 * position's view type. The helper calls applyTopOffset and then applyBottomAndSideOffsets on the
 * same Rect, so where both write one edge the second call wins. For example, on page -6005 a view
 * type -1 item past position 0 first gets bottom = sideSpacing, then bottom = 0.
 */
package com.sdk.cloud.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.AbsDecoration;
import com.sdk.lib.ui.abs.delegate.IDecorationHelper;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.UiUtil;

public class ItemDivideDecoration extends AbsDecoration{

    /**
     * These start at the inherited space value, because field initializers run after super(...)
     * returns, and they keep it when no context is reachable.
     */
    int smallSpacing = space;
    int largeSpacing = space;
    int halfLargeSpacing = space;
    int sideSpacing = space;
    int lineWidth = 1;


    public ItemDivideDecoration(int space, ListRecyclerAdapter adapter) {
        super(space,adapter);
        if(adapter!=null&&adapter.getView()!=null&&adapter.getView().getContext()!=null){
            smallSpacing = UiUtil.dip2px(adapter.getView().getContext(),10);
            lineWidth = UiUtil.dip2px(adapter.getView().getContext(),1);
            sideSpacing = UiUtil.dip2px(adapter.getView().getContext(),11);
            largeSpacing = UiUtil.dip2px(adapter.getView().getContext(),16);
            // Integer division drops the remainder, so a largeSpacing of 33 px gives 16.
            halfLargeSpacing = largeSpacing/2;
        }
    }

    @Override
    protected IDecorationHelper getDecorationHelper() {
        return new IDecorationHelper() {
            @Override
            public void handleItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position) {
                applyTopOffset(outRect,view,parent,state,position);
                applyBottomAndSideOffsets(outRect,view,parent,state,position);
            }
        };
    }


    private void applyTopOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int pos) {
        if(pos < 0)
            return;
        // for these page types the offset depends on the item's view type
        if (adapter.getType()==-6002||adapter.getType()==-6004||adapter.getType()==-6006
                ||adapter.getType()==-30002||adapter.getType()==-48014||adapter.getType()==-48015) {
            // isFirstItem is true only for position 0, so on these pages only a first item of type
            // 120, 122, 125 or -1 gets the large top gap.
            if (adapter.getItemViewType(pos) == 120) {
                if(isFirstItem(pos,120)){
                    outRect.top = largeSpacing;
                }
            } else if (adapter.getItemViewType(pos) == 122
                    ||adapter.getItemViewType(pos)==125) {
                if(isFirstItem(pos,122)||isFirstItem(pos,125)){
                    outRect.top = largeSpacing;
                }else if(adapter.getItemViewType(pos-1) == 92){
                    outRect.top = halfLargeSpacing;
                }
            } else if (adapter.getItemViewType(pos) == -1){
                if(isFirstItem(pos,-1)){
                    outRect.top = largeSpacing;
                }
            }
        }else if(adapter.getType()==-6005){
            // Every item except the first gets sideSpacing below it, and no top is set for this
            // page.
            if(pos>0){
                outRect.bottom = sideSpacing;
            }
        }else if(adapter.getType()==-12001){
            if(pos>0){
                outRect.bottom = largeSpacing;
            }
        }else if(adapter.getType()==-12003){
            // There is no position check, so every item, the first included, gets the difference:
            // about 6 dp worth of pixels (16 dp minus 10 dp).
            outRect.bottom = largeSpacing - smallSpacing;
        }else if(adapter.getType()==-36001){
            if(pos==0&&adapter.getItemViewType(pos)==104){
                outRect.top = largeSpacing;
            }
        }else if(adapter.getType()==-48006){
            if(pos==0){
                outRect.top = halfLargeSpacing;
            }
        }
    }


    private void applyBottomAndSideOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int pos) {
        if(pos < 0)
            return;
        // Only the first matching view type applies, so each item gets at most one of these
        // layouts. Types not listed keep whatever applyTopOffset set.
        if(adapter.getItemViewType(pos)==101){
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }else if(adapter.getItemViewType(pos)==111){
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }else if(adapter.getItemViewType(pos)==103){
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }else if(adapter.getItemViewType(pos)==107){
            outRect.bottom = halfLargeSpacing;
        }else if(adapter.getItemViewType(pos)==108){
            outRect.bottom = smallSpacing/2;
        }else if(adapter.getItemViewType(pos)==105){
            outRect.left = largeSpacing;
            outRect.right = largeSpacing;
            outRect.bottom = largeSpacing;
            if(pos==0){
                outRect.top = largeSpacing;
            }
        }else if(adapter.getItemViewType(pos)==120
                ||adapter.getItemViewType(pos)==122
                ||adapter.getItemViewType(pos)==125){
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }else if(adapter.getItemViewType(pos)==-1){
            outRect.left = largeSpacing;
            outRect.right = largeSpacing;
            // On pages -6002 and -6004 a run of type -1 items keeps the large side gaps. Only the
            // last item of the run, found by hasNextItemOfOtherType, gets a large gap below.
            if(adapter.getType()==-6002||adapter.getType()==-6004){
                if(hasNextItemOfOtherType(pos,-1)){
                    outRect.bottom = largeSpacing;
                }
            }else{
                if(pos==0){
                    outRect.top = largeSpacing;
                }
                // These overwrite the large sides set just above and force bottom to 0, replacing
                // any bottom that applyTopOffset wrote for this item.
                outRect.left = sideSpacing;
                outRect.right = sideSpacing;
                outRect.bottom = 0;
            }
        }else if(adapter.getItemViewType(pos)==129){
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }
    }

    /**
     * Returns true when pos is the last index or when the next item's bean reports a different
     * view type.
     */
    private boolean hasNextItemOfOtherType(int pos,int type){
        if((pos+1<adapter.getItemCount())){
            if(adapter.getItem(pos+1).getItemViewType()==type){
                return false;
            }else
                return true;
        }else
            return true;
    }

    /**
     * True exactly when pos is 0.
     */
    private boolean isFirstItem(int pos,int type){
        if((pos-1<0)){
            return true;
        }else {
            return false;
        }
    }
}
