/*
 * Draws a progress ring from 40 short arcs: setProgress clamps and stores the percent and requests
 * a redraw, and onDraw turns it into a count of bright segments that starts at the top and runs
 * clockwise.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of segments; setProgress fills the share of segments that matches the percent.
 */
public class CircleSegmentBar extends View {
    private static final int SEGMENTS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Values are kept within 0 to 100.
     */
    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 14f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = 360f / SEGMENTS;
        // Integer division rounds down: 63 percent gives 63 * 40 / 100 = 25 bright segments, and
        // 100 gives all 40.
        int filled = progress * SEGMENTS / 100;
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(i < filled ? Color.WHITE : 0x55FFFFFF);
            // Each segment covers 9 degrees, but only 70 percent of it, about 6.3 degrees, is
            // drawn, which leaves a gap between segments.
            canvas.drawArc(bounds, -90f + i * sweep, sweep * 0.7f, false, paint);
        }
    }
}
