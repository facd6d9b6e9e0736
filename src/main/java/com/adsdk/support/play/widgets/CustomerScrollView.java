/*
 * A NestedScrollView that takes vertical drags away from its children only when two flags, set
 * from outside, allow it. It also reports every scroll change to an optional listener. A drag with
 * the finger moving up is intercepted only while othersLayoutShow is set. A downward or zero drag
 * is intercepted only while webViewOnTop is set. Otherwise the child keeps the gesture.
 */
package com.adsdk.support.play.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerScrollView extends NestedScrollView {



    public CustomerScrollView(Context context) {
        super(context);
    }
    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float downY;
    private onScrollChangeListener scrollListener;

    private boolean webViewOnTop;
    private boolean othersLayoutShow;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y=ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                downY=y;
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // Movement is measured from the ACTION_DOWN point in this view's coordinates.
                // Example: down at 500 and a move to 480 gives -20, an upward drag. Returning
                // false leaves the move with the child; falling through lets NestedScrollView
                // decide.
                if((y-downY)<0){
                    if(!othersLayoutShow)
                        return false;
                }else{//(y-downY)>=0
                    if(!webViewOnTop)
                        return false;
                }

                break;
            }

        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; without one, scroll changes are only handled by the
        // superclass.
        if(null!=scrollListener){
            scrollListener.onScrollChange(l,t,oldl,oldt);
        }
    }


    public void setIsOthersLayoutShow(boolean show){
        othersLayoutShow=show;
    }
    public void setIsWebViewOnTop(boolean onTop){
        webViewOnTop=onTop;
    }
    public void setOnScrollChangeListener(onScrollChangeListener l){
        scrollListener=l;
    }
    public interface onScrollChangeListener{
        void onScrollChange(int l, int t, int oldl, int oldt);
    }


}
