/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * the slices of a pie. A selected slice moves out from the centre by the selection shift (in dp);
 * the plain pie draws no space between slices.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float selectionShift = 8;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setSliceSpace(float space) {
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
