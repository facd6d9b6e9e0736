/*
 * Draws two bitmaps in the same vertically centered band, each revealed by a fraction of its own
 * height: the background grows downward from the band's top, and the foreground grows upward from
 * its bottom. Callers decode the bitmaps with the resource setters and drive the reveal with
 * setProcessBg and setProcess, which request a redraw. onDraw rebuilds the source and destination
 * rectangles from these fields on every frame.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class AnimImageView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmapBg;
    private float  mProcessBg;// 进度是图片的高的百分比

    private Bitmap mBitmap;
    private float  mProcess;//进度是图片的高的百分比

    private Rect mBitmapBgSrcRect = new Rect();
    private Rect mBitmapBgDstRect = new Rect();

    private Rect mBitmapSrcRect = new Rect();
    private Rect mBitmapDstRect = new Rect();

    public AnimImageView(Context context) {
        super(context);
        init(context);
    }

    public AnimImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Decodes at once but requests no redraw, so the new bitmap appears on the next invalidate,
     * such as one from setProcess.
     */
    public void setImageResId(int resId){
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setImageBgResId(int resId){
        mBitmapBg = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setProcessBg(float processBg) {
        mProcessBg = processBg;
        invalidate();
    }

    public void setProcess(float process) {
        mProcess = process;
        invalidate();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A layer is skipped while its fraction is zero or less or its bitmap is unset. Width
        // stretches to the view and height keeps the bitmap's pixel height, centered vertically.
        // For example, a 100 px bitmap in a 200 px view gives top 50, and a fraction of 0.3 copies
        // rows 0 to 30 onto y 50 to 80.
        if(mProcessBg > 0f && mBitmapBg != null){
            int height = mBitmapBg.getHeight();
            int top = (getHeight() - height) / 2;
            int dstHeight = (int) (height * mProcessBg);

            mBitmapBgSrcRect.left = 0;
            mBitmapBgSrcRect.top  = 0;
            mBitmapBgSrcRect.right = mBitmapBg.getWidth();
            mBitmapBgSrcRect.bottom = dstHeight;

            mBitmapBgDstRect.left = 0;
            mBitmapBgDstRect.top  = top;
            mBitmapBgDstRect.right = getWidth();
            mBitmapBgDstRect.bottom = top + dstHeight;

            canvas.drawBitmap(mBitmapBg, mBitmapBgSrcRect, mBitmapBgDstRect, mPaint);
        }

        if(mProcess > 0f && mBitmap != null){
            int height = mBitmap.getHeight();
            int top = (getHeight() - height) / 2;
            int dstHeight = (int) (height * mProcess);

            mBitmapSrcRect.left = 0;
            // The foreground takes its bottom rows instead: with the same numbers it copies rows
            // 70 to 100 onto y 120 to 150, so it rises from the band's bottom.
            mBitmapSrcRect.top  = height - dstHeight;
            mBitmapSrcRect.right = mBitmap.getWidth();
            mBitmapSrcRect.bottom = height;

            mBitmapDstRect.left = 0;
            mBitmapDstRect.top  = top + height - dstHeight;
            mBitmapDstRect.right = getWidth();
            mBitmapDstRect.bottom = top + height;

            canvas.drawBitmap(mBitmap, mBitmapSrcRect, mBitmapDstRect, mPaint);
        }
    }
}
