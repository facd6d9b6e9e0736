/*
 * A draggable floating icon inside a FrameLayout that shows a level-coloured tip label sliding out
 * beside it, shakes on request, snaps to the nearer side after a drag and reports taps to a
 * listener. show() picks the icon and label background by level, and showTips() builds or reuses
 * the label and runs an expand-then-collapse animation. onTouch() relays drags to moveIcon() and,
 * on release, to moveIconToSide(). The isMoving and isShowTips flags defer shake and tip requests,
 * which the snap and tip end listeners replay. A global layout listener spots a width/height swap
 * and repositions both views through orientationChange().
 */
package com.android.app.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

public class PlayRenewView extends FrameLayout implements View.OnTouchListener {

    /**
     * Levels pick the icon and label background in showAndTips; any other value still records
     * mLevel and resets alpha but changes neither view.
     */
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;

    /**
     * In dp, converted by dip2px; the icon is a square of this size.
     */
    private static final int ICON_SIZE = 50;

    private static final long MOVE_TO_SIDE_ANIM_DELAY = 200;
    private static final long MOVE_TO_SIDE_ANIM_DURATION = 400;

    /**
     * Start delay of the collapse animator; since it plays together with the 500 ms expand, the
     * label stays fully open for about 4500 ms.
     */
    private static final long TIPS_ANIM_DELAY = 5000;
    private static final long TIPS_ANIM_DURATION = 500;
    private static final int TIPS_TEXT_SIZE = 13;

    /**
     * Rotation swings between -40 and +40 degrees at each tenth of 3000 ms, so each swing takes
     * 300 ms and the icon ends level.
     */
    private static final float SHAKE_ANIM_DEGREES = 40;
    private static final long SHAKE_ANIM_DURATION = 3000;

    /**
     * Applied to this whole view, so the icon and the label fade together.
     */
    private static final float ICON_ALPHA = 0.6f;

    private Handler mHandler;
    private ImageView mIconIv;
    private TextView mTipTv;

    private OnRenewClickListener mRenewClickListener;

    private ObjectAnimator mShakeAnim;
    private ValueAnimator mMoveIconAnim;
    private AnimatorSet mTipAnimatorSet;
    private int mLevel;
    private String mTips;
    private int mTipsTvBgResId;
    /**
     * isMoving covers a drag until the snap animation ends or is cancelled; isShowTips is true
     * only while the tip animator set runs.
     */
    private boolean isMoving = false;
    private boolean isShowTips = false;
    /**
     * These mark deferred tip or shake requests that the snap end listener (and, for shake, the
     * tip end listener) replays.
     */
    private boolean isTipAnimationCancel = false;
    private boolean isShakeAnimationCancel = false;

    /**
     * mStartX/Y hold the last raw touch point and serve as the base for each drag delta.
     */
    private int mStartX;
    private int mStartY;
    /**
     * mOffsetX/Y hold the raw down point, used to tell a tap from a drag on release.
     */
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Icon position in parent coordinates, scaled by orientationChange when the size swaps.
     */
    private int mIconLeft;
    private int mIconTop;

    private Context mContext;
    /**
     * Size from the previous non-empty layout pass, compared by the layout listener to detect
     * rotation.
     */
    private int mViewWidth, mViewHigh;
    private int mTouchSlop;

    public interface OnRenewClickListener {
        void onRenewClick();
    }

    public PlayRenewView(Context context) {
        super(context);
        // A main-looper handler, so the runnable posted by show() runs on the UI thread;
        // onDetachedFromWindow clears its queue.
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }

