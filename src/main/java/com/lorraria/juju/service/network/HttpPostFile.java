/*
 * Collects text and file parameters in insertion order, then sends them as one multipart/form-data
 * POST with a client created for each send, and wraps the UTF-8 response body in HttpResponse. Add
 * parameters before calling send or sendWithoutEncode. The lists are never cleared, so a second
 * send posts every parameter again.
 */
package com.lorraria.juju.service.network;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 以multipart/form-data方式提交文本参数与文件
 */
public class HttpPostFile {
	private String url;
	private List<String[]> textParameters = new ArrayList<String[]>();
	private List<Object[]> fileParameters = new ArrayList<Object[]>();

	public HttpPostFile(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		// A null value is stored as an empty string, so URL encoding and addTextBody never receive
		// null.
		textParameters.add(new String[] { name, value == null ? "" : value });
	}

	public void addFileParameter(String name, File file) {
		fileParameters.add(new Object[] { name, file });
	}

	/** 文本参数按UTF-8编码后提交 */
	public HttpResponse send(Context context) throws IOException {
		return post(true);
	}

	/** 文本参数原样提交 */
	public HttpResponse sendWithoutEncode(Context context) throws IOException {
		return post(false);
	}

	/**
	 * Both public send methods end here and differ only in whether text values are URL-encoded.
	 */
	private HttpResponse post(boolean encode) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(StandardCharsets.UTF_8);
		ContentType textType = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (String[] p : textParameters) {
			// When encode is true, the part carries the URL-encoded form, so "a b" is sent as
			// "a+b" inside a text/plain UTF-8 part.
			builder.addTextBody(p[0], encode ? URLEncoder.encode(p[1], "UTF-8") : p[1], textType);
		}
		for (Object[] p : fileParameters) {
			// Each file becomes a binary part named after the file; the file is read when the
			// entity is written during execute, not here.
			builder.addBinaryBody((String) p[0], (File) p[1]);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.HttpResponse response = client.execute(post);
			return new HttpResponse(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} finally {
			// Shutting down in finally releases the connection whether the request succeeds or
			// throws.
			client.getConnectionManager().shutdown();
		}
	}
}
