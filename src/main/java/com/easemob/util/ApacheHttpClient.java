/*
 * Static helpers that send one HTTP GET or POST each through Apache HttpClient and return the
 * response body as a String. Every call builds its own client and shuts down that client's
 * connection manager in finally, so no connection outlives the call. The GET and form-POST
 * variants swallow exceptions. They return null on failure, or a status-code text for non-200
 * replies. The string-body POST instead throws, turning non-200 bodies into EaseMob exceptions.
 * encode is used only by the GET path to build the query string.
 */
package com.easemob.util;

import com.easemob.exceptions.EMAuthenticationException;
import com.easemob.exceptions.EaseMobException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {
	
	/**
	 * Passing null params sends the url exactly as given, with no '?' added.
	 */
	public static String httpGet(String url) {
		return httpGet(url,null);
	}
	
	// 通过httpget获取数据
	public static String httpGet(String url, Map<String, String> params) {
		HttpClient httpClient = new DefaultHttpClient();
		
		// Appends URL-encoded keys and values, giving url?k1=v1&k2=v2. The final character is cut,
		// which is the trailing '&'. With an empty map it is the '?', so the url comes back
		// unchanged.
		if (params != null) {
			String mParam = url + "?";
			Iterator<Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				mParam += encode(entry.getKey()) + "=" + encode(entry.getValue()) + "&";
			}
			int len = mParam.length();
			mParam = mParam.substring(0, len-1);
			
			url = mParam;
		}
		
		HttpGet httpget = new HttpGet(url);
		HttpResponse httpResponse;
		// The result stays null if execute or reading the entity throws, because the catch only
		// prints the trace. A non-200 reply yields the status-code text instead of the body, so
		// both outcomes come back as a String.
		String result = null;
		try {
			httpResponse = httpClient.execute(httpget);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				result = "返回码：" + statusCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the entity has been read into a String, so shutting down here loses no
			// data and frees sockets on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	// 通过httppost获取数据
	/**
	 * Http post
	 * @param url
	 * @param paramString  post请求的body内容  关于Content-Type请参考HTTP协议
	 * @param headers      需要添加的header内容， 可以参考如下添加：
	 *                     headers = new HashMap<String, String> ();
	 *                     headers.put("Authorization", "Basic " + Base64Utils.encode(clientID + ":" + clientSecret));
	 *                     headers.put("Content-type", "application/json");
	 * @return
	 * @throws Exception
	 */
	public static String httpPost(String url, String paramString, Map<String, String> headers) throws Exception {
		HttpParams myHttpParams = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(myHttpParams, 20000);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(myHttpParams, 60000);
		DefaultHttpClient httpClient = new DefaultHttpClient(myHttpParams);
		HttpPost httpPost = new HttpPost(url);
		// The keep-alive header and reuse strategies only matter within this call, since the
		// finally block shuts the whole connection manager down.
		httpPost.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);
		httpClient.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
		httpClient.setReuseStrategy(new DefaultConnectionReuseStrategy());
		// 设置header
		if (headers != null) {
			Iterator<Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				httpPost.addHeader(entry.getKey(), entry.getValue());
			}
		}
		String result = null;

		try {
			httpPost.setEntity(new StringEntity(paramString, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				return result;
			} else {
				// For a non-200 reply, the body is read, logged and turned into an exception. Any
				// body containing "invalid_grant" becomes EMAuthenticationException; every other
				// one becomes EaseMobException carrying the body text.
				String error = EntityUtils.toString(httpResponse.getEntity());
				EMLog.e("HTTP", "http return code：" + statusCode + " error msg:" + error);
				if (error.contains("invalid_grant")) {
					throw new EMAuthenticationException("invalid username or password");
				} else {
					throw new EaseMobException(error);
				}
			}
		} catch (Exception e) {
			// This also catches the exceptions thrown just above, so each failure is printed and
			// then propagates to the caller unchanged.
			e.printStackTrace();
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}
	

	// 通过httppost获取数据
	public static String httpPost(String url, List<NameValuePair> paramList, Map<String, String> headers)
			throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// 设置header
		if (headers != null) {
			Iterator<Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				httpPost.addHeader(entry.getKey(), entry.getValue());
			}
		}
		HttpResponse httpResponse;
		String result = null;
		try {
			// The pairs are sent form-encoded in UTF-8. Unlike the string variant, this one sets
			// no timeouts and reports failures through the return value rather than by throwing.
			httpPost.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
			httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				result = "返回码：" + statusCode;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	private static String encode(String s) {
		try {
			// String.valueOf turns a null key or value into the text "null" before encoding.
			// Spaces become '+', so "a b" encodes to "a+b".
			return URLEncoder.encode(String.valueOf(s), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
