/*
 * Sends a GET and returns the body as UTF-8 text. params is joined with "&" when the URL already
 * has a query and with "?" otherwise, so "a?x=1" plus "y=2" becomes "a?x=1&y=2". params is
 * appended without encoding.
 */
package com.lorraria.juju.service.network;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GET请求，params为查询字符串
 */
public class HttpGet {

	public static String sendGet(String url, String params) throws Exception {
		String fullUrl = url;
		if (params != null && !params.isEmpty())
			fullUrl = url + (url.contains("?") ? "&" : "?") + params;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// The fully qualified name is needed because this class has the same name as Apache's
			// HttpGet.
			return EntityUtils.toString(client.execute(new org.apache.http.client.methods.HttpGet(fullUrl)).getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
