/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a chart's legend. The bar chart draws it under the bars (a colour square and the label of each
 * data set) while it is enabled; the pie chart draws none. Its position and spacing are accepted
 * and not used.
 */
package com.github.mikephil.charting.components;

public class Legend {
	private boolean enabled = true;

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPosition(LegendPosition position) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}
}
