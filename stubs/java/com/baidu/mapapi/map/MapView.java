/*
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry; a map
 * renderer can't be had here). A plain View: it draws a blank map with its markers (red) and the
 * device's location (blue) where they lie from the centre at the zoom level, and a tap on it
 * tells the map's listeners of the marker tapped, or else of the point tapped.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private static final float MARKER_RADIUS = 12;

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		if (!SDKInitializer.isInitialized()) {
			throw new IllegalStateException("SDKInitializer.initialize must be called before a MapView is built");
		}
		map = new BaiduMap(this);
		setBackgroundColor(Color.rgb(236, 232, 220));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	/** The map is done with: its markers go. */
	public void onDestroy() {
		map.clear();
	}

	/** Degrees of longitude (and of latitude, on this flat map) a pixel spans at the zoom level. */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, map.zoom));
	}

	private float x(LatLng point) {
		return (float) (getWidth() / 2.0 + (point.longitude - map.center.longitude) / degreesPerPixel());
	}

	private float y(LatLng point) {
		return (float) (getHeight() / 2.0 - (point.latitude - map.center.latitude) / degreesPerPixel());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.RED);
		for (Marker marker : map.markers) {
			canvas.drawCircle(x(marker.position), y(marker.position), MARKER_RADIUS, paint);
		}
		if (map.myLocation != null) {
			paint.setColor(Color.BLUE);
			LatLng me = new LatLng(map.myLocation.latitude, map.myLocation.longitude);
			canvas.drawCircle(x(me), y(me), MARKER_RADIUS / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
			for (Marker marker : map.markers) {
				if (Math.hypot(event.getX() - x(marker.position), event.getY() - y(marker.position)) <= MARKER_RADIUS * 2) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
					return true;
				}
			}
			if (map.mapClickListener != null) {
				double latitude = map.center.latitude - (event.getY() - getHeight() / 2.0) * degreesPerPixel();
				double longitude = map.center.longitude + (event.getX() - getWidth() / 2.0) * degreesPerPixel();
				map.mapClickListener.onMapClick(new LatLng(latitude, longitude));
			}
		}
		return true;
	}
}
