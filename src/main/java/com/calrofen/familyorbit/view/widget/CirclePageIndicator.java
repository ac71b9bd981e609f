package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * filled, the others are rings.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(radius / 3);
        pagePaint.setColor(Color.GRAY);
        currentPaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float spacing = 3 * radius;
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, centerY, radius, i == viewPager.getCurrentItem() ? currentPaint : pagePaint);
        }
    }
}
