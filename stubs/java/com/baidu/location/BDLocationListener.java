/*
 * Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not served by any
 * registry). This stand-in finds no places nearby, so onReceivePoi is never called.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
