/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * what a chart shows: its x labels, and how its values are written (formatter, text size in dp,
 * text colour).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData {
	private final List<String> xVals;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 10;
	private int valueTextColor = Color.BLACK;

	ChartData(List<String> xVals) {
		this.xVals = xVals;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
	}
}
