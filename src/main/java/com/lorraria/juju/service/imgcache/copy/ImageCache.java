/*
 * Follows the same memory, file and network order as the other ImageCache, but passes bitmaps
 * around in SoftReference so the garbage collector can drop them under memory pressure. The memory
 * and file caches are private statics built lazily by initMembers. getBitmap runs the lookup on an
 * AsyncTask that reports to a listener. bindBitmapToView shows a hit at once or starts
 * DownLoaderTask on a miss.
 */
package com.lorraria.juju.service.imgcache.copy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.ExecuteResultListener;

import java.lang.ref.SoftReference;

/**
 * 图片缓存
 */

public class ImageCache {

	private ExecuteResultListener mExecuteResultListener;

	private static ImageMemoryCache memoryCache;
	private static ImageFileCache fileCache;

	private static void initMembers(Context context) {
		if (memoryCache == null) {
			memoryCache = new ImageMemoryCache(context);
		}
		if (fileCache == null) {
			fileCache = new ImageFileCache();
		}
	}

	/**
	 * Never reaches the network. If an exception occurs, the reference is cleared but still
	 * returned, so get() on it yields null.
	 */
	public static SoftReference<Bitmap> getLocalBitmap(Context context,String url) {
		initMembers(context);
		SoftReference<Bitmap> bitmap = null;
		try {
			bitmap = memoryCache.getBitmapFromCache(url);
			if (bitmap == null) {
				// 文件缓存中获取
				bitmap = fileCache.getLocalImage(url);
				if (bitmap != null) {
					memoryCache.addBitmapToCache(url, bitmap.get());
				} 
			}
		} catch (Exception e) {
			if (bitmap!=null) {
				bitmap.clear();
			}
		}
		return bitmap;
	}

	public void getBitmap(Context context, String url, ExecuteResultListener executeResultListener) {
		initMembers(context);
		mExecuteResultListener = executeResultListener;
		AsyncGetBitmap asyncGetBitmap = new AsyncGetBitmap();
		asyncGetBitmap.execute(url);
	}
	


	private class AsyncGetBitmap extends
			AsyncTask<String, Integer, SoftReference<Bitmap>> {
		/**
		 * Captured when the task is built, right after getBitmap stores the listener, so each task
		 * reports to the listener of its own call even if getBitmap is called again.
		 */
		private final ExecuteResultListener mListener = mExecuteResultListener;

		@Override
		protected SoftReference<Bitmap> doInBackground(String... params) {
			String url = params[0];
			SoftReference<Bitmap> softBitmap = null;
			try {
				softBitmap = memoryCache.getBitmapFromCache(url); // 优先获取备存卡
				if (softBitmap == null) {
					softBitmap = fileCache.getImage(url); // 文件缓存中获取
					if (softBitmap == null) {
						Bitmap bitmap = null;
						try {
							bitmap = ImageGetFromHttp.downloadBitmap(url);
							// A failed download returns null at once and leaves both caches
							// untouched.
							if (bitmap == null) {
								return softBitmap;
							}
							softBitmap = new SoftReference<Bitmap>(bitmap);
							fileCache.saveBitmap(softBitmap.get(), url);
							memoryCache.addBitmapToCache(url, softBitmap.get());
						} catch (Exception e) {
							// Any error after the download recycles the new bitmap and reports
							// failure.
							if (bitmap != null) {
								bitmap.recycle();
							}
							softBitmap = null;
						}
					} else {
						memoryCache.addBitmapToCache(url, softBitmap.get());
					}
				}
			} catch (Exception e) {
				// The cleared reference is still returned and passed to success, where get()
				// yields null.
				if (softBitmap != null) {
					softBitmap.clear(); // 释放SoftReference 持有的bitmap对象
				}
			}

			return softBitmap;
		}

		@Override
		protected void onPostExecute(SoftReference<Bitmap> result) {
			super.onPostExecute(result);

			if (result != null) {
				if (mListener != null) {
					mListener.success(result);
				}
			} else {
				if (mListener != null) {
					mListener.failure(null);
				}
			}

		}
	}

	/**
	 * No scale type is set here. On a miss the view is set later by DownLoaderTask. Any exception
	 * clears the reference to the bitmap found in cache.
	 */
	public static void bindBitmapToView(Context context,String imageUrl,ImageView view) {
		SoftReference<Bitmap> softBitmap = null;
		try {
			initMembers(context);
			softBitmap = memoryCache.getBitmapFromCache(imageUrl);
			if (softBitmap == null) {
				// 文件缓存中获取
				softBitmap = fileCache.getImage(imageUrl);
				if (softBitmap == null) {
					// 从网络获取
					DownLoaderTask task = new DownLoaderTask(context, imageUrl, view);
					task.execute();
				} else {
					view.setImageBitmap(softBitmap.get());
					memoryCache.addBitmapToCache(imageUrl, softBitmap.get());
				}
			} else {
				view.setImageBitmap(softBitmap.get());
			}
		} catch (Exception e) {
			if (softBitmap != null) {
				softBitmap.clear();
			}
		}
	}
}
