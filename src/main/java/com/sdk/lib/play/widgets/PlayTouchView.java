/*
 * Hosts a floating round button that can be dragged around this layout, reports taps to a download
 * listener, and snaps to the nearer side edge on release. It can also shake or slide out a text
 * tip beside itself. onTouch drives the button: a down stops running snap and tip animations, each
 * move shifts the button through dragTo, and an up or cancel calls snapToEdge. The dragging flag
 * links touch handling to the effects: shake or showTip called mid-drag sets pendingShake or
 * pendingTip, and a completed snap runs them. Detaching from the window cancels all three
 * animations.
 */
package com.sdk.lib.play.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

public class PlayTouchView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the previous move event; dragTo moves the button by the difference
     * from these.
     */
    private int              lastRawX;
    private int              lastRawY;
    /**
     * Raw coordinates of the down event, used on release to tell a tap from a drag.
     */
    private int              downRawX, downRawY;
    private FrameLayout      container;
    private OnDownloadClickListener downloadListener;
    /**
     * Scaled system touch slop in pixels; movement up to this much on each axis still counts as a
     * tap.
     */
    private int              touchSlop;
    private ObjectAnimator shakeAnimator;
    private static final long  shakeDuration = 2000;
    private static final float shakeAngle    = 30f;
    /**
     * True from the first move until the snap animation ends or is canceled, and reset on each
     * down.
     */
    private boolean dragging = false;
    private ValueAnimator snapAnimator;
    private TextView      tipView;
    private AnimatorSet   tipAnimatorSet;
    /**
     * Set when the tip or the shake is requested while dragging, and for the tip also when its
     * animation is canceled; the next completed snap replays it.
     */
    private boolean       pendingTip   = false;
    private boolean       pendingShake = false;
    private Context context;
    private ImageView iconView;

    public PlayTouchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PlayTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        createContainer();
    }

    public void createContainer() {
        container = new FrameLayout(context);
        container.setOnTouchListener(this);
        // The icon is 44 dp square, and the container is 8 raw pixels (not dp) larger on each
        // side.
        int size = UiUtil.dip2px(context, 44);
        int pending = 8;
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(size, size);
        iconView = new ImageView(context);
        iconView.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
        container.addView(iconView, flp);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(size + pending, size + pending);
        // The initial top margin is a quarter of the shorter screen side, 270 px on a 1080 x 1920
        // screen. The left margin starts at 0, so the button begins on the left edge.
        clp.setMargins(0, (UiUtil.getHeight(context, true) > UiUtil.getWidth(context, true) ? UiUtil.getWidth(context, true) : UiUtil.getHeight(context, true)) / 4,
                0, 0);
        addView(container, clp);
    }

    public void setOnDownloadListener(OnDownloadClickListener listener) {
        downloadListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every action, so the container keeps receiving the move and up events
        // of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                dragging = false;

                // A new touch stops a snap or tip in flight. Their cancel handlers reset the icon
                // and mark the tip pending, and the selected icon is then set again just below.
                if (snapAnimator != null && snapAnimator.isStarted()) {
                    snapAnimator.cancel();
                }

                if (tipAnimatorSet != null && tipAnimatorSet.isStarted()) {
                    tipAnimatorSet.cancel();
                }
                lastRawX = downRawX = (int)event.getRawX();
                lastRawY = downRawY = (int)event.getRawY();
                iconView.setBackgroundResource(R.drawable.ic_fpsdk_touch_selected);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measured from the down point, not the last move. Moving away and back within
                // touchSlop on both axes still counts as a tap, but ACTION_CANCEL never does.
                int dx = (int) Math.abs(event.getRawX() - downRawX);
                int dy = (int) Math.abs(event.getRawY() - downRawY);
                if (event.getAction() == MotionEvent.ACTION_UP && dx <= touchSlop && dy <= touchSlop) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadClick();
                    }
                }
                // The button snaps after every release, whether it was a tap or a drag.
                snapToEdge();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // dragTo measures from the previous move, so lastRawX and lastRawY must be updated
                // after this call, not before.
                dragTo((int)event.getRawX(), (int)event.getRawY(), lastRawX, lastRawY);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
        }
        return true;
    }

    /**
     * Chooses the left edge when the button's center is left of this view's midline, and the right
     * edge otherwise. With a 1080 px parent and a 140 px button, left 300 gives center 370 and
     * target 0, while left 700 gives center 770 and target 940.
     */
    private void snapToEdge() {
        int wd = container.getWidth();
        int left = container.getLeft();
        int center = wd / 2 + left;
        int parentWidth = getWidth();
        final int targetLeft = (center < parentWidth / 2) ? 0 : (parentWidth - wd);
        // The animated value is the left margin. The top margin is copied from the current top on
        // each frame, so a vertical drag made through layout() is carried into the layout params.
        snapAnimator = ValueAnimator.ofInt(left, targetLeft);
        snapAnimator.setDuration(400);
        snapAnimator.setStartDelay(200);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                lp.setMargins(left, container.getTop(), 0, 0);
                updateViewLayout(container, lp);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel. This flag, fresh for each snap, keeps a
            // canceled snap from jumping to the target and replaying pending effects.
            private boolean canceled;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (canceled) {
                    return;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                lp.setMargins(targetLeft, container.getTop(), 0, 0);
                updateViewLayout(container, lp);
                dragging = false;
                if (pendingShake) {
                    // pendingShake is cleared before shake runs, while pendingTip is cleared only
                    // when the tip animation finishes without being canceled.
                    pendingShake = false;
                    shake();
                }

                if (pendingTip) {
                    showTip();
                }
                iconView.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
                dragging = false;
                iconView.setBackgroundResource(R.drawable.ic_fpsdk_touch_normal);
            }
        });
        snapAnimator.start();
    }

    /**
     * Places the tip vertically centered on the button, which is treated as square, and
     * horizontally on the side away from the nearer edge. At density 3 the button is 140 px and
     * the tip 630 x 90 px: at left 0 the tip starts at x 140, at left 940 it starts at 310. In
     * both cases the tip's top is 25 px below the button's top.
     */
    public void showTip() {
        if (!dragging && container != null) {
            int top = container.getTop();
            int left = container.getLeft();
            int width = container.getWidth();
            int height = width;
            int toastWidth = UiUtil.dip2px(context, 210);
            int toastHeight = UiUtil.dip2px(context, 30);
            int toastTop = ((height - toastHeight) / 2) + top;
            LayoutParams lp = new LayoutParams(toastWidth, toastHeight);
            // left < width tests whether the button sits within one button width of the left edge.
            int toastLeft = (left < width) ? (left + width) : (left - toastWidth);
            lp.setMargins(toastLeft, toastTop, 0, 0);
            // The TextView is created and added only once; later calls just reposition it.
            if (tipView == null) {
                tipView = new TextView(context);
                tipView.setGravity(Gravity.CENTER);
                tipView.setSingleLine();
                tipView.setWidth(toastWidth);
                tipView.setTextColor(Color.WHITE);
                Drawable wd = getResources().getDrawable(R.drawable.bg_fpsdk_loadtoastview);
                // mutate gives this view its own copy of the drawable, so changing the corner
                // radius does not alter other users of the same resource.
                GradientDrawable gd = (GradientDrawable) wd.mutate();
                gd.setCornerRadius(UiUtil.dip2px(getContext(), 44));
                tipView.setBackground(gd);
                tipView.setText(getResources().getText(R.string.string_fpsdk_play_touch_tip));
                addView(tipView, lp);
            } else {
                updateViewLayout(tipView, lp);
            }

            animateTip(toastWidth, left, width);
        } else {
            pendingTip = true;
        }
    }

    /**
     * Both animators run in one set: the growing one starts at once and lasts 500 ms, and the
     * shrinking one starts after a 5000 ms delay. The tip therefore slides out, stays about 4.5
     * seconds, then shrinks back to width 0. When the tip is on the left of the button (left >
     * width), each frame also moves its margin by the current width so its right edge stays at the
     * button's left edge: at left 940 and width 300, the margin is 640.
     */
    private void animateTip(final int toastWidth, final int left, final int width) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, toastWidth);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedWidth = (Integer)animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams)tipView.getLayoutParams();
                if (left > width) {
                    lp.setMargins(left - animatedWidth, lp.topMargin, 0, 0);
                }
                lp.width = animatedWidth;
                updateViewLayout(tipView, lp);

            }
        });


        ValueAnimator outAnimator = ValueAnimator.ofInt(toastWidth, 0);
        outAnimator.setDuration(500);
        outAnimator.setStartDelay(5000);
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedWidth = (Integer)animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams)tipView.getLayoutParams();
                if (left > width) {
                    lp.setMargins(left - animatedWidth, lp.topMargin, 0, 0);
                }
                lp.width = Math.abs(animatedWidth);
                updateViewLayout(tipView, lp);

            }

        });
        tipAnimatorSet = new AnimatorSet();
        tipAnimatorSet.playTogether(valueAnimator, outAnimator);
        tipAnimatorSet.start();
        tipAnimatorSet.addListener(new Animator.AnimatorListener() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    pendingTip = false;
                }
            }

            // A canceled tip is collapsed to width 0 and marked pending, so it returns after the
            // next snap; the canceled flag keeps the onAnimationEnd that follows from clearing
            // that mark.
            @Override
            public void onAnimationCancel(Animator animation) {
                LayoutParams lp = (LayoutParams)tipView.getLayoutParams();
                lp.width = 0;
                updateViewLayout(tipView, lp);
                pendingTip = true;
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Rotates the container between -30 and +30 degrees at every tenth of the 2000 ms run, that is
     * every 200 ms, starting and ending at 0 degrees.
     */
    public void shake() {
        if (!dragging && container != null) {
            PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0f, 0),
                    Keyframe.ofFloat(.1f, -shakeAngle),
                    Keyframe.ofFloat(.2f, shakeAngle),
                    Keyframe.ofFloat(.3f, -shakeAngle),
                    Keyframe.ofFloat(.4f, shakeAngle),
                    Keyframe.ofFloat(.5f, -shakeAngle),
                    Keyframe.ofFloat(.6f, shakeAngle),
                    Keyframe.ofFloat(.7f, -shakeAngle),
                    Keyframe.ofFloat(.8f, shakeAngle),
                    Keyframe.ofFloat(.9f, -shakeAngle),
                    Keyframe.ofFloat(1f, 0)
            );
            shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(container, holder);
            shakeAnimator.setDuration(shakeDuration);
            shakeAnimator.start();
        } else {
            // While dragging, the shake is deferred until the next snap completes.
            pendingShake = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Canceling the tip set here marks the tip pending, so it reappears after the first
        // completed snap once the view is used again.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (tipAnimatorSet != null) {
            tipAnimatorSet.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
    }

    /**
     * Shifts the button by the move delta and clamps it inside this view without changing its
     * size. With a 1080 px wide parent and a 140 px button, left 1000 plus dx 50 gives right 1190,
     * which is clamped to right 1080 and left 940. The position is set with layout() directly, so
     * it lasts until the next layout pass unless snapToEdge writes it into the layout params.
     */
    private void dragTo(int rawX, int rawY, int lastRawX, int lastRawY) {
        int left = container.getLeft();
        int right = container.getRight();
        int top = container.getTop();
        int bottom = container.getBottom();
        int width = getWidth();
        int height = getHeight();
        int dx = rawX - lastRawX;
        int dy = rawY - lastRawY;
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;

        if(left <= 0) {
            left = 0;
            right = container.getWidth();
        }

        if (right >= width) {
            right = width;
            left = width - container.getWidth();
        }

        if (top <= 0) {
            top = 0;
            bottom = container.getHeight();
        }

        if (bottom >= height) {
            bottom = height;
            top = height - container.getHeight();
        }
        container.layout(left, top, right, bottom);
    }

    public interface OnMenuClickListener {
        int KEY_ACTION_DOWNLOAD         = 1;

        void onMenuClick(int action);
    }

    /**
     * Receives a tap on the floating button, meaning an up event within touch slop of the down
     * point.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick();
    }
}
