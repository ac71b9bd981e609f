/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a bar chart's data: one group of bars for each x label, a bar in it for each data set.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData {
	private final List<IBarDataSet> dataSets;

	public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
		super(xVals);
		this.dataSets = dataSets;
	}

	public List<IBarDataSet> getDataSets() {
		return dataSets;
	}
}
