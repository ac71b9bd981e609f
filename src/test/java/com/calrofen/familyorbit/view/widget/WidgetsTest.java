package com.calrofen.familyorbit.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.calrofen.familyorbit.view.activity.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Presses at (x1, y1), moves to (x2, y2) and lets go there; the same points make a tap. */
    private static void gesture(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void slidingLayerOpensClosesAndIsDraggedShutOnlyWhenSlidingIsEnabled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        SlidingLayer layer = new SlidingLayer(activity, null);
        parent.addView(layer, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        float closed = parent.getHeight();
        assertFalse(layer.isOpened());
        assertEquals(closed, layer.getTranslationY(), 0);

        layer.openLayer(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layer.isOpened());
        assertEquals(0, layer.getTranslationY(), 0);

        layer.setSlidingEnabled(false);
        gesture(layer, 100, 50, 100, 200);
        assertTrue(layer.isOpened());
        assertEquals(0, layer.getTranslationY(), 0);

        layer.setSlidingEnabled(true);
        gesture(layer, 100, 50, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layer.isOpened());
        assertEquals(0, layer.getTranslationY(), 0);

        gesture(layer, 100, 50, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layer.isOpened());
        assertEquals(closed, layer.getTranslationY(), 0);
    }

    @Test
    public void horizontalListLaysItemsSideBySideScrollsAndReportsTappedPosition() {
        HorizontalListView list = new HorizontalListView(context, null);
        list.setAdapter(new ArrayAdapter<String>(context, 0, new String[]{"a", "b", "c", "d", "e"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(getContext());
                item.setMinimumWidth(100);
                item.setMinimumHeight(40);
                return item;
            }
        });
        final List<Integer> clicked = new ArrayList<Integer>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        Screens.layOut(list, 250, 40);
        assertEquals(200, list.getChildAt(2).getLeft());

        gesture(list, 150, 20, 150, 20);
        gesture(list, 240, 20, 40, 20);
        gesture(list, 150, 20, 150, 20);
        gesture(list, 240, 20, 40, 20);
        gesture(list, 240, 20, 240, 20);

        assertEquals(250, list.getScrollX());
        assertEquals(Arrays.asList(1, 3, 4), clicked);
    }
}
