/*
 * Reserves space under every child of a RecyclerView and paints a divider drawable into it:
 * getItemOffsets adds the drawable's intrinsic height below each item, and onDraw draws it across
 * the list's padded width.
 */
package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider below each item of a vertical RecyclerView list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /** The theme's list divider; the lists given it are vertical. */
    public DividerItemDecoration(Context context, int orientation) {
        // Reads the theme's listDivider attribute; the TypedArray is recycled once the drawable
        // has been taken out.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, inside the gap getItemOffsets
            // reserved; a child ending at 200 with margin 8 gets its divider from 208 down.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
