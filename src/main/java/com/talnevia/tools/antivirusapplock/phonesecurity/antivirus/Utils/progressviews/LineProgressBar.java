/*
 * Draws two layers: the track fills the whole view, then the fill covers the left share given by
 * the clamped percent; the bar is redrawn after each setProgress.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left to the given percent.
 */
public class LineProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#43A047"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Dividing by 100f keeps the fraction: a view 300 pixels wide at 40 percent fills 300 * 40
        // / 100 = 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
    }
}
