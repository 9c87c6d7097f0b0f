/*
 * Resolves an image URL to a Bitmap by checking an in-memory cache, then a file cache, then the
 * network, and copies any lower-level hit into memory so the next lookup finds it there. Both
 * caches are static and created lazily by initMembers, so every entry point and every instance
 * share them. getBitmap and getBitmap2 run the lookup on an AsyncTask and report to a listener.
 * The bindBitmapToView overloads set a cache hit on an ImageView at once and hand a miss to
 * DownLoaderTask or DownloadImage. getImageCacheName rebuilds the file path that DownLoaderTask
 * writes to.
 */
package com.lorraria.juju.service.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.service.imgcache.copy.DownLoaderTask;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageCache {

	/**
	 * Read in onPostExecute, not when the task starts, so calling getBitmap again on the same
	 * instance before an earlier task finishes sends both results to the newer listener.
	 */
	private ExecuteResultListener mExecuteResultListener;

	public static ImageMemoryCache memoryCache;
	public static ImageFileCache fileCache;

	/**
	 * Only the first call's Context is used to build the memory cache; later contexts are ignored
	 * once both caches exist.
	 */
	private static void initMembers(Context context) {
		if (memoryCache == null) {
			memoryCache = new ImageMemoryCache(context);
		}
		if (fileCache == null) {
			fileCache = new ImageFileCache();
		}
	}

	/**
	 * Runs on the calling thread and never touches the network; it returns null when both caches
	 * miss, and a file hit is copied into memory.
	 */
	public static Bitmap getLocalBitmap(Context context,String url) {
		initMembers(context);
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			// 文件缓存中获取
			bitmap = fileCache.getLocalImage(url);

			if (bitmap == null) {
				return null;
			} else {
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * AsyncTask.execute must be called from the main thread; the result arrives later through the
	 * listener, not as a return value.
	 */
	public void getBitmap(Context context, String url, ExecuteResultListener executeResultListener) {
		initMembers(context);
		mExecuteResultListener = executeResultListener;

		AsyncGetBitmap asyncGetBitmap = new AsyncGetBitmap();
		asyncGetBitmap.execute(url);
	}

	/**
	 * Same as getBitmap, except that a network download goes through ImageGetFromHttpShowProgress,
	 * which receives the progress object.
	 */
	public void getBitmap2(Context context, String url, ExecuteResultListener executeResultListener,ImageLoadingProgress progress) {
		initMembers(context);
		mExecuteResultListener = executeResultListener;

		AsyncGetBitmap2 asyncGetBitmap = new AsyncGetBitmap2(progress);
		asyncGetBitmap.execute(url);
	}

	/**
	 * doInBackground runs off the main thread and onPostExecute runs back on it, so the listener
	 * callbacks may touch views.
	 */
	private class AsyncGetBitmap extends
			AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = memoryCache.getBitmapFromCache(url); // 优先获取备存卡

			if (bitmap == null) {
				bitmap = fileCache.getImage(url); // 文件缓存中获取

				if (bitmap == null) {
					bitmap = ImageGetFromHttp.downloadBitmap(url);
					if (bitmap != null) {
						// A fresh download is written to the file cache as well as memory, so a
						// later file lookup still finds it after memory evicts it.
						fileCache.saveBitmap(bitmap, url);
						memoryCache.addBitmapToCache(url, bitmap);
					}
				} else {
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// Null here means the memory cache, the file cache and the download all came up empty.
			if (result != null) {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.success(result);
				}
			} else {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.failure(null);
				}
			}

		}
	}
	
	/**
	 * Differs from AsyncGetBitmap only in passing the progress object to the downloader.
	 */
	private class AsyncGetBitmap2 extends
	AsyncTask<String, Integer, Bitmap> {
		ImageLoadingProgress progress;
		public AsyncGetBitmap2(ImageLoadingProgress progress){this.progress=progress;}
		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = memoryCache.getBitmapFromCache(url); // 优先获取备存卡

			if (bitmap == null) {
				bitmap = fileCache.getImage(url); // 文件缓存中获取

				if (bitmap == null) {
					bitmap = ImageGetFromHttpShowProgress.downloadBitmap(url, progress);
					if (bitmap != null) {
						fileCache.saveBitmap(bitmap, url);
						memoryCache.addBitmapToCache(url, bitmap);
					}
				} else {
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (result != null) {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.success(result);
				}
			} else {
				if (mExecuteResultListener != null) {
					mExecuteResultListener.failure(null);
				}
			}

		}
	}
	
	/**
	 * Hits are shown with CENTER_CROP right away; on a miss DownLoaderTask downloads the file,
	 * sets the view when done and stores the bitmap in a memory cache it creates itself.
	 */
	public static void bindBitmapToView(Context context,String imageUrl,ImageView view) {
		initMembers(context);
		Bitmap bitmap = memoryCache.getBitmapFromCache(imageUrl);
		if (bitmap == null) {
			// 文件缓存中获取
			bitmap = fileCache.getImage(imageUrl);
			if (bitmap == null) {
				// 从网络获取
				DownLoaderTask task = new DownLoaderTask(context, imageUrl, view);
				task.execute();
			} else {
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(bitmap);
				view.refreshDrawableState();
				//添加到内存中
				memoryCache.addBitmapToCache(imageUrl, bitmap);
			}
		} else {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(bitmap);
			view.refreshDrawableState();
		}
	}

	public static void bindBitmapToView(Context context,String imageUrl, ImageView view,
			int defaultdrawable,DownloadImage.OnImageBind imageBindFinish) throws Exception {
		// onStart is called before any lookup, and onFinish before the bitmap is set when a cache
		// hits; on a miss, completion is left to DownloadImage.
		if (imageBindFinish!=null) {
			imageBindFinish.onStart();
		}
		initMembers(context);
		Bitmap bitmap = memoryCache.getBitmapFromCache(imageUrl);
		if (bitmap == null) {
			// 文件缓存中获取
			bitmap = fileCache.getImage(imageUrl);
			if (bitmap == null) {
				// 从网络获取
				try {
					DownloadImage.getInstance().showImageAsyn(view,
							imageUrl, defaultdrawable, imageBindFinish);
				} catch (Exception e) {
					// Any failure from showImageAsyn becomes a plain Exception with a fixed
					// message, and the original exception is not kept as its cause.
					throw new Exception("图片URL格式有误");
				}
			} else {
				if (imageBindFinish!=null) {
					imageBindFinish.onFinish();
				}
				view.setImageBitmap(bitmap);
				view.refreshDrawableState();
				//添加到内存中
				memoryCache.addBitmapToCache(imageUrl, bitmap);
			}
		} else {
			if (imageBindFinish!=null) {
				imageBindFinish.onFinish();
			}
			view.setImageBitmap(bitmap);
			view.refreshDrawableState();
		}

	}

	/**
	 * Performs the same steps and callbacks as the overload above.
	 */
	public static void bindBitmapToView(Handler handler,Context context,String imageUrl, ImageView view,
			int defaultdrawable,DownloadImage.OnImageBind imageBindFinish) throws Exception {
		if (imageBindFinish!=null) {
			imageBindFinish.onStart();
		}
		initMembers(context);
		Bitmap bitmap = memoryCache.getBitmapFromCache(imageUrl);
		if (bitmap == null) {
			// 文件缓存中获取
			bitmap = fileCache.getImage(imageUrl);
			if (bitmap == null) {
				// 从网络获取
				try {
					DownloadImage.getInstance().showImageAsyn(view,
							imageUrl, defaultdrawable, imageBindFinish);
				} catch (Exception e) {
					throw new Exception("图片URL格式有误");
				}
			} else {
				if (imageBindFinish!=null) {
					imageBindFinish.onFinish();
				}
				view.setImageBitmap(bitmap);
				view.refreshDrawableState();
				//添加到内存中
				memoryCache.addBitmapToCache(imageUrl, bitmap);
			}
		} else {
			if (imageBindFinish!=null) {
				imageBindFinish.onFinish();
			}
			view.setImageBitmap(bitmap);
			view.refreshDrawableState();
		}

	}

	/**
	 * Must give the same path DownLoaderTask writes, or cached files are not found. The file name
	 * is cut at its last dot, if it has one, and "*" becomes "_": "/a/p*c.v2.jpg" gives
	 * "p_c.v2.cach" under Configs.imgCachePath.
	 */
	public static String getImageCacheName(String imageUrl) {
		File mFile = null;
		URL mUrl = null;
		// A malformed URL is the only case that returns null.
		try {
			mUrl = new URL(imageUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}

		// URL.getFile keeps the query string, so the last dot may fall inside it:
		// "/img/b.jpg?v=1.2" gives the name "b.jpg?v=1.2" and the file "b.jpg?v=1.cach".
		String urlFileName = new File(mUrl.getFile()).getName();
		int index = urlFileName.lastIndexOf(".");
		// With no dot the whole name is kept, so "photo" becomes "photo.cach".
		if (index < 0) {
			index = urlFileName.length();
		}
		String fileName = urlFileName.substring(0, index) + ".cach";
		if (fileName != null && !fileName.isEmpty()) {
			boolean f = fileName.contains("*");
			if (f) {
				fileName = fileName.replace("*", "_");
			}
		}

		mFile = new File(Configs.imgCachePath, fileName);
		return mFile.getAbsolutePath();
	}

}
