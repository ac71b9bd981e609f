/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * what a bar chart reads from a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {
	List<BarEntry> getEntries();

	String getLabel();

	int getColor(int index);
}
