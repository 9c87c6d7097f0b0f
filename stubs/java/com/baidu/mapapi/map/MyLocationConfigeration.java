/*
 * Stand-in for the Baidu map SDK's MyLocationConfigeration (the SDK is not served by any
 * registry; the name is spelt as the SDK spells it): how the map shows the device's location.
 * FOLLOWING keeps the map centred on it.
 */
package com.baidu.mapapi.map;

public class MyLocationConfigeration {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	final LocationMode locationMode;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
	}
}
