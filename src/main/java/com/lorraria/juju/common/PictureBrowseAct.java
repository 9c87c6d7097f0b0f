/*
 * Shows the pictures from the "pictures" extra as swipeable pages, starting at "index". Each page
 * is a fresh zoomable view built in instantiateItem: web addresses load through ImageCacheBll,
 * anything else is read as a local file, and def_image stays until a bitmap arrives. tvIndex
 * follows the current page through the page-change listener.
 */
package com.lorraria.juju.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.viewpager.AlbumViewPager;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.PhoneHelper;

/**
 * 图片浏览：左右滑动查看"pictures"（网络地址或本地路径）中的图片，从第"index"张开始，可缩放
 */
public class PictureBrowseAct extends BaseAct {
	private String[] mPictures;
	private TextView tvIndex;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_picture_browse);
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		mPictures = bundle.getStringArray("pictures");
		int index = bundle.getInt("index", 0);

		tvIndex = (TextView) findViewById(R.id.picturebrowseact_tv_index);
		AlbumViewPager vpPictures = (AlbumViewPager) findViewById(R.id.picturebrowseact_vp);
		vpPictures.setAdapter(new PicturePagerAdapter());
		vpPictures.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		vpPictures.setCurrentItem(index);
		// Called directly because setCurrentItem does not fire onPageSelected when the index is
		// already the current page, e.g. the default 0.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Shown 1-based: position 2 of 5 pictures reads "3/5".
		tvIndex.setText((position + 1) + "/" + mPictures.length);
	}

	class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPictures.length;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			final ZoomImageView ivPicture = new ZoomImageView(PictureBrowseAct.this);
			int[] wh = PhoneHelper.getDisplayMetrics(PictureBrowseAct.this);
			ivPicture.setScreen_W(wh[0]);
			ivPicture.setScreen_H(wh[1]);
			ivPicture.setImageResource(R.drawable.def_image);

			String picture = mPictures[position];
			// Any string starting with "http", https included, is fetched from the network;
			// everything else is treated as a local path.
			if (picture.startsWith("http")) {
				// 每页一个ImageCacheBll：同一实例的回调只报给最后一次请求
				new ImageCacheBll().getBitmap(PictureBrowseAct.this, picture,
						new ExecuteResultListener() {
							@Override
							public void success(Object result) {
								ivPicture.setImageBitmap((Bitmap) result);
							}

							@Override
							public void failure(Object result) {
								showToast("图片加载失败", false);
							}
						});
			} else {
				Bitmap bitmap = ImageCacheBll.getLocalBitmap(PictureBrowseAct.this, picture);
				// A local file that cannot be decoded leaves the placeholder in place.
				if (bitmap != null) {
					ivPicture.setImageBitmap(bitmap);
				}
			}
			((ViewPager) collection).addView(ivPicture, 0);
			// Pages are rebuilt each time the pager instantiates them, and destroyItem removes the
			// view, so nothing is kept here between visits.
			return ivPicture;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
