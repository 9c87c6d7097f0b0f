/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by any registry): the
 * image of a marker, by its drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
