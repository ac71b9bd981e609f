package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge that shows a progress of 0..100 as an arc of 100 degrees centred on the top of a
 * circle, with a pointer at the progress end. Progress p sits p - 50 degrees from the top, the
 * same angle the speed screen gives its needle.
 */
public class CircularSeekBar extends View {
    private static final int MAX = 100;
    private static final float START_ANGLE = 220;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float strokeWidth;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) - strokeWidth;
        arc.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(arc, START_ANGLE, MAX, false, trackPaint);
        canvas.drawArc(arc, START_ANGLE, progress, false, progressPaint);
        double pointerAngle = Math.toRadians(START_ANGLE + progress);
        canvas.drawCircle(centerX + (float) (radius * Math.cos(pointerAngle)), centerY + (float) (radius * Math.sin(pointerAngle)), strokeWidth, pointerPaint);
    }
}
