/*
 * Callback run when a real-time location update has been received.
 */
package com.calrofen.familyorbit.controller;

public interface RealTimeLocationListener {
	void onReceiveLocation();
}
