/*
 * A FrameLayout that draws a tinted, screen-sized overlay with a circle of different alpha punched
 * into it. init converts the radius to pixels, fills in defaults and allocates the overlay bitmap
 * and paint. onDraw repaints the whole overlay on each draw and puts it at the view's top-left
 * corner. Only the color/radius/position constructor and the AttributeSet constructor call init.
 * Touches are not consumed.
 */
package com.adsdk.support.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutWithHole extends FrameLayout {

    private float holeX;
    private float holeY;
    private float holeRadius;
    private float density;

    private int backgroundColor;

    private Bitmap overlay;
    private Canvas overlayCanvas;
    private Paint paint;
    private Context context;

    /**
     * Zero radius, zero coordinates and color -1 act as defaults. this(context) runs first so that
     * context is set before init reads it.
     */
    public FrameLayoutWithHole(Context context, int color, int radius, double x, double y) {
        this(context);
        backgroundColor = color;
        holeRadius = radius;
        holeX = (float) x;
        holeY = (float) y;
        init();
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Coordinates are pixels and are not scaled. The view is not invalidated, so the new position
     * shows on the next draw.
     */
    public void setHolePosition(double x, double y) {
        this.holeX = (float) x;
        this.holeY = (float) y;
    }

    public FrameLayoutWithHole(Context context) {
        super(context);
        this.context = context;
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        Point screenSize = new Point();
        screenSize.x = context.getResources().getDisplayMetrics().widthPixels;
        screenSize.y = context.getResources().getDisplayMetrics().heightPixels;
        // Zero means the display centre, using integer halves: on a 1080×1920 display the hole
        // sits at (540, 960).
        holeX = holeX == 0 ? screenSize.x/2 : holeX;
        holeY = holeY == 0 ? screenSize.y/2 : holeY;
        holeRadius = holeRadius == 0 ? 150 : holeRadius;
        // Radius is treated as dp; the default 150 at density 3.0 becomes 450 px.
        holeRadius = holeRadius * density;
        // -1 is opaque white as an ARGB int, so that exact color cannot be chosen and gives the
        // default 0xcc-alpha black instead.
        backgroundColor = backgroundColor == -1 ? Color.parseColor("#cc000000") : backgroundColor;
        // Sized to the display rather than to the view, so the overlay may be larger or smaller
        // than the layout.
        overlay = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlay);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // SRC_OUT writes source × (1 − destination alpha). Over the default background alpha 0xcc
        // (0.8), the circle becomes white at about 0.2 alpha instead of the dark tint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resetting to a faint white each time discards the previous frame's circle. drawColor
        // then blends the tint over it, so the earlier hole position does not linger.
        overlay.eraseColor(Color.parseColor("#19ffffff"));
        overlayCanvas.drawColor(backgroundColor);
        overlayCanvas.drawCircle(holeX, holeY, holeRadius, paint);
        canvas.drawBitmap(overlay, 0, 0, null);
    }

    /**
     * Returning false lets touches fall through to views beneath the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
