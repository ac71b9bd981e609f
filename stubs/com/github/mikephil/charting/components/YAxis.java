/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a bar chart's value axis. The plain bar chart draws no axis labels or grid lines, so these
 * settings are accepted and change nothing.
 */
package com.github.mikephil.charting.components;

public class YAxis {
	public void setDrawLabels(boolean enabled) {
	}

	public void setDrawGridLines(boolean enabled) {
	}
}
