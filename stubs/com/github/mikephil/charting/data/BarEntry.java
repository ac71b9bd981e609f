/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * one bar's value.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
