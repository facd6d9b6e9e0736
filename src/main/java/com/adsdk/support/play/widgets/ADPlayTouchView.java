/*
 * Hosts a draggable 70dp floating icon, added at construction at the left edge a quarter of the
 * screen's shorter side from the top. This view is the icon's touch listener: it drags the icon by
 * raw-coordinate deltas, clamped to this layout's bounds. On release it animates the icon to the
 * nearer of the left and right edges. A release within the touch slop of the down point counts as
 * a tap and calls the download listener. The touch handling shares the last and down positions and
 * the snap animator, which is cancelled when a new touch starts or the view detaches.
 */
package com.adsdk.support.play.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adsdk.support.util.ImageLoader;
import com.adsdk.support.util.ScreenUtil;

public class ADPlayTouchView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw screen position of the previous touch event, so each MOVE applies only the movement
     * since the last event.
     */
    private int lastX;
    private int lastY;
    private ImageView floatIcon;
    private OnDownloadClickListener downloadListener;
    /**
     * downX and downY hold where the finger went down; with touchSlop they tell a tap from a drag.
     */
    private int downX, downY, touchSlop;
    /**
     * Replaced on every snap; kept in a field so a new touch or detaching can cancel it.
     */
    private ValueAnimator snapAnimator;
    private boolean animating;
    private Context context;


    public ADPlayTouchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ADPlayTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ADPlayTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        addFloatIcon();
    }


    public interface OnDownloadClickListener {
        void onDownloadClick();
    }

    public interface OnMenuClickListener {

        int KEY_ACTION_DOWNLOAD = 1; //下载


        void onMenuClick(int key); //点击事件回调
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isStarted also covers the 200 ms start delay, so a snap that has not begun
                // moving is cancelled too.
                if (snapAnimator != null && snapAnimator.isStarted()) {
                    snapAnimator.cancel();
                }

                // Raw coordinates are screen-based, so they do not shift while the icon moves
                // under the finger.
                lastX = downX = (int) event.getRawX();
                lastY = downY = (int) event.getRawY();

                break;

            // CANCEL is handled like UP except that only UP can fire the click; both always snap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int xDiff = (int) Math.abs(event.getRawX() - downX);
                int yDiff = (int) Math.abs(event.getRawY() - downY);
                // Example: with a touch slop of 16 px, a release 10 px right and 5 px down from
                // the down point is a tap. A release 20 px right is a drag and only snaps.
                if (event.getAction() == MotionEvent.ACTION_UP && xDiff <= touchSlop && yDiff <= touchSlop) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadClick();
                    }
                }

                // The icon snaps even after a tap, so it always ends against an edge.
                snapToEdge();
                break;


            case MotionEvent.ACTION_MOVE:

                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();

                moveIcon(currentX, currentY, lastX, lastY);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                break;
        }

        return true;
    }

    /**
     * Picks the edge from the icon's centre against half the parent width. Example: with a parent
     * 1080 wide and an icon 210 wide at left 400, the centre is 505, below 540, so the left margin
     * animates to 0. At left 500 the centre is 605, so the target is 1080 - 210 = 870. The move
     * starts after 200 ms and lasts 400 ms.
     */
    private void snapToEdge() {
        int iconWidth = floatIcon.getWidth(); // 获取小图标的宽度
        int iconLeft = floatIcon.getLeft(); //获取小图标左边界
        int valueX=iconLeft+iconWidth/2;

        int viewWidth = getWidth(); // 获取父视图宽度
        int left,finalLeft ;

        if(valueX<viewWidth/2){ // 如果valueX小于父视图宽度的一半
            left = 0;  // 左边界为0
        }else{  // 如果valueX大于父视图宽度的一半
            left = viewWidth - iconWidth; // 左边界为父视图宽度减去小图标宽度
        }

        finalLeft = left;
        snapAnimator = ValueAnimator.ofInt(iconLeft, finalLeft);
        snapAnimator.setDuration(400);
        snapAnimator.setStartDelay(200);

        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) floatIcon.getLayoutParams();
                // Each frame sets the left margin and keeps the top at the icon's current top, so
                // the vertical position reached by dragging is kept.
                layoutParams.setMargins(animatedValue, floatIcon.getTop(), 0, 0);
                updateViewLayout(floatIcon,layoutParams);
            }

        });


        snapAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Applies the exact target margin once more when the animator finishes.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) floatIcon.getLayoutParams();
                layoutParams.setMargins(finalLeft, floatIcon.getTop(), 0, 0);
                updateViewLayout(floatIcon,layoutParams);
                animating = false;

            }
        });
        snapAnimator.start();
    }

    public void setIcon(String iconUrl){
        // A null or empty URL leaves the current image in place.
        if (TextUtils.isEmpty(iconUrl)) return;
        ImageLoader.getInstance(getContext()).loadImage(iconUrl,floatIcon);
    }

    public void setOnDownloadListener(OnDownloadClickListener listener) {
        this.downloadListener = listener;
    }

    public void addFloatIcon() {
        RelativeLayout.LayoutParams init = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 70),
                ScreenUtil.dip2px(getContext(), 70));

        floatIcon = new ImageView(context);
        floatIcon.setOnTouchListener(this);


        // The top margin is a quarter of the shorter screen side. For a 1080 x 1920 screen that is
        // 270 px in either orientation.
        init.setMargins(0, (ScreenUtil.getHeight(context,true)>ScreenUtil.getWidth(context,true)?ScreenUtil.getWidth(context,true):ScreenUtil.getHeight(context,true))/4 ,0, 0);

        addView(floatIcon, init);
    }


    /**
     * Shifts the icon's current bounds by the finger's movement, then clamps each side. The left
     * and top clamps run before the right and bottom ones. Example: parent 1080 wide, icon 210
     * wide at left 900, deltaX +50 gives newRight 1160; that reaches 1080, so the icon is placed
     * at 870 to 1080.
     */
    private void moveIcon(int moveX, int moveY, int lastX, int lastY) {
        // 获取小图标的左、右、上、下边界坐标
        int iconLeft = floatIcon.getLeft();
        int iconRight = floatIcon.getRight();
        int iconTop = floatIcon.getTop();
        int iconBottom = floatIcon.getBottom();
        // 获取父视图的宽度和高度
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        // 使小图标跟随触摸事件移动
        int deltaX = moveX - lastX;
        int deltaY = moveY - lastY;
        // 计算新的边界值
        int newLeft = iconLeft + deltaX;
        int newRight = iconRight + deltaX;
        int newTop = iconTop + deltaY;
        int newBottom = iconBottom + deltaY;


        // 判断是否越界，并设定其边界值
        if (newLeft <= 0) {
            newLeft = 0;
            newRight = floatIcon.getWidth();
        }
        if (newRight >= parentWidth) {
            newLeft = parentWidth - floatIcon.getWidth();
            newRight = parentWidth;
        }
        if (newTop <= 0) {
            newTop = 0;
            newBottom = floatIcon.getHeight();
        }
        if (newBottom >= parentHeight) {
            newTop = parentHeight - floatIcon.getHeight();
            newBottom = parentHeight;
        }

        // 重新布局小图标
        floatIcon.layout(newLeft, newTop, newRight, newBottom);
    }
}
