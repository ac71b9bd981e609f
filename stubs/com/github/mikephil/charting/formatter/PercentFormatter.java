/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * writes a value as a percentage with one decimal and grouping, for example 25 as "25.0 %".
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return format.format(value) + " %";
	}
}
