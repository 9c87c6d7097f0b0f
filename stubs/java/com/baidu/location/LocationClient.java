/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry;
 * the device's location can't be had here). The host (a test, or the start) sets where the
 * device is with setDeviceLocation. Once started, the client tells its listeners of it on the
 * main thread: on start(), on each requestLocation(), and every scan span when the option sets
 * one; until stop(). With no location set there is no fix and nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static BDLocation deviceLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
	}

	/** Where the device is from now on; null for no fix. */
	public static synchronized void setDeviceLocation(BDLocation location) {
		deviceLocation = location;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void requestLocation() {
		if (started) {
			handler.post(request);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(request);
	}

	private void report() {
		BDLocation device;
		synchronized (LocationClient.class) {
			device = deviceLocation;
		}
		if (!started || device == null) {
			return;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(device.getLatitude());
		location.setLongitude(device.getLongitude());
		location.setRadius(device.getRadius());
		if (option.needsAddress()) {
			location.setAddrStr(device.getAddrStr());
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
