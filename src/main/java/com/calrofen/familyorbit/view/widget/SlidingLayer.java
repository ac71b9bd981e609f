/*
 * Moves the panel through translationY only, leaving its layout position alone: 0 shows it, and
 * the parent's height minus the panel's top puts it just below the parent. The opened flag picks
 * the target, and onLayout applies the closed offset again after each layout.
 */
package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that slides up into view when opened and down out of its parent when closed. It starts
 * closed. While sliding is enabled, an open panel can be dragged down; let go past a third of its
 * height, it closes, otherwise it springs back open.
 */
public class SlidingLayer extends FrameLayout {
    private boolean opened;
    private boolean slidingEnabled = true;
    private float downY;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        opened = true;
        slideTo(0, smooth);
    }

    public void closeLayer(boolean smooth) {
        opened = false;
        slideTo(closedOffset(), smooth);
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    private float closedOffset() {
        // For a panel whose top sits at 600 in a 1000-tall parent, the offset is 400, which puts
        // its top on the parent's bottom edge.
        return ((View) getParent()).getHeight() - getTop();
    }

    private void slideTo(float translationY, boolean smooth) {
        // Cancelling first keeps a running slide from overriding the new target.
        animate().cancel();
        if (smooth) {
            animate().translationY(translationY);
        } else {
            setTranslationY(translationY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The offset depends on sizes that are known only after layout.
        if (!opened) {
            setTranslationY(closedOffset());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || !opened) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().cancel();
                // Keeps the grab point under the finger; raw coordinates stay steady while the
                // view itself moves.
                downY = event.getRawY() - getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, event.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A 300-tall panel dragged down more than 100 closes; a shorter drag springs back
                // to 0.
                if (getTranslationY() > getHeight() / 3f) {
                    closeLayer(true);
                } else {
                    openLayer(true);
                }
                break;
        }
        return true;
    }
}
