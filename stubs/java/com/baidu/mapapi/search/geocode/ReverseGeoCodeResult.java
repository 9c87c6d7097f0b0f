/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the SDK is not served by any registry):
 * the address found for a point, in its parts.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
