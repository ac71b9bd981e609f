/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * one value of a data set, at the place xIndex among the chart's x labels.
 */
package com.github.mikephil.charting.data;

public class Entry {
	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
