/*
 * Downloads an image with no progress reporting by passing a null listener to
 * ImageGetFromHttpShowProgress.
 */
package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;

/**
 * 从服务器下载图片，失败时返回null
 */
public class ImageGetFromHttp {

	public static Bitmap downloadBitmap(String url) {
		return ImageGetFromHttpShowProgress.downloadBitmap(url, null);
	}
}
