/*
 * Reads device facts: the Android ID from secure settings, the default display's width and height
 * in pixels, and a non-loopback IPv4 address of the device.
 */
package com.lorraria.juju.pojo.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机信息
 */
public class PhoneHelper {

	/** 设备标识号 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** [0]屏幕宽度，[1]屏幕高度（像素） */
	public static int[] getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 本机IP地址，没有则返回null */
	public static String getLocalIpAddress() throws Exception {
		// Interfaces and their addresses are scanned in enumeration order and the first match
		// wins. IPv6 addresses are skipped, so the result is null when only loopback or IPv6
		// addresses exist.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return null;
	}
}
