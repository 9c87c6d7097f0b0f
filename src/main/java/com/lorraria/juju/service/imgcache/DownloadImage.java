/*
 * A lazily created single instance checks that a URL is well formed, shows a placeholder drawable,
 * and then starts a DownLoaderTask for the view. When the task ends, it calls onFinish after the
 * task's own post-execute step. Callers must run it on the UI thread, because it changes the view
 * right away.
 */
package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorraria.juju.service.imgcache.copy.DownLoaderTask;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步加载网络图片：先显示默认图，由DownLoaderTask下载到缓存目录并设置到ImageView，完成后回调
 */
public class DownloadImage {

	/**
	 * 图片绑定的开始与完成回调
	 */
	public interface OnImageBind {
		public void onStart();

		public void onFinish();
	}

	private static DownloadImage instance;

	public static DownloadImage getInstance() {
		if (instance == null) {
			instance = new DownloadImage();
		}
		return instance;
	}

	/**
	 * 格式错误的URL抛出MalformedURLException；onImageBind可为null
	 */
	public void showImageAsyn(ImageView view, String url, int defaultDrawable,
			final OnImageBind onImageBind) throws MalformedURLException {
		// The URL object is built only to validate the URL: a malformed URL throws before the
		// placeholder is set or any task starts.
		new URL(url);
		view.setImageResource(defaultDrawable);
		new DownLoaderTask(view.getContext(), url, view) {
			@Override
			protected void onPostExecute(SoftReference<Bitmap> result) {
				// The base task's handling runs first, so onFinish fires only after it has
				// completed.
				super.onPostExecute(result);
				if (onImageBind != null) {
					onImageBind.onFinish();
				}
			}
		}.execute();
	}
}
