/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * the bars of one series.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}
}
