/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a selected value: the x index of its entry and the index of its data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
