/*
 * In-memory LRU cache of bitmaps keyed by URL. It is sized in bytes, not entries, so eviction
 * follows the pixel memory actually held.
 */
package com.lorraria.juju.service.imgcache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存（LRU），占应用可用内存的1/8，未命中时返回null
 */
public class ImageMemoryCache {

	private LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is given in megabytes. With 64, the limit is 1024*1024*64/8 = 8,388,608
		// bytes.
		mLruCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return mLruCache.get(url);
	}

	/** 解码失败的空图片不缓存 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