    public PlayRenewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }

    public PlayRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        ViewConfiguration cfg = ViewConfiguration.get(context);
        mTouchSlop = cfg.getScaledTouchSlop();
        mIconIv = new ImageView(context);
        mIconIv.setScaleType(ImageView.ScaleType.FIT_XY);
        mIconIv.setImageResource(R.drawable.ic_renew_green);
        mIconIv.setOnTouchListener(this);
        int height = UiUtil.dip2px(context, ICON_SIZE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, height);
        mIconLeft = 0;
        // Initial top is a quarter of the smaller of the two UiUtil dimensions, so it is the same
        // in either orientation, e.g. min(1080, 1920) / 4 = 270 px.
        mIconTop = Math.min(UiUtil.getWidth(context, true), UiUtil.getHeight(context, true)) / 4;
        lp.setMargins(mIconLeft, mIconTop, 0, 0);
        addView(mIconIv, lp);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Zero-size passes are skipped so they neither trigger a reposition nor overwrite
                // the stored size.
                if (getWidth() > 0 && getHeight() > 0) {
                    // A rotation counts only when the new width equals the old height and vice
                    // versa, e.g. 1080x1920 then 1920x1080; the fields are updated afterwards so
                    // the call still gets the old size. On the first pass the stored size is 0, so
                    // no call happens.
                    if (mViewWidth == getHeight() && mViewHigh == getWidth()) {
                        orientationChange(mViewWidth, mViewHigh, getWidth(), getHeight());
                    }
                    mViewWidth = getWidth();
                    mViewHigh = getHeight();
                }
            }
        });
    }

    public void setOnRenewListener(OnRenewClickListener onRenewListener) {
        mRenewClickListener = onRenewListener;
    }

    /**
     * When hidden, the view is made visible first and showAndTips runs on a later main-thread turn
     * through the handler; when already visible it runs at once.
     */
    public void show(final int level, final String tips) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAndTips(level, tips);
                }
            });
        } else {
            showAndTips(level, tips);
        }
    }

    /**
     * Returns early when hidden, without an icon, or while a shake is already running.
     */
    public void shake() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mIconIv == null) {
            return;
        }
        if (mShakeAnim != null && mShakeAnim.isRunning()) {
            return;
        }
        // During a drag or a tip animation the request is only recorded; the snap end or tip end
        // listener calls shake() again.
        if (isMoving || isShowTips) {
            isShakeAnimationCancel = true;
            return;
        }
        isShakeAnimationCancel = false;
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.2f, SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.3f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.4f, SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.5f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.6f, SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.7f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.8f, SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(0.9f, -SHAKE_ANIM_DEGREES),
                Keyframe.ofFloat(1, 0));
        mShakeAnim = ObjectAnimator.ofPropertyValuesHolder(mIconIv, pvhRotate);
        mShakeAnim.setDuration(SHAKE_ANIM_DURATION);
        mShakeAnim.start();
    }

    private void showAndTips(int level, String tips) {
        mLevel = level;
        // Restores full opacity that an earlier tip end may have lowered to ICON_ALPHA.
        setAlpha(1f);
        switch (level) {
            case LEVEL_LOW:
                mIconIv.setImageResource(R.drawable.ic_renew_green);
                showTips(tips, R.drawable.bg_renew_tips_green);
                break;
            case LEVEL_MID:
                mIconIv.setImageResource(R.drawable.ic_renew_yellow);
                showTips(tips, R.drawable.bg_renew_tips_yellow);
                break;
            case LEVEL_HIGH:
                mIconIv.setImageResource(R.drawable.ic_renew_red);
                showTips(tips, R.drawable.bg_renew_tips_red);
                break;
            default:
                break;
        }

    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * update tips when show
     */
    public void updateTips(String tips) {
        // Ignored unless a tip animation is running; the text is not stored in mTips, so a
        // deferred replay still shows the older text.
        if (!isShowTips || mTipTv == null) {
            return;
        }
        mTipTv.setText(tips);
    }

    /**
     * show tips beside icon
     */
    public void showTips(final String tips, final int tipsTvBgResId) {
        // Stored so a tip deferred by a drag can be replayed from the snap end listener.
        mTips = tips;
        mTipsTvBgResId = tipsTvBgResId;
        if (isMoving || mIconIv == null) {
            isTipAnimationCancel = true;
            return;
        }
        int top = mIconIv.getTop();
        final int left = mIconIv.getLeft();
        final int width = mIconIv.getWidth();
        final int height = mIconIv.getHeight();
        // The label goes to the right of the icon when the icon's left edge is in the left half of
        // this view, otherwise to its left.
        final boolean isLeft = left < mViewWidth / 2;
        Paint paint = new Paint();
        paint.setTextSize(UiUtil.dip2px(mContext, TIPS_TEXT_SIZE));
        // Label width is the text width at 13 dp plus 40 dp of padding, e.g. 200 px of text at
        // density 3 gives 200 + 120 = 320 px.
        final int tipWidth = (int) paint.measureText(tips) + UiUtil.dip2px(mContext, 40);
        // Insets the label by 10% of the icon height top and bottom, e.g. a 150 px icon gives
        // margin 15 and a 120 px high label.
        int margin = (int) (height * 0.1);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tipWidth, height - margin * 2);

        lp.setMargins(isLeft ? left + width : left - tipWidth, top + margin, 0, 0);
        if (mTipTv == null) {
            mTipTv = new TextView(mContext);
            mTipTv.setGravity(Gravity.CENTER);
            mTipTv.setSingleLine();
            mTipTv.setTextColor(Color.WHITE);
            mTipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TIPS_TEXT_SIZE);
            mTipTv.setBackground(getResources().getDrawable(tipsTvBgResId));
            mTipTv.setText(tips);
            addView(mTipTv, lp);
        } else {
            mTipTv.setBackground(getResources().getDrawable(tipsTvBgResId));
            mTipTv.setText(tips);
            updateViewLayout(mTipTv, lp);
        }

        // Expands width from 0; for a label on the left the left margin moves with it, so its
        // right edge stays against the icon.
        ValueAnimator showAnim = ValueAnimator.ofInt(0, tipWidth);
        showAnim.setDuration(TIPS_ANIM_DURATION);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipTv.getLayoutParams();
                if (!isLeft) {
                    lp.setMargins(mIconIv.getLeft() - animatedValue, lp.topMargin, 0, 0);
                }
                lp.width = animatedValue;
                updateViewLayout(mTipTv, lp);
            }
        });

        // The start delay makes this collapse begin only after the expand finishes, although both
        // play together.
        ValueAnimator hideAnim = ValueAnimator.ofInt(tipWidth, 0);
        hideAnim.setDuration(TIPS_ANIM_DURATION);
        hideAnim.setStartDelay(TIPS_ANIM_DELAY);
        hideAnim.setInterpolator(new AccelerateInterpolator());
        hideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipTv.getLayoutParams();
                if (!isLeft) {
                    lp.setMargins(mIconIv.getLeft() - animatedValue, lp.topMargin, 0, 0);
                }
                lp.width = Math.abs(animatedValue);
                updateViewLayout(mTipTv, lp);
            }
        });

        mTipAnimatorSet = new AnimatorSet();
        mTipAnimatorSet.playTogether(showAnim, hideAnim);
        mTipAnimatorSet.addListener(new Animator.AnimatorListener() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                isShowTips = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends with the whole view dimmed unless the level is LEVEL_HIGH.
                if (mLevel != LEVEL_HIGH) {
                    setAlpha(ICON_ALPHA);
                }
                // An end after a cancel keeps isTipAnimationCancel set, so the next snap end
                // replays the tip.
                if (!canceled) {
                    isTipAnimationCancel = false;
                }
                isShowTips = false;
                // Replays a shake that was refused while the tip was showing.
                if (isShakeAnimationCancel) {
                    shake();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Collapses the label at once, since a touch down cancels the set mid-animation.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipTv.getLayoutParams();
                lp.width = 0;
                updateViewLayout(mTipTv, lp);
                canceled = true;
                isTipAnimationCancel = true;
                isShowTips = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mTipAnimatorSet.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the snap and tip animations; cancelling the tip marks it for
                // replay after the next snap.
                isMoving = false;
                if (mMoveIconAnim != null && mMoveIconAnim.isStarted()) {
                    mMoveIconAnim.cancel();
                }
                if (mTipAnimatorSet != null && mTipAnimatorSet.isStarted()) {
                    mTipAnimatorSet.cancel();
                }
                mOffsetX = mStartX = (int) event.getRawX();
                mOffsetY = mStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                isMoving = true;
                // Moves by the delta since the previous event; any move sets isMoving, yet a tap
                // is still judged by total displacement.
                moveIcon((int) event.getRawX(), (int) event.getRawY(), mStartX, mStartY);
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is a total move within touch slop on both axes; the icon snaps to a side
                // whether or not the listener fires.
                int absX = (int) Math.abs(event.getRawX() - mOffsetX);
                int absY = (int) Math.abs(event.getRawY() - mOffsetY);
                if (absX <= mTouchSlop && absY <= mTouchSlop) {
                    if (mRenewClickListener != null) {
                        mRenewClickListener.onRenewClick();
                    }
                }
                moveIconToSide();
                break;
            default:
                break;
        }
        // Consumes every event so the icon keeps receiving the whole gesture.
        return true;
    }


    /**
     * Moves the icon with layout() directly and records the new position; margins are only
     * rewritten later by moveIconToSide from getTop().
     */
    private void moveIcon(int curX, int curY, int startX, int startY) {
        int left = mIconIv.getLeft();
        int right = mIconIv.getRight();
        int top = mIconIv.getTop();
        int bottom = mIconIv.getBottom();
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int offsetX = curX - startX;
        int offsetY = curY - startY;
        left += offsetX;
        right += offsetX;
        top += offsetY;
        bottom += offsetY;

        // keep the icon inside the parent bounds
        if (left <= 0) {
            left = 0;
            right = mIconIv.getWidth();
        }
        // Example: parent 1080, icon 150, left 1000 gives right 1150, so left becomes 930 and
        // right 1080.
        if (right >= parentWidth) {
            right = parentWidth;
            left = parentWidth - mIconIv.getWidth();
        }
        if (top <= 0) {
            top = 0;
            bottom = mIconIv.getHeight();
        }
        if (bottom >= parentHeight) {
            bottom = parentHeight;
            top = parentHeight - mIconIv.getHeight();
        }
        mIconIv.layout(left, top, right, bottom);
        mIconLeft = left;
        mIconTop = top;
    }

    private void moveIconToSide() {
        int width = mIconIv.getWidth();
        int left = mIconIv.getLeft();
        // Compares the icon centre with this view's centre, e.g. width 1080 and a 150 px icon at
        // left 600: centre 675 is not below 540, so toX = 930.
        boolean isLeft = (left + width / 2) < getWidth() / 2;
        final int toX = isLeft ? 0 : getWidth() - width;
        mMoveIconAnim = ValueAnimator.ofInt(left, toX);
        mMoveIconAnim.setDuration(MOVE_TO_SIDE_ANIM_DURATION);
        mMoveIconAnim.setStartDelay(MOVE_TO_SIDE_ANIM_DELAY);
        mMoveIconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIconIv.getLayoutParams();
                // Animates only the left margin; the top margin comes from the current top, which
                // keeps the dragged height.
                lp.setMargins(animatedValue, mIconIv.getTop(), 0, 0);
                updateViewLayout(mIconIv, lp);
            }
        });
        mMoveIconAnim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel; the flag skips final placement and
                // replays.
                if (canceled) {
                    return;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIconIv.getLayoutParams();
                lp.setMargins(toX, mIconIv.getTop(), 0, 0);
                updateViewLayout(mIconIv, lp);
                mIconLeft = toX;
                isMoving = false;
                // Replays deferred work in order: shake first, then the tip at the icon's final
                // position.
                if (isShakeAnimationCancel) {
                    shake();
                }
                if (isTipAnimationCancel) {
                    showTips(mTips, mTipsTvBgResId);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                isMoving = false;
            }
        });
        mMoveIconAnim.start();
    }

    private void orientationChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        int height = mIconIv.getHeight();
        int width = mIconIv.getWidth();
        // Keeps the top proportional, e.g. top 480 of 1920 becomes 480 / 1920 * 1080 = 270, then
        // clamped so the bottom stays inside.
        int sTop = (int) (mIconTop * 1.0 / oldHeight * newHeight);
        //icon底部是否超出最边缘
        if ((sTop + height) > newHeight) {
            sTop = newHeight - height;
        }
        int sLeft;
        //按中线贴到左侧或右侧
        if (mIconLeft < oldWidth / 2) {
            sLeft = 0;
        } else {
            sLeft = newWidth - width;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIconIv.getLayoutParams();
        lp.setMargins(sLeft, sTop, 0, 0);
        updateViewLayout(mIconIv, lp);
        mIconLeft = sLeft;
        mIconTop = sTop;

        if (mTipTv != null) {
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mTipTv.getLayoutParams();
            int offset = (int) (height * 0.1);
            int topMargin = mIconTop + offset;
            // Puts the label beside the icon using its current width, which is 0 after a collapse.
            int leftMargin = sLeft == 0 ? sLeft + width : sLeft - lp2.width;
            lp2.setMargins(leftMargin, topMargin, 0, 0);
            updateViewLayout(mTipTv, lp2);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels all three animators and drops queued runnables, so no listener or pending
        // showAndTips runs after detach.
        if (mMoveIconAnim != null) {
            mMoveIconAnim.cancel();
        }
        if (mTipAnimatorSet != null) {
            mTipAnimatorSet.cancel();
        }
        if (mShakeAnim != null) {
            mShakeAnim.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
