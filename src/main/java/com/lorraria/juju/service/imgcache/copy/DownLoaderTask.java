/*
 * Downloads one image URL into a file under Configs.imgCachePath, resumes a shorter existing file
 * with an HTTP Range request, then decodes the file and shows it on the given ImageView. The
 * constructor derives the file name by the same rule as ImageCache.getImageCacheName and creates
 * the cache directory. doInBackground runs at the lowest thread priority and returns null unless a
 * status check gets 200; otherwise it calls download. onPostExecute, on the main thread, sets the
 * view and adds the bitmap to a memory cache.
 */
package com.lorraria.juju.service.imgcache.copy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.imgcache.ImageMemoryCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownLoaderTask extends
		AsyncTask<Void, Long, SoftReference<Bitmap>> {

	private Context mContext;
	private URL mUrl;
	private ImageView view;
	private File mFile;
	private ImageMemoryCache memoryCache;
	private String url;

	/**
	 * Exceptions are only printed; with a malformed URL mUrl stays null, checkURL catches the
	 * resulting failure and the task ends with no result.
	 */
	public DownLoaderTask(Context context, String url, ImageView view) {
		try {
			this.view = view;
			File dirs = new File(Configs.imgCachePath);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			this.mContext = context;
			this.url = url;
			this.mUrl = new URL(url);
			String urlFileName = new File(mUrl.getFile()).getName();

			int index = urlFileName.lastIndexOf(".");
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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(SoftReference<Bitmap> result) {
		// The reference can be non-null while get() is null, for example when decoding the file
		// failed.
		if (result != null) {

			view.setImageBitmap(result.get());
			if (memoryCache == null) {
				memoryCache = new ImageMemoryCache(mContext);
			}
			memoryCache.addBitmapToCache(url, result.get());
		}
	}

	@Override
	protected SoftReference<Bitmap> doInBackground(Void... arg0) {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		boolean flag = checkURL();
		if (!flag) {
			return null;
		}
		return download();
	}

	// 判断URL是否有效
	private boolean checkURL() {
		boolean ret = false;

		try {
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ret = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 下载http数据
	private SoftReference<Bitmap> download() {
		Bitmap bitmap = null;
		SoftReference<Bitmap> softBitmap = null;
		// 添加下面的代码，目的是得到更低内存的图片
		BitmapFactory.Options option = new BitmapFactory.Options();
		// 使图片不独占内存
		option.inInputShareable = true;
		option.inPurgeable = true;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded size at
		// the cost of alpha.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			HttpURLConnection connection = (HttpURLConnection) mUrl
					.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			int len = connection.getContentLength();
			// This first request is used only for its length, so its body is closed unread.
			connection.getInputStream().close();
			connection.disconnect();
			if (mFile.exists() && len == mFile.length()) {
				bitmap = BitmapFactory.decodeFile(mFile.getPath(), option);
				softBitmap = new SoftReference<Bitmap>(bitmap);
			} else {
				if (mFile.exists() && len > mFile.length()) {
					URLConnection con = mUrl.openConnection();
					con.setRequestProperty("RANGE", "bytes="
							+ mFile.length() + "-");
					InputStream in1 = con.getInputStream();
					in1 = new FlushedInputStream(in1);
					// 206 means the server honored the range; any other reply carries the whole
					// body, so the file is rewritten from the start.
					if (((HttpURLConnection) con).getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						coppyfromBreakPoint(in1, mFile);
					} else {
						copy(in1, new FileOutputStream(mFile));
					}
					// On a length mismatch the partial file is kept, so a later task can resume
					// from it.
					if (mFile.length() == len) {
						bitmap = BitmapFactory.decodeFile(mFile.getPath(), option);
						softBitmap = new SoftReference<Bitmap>(bitmap);
					}
				} else {
					if (!mFile.exists()) {
						InputStream in = mUrl.openConnection().getInputStream();
						OutputStream outputstream = new FileOutputStream(mFile);
						in = new FlushedInputStream(in);
						copy(in, outputstream);
						bitmap = BitmapFactory.decodeFile(mFile.getPath(), option);
						softBitmap = new SoftReference<Bitmap>(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return softBitmap;
	}

	/**
	 * Appends from the current end of des, closes both streams and returns the bytes written; an
	 * error is printed, and bytes already written stay in the file.
	 */
	private int coppyfromBreakPoint(InputStream in, File des) {
		byte[] b = new byte[8192];
		int read = 0;
		int len = 0;
		RandomAccessFile fs = null;
		try {
			fs = new RandomAccessFile(des, "rw");
			fs.seek(des.length());
			while ((read = in.read(b)) > 0) {
				len = len + read;
				fs.write(b, 0, read);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return len;
	}

	/**
	 * Copies through 8192-byte buffers, closes both streams and returns the byte count; on an
	 * error it returns the count reached so far.
	 */
	private int copy(InputStream from, OutputStream TO) {
		byte[] buffer = new byte[8192];
		int bytesRead = 0;
		int total = 0;
		BufferedInputStream in = new BufferedInputStream(from, 8192);
		BufferedOutputStream out = new BufferedOutputStream(TO, 8192);
		try {
			while (true) {
				bytesRead = in.read(buffer, 0, 8192);
				if (bytesRead == -1)
					break;
				out.write(buffer, 0, bytesRead);
				total += bytesRead;
			}
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return total;
	}

}
