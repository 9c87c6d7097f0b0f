/*
 * Stand-in for the Baidu map SDK's MarkerOptions (the SDK is not served by any registry): a
 * marker at a point, with an image.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Marker createMarker() {
		return new Marker(position, icon);
	}
}
