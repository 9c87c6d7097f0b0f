package com.lorraria.juju.service.network;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * GET请求，params为查询字符串
 */
public class HttpGet {

	public static String sendGet(String url, String params) throws Exception {
		String fullUrl = url;
		if (params != null && !params.isEmpty())
			fullUrl = url + (url.contains("?") ? "&" : "?") + params;
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(new org.apache.http.client.methods.HttpGet(fullUrl));
			try {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
