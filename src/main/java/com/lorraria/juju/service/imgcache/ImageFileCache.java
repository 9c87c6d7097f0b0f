/*
 * Disk layer of the image cache. It maps a URL to its cache file name through
 * ImageCache.getImageCacheName, decodes that file when it exists, and saves bitmaps under the same
 * name. Failures are logged or turned into null, not thrown.
 */
package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件图片缓存：网络图片存于Configs.imgCachePath下，文件名由ImageCache.getImageCacheName给出，
 * 与DownLoaderTask写入的文件相同
 */
public class ImageFileCache {

	/** 网络图片的缓存文件，未缓存或url不是图片地址时返回null */
	public Bitmap getImage(String url) {
		try {
			return getLocalImage(ImageCache.getImageCacheName(url));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 本地图片文件（拍照、裁剪后的照片或缓存文件），不存在时返回null */
	public Bitmap getLocalImage(String path) {
		// Checking existence first means a missing file gives null without an exception.
		// decodeStream returns null for content that is not an image.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogHelper.log(e.getMessage(), e);
			return null;
		}
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		try {
			// A save failure is only logged, so the caller carries on without the cached copy.
			BitmapHelper.saveBitMapToSDCard(ImageCache.getImageCacheName(url), bitmap);
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
		}
	}
}
