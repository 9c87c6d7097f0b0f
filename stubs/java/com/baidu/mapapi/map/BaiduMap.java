/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served by any registry; a map
 * renderer can't be had here): it keeps what is set on it, the centre and zoom level, the
 * markers, the device's location and the listeners, and its MapView shows them plainly.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	MyLocationData myLocation;
	private MyLocationConfigeration myLocationConfig;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		view.invalidate();
	}

	/** Takes every marker off the map. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		markers.add(options.createMarker());
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		follow();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = myLocationEnabled ? data : null;
		follow();
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		myLocationConfig = config;
		follow();
	}

	private void follow() {
		if (myLocationEnabled && myLocation != null && myLocationConfig != null
				&& myLocationConfig.locationMode == MyLocationConfigeration.LocationMode.FOLLOWING) {
			center = new LatLng(myLocation.latitude, myLocation.longitude);
		}
		view.invalidate();
	}
}
