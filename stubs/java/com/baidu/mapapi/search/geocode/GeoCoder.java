/*
 * Stand-in for the Baidu map SDK's GeoCoder (the SDK is not served by any registry; a map
 * service can't be had here). It has no map data, so it works the answer out of the question:
 * an address is placed at a point computed from its text (the same address always at the same
 * point, somewhere in China), and the service remembers it, so the address of that point is
 * that address; any other point's address is its coordinates. Results come on the main thread,
 * as the SDK's do.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GeoCoder {
	/** The addresses found so far, by their point. */
	private static final Map<LatLng, String> places = new HashMap<LatLng, String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		String address = option.address == null ? "" : option.address.trim();
		LatLng point = null;
		if (!address.isEmpty()) {
			int hash = address.hashCode();
			point = new LatLng(round(18 + (hash & 0xffff) * 35.0 / 0xffff),
					round(73 + (hash >>> 16) * 62.0 / 0xffff));
			synchronized (places) {
				places.put(point, address);
			}
		}
		final GeoCodeResult result = new GeoCodeResult(point);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
		synchronized (places) {
			address.street = places.get(point);
		}
		if (address.street == null) {
			address.street = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	private static double round(double degrees) {
		return Math.round(degrees * 1e6) / 1e6;
	}

	/** Drops the listener: no result reaches it after this. */
	public void destroy() {
		listener = null;
	}
}
