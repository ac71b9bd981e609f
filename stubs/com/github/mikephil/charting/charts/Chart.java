/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * what bar and pie charts share. A tap selects the value under it and tells the listener (or tells
 * it that nothing was selected); a description, when not empty, is written in the bottom right
 * corner.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T extends ChartData> extends View {
	T data;
	Highlight selected;
	/**
	 * Empty by default, so nothing is written until one is set, where the library starts with the
	 * text "Description".
	 */
	private String description = "";
	private final Legend legend = new Legend();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private OnChartValueSelectedListener listener;

	Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		selected = null;
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	/** Selects the first of the highlights; null or none clears the selection. */
	public void highlightValues(Highlight[] highlights) {
		selected = highlights == null || highlights.length == 0 ? null : highlights[0];
		invalidate();
	}

	/** The value under a point of the chart, or null. */
	abstract Highlight highlightAt(float x, float y);

	abstract Entry entryFor(Highlight highlight);

	static Entry find(List<? extends Entry> entries, int xIndex) {
		for (Entry entry : entries) {
			if (entry.getXIndex() == xIndex) {
				return entry;
			}
		}
		return null;
	}

	float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	Paint textPaint(float size, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(dp(size));
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

	String format(float value, Entry entry, int dataSetIndex) {
		ValueFormatter formatter = data.getValueFormatter();
		// Without a formatter a value is written by String.valueOf, so 25 shows as "25.0", where
		// the library falls back to its default formatter, which picks the decimals from the
		// data's range.
		return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && data != null) {
			Highlight highlight = highlightAt(event.getX(), event.getY());
			Entry entry = highlight == null ? null : entryFor(highlight);
			// A second tap on the selected value selects it again and reports it again, where the
			// library clears the selection and reports that nothing is selected.
			selected = entry == null ? null : highlight;
			invalidate();
			if (listener != null && entry == null) {
				listener.onNothingSelected();
			} else if (listener != null) {
				listener.onValueSelected(entry, highlight.getDataSetIndex(), highlight);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!description.isEmpty()) {
			Paint paint = textPaint(9, Color.GRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
		}
	}
}
