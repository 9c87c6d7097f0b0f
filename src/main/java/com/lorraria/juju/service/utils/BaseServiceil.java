/*
 * Keeps a private static flag for asynchronous execution and returns any URL string unchanged.
 */
package com.lorraria.juju.service.utils;

public class BaseServiceil {
	private static boolean EXECUTE_ASYNC = false;
	
	public String getUrl(String url) {
		return url;
	}

}
