/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * sets of plain colours for data sets. FO_THEME_COLORS, FO_THEME_COLORS3 and FO_THEME_COLORS4 are
 * the app's own (blue and green; orange alone; green and orange).
 */
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
	public static final int[] FO_THEME_COLORS = {0xFF1E88E5, 0xFF43A047};
	public static final int[] FO_THEME_COLORS3 = {0xFFFF7043};
	public static final int[] FO_THEME_COLORS4 = {0xFF43A047, 0xFFFF7043};
	/**
	 * Three colours each, where the library's sets have five, so colours repeat from the fourth
	 * entry.
	 */
	public static final int[] JOYFUL_COLORS = {0xFFE53935, 0xFFFDD835, 0xFF8E24AA};
	public static final int[] COLORFUL_COLORS = {0xFF00ACC1, 0xFFD81B60, 0xFF7CB342};
	public static final int[] LIBERTY_COLORS = {0xFF5C6BC0, 0xFF26A69A, 0xFF8D6E63};
	public static final int[] PASTEL_COLORS = {0xFFF48FB1, 0xFF80DEEA, 0xFFFFF59D};

	public static int getHoloBlue() {
		return 0xFF33B5E5;
	}
}
