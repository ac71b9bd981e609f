/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * entries drawn together under one label. Entry i takes colour i of the set's colours, starting
 * again from the first when they run out.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private final List<T> entries;
	private final String label;
	private List<Integer> colors = Collections.singletonList(ColorTemplate.getHoloBlue());

	public DataSet(List<T> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<T> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setColor(int color) {
		colors = Collections.singletonList(color);
	}

	public void setColors(int[] colors) {
		this.colors = new ArrayList<>();
		for (int color : colors) {
			this.colors.add(color);
		}
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}
}
