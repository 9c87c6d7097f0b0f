package com.lorraria.juju;

/**
 * Manifest.java this file add for some Manifest requirement!
 * 
 */
public final class Manifest {
	/**
	 * Permission names as string constants for use from code.
	 */
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = "com.lorraria.juju.permission.JPUSH_MESSAGE";
		// Signature level: only this app may send the broadcasts that its screens receive.
		public static final String BROADCAST = "com.lorraria.juju.permission.BROADCAST";
	}
}
