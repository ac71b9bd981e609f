/*
 * Stand-in for the chart library com.github.mikephil.charting, which is not to be had here:
 * a chart's drawing area, handed to the value formatters. None of the app's formatters reads it,
 * so it holds nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
