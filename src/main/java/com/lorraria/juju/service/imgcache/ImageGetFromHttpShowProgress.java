/*
 * Downloads an image with a client created for each call. A status other than 200, or any
 * exception, is logged and gives null. Otherwise the whole body is buffered in memory, progress
 * goes to the optional listener after each read, and the bytes are decoded. The connection manager
 * is shut down in finally on every path.
 */
package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorraria.juju.pojo.utils.LogHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 从服务器下载图片，每读到一段数据就报告进度；失败时返回null
 */
public class ImageGetFromHttpShowProgress {

	public static Bitmap downloadBitmap(String url, ImageLoadingProgress progress) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.HttpResponse response = client.execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				LogHelper.log("图片下载失败(" + status + "): " + url);
				return null;
			}
			HttpEntity entity = response.getEntity();
			// When the server sends no length, this is -1, and it is passed to the listener
			// unchanged as the total.
			long total = entity.getContentLength();
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long loaded = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				loaded += read;
				if (progress != null) {
					// loaded is a running sum: after reads of 8192 and 100 bytes, the listener
					// sees 8192 and then 8292.
					progress.onProgress(loaded, total);
				}
			}
			in.close();
			byte[] data = out.toByteArray();
			// Decoding the complete byte array means a body that is not an image comes back as
			// null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
