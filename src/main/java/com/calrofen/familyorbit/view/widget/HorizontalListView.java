/*
 * Lays every adapter item out side by side at its measured width and scrolls the row with
 * scrollTo, clamped to the content. All touches go to a GestureDetector: a drag moves the scroll,
 * and a tap is mapped to the child under it and reported through performItemClick. A change in the
 * adapter's data, and setAdapter after resetting the scroll, rebuild every child view.
 */
package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays all its adapter's items out in one row, scrolls the row by dragging and
 * reports a tap on an item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;

    /**
     * Any change rebuilds every item view from scratch; no view is passed back to the adapter for
     * reuse.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            addItemViews();
        }
    };

    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // This true becomes onTouchEvent's result for ACTION_DOWN, so the view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Content ends at the last child's right edge plus right padding; children ending
                // at 900 with padding 10 in a 400-wide view allow scrolling from 0 to 510.
                int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
                int maxScroll = Math.max(0, contentWidth - getWidth());
                // distanceX is positive when the finger moves left, so adding it scrolls toward
                // later items; the result is clamped to 0..maxScroll.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates, because children keep their unscrolled
                // positions.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position, which holds because
                        // addItemViews adds one child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        scrollTo(0, 0);
        addItemViews();
    }

    private void addItemViews() {
        removeAllViewsInLayout();
        // addViewInLayout adds each view without a layout pass per item; the single requestLayout
        // afterwards measures and places them all.
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    /** Items are not selectable. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is unbounded, so each item takes its natural width; the height follows the
            // parent's spec less vertical padding, and the row is as tall as its tallest item.
            child.measure(MeasureSpec.UNSPECIFIED, getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
