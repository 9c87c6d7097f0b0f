/*
 * Stand-in for the Baidu map SDK's Marker (the SDK is not served by any registry): a marker on
 * the map, as OnMarkerClickListener is told of it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}
}
