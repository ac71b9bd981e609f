package com.calrofen.familyorbit.monitoring;

/**
 * The tag of the monitoring log lines.
 */
public class LogDetails {
	public static final String TAG = "monitoring";
}
