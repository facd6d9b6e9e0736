/*
 * Draws an arc gauge: a fixed 80-degree arc on the left side of a circle whose leftmost point sits
 * at the view's horizontal center, a darker sweep showing progress, dots marking the start, end
 * and current positions, and text labels beside them. setProgress clamps to 0..1 and the title
 * setters store strings. None of them requests a redraw, so new values show on the next draw.
 * onDraw derives all geometry from the view size on each pass, sharing one Paint and one
 * text-bounds Rect across every step.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sdk.lib.util.UiUtil;

public class ArcProgressView extends View {

    /**
     * Sine of half the 80-degree arc. Dividing half the view height by it sizes the radius so the
     * arc's two ends meet the top and bottom edges.
     */
    private static final double DEFAULT_PROGRESS_DEGREE_HALF_SIN       = Math.sin(Math.toRadians(40f));
    /**
     * The valid range is 24 degrees either side of 180, that is 156 to 204 degrees. These values
     * give the start and end dot offsets from the circle's leftmost point.
     */
    private static final double DEFAULT_PROGRESS_DEGREE_VALID_HALF_COS = Math.cos(Math.toRadians(24f));
    private static final double DEFAULT_PROGRESS_DEGREE_VALID_HALF_SIN = Math.sin(Math.toRadians(24f));

    private static final float DEFAULT_PROGRESS_DEGREE_VALID_RATIO = 0.6f;// 有效度数占总度数的比例
    private static final float DEFAULT_PROGRESS_DEGREE               = 80f;
    private static final float DEFAULT_PROGRESS_DEGREE_HALF          = DEFAULT_PROGRESS_DEGREE / 2;
    private static final float DEFAULT_PROGRESS_DEGREE_VALID_HALF    = 24f;
    private static final float DEFAULT_PROGRESS_DEGREE_VALID         = 2 * DEFAULT_PROGRESS_DEGREE_VALID_HALF;
    /**
     * Canvas angles run clockwise from the positive x axis because y grows downward. So 140 is
     * lower left, and the 80-degree sweep ends at 220, upper left.
     */
    private static final float DEFAULT_PROGRESS_DEGREE_START_ANGLE       = 140f;// 起始角度
    /**
     * 140 plus about 16 reaches 156, the start of the valid range, so progress 0 still paints the
     * stretch up to the start dot.
     */
    private static final float DEFAULT_PROGRESS_DEGREE_VALID_START_ANGLE = 15.999999f;

    private static final int DEFAULT_PROGRESS_WIDTH = 6;
    private static final int DEFAULT_PROGRESS_COLOR = 0xff798190;
    private static final int DEFAULT_PROGRESS_BACKGROUND_COLOR = 0xffadb5c0;
    private static final int DEFAULT_PROGRESS_DOT_OUTER_RADIUS = 6;
    private static final int DEFAULT_PROGRESS_DOT_OUTER_COLOR       = 0xaa99a0ab;
    private static final int DEFAULT_PROGRESS_DOT_OUTER_COLOR_DARK  = 0xff2e3946;
    private static final int DEFAULT_PROGRESS_DOT_INNER_RADIUS = 3;
    private static final int DEFAULT_PROGRESS_DOT_INNER_COLOR       = 0xaaced2d7;
    private static final int DEFAULT_PROGRESS_DOT_INNER_COLOR_DARK  = 0xffffffff;

    private static final int DEFAULT_PROGRESS_SMALL_TEXT_SIZE = 11;
    private static final int DEFAULT_PROGRESS_BIG_TEXT_SIZE = 14;
    private static final int DEFAULT_PROGRESS_TITLE_COLOR      = 0xff798190;
    private static final int DEFAULT_PROGRESS_TITLE_COLOR_DARK = 0xff434f5f;

    private Paint  mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF  mRectF = new RectF();
    private Rect   mTextBound = new Rect();

    private float mProgress;

    private String mStartTitle;
    private String mEndTitle;
    private String mCurrentTitle;

    private int mProgressWidth;
    private int mProgressDotOuterRadius;
    private int mProgressDotOuterDiameter;
    private int mProgressDotInnerRadius;
    private int mProgressSmallTextSize;
    private int mProgressBigTextSize;

    public ArcProgressView(Context context) {
        super(context);
        init(context);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressWidth = UiUtil.dip2px(context, DEFAULT_PROGRESS_WIDTH);
        mProgressDotInnerRadius = UiUtil.dip2px(context, DEFAULT_PROGRESS_DOT_INNER_RADIUS);
        mProgressDotOuterRadius = UiUtil.dip2px(context, DEFAULT_PROGRESS_DOT_OUTER_RADIUS);
        mProgressDotOuterDiameter = 2 * mProgressDotOuterRadius;
        mProgressSmallTextSize = UiUtil.dip2px(context, DEFAULT_PROGRESS_SMALL_TEXT_SIZE);
        mProgressBigTextSize = UiUtil.dip2px(context, DEFAULT_PROGRESS_BIG_TEXT_SIZE);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        if(progress < 0){
            mProgress = 0f;
        }else if(progress > 1f){
            mProgress = 1f;
        }else{
            mProgress = progress;
        }
    }

    public void setStartTitle(String startTitle) {
        mStartTitle = startTitle;
    }

    public void setEndTitle(String endTitle) {
        mEndTitle = endTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        mCurrentTitle = currentTitle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int centerY = height / 2;

        // Example: height 200 gives centerY 100 and a radius of 100 / 0.643, about 155, so the arc
        // ends land near y 0.4 and 199.6. The bounding box starts at width / 2, so the circle's
        // center lies one radius to the right of it.
        int arcRadius = (int) (centerY / DEFAULT_PROGRESS_DEGREE_HALF_SIN);// 进度条半径
        mRectF.left = width / 2;
        mRectF.top = centerY - arcRadius;
        mRectF.right = mRectF.left + arcRadius * 2;
        mRectF.bottom = mRectF.top + arcRadius * 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(mProgressWidth);

        //画背景进度条
        mPaint.setColor(DEFAULT_PROGRESS_BACKGROUND_COLOR);
        canvas.drawArc(mRectF, DEFAULT_PROGRESS_DEGREE_START_ANGLE, DEFAULT_PROGRESS_DEGREE, false, mPaint);

        //画当前进度条
        mPaint.setColor(DEFAULT_PROGRESS_COLOR);
        // The sweep is progress × 48 + 16. Progress 0 stops at the start dot at 156 degrees, 1
        // stops at the end dot at 204, and 0.5 stops at the leftmost point at 180.
        canvas.drawArc(mRectF, DEFAULT_PROGRESS_DEGREE_START_ANGLE, mProgress * DEFAULT_PROGRESS_DEGREE_VALID + DEFAULT_PROGRESS_DEGREE_VALID_START_ANGLE, false, mPaint);

        // 画开始点
        int startPointerCircleCenterX = (int) mRectF.left + (arcRadius - (int)(arcRadius * DEFAULT_PROGRESS_DEGREE_VALID_HALF_COS));
        int startPointerCircleCenterY = (int)(centerY + arcRadius * DEFAULT_PROGRESS_DEGREE_VALID_HALF_SIN);

        // 画结束点
        int endPointerCircleCenterX = startPointerCircleCenterX;
        int endPointerCircleCenterY = centerY - (int)(arcRadius * DEFAULT_PROGRESS_DEGREE_VALID_HALF_SIN);

        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(DEFAULT_PROGRESS_DOT_OUTER_COLOR);
        canvas.drawCircle(startPointerCircleCenterX, startPointerCircleCenterY, mProgressDotOuterRadius, mPaint);
        mPaint.setColor(DEFAULT_PROGRESS_DOT_INNER_COLOR);
        canvas.drawCircle(startPointerCircleCenterX, startPointerCircleCenterY, mProgressDotInnerRadius, mPaint);

        mPaint.setColor(DEFAULT_PROGRESS_DOT_OUTER_COLOR);
        canvas.drawCircle(endPointerCircleCenterX, endPointerCircleCenterY, mProgressDotOuterRadius, mPaint);
        mPaint.setColor(DEFAULT_PROGRESS_DOT_INNER_COLOR);
        canvas.drawCircle(endPointerCircleCenterX, endPointerCircleCenterY, mProgressDotInnerRadius, mPaint);

        // 画当前点
        float currentAngle = mProgress * DEFAULT_PROGRESS_DEGREE_VALID - DEFAULT_PROGRESS_DEGREE_VALID_HALF;
        int currentPointerCircleCenterX = (int) mRectF.left + (arcRadius - (int)(arcRadius * Math.cos(Math.toRadians(Math.abs(currentAngle)))));
        int currentPointerCircleCenterY = centerY - (int)(arcRadius * Math.sin(Math.toRadians(currentAngle)));
        mPaint.setColor(DEFAULT_PROGRESS_DOT_OUTER_COLOR_DARK);
        canvas.drawCircle(currentPointerCircleCenterX, currentPointerCircleCenterY, mProgressDotOuterRadius, mPaint);
        mPaint.setColor(DEFAULT_PROGRESS_DOT_INNER_COLOR_DARK);
        canvas.drawCircle(currentPointerCircleCenterX, currentPointerCircleCenterY, mProgressDotInnerRadius, mPaint);

        //画文字提示
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(DEFAULT_PROGRESS_COLOR);
        mPaint.setTextSize(mProgressSmallTextSize);
        if(mStartTitle != null){
            mPaint.getTextBounds(mStartTitle, 0, mStartTitle.length(), mTextBound);
            // Subtracting half of top plus bottom from the baseline-relative bounds centers the
            // glyphs vertically on the dot. The label starts one dot diameter to the dot's right.
            canvas.drawText(mStartTitle, startPointerCircleCenterX + mProgressDotOuterDiameter
                    , startPointerCircleCenterY - (mTextBound.top + mTextBound.bottom) / 2, mPaint);
        }
        if(mEndTitle != null){
            mPaint.getTextBounds(mEndTitle, 0, mEndTitle.length(), mTextBound);
            // Bounds here are measured on the whole string. Each split line is then pushed down
            // from the first line's baseline by that height plus 10 px.
            if(mEndTitle.contains("\n")){
                String[] titleGroup = mEndTitle.split("\n");
                for (int i = 0; i < titleGroup.length; i++) {
                    canvas.drawText(titleGroup[i], endPointerCircleCenterX + mProgressDotOuterDiameter
                            , endPointerCircleCenterY - (mTextBound.top + mTextBound.bottom) / 2 + (mTextBound.height() + 10) * i, mPaint);
                }
            }else{
                canvas.drawText(mEndTitle, endPointerCircleCenterX + mProgressDotOuterDiameter
                        , endPointerCircleCenterY - (mTextBound.top + mTextBound.bottom) / 2, mPaint);
            }
        }
        if(mCurrentTitle != null){
            // The current title is drawn at the larger size in the darker color, and each line is
            // measured again at that size just before drawing.
            mPaint.getTextBounds(mCurrentTitle, 0, mCurrentTitle.length(), mTextBound);
            mPaint.setColor(DEFAULT_PROGRESS_TITLE_COLOR_DARK);
            mPaint.setTextSize(mProgressBigTextSize);

            if(mCurrentTitle.contains("\n")){
                String[] titleGroup = mCurrentTitle.split("\n");
                for (int i = 0; i < titleGroup.length; i++) {
                    mPaint.getTextBounds(titleGroup[i], 0, titleGroup[i].length(), mTextBound);
                    // Right-aligns each line so it ends one dot diameter left of the current dot.
                    // Lines step down by their own measured height plus 15 px.
                    canvas.drawText(titleGroup[i], currentPointerCircleCenterX - mTextBound.width() - mProgressDotOuterDiameter
                            , currentPointerCircleCenterY - (mTextBound.top + mTextBound.bottom) / 2 + (mTextBound.height() + 15) * i, mPaint);
                }
            }else{
                mPaint.getTextBounds(mCurrentTitle, 0, mCurrentTitle.length(), mTextBound);
                canvas.drawText(mCurrentTitle, currentPointerCircleCenterX - mTextBound.width() - mProgressDotOuterDiameter
                        , currentPointerCircleCenterY - (mTextBound.top + mTextBound.bottom) / 2, mPaint);
            }
        }
    }
}
