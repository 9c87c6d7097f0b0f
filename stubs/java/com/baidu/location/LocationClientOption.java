/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served by any
 * registry): how a LocationClient reports. This stand-in heeds the scan span and whether an
 * address is wanted; the device's one location doesn't depend on the other settings.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	private boolean isNeedAddress;
	private String addrType;

	/** Every this many milliseconds (at least 1000), else once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** "detail" asks for the address too. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	boolean needsAddress() {
		return isNeedAddress || "detail".equals(addrType);
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
