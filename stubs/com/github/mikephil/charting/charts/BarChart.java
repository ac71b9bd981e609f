/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a bar chart. Each x label has a group of bars, one for each data set in order, as high as its
 * value against the largest value, with the value written above it and the label under the group;
 * the legend, while enabled, goes beneath. It does not zoom, draw a grid, borders or axes, or
 * animate, so those settings are accepted and change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {
	private static final float LABEL_SIZE = 10;
	private static final float LEGEND_HEIGHT = 20;

	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDrawBorders(boolean enabled) {
	}

	public void setScaleXEnabled(boolean enabled) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	/**
	 * Redraws at once and ignores both durations, where the library grows the bars over them.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	private float groupWidth() {
		return getWidth() / (float) Math.max(1, data.getXVals().size());
	}

	private float barWidth() {
		return groupWidth() * 0.8f / Math.max(1, data.getDataSets().size());
	}

	private float barsBottom() {
		return getHeight() - dp(LABEL_SIZE) * 1.5f - (getLegend().isEnabled() ? dp(LEGEND_HEIGHT) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data only the description is drawn, where the library writes a no-data message
		// in the chart.
		if (data == null) {
			return;
		}
		List<IBarDataSet> dataSets = data.getDataSets();
		float groupWidth = groupWidth();
		float barWidth = barWidth();
		float bottom = barsBottom();
		float top = dp(data.getValueTextSize()) * 1.5f;
		float max = 0;
		for (IBarDataSet dataSet : dataSets) {
			for (BarEntry entry : dataSet.getEntries()) {
				max = Math.max(max, entry.getVal());
			}
		}
		if (max <= 0) {
			max = 1;
		}
		Paint bar = new Paint();
		Paint value = textPaint(data.getValueTextSize(), data.getValueTextColor());
		for (int s = 0; s < dataSets.size(); s++) {
			List<BarEntry> entries = dataSets.get(s).getEntries();
			for (int i = 0; i < entries.size(); i++) {
				BarEntry entry = entries.get(i);
				float left = entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
				float barTop = bottom - (bottom - top) * entry.getVal() / max;
				bar.setColor(dataSets.get(s).getColor(i));
				// The selected bar is drawn like every other one, where the library shades the
				// highlighted bar.
				canvas.drawRect(left, barTop, left + barWidth, bottom, bar);
				canvas.drawText(format(entry.getVal(), entry, s), left + barWidth / 2, barTop - value.descent(), value);
			}
		}
		Paint label = textPaint(LABEL_SIZE, Color.DKGRAY);
		List<String> xVals = data.getXVals();
		for (int x = 0; x < xVals.size(); x++) {
			canvas.drawText(xVals.get(x), (x + 0.5f) * groupWidth, bottom + dp(LABEL_SIZE) * 1.2f, label);
		}
		if (getLegend().isEnabled()) {
			label.setTextAlign(Paint.Align.LEFT);
			float square = dp(LABEL_SIZE);
			float x = dp(8);
			float y = getHeight() - (dp(LEGEND_HEIGHT) + square) / 2;
			for (IBarDataSet dataSet : dataSets) {
				bar.setColor(dataSet.getColor(0));
				canvas.drawRect(x, y, x + square, y + square, bar);
				x += square * 1.5f;
				canvas.drawText(dataSet.getLabel(), x, y + square, label);
				x += label.measureText(dataSet.getLabel()) + square * 1.5f;
			}
		}
	}

	@Override
	Highlight highlightAt(float x, float y) {
		if (y > barsBottom()) {
			return null;
		}
		int group = (int) (x / groupWidth());
		int dataSet = (int) Math.floor((x - group * groupWidth() - groupWidth() * 0.1f) / barWidth());
		return dataSet < 0 || dataSet >= data.getDataSets().size() ? null : new Highlight(group, dataSet);
	}

	@Override
	Entry entryFor(Highlight highlight) {
		return find(data.getDataSets().get(highlight.getDataSetIndex()).getEntries(), highlight.getXIndex());
	}
}
