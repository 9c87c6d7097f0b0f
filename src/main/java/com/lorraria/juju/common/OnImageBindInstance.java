/*
 * Switches an ImageView's scale type around an image download: CENTER_INSIDE when loading starts
 * and CENTER_CROP when it finishes. Both callbacks do nothing when the view is null, and the
 * stored adapter is not used here.
 */
package com.lorraria.juju.common;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorraria.juju.service.imgcache.DownloadImage;

/**
 * 描述:给ImageView 绑定图片时设置占位图的显示方式<br>
 */

public class OnImageBindInstance implements DownloadImage.OnImageBind {

	private ImageView mImageView;
	private BaseAdapter mAdapter;

	public OnImageBindInstance(ImageView imageView) {
		mImageView = imageView;
	}

	public OnImageBindInstance(ImageView imageView, BaseAdapter adapter) {
		mImageView = imageView;
		mAdapter = adapter;
	}

	@Override
	public void onStart() {
		if (mImageView != null) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}

	@Override
	public void onFinish() {
		if (mImageView != null) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.refreshDrawableState();
		}
	}
}
