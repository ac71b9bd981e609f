/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a pie chart's data: one data set, whose entry with xIndex i is labelled with x label i.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData {
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals);
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
